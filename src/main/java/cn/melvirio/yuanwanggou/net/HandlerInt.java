package cn.melvirio.yuanwanggou.net;

public final class HandlerInt {

	// 购物车
	public static int Shopcar = 0;// 设置商品数量
	public static int ShopcarPrice = 1;// 设置总价等提示


	// 地址
	public static int Address = 2;// 设置默认地址
	public static int Addressbean = 3;// 设置默认地址

}
