/*
 * Serializable entry with a user id, description, time, count, group type and free-times value.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;

public class RedPackageGoodsCount implements Serializable {
	public String id;
	public int user_id;
	public String intro;
	public String add_time;
	public int count;
	public int group_type;
	public int hb_freetimes;
}
