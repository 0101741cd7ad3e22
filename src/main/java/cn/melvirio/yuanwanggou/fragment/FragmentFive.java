/*
 * Builds the account tab: it inflates a layout, binds its views, sends their clicks to other
 * screens, and reloads the profile from the server on every resume. The shared YuangWangApp.mID
 * decides which header panel shows and whether a click reaches its target or opens Login, with
 * "-1" handled as the signed-out value. initViews must run before initData, because initData
 * attaches listeners to fields that initViews fills. getShop's response writes the avatar,
 * nickname, balance and a summed points figure into the views, and the account and points clicks
 * later read those texts back as extras.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.weight.CircularImage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.Choujianglist;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity2;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity3;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity4;
import cn.melvirio.yuanwanggou.actvity.Kefu;
import cn.melvirio.yuanwanggou.actvity.Settig;
import cn.melvirio.yuanwanggou.actvity.UserFrends;
import cn.melvirio.yuanwanggou.actvity.UserPingjia;
import cn.melvirio.yuanwanggou.actvity.UserRcund;
import cn.melvirio.yuanwanggou.actvity.Userinfo;
import cn.melvirio.yuanwanggou.actvity.Userzhanghu;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.actvity.user.Rerist;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class FragmentFive extends BaseFragment implements OnClickListener {
	LinearLayout ll_user_message;// 个人信息
	ImageView iv_setting;
	CircularImage iv_person_image;
	TextView tv_nick_name;
	/**
	 * Shows the balance from the profile response; its current text is passed on as the "money"
	 * extra, so the extra carries whatever text the view holds at click time.
	 */
	TextView tv_join_record;
	/**
	 * Shows integral plus integral2 from the profile response, and its text becomes the "integral"
	 * extra.
	 */
	TextView tv_record2;
	RelativeLayout rl_indiana_record;
	RelativeLayout rl_logistics_distribution;// 求评价
	LinearLayout ll_zhanghu;// 账户余额
	LinearLayout ll_recound;
	LinearLayout no_login;// 未登录

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		// Inflated with no parent, so the root's XML layout params are not resolved against a
		// container.
		return inflater.inflate(R.layout.fragment_5, null);
	}

	@Override
	public void initViews(View view) {
		ll_zhanghu = (LinearLayout) view.findViewById(R.id.ll_zhanghu);
		no_login = (LinearLayout) view.findViewById(R.id.no_login);
		ll_user_message = (LinearLayout) view.findViewById(R.id.ll_user_message);
		ll_recound = (LinearLayout) view.findViewById(R.id.ll_recound);
		rl_indiana_record = (RelativeLayout) view.findViewById(R.id.rl_indiana_record);
		rl_logistics_distribution = (RelativeLayout) view.findViewById(R.id.rl_logistics_distribution);

		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_person_image = (CircularImage) view.findViewById(R.id.iv_person_image);
		tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
		tv_record2 = (TextView) view.findViewById(R.id.tv_record2);
		tv_join_record = (TextView) view.findViewById(R.id.tv_join_record);
		view.findViewById(R.id.rl_share).setOnClickListener(this);
		// This listener is separate from onClick, so the register screen opens without the
		// signed-in check that guards the other views wired to this fragment.
		view.findViewById(R.id.tv_redist).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Rerist.class));
			}
		});
		view.findViewById(R.id.tv_login).setOnClickListener(this);
		view.findViewById(R.id.rl_winning_record).setOnClickListener(this);
		view.findViewById(R.id.rl_receive_addredd).setOnClickListener(this);
		view.findViewById(R.id.rl_query).setOnClickListener(this);
		view.findViewById(R.id.rl_my_show).setOnClickListener(this);
		view.findViewById(R.id.rl_shares).setOnClickListener(this);
	}

	@Override
	public void initData() {

		// The remaining click targets are wired here rather than in initViews; they use fields
		// that initViews found, so initData must come after it.
		this.ll_user_message.setOnClickListener(this);
		this.iv_setting.setOnClickListener(this);
		this.ll_zhanghu.setOnClickListener(this);
		this.rl_indiana_record.setOnClickListener(this);
		this.ll_recound.setOnClickListener(this);
		this.rl_logistics_distribution.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With mID "-1", every guarded view opens Login whatever its id; the switch runs only for
		// any other id, so its tv_login case is reached only when signed in.
		if (YuangWangApp.mID.equals("-1")) {
			startActivity(new Intent(context, Login.class));
		} else {
			switch (v.getId()) {
			case R.id.tv_login:// 登录注册
				startActivity(new Intent(context, Login.class));
				break;
			case R.id.rl_share:// 分享好友
				startActivity(new Intent(context, UserFrends.class));
				break;
			case R.id.ll_user_message:// 个人信息
				startActivity(new Intent(context, Userinfo.class));
				break;
			case R.id.iv_setting:// 设置
				startActivity(new Intent(context, Settig.class));
				break;
			case R.id.ll_zhanghu:// 账户
				// The balance is read back from the on-screen text, not fetched again, so a
				// displayed "12.50" is sent as "money" = "12.50".
				startActivity(new Intent(context, Userzhanghu.class).putExtra("money", AtyUtils.getText(tv_join_record)));
				break;
			case R.id.ll_recound:
				startActivity(new Intent(context, UserRcund.class).putExtra("integral", AtyUtils.getText(tv_record2)));
				break;
			case R.id.rl_indiana_record:
				startActivity(new Intent(context, JoinRecordActivity.class));
				break;
			case R.id.rl_winning_record:
				startActivity(new Intent(context, JoinRecordActivity2.class));
				break;
			case R.id.rl_receive_addredd:// 领取地址
				startActivity(new Intent(context, JoinRecordActivity3.class));
				break;
			case R.id.rl_logistics_distribution:// 未评价
				startActivity(new Intent(context, UserPingjia.class));
				break;
			case R.id.rl_my_show:
				startActivity(new Intent(context, Choujianglist.class));
				break;
			case R.id.rl_query:// 订单查询
				startActivity(new Intent(context, JoinRecordActivity4.class));
				break;
			case R.id.rl_shares:// 客服中心
				startActivity(new Intent(context, Kefu.class));
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Visibility is set again on each resume, so signing in or out on another screen shows up
		// on return.
		if (YuangWangApp.mID.equals("-1")) {
			no_login.setVisibility(View.VISIBLE);
			ll_user_message.setVisibility(View.GONE);
		} else {
			ll_user_message.setVisibility(View.VISIBLE);
			no_login.setVisibility(View.GONE);
		}
		// The profile is fetched on every resume, signed in or not; with mID "-1", that value is
		// sent as user_id.
		getShop();
	}

	private void getShop() {
		// API.getmap is seeded with the id, and user_id is then added to the map explicitly.
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.Common04_GetUserInfo, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "个人信息：" + response);
				// Only the first parsed Bean is used; a response that API.filterJson rejects sets
				// balance and points to "0" and leaves the avatar and nickname as they were.
				if (API.filterJson(response)) {
					List<Bean> users = API.parseJson(response, Bean.class);
					// An empty avatar path falls back to the bundled default image; a non-empty
					// one is appended to the fixed server host.
					if (!TextUtils.isEmpty(users.get(0).avatar)) {
						AtyUtils.loadImageByUrl(context, "http://www.shop.example" + users.get(0).avatar, iv_person_image);
					} else {
						iv_person_image.setImageResource(R.drawable.default_avatar);
					}
					if (!TextUtils.isEmpty(users.get(0).nick_name)) {
						tv_nick_name.setText(users.get(0).nick_name);
					} else {
						tv_nick_name.setText("昵称");
					}
					tv_join_record.setText(users.get(0).balance);
					String integral = users.get(0).integral;
					String integral2 = users.get(0).integral2;
					try {
						// The two point values are added as ints, so "30" and "12" give "42"; if
						// either is not a number, the exception is caught and the old text stays.
						tv_record2.setText(String.valueOf((Integer.parseInt(integral) + Integer.parseInt(integral2))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					tv_join_record.setText("0");
					tv_record2.setText("0");
				}

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves every view as it was and only shows a short message.
				dismissDialog();
				AtyUtils.showShort(context, "网络不稳定，请稍后再试！", true);
			}
		}));
	}

	/** 重新加载用户信息 */
	public void notifyAllList() {
		// Lets whoever holds this fragment reload the profile without waiting for onResume.
		getShop();
	}
}
