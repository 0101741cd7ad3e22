/*
 * Serializable record of one join in an activity: id, joiner, time added and description.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;

public class ActivityJoinRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String joinner;
	public String add_time;
	public String joindesc;
}
