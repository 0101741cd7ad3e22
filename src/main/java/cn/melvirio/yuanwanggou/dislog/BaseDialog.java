/*
 * Base for app dialogs. Each constructor stores its arguments and then calls the subclass's
 * initDialog to build the Dialog at once. Subclasses usually build it with initMatchDialog or
 * initWrapDialog, which make a title-less dialog with a transparent background, the given gravity
 * and animation, full or content width, and content height. showDialog and dismissDialog only act
 * when the state would change.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：构造时由initDialog创建对话框
 */
public abstract class BaseDialog {
	protected Context context;
	protected Dialog dialog;
	protected OnCallbackListener onCallbackListener;

	public BaseDialog(Context context) {
		this.context = context;
		// initDialog runs inside this constructor, before the subclass's own fields are
		// initialised, so it should use only the context argument and fields set here.
		dialog = initDialog(context);
	}

	public BaseDialog(Context context, OnCallbackListener onCallbackListener) {
		this.context = context;
		// The listener is stored before initDialog runs, so initDialog can already use it.
		this.onCallbackListener = onCallbackListener;
		dialog = initDialog(context);
	}

	public abstract Dialog initDialog(Context context);

	/**
	 * 宽度铺满的对话框
	 */
	protected Dialog initMatchDialog(View view, Context context, int gravity, int animStyle) {
		// Width fills the screen; height wraps the content.
		return initDialog(view, context, gravity, animStyle, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 宽度自适应的对话框
	 */
	protected Dialog initWrapDialog(View view, Context context, int gravity, int animStyle) {
		// Width and height both wrap the content.
		return initDialog(view, context, gravity, animStyle, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private Dialog initDialog(View view, Context context, int gravity, int animStyle, int width) {
		Dialog dialog = new Dialog(context);
		// The title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A transparent window background lets the content view's own shape and corners show.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Removes the decor view's default padding so a full-width dialog really reaches the
		// edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(gravity);
		window.setWindowAnimations(animStyle);
		// Set after setContentView so this size overrides the default window size.
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public void showDialog() {
		// Calling show again while showing does nothing.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
