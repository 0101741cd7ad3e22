/*
 * Callback that a title bar invokes when its menu item is clicked.
 */
package cn.melvirio.yuanwanggou.net;

/**
 * 标题栏菜单点击监听器
 */
public interface TitleBarInterface {

	public void clickMenu();
}
