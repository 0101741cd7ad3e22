/*
 * Serializable holder for an order's bill number, its Alipay and WeChat Pay notify URLs and the
 * amount to pay.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;

public class CommitOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	public String billnumber;
    public String alipaynotify_url;
    public String wxpaynotify_url;
	public double payamount;
}
