/*
 * Screen for submitting a "晒单" post: a mood text, a testimonial text, and pictures that are sent
 * base64-encoded to API.UC05_DoEvaluate. Pictures come from two sources. One is the
 * PhotoPickerGridView, whose results arrive on request codes 2 and 3. The other is the choose
 * dialog, which goes to the gallery (code 0) or the camera (code 1) and then to a square crop
 * (code 7). Each crop result is encoded by sentPicToNext and stored in the first empty slot among
 * base64_1..3, and at submit the grid's photos and those slots are joined with commas into
 * img_url. The static lists in Bimp are also filled from crop results, and Bimp.bmp is cleared
 * when the screen is destroyed.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.activity.GetImageBaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.utils.Bimp;
import cn.melvirio.yuanwanggou.utils.ImageLoaderGlide;
import cn.melvirio.yuanwanggou.utils.ZmImageLoader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Share_dan extends GetImageBaseActivity implements View.OnClickListener, View.OnLongClickListener {

	private Button btn_commit;
	private EditText et_feel;
	private EditText et_content;// 获奖感言
	private ImageView iv_choose;// 选取图片
	private ImageView image1, image2, image3;// 显示选中的图片
	private LinearLayout ll_threeImage;
	private String pid;
	private Bean bean;

	// 用来保存拍照后原生的返回值
	private File tempFile;

	/**
	 * Gallery and camera codes; the crop (7) and the grid picker (2 and 3) use literal codes
	 * inside onActivityResult.
	 */
	private static final int CAPTURE_REQUEST_CODE1 = 1;
	private static final int IMAGE_REQUEST_CODE1 = 0;
	/**
	 * Grows by one for each crop result, and its size decides which ImageView getImageView returns
	 * next.
	 */
	private List<String> base64List = new ArrayList<String>();

	@Override
	protected void onCreateThisActivity2() {
		// Output file for the camera, given a random name on external storage; the camera branch
		// of onActivityResult crops from this same file.
		tempFile = new File(Environment.getExternalStorageDirectory(), MyUtils.getRandomName());
		if (tempFile == null) {
			tempFile = new File(mActivity.getFilesDir(), MyUtils.getRandomName());
		}
		setContentView(R.layout.layout_write_show_order_message);
	}

	@Override
	protected ImageView getImageView() {
		// Size 0 gives image1, 1 gives image2, 2 gives image3, and 3 or more gives null.
		return base64List.size() == 0 ? image1 : base64List.size() == 1 ? image2 : base64List.size() == 2 ? image3 : null;
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "晒单", null, false, null);
		imageLoader = ImageLoaderGlide.getInstance(mActivity);
		imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);
		mPhotoPickerGridViews = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridViews);
		btn_commit = (Button) findViewById(R.id.btn_write_show_oreder_commit);
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		image1 = (ImageView) findViewById(R.id.iv_image1);
		image2 = (ImageView) findViewById(R.id.iv_image2);
		image3 = (ImageView) findViewById(R.id.iv_image3);
		et_feel = (EditText) findViewById(R.id.et_write_show_order_feel);
		et_content = (EditText) findViewById(R.id.et_write_show_order_content);
		ll_threeImage = (LinearLayout) findViewById(R.id.ll_threeImage);
		// The picture row stays hidden until the first crop fills base64_1; image2 and image3 are
		// shown as their slots fill.
		ll_threeImage.setVisibility(View.GONE);
		image2.setVisibility(View.GONE);
		image3.setVisibility(View.GONE);

		iv_choose.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);

	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			pid = intent.getStringExtra("pid");
			// bean comes from the "iteminfo" extra and must be present, because submit reads
			// bean.id.
			bean = (Bean) intent.getSerializableExtra("iteminfo");
		}
		// The grid holds at most three photos, and its picker reports back on request code 2,
		// which onActivityResult handles by setting photoss and calling initData again.
		mPhotoPickerGridViews.setMax(3);
		mPhotoPickerGridViews.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

			@Override
			public void loadImage(String path, ImageView iv) {
				imageLoader.loadImage(path, iv);
			}

			@Override
			public int getRequestCode() {
				return 2;
			}

			@Override
			public int getLayoutId() {
				return 0;
			}
		});
		// On the first call photoss has not been assigned yet; on later calls from a code-2 result
		// it holds the photos just picked.
		mPhotoPickerGridViews.addPhotos((ArrayList<String>) photoss);

	}

	private List<String> photoss;
	private PhotoPickerGridView mPhotoPickerGridViews;
	private ZmImageLoader imageLoader;

	@Override
	public void onClick(View arg0) {
		// These Bimp calls run on every click, before the view id is checked.
		Bimp.getBase64Str();
		Bimp.max = Bimp.bmp.size();
		switch (arg0.getId()) {
		case R.id.iv_choose:// 选择图片
			// The dialog opens while at least one of the three slots is empty; once all three are
			// filled, a toast says at most three pictures are allowed.
			if (TextUtils.isEmpty(base64_1) || TextUtils.isEmpty(base64_2) || TextUtils.isEmpty(base64_3)) {
				showChooseDailog();

			} else {
				AtyUtils.showShort(mActivity, "最多只能上传三张图片", true);
			}
			break;
		case R.id.btn_write_show_oreder_commit:// 提交晒单
			String feel = et_feel.getText().toString().trim();
			String content = et_content.getText().toString().trim();
			// Mood is checked first, then the testimonial; the first empty field stops the submit
			// with a toast before any dialog or request.
			if (TextUtils.isEmpty(feel)) {
				AtyUtils.showShort(mActivity, "请输入您此时的心情", true);
				return;
			}
			if (TextUtils.isEmpty(content)) {
				AtyUtils.showShort(mActivity, "请输入您的获奖感言", true);
				return;
			}

			ShowDialog("");
			// bean.id seeds the parameter map and is also sent as wr_id.
			Map<String, String> params = API.getmap(bean.id);
			params.put("wr_id", bean.id);
			params.put("user_id", YuangWangApp.mID);
			params.put("contents", content);
			params.put("feel", feel);
			// The grid's photos, then the pictures cropped through the choose dialog.
			String img_url = mPhotoPickerGridViews.getBase64Photos(",");
			// Example: grid "a,b", base64_1 "c", base64_2 empty, base64_3 "d" gives "a,b,c,d";
			// with an empty grid string no leading comma is added, giving "c,d".
			for (String base64 : new String[] { base64_1, base64_2, base64_3 }) {
				if (!TextUtils.isEmpty(base64)) {
					img_url += (TextUtils.isEmpty(img_url) ? "" : ",") + base64;
				}
			}
			params.put("img_url", img_url);
			Loger.i("TAG", params.toString());
			ZmNetUtils.request(new ZmStringRequest(API.UC05_DoEvaluate, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Loger.i("TAG", response);
					dismissDialog();
					// If filterJson rejects the response, the dialog is dismissed and the screen
					// stays open with the entered text.
					if (API.filterJson(response)) {
						AtyUtils.showShort(mActivity, "提交成功", true);
						setResult(0);
						finish();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
				}
			}));

			break;
		default:
			break;

		}
	}

	/**
	 * 显示选择图片的dialog
	 */
	private void showChooseDailog() {
		View view = View.inflate(mActivity, R.layout.dialog_select_picture, null);
		// Bottom dialog; each of the three choices dismisses it after acting.
		final Dialog dilaog = AtyUtils.showDilaog(mActivity, view, R.style.SimpleDialog, Gravity.BOTTOM);
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		tv_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the gallery with code 0, which onActivityResult sends on to the crop.
				AtyUtils.getNativeImage(mActivity, IMAGE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_carame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCaptrue();

				dilaog.dismiss();

			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dilaog.dismiss();
			}
		});

		dilaog.show();
	}

	// 打开本地相册
	@Override
	public void getNativeImage() {
		// Image picker that uses the same gallery code 0, so its result follows the same crop
		// path.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, IMAGE_REQUEST_CODE1);
	};

	// 打开摄像头
	@Override
	protected void getCaptrue() {
		// 选择拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 根据file对象创建uri对象
		Uri uri = Uri.fromFile(tempFile);
		// 设置照相结果的输出路径,值支持file格式和Uri格式
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// 启动一个带有返回值的activity,进行拍照
		startActivityForResult(intent, CAPTURE_REQUEST_CODE1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first, so the base class also receives every result before the checks below.
		super.onActivityResult(requestCode, resultCode, data);
		// 首先测试通过 startActivityForResult的requestCode返回值来确定
		// 是否是我们想要的那个activity的返回值
		// 其次再判定resultCode返回值来确定是否操作成功
		if (requestCode == CAPTURE_REQUEST_CODE1) {
			// A camera result carrying an "image_path" extra replaces photoss with that single
			// path; the camera check further down still starts a crop from tempFile for the same
			// result.
			if (resultCode == Activity.RESULT_OK && null != data) {
				String image_path = data.getStringExtra("image_path");
				if (photoss == null) {
					photoss = new ArrayList<>();
				} else {
					photoss.clear();
				}
				photoss.add(image_path);
			}
		}
		// A grid picker result replaces photoss, and initData then adds those photos to the grid.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != data) {
			photoss = PicturePickerUtils.obtainResult(getContentResolver(), data);
			initData();
		}
		// Code 3 adds the picked photos straight to the grid without touching photoss.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK && null != data) {
			List<String> photos = PicturePickerUtils.obtainResult(getContentResolver(), data);
			mPhotoPickerGridViews.addPhotos((ArrayList<String>) photos);
		}
		// A gallery result is cropped whenever data is present, whatever the resultCode.
		if (requestCode == IMAGE_REQUEST_CODE1) {
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
		} else if (requestCode == CAPTURE_REQUEST_CODE1 && resultCode == Activity.RESULT_OK) {
			startPhotoZoom(Uri.fromFile(tempFile));
		} else if (requestCode == 7) {
			if (data != null) {
				sentPicToNext(data, getImageView());
			}
			if (TextUtils.isEmpty(base64_1)) {
				base64_1 = base64Photo;
				if (!TextUtils.isEmpty(base64_1)) {
					ll_threeImage.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.isEmpty(base64_2)) {
				base64_2 = base64Photo;
				if (!TextUtils.isEmpty(base64_1)) {
					image2.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.isEmpty(base64_3)) {
				base64_3 = base64Photo;
				if (!TextUtils.isEmpty(base64_1)) {
					image3.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * 截图
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Square 900x900 crop; return-data asks for the bitmap in the "data" extra that
		// sentPicToNext reads, and the result arrives on code 7.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 900);
		intent.putExtra("outputY", 900);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 7);
	}

	private String base64FilePath;
	/**
	 * Three picture slots filled in order by crop results; an empty slot counts as free for the
	 * choose gate, and each non-empty one is added to img_url at submit.
	 */
	String base64_1,base64_2,base64_3;

	private void sentPicToNext(Intent picdata, ImageView imgview) {
		// Reads the cropped bitmap from "data" and the path from "filePath", records them in the
		// Bimp lists and in base64List, and shows the bitmap in imgview, decoding filePath when no
		// bitmap came back.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			Bimp.bmp.add(photo);
			for (int i = 0; i < Bimp.bmp.size(); i++) {
			}
			// base64Photo holds the latest encoded picture, which onActivityResult copies into a
			// slot.
			base64Photo = imgToBase64(photo);
			Bimp.upload.add(base64Photo);
			base64List.add(base64Photo);
			String filePath = bundle.getString("filePath");
			Bimp.drr.add(filePath);
			base64FilePath = imgToBase64(filePath);
			if (photo == null) {
				photo = BitmapFactory.decodeFile(filePath);
				if (photo != null) {
					imgview.setImageBitmap(photo);
				}
			} else {
				imgview.setImageBitmap(photo);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		// Returning false leaves a long press unconsumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp.bmp is static, so it is cleared here so that bitmaps from this screen do not carry
		// over to the next use.
		Bimp.bmp.clear();
	}

}
