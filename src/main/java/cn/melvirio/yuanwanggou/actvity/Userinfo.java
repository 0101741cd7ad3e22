/*
 * Lets the signed-in user view and edit their profile. getUserInfo loads the avatar, nickname,
 * phone and sex from the server, and comit posts them back when the title-bar menu is tapped. A
 * new avatar goes through a picker, then a crop request, whose result sets avatar_path. The two
 * radio listeners set sex, including when getUserInfo checks a button from the server value.
 * avatar_path and sex are the state those steps share, and comit sends whatever they hold.
 * initData uses the views that initViews looked up, so it depends on them already being set.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.weight.CircularImage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.user.ChangePhone;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.dislog.SelecPictre;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.TitleBarInterface;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.utils.PotoCast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class Userinfo extends BaseActivity2 implements View.OnClickListener {
	CircularImage iv_person_image;
	EditText et_nick_name;
	TextView tv_change_number;
	TextView tv_number;
	/**
	 * Stays as initialised until a crop result arrives in onActivityResult; comit sends its
	 * current value either way.
	 */
	private String avatar_path = "";
	RadioButton rb_man;
	RadioButton rb_woman;

	/**
	 * Sex code: 1 for the man button and 2 for the woman button, the same "1"/"2" values
	 * getUserInfo reads back. It stays 1 when neither button gets checked.
	 */
	int sex = 1;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_person_data);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "个人资料", "保存", true,
				new TitleBarInterface() {
					@Override
					public void clickMenu() {
						comit();
					}
				});
		iv_person_image = (CircularImage) findViewById(R.id.iv_person_image);
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		tv_change_number = (TextView) findViewById(R.id.tv_change_number);
		tv_number = (TextView) findViewById(R.id.tv_number);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);

	}

	@Override
	public void initData() {
		// The request only starts here, and its listener runs after initData returns, so the radio
		// listeners below are attached by the time its setChecked calls fire them.
		getUserInfo();
		iv_person_image.setOnClickListener(this);
		tv_change_number.setOnClickListener(this);
		rb_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking one button also fires the other button's listener with false, so only a
				// true value may change sex.
				if (isChecked)
					sex = 1;
			}
		});
		rb_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					sex = 2;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_person_image:
			// onActivityResult handles the gallery and capture request codes that SelecPictre
			// defines.
			SelecPictre popPictre = new SelecPictre(mActivity);
			popPictre.showdoalog();
			break;
		case R.id.tv_change_number:
			startActivity(new Intent(mActivity, ChangePhone.class));
			break;
		default:
			break;
		}
	}

	private void comit() {
		ShowDialog("");
		// The map is seeded with the user id, and user_id is also put in explicitly.
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("avatar", avatar_path);
		params.put("nick_name", AtyUtils.getText(et_nick_name));
		params.put("sex", sex + "");
		Loger.i("TAG", params.toString());
		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.Common05_EditUserInfo, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", response);
						// The screen closes only when filterJson accepts the reply; on a rejected
						// reply the dialog goes away and the form stays open with no message.
						if (API.filterJson(response)) {
							AtyUtils.showShort(mActivity, "提交成功", true);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery and camera results both feed PotoCast.startPhotoZoom1, and its result comes back
		// under PotoCast.CROP_REQUEST_CODE.
		if (requestCode == SelecPictre.IMAGE_REQUEST_CODE1) {
			if (data != null) {
				if (data == null)
					return;
				Uri uri = data.getData();
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 300, 300);
			}
		} else if (requestCode == SelecPictre.CAPTURE_REQUEST_CODE1) {
			// The capture branch does not look at data or the result code; it proceeds only when
			// PotoCast.tempFile exists.
			if (PotoCast.tempFile.exists()) {
				Uri uri = Uri.fromFile(PotoCast.tempFile);
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 300, 300);
			}
		} else if (requestCode == PotoCast.CROP_REQUEST_CODE) {
			if (data != null) {
				// The returned path is kept for the next comit, and iv_person_image is passed in
				// along with the crop data.
				avatar_path = PotoCast.sentPicToNext(mActivity, iv_person_image,
						data);
				Loger.i("TAG", avatar_path);
			}
		}
	}

	private void getUserInfo() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.Common04_GetUserInfo, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", "个人信息：" + response);
						if (API.filterJson(response)) {
							// Only the first parsed record is used to fill the form.
							List<Bean> users = API.parseJson(response,
									Bean.class);
							// The stored avatar value is appended to a fixed host prefix to build
							// the image address.
							if (!TextUtils.isEmpty(users.get(0).avatar))
								AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example"
										+ users.get(0).avatar,
										iv_person_image);
							if (!TextUtils.isEmpty(users.get(0).nick_name))
								et_nick_name.setText(users.get(0).nick_name);
							tv_number.setText(users.get(0).phone);
							// setChecked fires the radio listeners, so sex follows the server
							// value. Any value other than "1" or "2" leaves both buttons and sex
							// unchanged.
							if (users.get(0).sex.equals("1")) {
								rb_man.setChecked(true);
								rb_woman.setChecked(false);
							} else if (users.get(0).sex.equals("2")) {
								rb_woman.setChecked(true);
								rb_man.setChecked(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", true);
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}


}
