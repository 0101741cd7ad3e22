/*
 * Shows the user's wallet: the bound Alipay account is fetched once at start, and the balance with
 * its rules HTML is fetched on every resume. Taps open screens to bind an account, withdraw or
 * view records. mAliAccount is the shared state: withdrawal is refused while it is null, and it is
 * handed to both the bind and withdrawal screens. The static isRefresh flag asks for the account
 * to be fetched again the next time this activity restarts.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.AliAccount;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class MyWalletActivity extends BaseActivity2 implements View.OnClickListener {
	/**
	 * Static, so other code can set it without a reference to this activity; onRestart reads it,
	 * fetches the account again, and resets it to false.
	 */
	public static boolean isRefresh;
	private TextView tv_wallet_balance, tv_withdrawal, tv_wallet_record,tv_bind_ali;
	/**
	 * Last balance read from the server and passed to the withdrawal screen as the "balance"
	 * extra; it is 0 until a balance response succeeds.
	 */
	private double balance;
	/**
	 * Null until getAliAccount receives at least one record, and while it is null a withdrawal tap
	 * only shows a toast.
	 */
	private AliAccount mAliAccount;
	private WebView wv_rules;
	@Override
	public void onCreateThisActivity() {
		// Cleared on creation because initData already fetches the account, so a flag set earlier
		// would only cause a duplicate request.
		isRefresh=false;
		setContentView(R.layout.activity_my_wallet);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "我的钱包", "", false, null);

		tv_wallet_balance = (TextView) findViewById(R.id.tv_wallet_balance);
		tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
		tv_wallet_record = (TextView) findViewById(R.id.tv_wallet_record);
		tv_bind_ali = (TextView) findViewById(R.id.tv_bind_ali);
		wv_rules=(WebView) findViewById(R.id.wv_rules);

		tv_withdrawal.setOnClickListener(this);
		tv_wallet_record.setOnClickListener(this);
		tv_bind_ali.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bind_ali:
			// The request codes are 985 (bind), 987 (withdraw) and 986 (records); onActivityResult
			// acts only on 985 with RESULT_OK.
			startActivityForResult(new Intent(mActivity, BindAliPayActivity.class).putExtra("account", mAliAccount), 985);
			break;
		case R.id.tv_withdrawal:
			if(mAliAccount==null){
				AtyUtils.showShort(mActivity, "请先绑定支付宝", false);
			}else{
			startActivityForResult(new Intent(mActivity, WithdrawalActivity.class).putExtra("account", mAliAccount).putExtra("balance", balance), 987);	
			}
			break;
		case R.id.tv_wallet_record:
			startActivityForResult(new Intent(mActivity, MyWalletRecordActivity.class), 986);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
		    case 985:
		    	if (data != null) {
				// With no account known yet, the new binding is fetched from the server; with an
				// existing one, the local copy is patched from the "name" and "account" extras and
				// no request is made.
				if(mAliAccount==null){
					getAliAccount();
				}else{
					mAliAccount.family_name=data.getStringExtra("name");
					mAliAccount.account_no=data.getStringExtra("account");
				}
		     }
				break;
			}
		}
	}
	@Override
	public void initData() {
		getAliAccount();
	}

	/**
	 * Keeps only the first record of the parsed list, and leaves mAliAccount unchanged on a
	 * rejected response, an empty list or a network error.
	 */
	private void getAliAccount() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("userid", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.hb_alipay_account_info, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (API.filterJson(response)) {
					List<AliAccount> datas = API.parseJson(response, AliAccount.class);
					if (datas != null && datas.size() > 0) {
						mAliAccount = datas.get(0);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the amount is fetched again after returning from withdrawal or
		// any other screen.
		getWalletBalance();
	}

	private void getWalletBalance() {
		// Shows 0 before the request goes out, so an old amount is not left on screen; if the
		// request fails, 0 stays.
		balance = 0;
		tv_wallet_balance.setText(MyUtils.get2Point(balance));
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("userid", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.hb_get_balance, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (API.filterJson(response)) {
					try {

						balance =JSON.parseObject(response).getJSONObject("data").getDoubleValue("balance");
						String guize =JSON.parseObject(response).getJSONObject("data").getString("guize");
						// The rules HTML is prefixed with YuangWangApp.add and given a base URL,
						// so relative links and images in it resolve against that host.
						wv_rules.loadDataWithBaseURL("http://www.shop.example", YuangWangApp.add+guize, "text/html", "UTF-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tv_wallet_balance.setText(MyUtils.get2Point(balance));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	@Override
	protected void onRestart() {
		if (isRefresh) {
			getAliAccount();
			isRefresh = false;
		}
		super.onRestart();
	}
}
