/*
 * Serializable wallet entry: description, amount and balance as strings, time added and a
 * groupsign int.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;

public class MyWalletRecord implements Serializable {
	public String id;
	public String intro;
	public String amount;
	public String add_time;
	public String balance2;
	public int  groupsign;
}
