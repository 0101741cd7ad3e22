/*
 * Serializable log entry of one amount for a user, with time added and a state flag.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;

public class CouponLogger implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public int user_id;
	public double amount;
	public String add_time;
	public int vstate;
}
