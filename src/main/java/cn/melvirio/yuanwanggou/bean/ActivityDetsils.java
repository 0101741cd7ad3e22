/*
 * Serializable data holder for one activity's details, including its red-packet fields and a list
 * of winners, each with phone, avatar and bill number held in the nested ActivityWinInfo.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityDetsils implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String billnumber;
	public String title;
	public String server_time;
	public String time1;
	public String time2;
	public String pic_list;
	public String intro;
    public int need_count;
    public int count;
    public int vstate;
    public String add_time;
    public int hb_state;
    public String hb_amount;
    public int hb_freetimes;
    public double hb_price;
    public int joincount;
	public List<ActivityWinInfo> win_info;

	public static class ActivityWinInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String user_phone, user_avatar, billnumber;
	}
}
