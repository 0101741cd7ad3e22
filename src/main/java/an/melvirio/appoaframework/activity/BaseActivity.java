/*
 * Gives every screen one fixed start-up order and a single shared progress dialog. onCreate stores
 * the activity in mActivity before any hook runs, so all three hooks can already use it. The hooks
 * run back to back, so a subclass must set its content view in onCreateThisActivity or initViews
 * will find no views. The progress dialog is made on the first ShowDialog call and is then reused
 * by ShowDialog and dismissDialog.
 */
package an.melvirio.appoaframework.activity;

import an.melvirio.appoaframework.utils.StatusBarUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base screen: onCreate runs onCreateThisActivity, initViews and initData in that order.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Activity mActivity;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		onCreateThisActivity();
		initViews();
		initData();
	}

	public abstract void onCreateThisActivity();

	public abstract void initViews();

	public abstract void initData();

	/**
	 * 显示加载框，多次调用只显示一个
	 */
	public void ShowDialog(String msg) {
		// The dialog is built only once, so repeated calls update the same instance instead of
		// stacking new ones.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		// The message is replaced even while the dialog is already showing, so a second call just
		// changes the text.
		progressDialog.setMessage(msg);
		// Showing is skipped while the activity is finishing, when its window may already be going
		// away.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Has no effect below Android 5.0; see StatusBarUtils.
	 */
	public void setStatusBearColor(int color) {
		StatusBarUtils.setWindowStatusBarColor(this, color);
	}
}
