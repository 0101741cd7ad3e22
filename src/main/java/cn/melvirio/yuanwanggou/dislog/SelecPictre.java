/*
 * Opens a bottom picture-source chooser as soon as it is constructed. The gallery and camera
 * buttons hand the host Activity to PotoCast with their own request codes and then close the
 * chooser, and cancel only closes it. The Activity's result handling can tell the two sources
 * apart by those codes.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.utils.PotoCast;

public class SelecPictre {
	private Activity context;
	private Dialog dilaog;
	/**
	 * Request codes for the gallery and camera picks; they differ so that the two kinds of result
	 * can be told apart.
	 */
	public static final int IMAGE_REQUEST_CODE1 = 0x10;
	public static final int CAPTURE_REQUEST_CODE1 = 0x20;

	public SelecPictre(Activity context) {
		super();
		this.context = context;
		// The view and dilaog are built here, so dilaog is already set before showdoalog can use
		// it.
		show();

	}

	public void show() {
		View view = View.inflate(context, R.layout.dialog_select_picture, null);
		dilaog = AtyUtils.showDilaog(context, view, R.style.SimpleDialog,
				Gravity.BOTTOM);
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PotoCast.getNativeImage(context, IMAGE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_carame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PotoCast.getCaptrueImage(context, CAPTURE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dilaog.dismiss();
			}
		});
	}

	public void showdoalog() {
		// Reshows the dialog built in show, with the same listeners.
		dilaog.show();
	}
}
