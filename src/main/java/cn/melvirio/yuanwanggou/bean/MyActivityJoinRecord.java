/*
 * Serializable record of a user's part in one activity: join counts, win state, delivery contact
 * and address state, red-packet price and times. Its own ActivityWinInfo differs from the one in
 * ActivityDetsils, carrying a joincount string instead of an avatar.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;
import java.util.List;

public class MyActivityJoinRecord implements Serializable {
	public String id;
	public String billnumber;
	public String title;
	public int joincount;
	public int vstate;
	public int my_joincount;
	public int my_win_state;
	public String contact_man;
	public String contact_area;
	public String contact_detail;
	public String contact_phone;
	public int address_state;
	public List<ActivityWinInfo> win_info;
	public double   hb_price;
	public String pic_list;
	public int  need_count;

	public String add_time;
	public String intro;

	public String time1;
	public String time2;

	private static final long serialVersionUID = 1L;

	public static class ActivityWinInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String user_phone, joincount, billnumber;
	}
}
