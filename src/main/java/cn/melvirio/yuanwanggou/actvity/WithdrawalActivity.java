/*
 * Withdrawal form. It takes an AliAccount from the "account" extra and a balance from the
 * "balance" extra. It checks the entered amount against the balance, then posts user id, account
 * name, account number and the amount. On success it sets RESULT_OK and closes. The account can be
 * changed through BindAliPayActivity under request code 985; its result updates mAliAccount in
 * place before the next submit.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.AliAccount;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.utils.Edit2PointTextWatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 提现界面
 */
public class WithdrawalActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Defaults to 0 when the extra is missing, so any positive amount counts as exceeding it.
	 */
	private double balance;// 可提现金额

	/**
	 * Changed in place by onActivityResult; addWithdrawal sends its family_name and account_no.
	 */
	private AliAccount mAliAccount;

	private EditText et_money;
	private TextView tv_account;
	private TextView tv_account_update;
	private Button tv_withdrawal;

	@Override
	public void onCreateThisActivity() {

		mAliAccount = (AliAccount) getIntent().getSerializableExtra("account");
		if (mAliAccount == null) {
			// finish() does not end this method, so the layout is still set; initData returns
			// early when the account is null, leaving the views unfilled.
			finish();
		}
		balance = getIntent().getDoubleExtra("balance", 0);
		setContentView(R.layout.activity_withdrawal);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "提现", "", false, null);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account_update = (TextView) findViewById(R.id.tv_account_update);
		tv_withdrawal = (Button) findViewById(R.id.tv_withdrawal);
		et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money));
		tv_account_update.setOnClickListener(this);
		tv_withdrawal.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (mAliAccount == null) {
			return;
		}
		// The hint shows the balance in default double text, e.g. 12.5 gives 可提现12.5.
		et_money.setHint("可提现" + balance);
		tv_account.setText(mAliAccount.account_no);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawal:
			addWithdrawal();
			break;
		case R.id.tv_account_update:
			// 985 is the request code matched in onActivityResult.
			startActivityForResult(
					new Intent(mActivity, BindAliPayActivity.class).putExtra("account", mAliAccount), 985);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The account changes only when the bind screen returns RESULT_OK with data, read from its
		// "name" and "account" extras.
		if (requestCode == 985 && resultCode == RESULT_OK && data != null) {
			mAliAccount.family_name = data.getStringExtra("name");
			mAliAccount.account_no = data.getStringExtra("account");
			tv_account.setText(mAliAccount.account_no);
			// The static MyWalletActivity.isRefresh flag is raised after the account changes.
			MyWalletActivity.isRefresh = true;
		}
	}

	private void addWithdrawal() {
		if (AtyUtils.isTextEmpty(et_money)) {
			AtyUtils.showShort(mActivity, "请输入提现金额", false);
		} else {
			double money = Double.parseDouble(AtyUtils.getText(et_money));
			// An exact zero is refused, e.g. "0.00" parses to 0. An amount equal to the balance
			// passes, because only a strictly greater one is refused.
			if (money == 0) {
				AtyUtils.showShort(mActivity, "提现金额需大于0元", false);
			} else if (money > balance) {
				AtyUtils.showShort(mActivity, "可提现金额不足", false);
			} else {
				ShowDialog("正在提交提现申请...");
				// The map is seeded here with the action name, not the user id.
				Map<String, String> params = API.getmap("hb_withdraw_add");
				params.put("user_id", YuangWangApp.mID);
				params.put("family_name", mAliAccount.family_name);// 真实姓名
				params.put("account_no", mAliAccount.account_no);// 支付宝账号
				params.put("amount", MyUtils.get2Point(money));// 提现金额
				ZmNetUtils.request(new ZmStringRequest(API.hb_withdraw_add, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						if (API.filterJson(response)) {
							AtyUtils.showShort(mActivity, "提交提现申请成功", true);
							Intent data = new Intent();
							// The result intent has no extras; only RESULT_OK reports success to
							// the caller.
							setResult(RESULT_OK, data);
							finish();
						} else {
							// On a rejected reply the server's message is shown and the form stays
							// open for another try.
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "提交提现申请失败，请稍后再试！", true);
					}
				}));
			}
		}
	}

}
