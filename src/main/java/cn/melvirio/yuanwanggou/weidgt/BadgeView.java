/*
 * A count badge, a TextView that hides itself when its text is empty or "0", and that can be
 * placed on the top-right corner of another view. setTargetView puts it on top of the target. If
 * the target's parent is not a FrameLayout, it wraps the target in a new FrameLayout so the badge
 * can overlay it.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数量角标，显示在目标控件的右上角
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#FF3B30"));
		// A 9dp radius against an 18dp minimum height makes a circle for one digit and a pill for
		// longer text; at a density of 2 that is an 18px radius and a 36px minimum size.
		background.setCornerRadius(9 * density);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		// FrameLayout params with right|top gravity are what place the badge in the corner once it
		// is added to a FrameLayout.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		setLayoutParams(lp);
	}

	/**
	 * 数量为空或0时不显示
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Hides for null, "" or exactly "0"; "00" or " 0" still show. A null buffer type becomes
		// NORMAL before it reaches TextView.
		setVisibility(TextUtils.isEmpty(text) || "0".equals(text.toString()) ? View.GONE : View.VISIBLE);
		super.setText(text, type == null ? BufferType.NORMAL : type);
	}

	/**
	 * 把角标放到target上：target的父布局不是FrameLayout时，用一个FrameLayout包住target
	 */
	public void setTargetView(View target) {
		// Detaches from any earlier target first, so calling this again moves the badge and never
		// adds it twice.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// Quits after that detach, so a null or unattached target leaves the badge removed.
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
		} else {
			// The slot and layout params are read before removal, so the wrapper takes the
			// target's exact place and size rules in the parent.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			container.addView(this);
			parent.addView(container, index, params);
		}
	}
}
