/*
 * Catch-all serializable data holder whose many public fields, mostly strings even for numbers,
 * cover goods, periods, draws, users, addresses, ads and balances. It nests JoinPepaole for
 * winners and cartList for cart rows.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;
import java.util.List;

public class Bean implements Serializable {

	public String total_integral;
	public String current_money;
	public String total_money;
	public String type;
	public String title;
	public String goods_id;
	public String price;
	public String amount;
	public String cover;
	public String period_num;
	public String remain_times;
	public String total_times;
	public String id;
	public String win_nums;
	public String buy_amount;
	public String open_time;
	public String win_num;
	public String period_id;
	public double per_price;
	public String win_user_id;
	/**
	 * Starts at 1 rather than 0, so a new instance counts as one join until set otherwise; unlike
	 * join_times it is an int.
	 */
	public int JoinTimes = 1;
	public String type_name;
	public String period;
	public String join_times;
	public String current_times;
	public String join_nums;
	public String contents;
	public String win_join_id;
	public List<String> url;
	public String details;
	public String days;
	public String goods_price;
	public String reg_ip;
	public String group_id;
	public int count1;
	public int count2;
	public String parent_id;
	public String rule;
	public String avatar;
	public String user_name;
	public String salt;
	public String goods_period_id;
	public int state;
	public String code;
	public String turn_id;
	public String phone;
	public String user_pwd;
	public String name;
	public String nick_name;
	public String sex;
	public String area;
	public String category_id;
	public String post_code;
	public String is_default;

	public String add_time;

    public String img_url;
    public String goods_title;

	public String get_or_use;
	public String going_days;

	public String integral;

	public String status;

	public String ad_data_id;
	public String ad_type_id;
	public String ad_data_url;
	public String ad_data_img;

	public List<String> imgList;
	public List<JoinPepaole> winner;

	/**
	 * Non-static inner class, so each instance keeps a reference to the Bean that created it; it
	 * lists per-winner join and win details, all as strings.
	 */
	public class JoinPepaole implements Serializable {
		public String user_id;
		public String nick_name;
		public String avatar;
		public String join_times;
		public String open_times;
		public String	current_times;
		public String win_number;
	}

	public List<cartList> cartList;
	public String express_company;
	public String express_no;
	public String next_period_id;
	public String city_name;

	public String value;
    public String count;

    public String tan_chuang;
    public String guang_gao;

    public String balance;
    public String point;

    public String integral2;
    public String parent_code;

    /**
     * Also non-static; describes one cart row, where per_price is a double and join_times an int,
     * while total and remaining times stay strings.
     */
    public class cartList implements Serializable {
		public String goods_img;
		public String goods_title;
		public double per_price;
		public int join_times;
		public String total_times;
		public String remain_times;
		public String id;
		public String period_id;
    }


}
