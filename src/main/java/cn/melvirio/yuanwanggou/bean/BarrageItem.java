/*
 * Holds one barrage line: its TextView, the measured text width, the vertical track position and
 * the speed it moves at.
 */
package cn.melvirio.yuanwanggou.bean;

import android.widget.TextView;

public class BarrageItem {
	public TextView textView;
	public int textMeasuredWidth; //文字的 长度
	public int verticalPos; //每条轨道的位置
	public int moveSpeed; //移动速度

	public BarrageItem() {
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}
}
