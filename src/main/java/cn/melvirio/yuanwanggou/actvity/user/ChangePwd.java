/*
 * Changes the logged-in user's password. Tapping tv_OK checks that the old password, new password
 * and confirmation are all filled and that the two new entries match. It then posts the user id
 * and both passwords to the update endpoint. When API.filterJson accepts the reply, it shows a
 * toast, sets a result and closes.
 */
package cn.melvirio.yuanwanggou.actvity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.BaseActivity2;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class ChangePwd extends BaseActivity2 {
	EditText ev_oldpwd;
	EditText ev_newpwd;
	EditText ev_newpwds;
	TextView tv_OK;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_changepwd);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "修改密码", "保存", false, null);
		ev_oldpwd = (EditText) findViewById(R.id.ev_oldpwd);
		ev_newpwd = (EditText) findViewById(R.id.ev_newpwd);
		ev_newpwds = (EditText) findViewById(R.id.ev_newpwds);
		tv_OK = (TextView) findViewById(R.id.tv_OK);
	}

	@Override
	public void initData() {
		tv_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failing one shows a toast; every value is
				// read through AtyUtils.getText.
				if (TextUtils.isEmpty(AtyUtils.getText(ev_oldpwd))) {
					AtyUtils.showShort(mActivity, "请输入旧密码", true);
				} else if (TextUtils.isEmpty(AtyUtils.getText(ev_newpwd))) {
					AtyUtils.showShort(mActivity, "请输入新密码", true);
				} else if (TextUtils.isEmpty(AtyUtils.getText(ev_newpwds))) {
					AtyUtils.showShort(mActivity, "请再次输入新密码", true);
				} else if (!AtyUtils.getText(ev_newpwd).equals(
						AtyUtils.getText(ev_newpwds))) {
					AtyUtils.showShort(mActivity, "密码确认错误", true);
				} else {
					ShowDialog("");
					Map<String, String> params = API.getmap(YuangWangApp.mID);
					params.put("user_id", YuangWangApp.mID);
					params.put("old_pwd", AtyUtils.getText(ev_oldpwd));
					// Takes the confirmation field, which the check above has shown equals
					// ev_newpwd.
					params.put("new_pwd", AtyUtils.getText(ev_newpwds));
					ZmStringRequest zmStringRequest = new ZmStringRequest(
							API.Common08_UpdatePwd, params,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String arg0) {
									dismissDialog();
									// If filterJson rejects the reply, this callback does nothing
									// more; the dialog is already dismissed.
									if (API.filterJson(arg0)) {
										AtyUtils.showShort(mActivity, "成功",
												true);
										// Passes result code 0 to the starting activity before
										// finishing.
										setResult(0);
										finish();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
									dismissDialog();
									AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！",
											false);
								}
							});
					ZmNetUtils.request(zmStringRequest);
				}
			}
		});
	}

}
