/*
 * Keeps an amount EditText to at most two digits after the first decimal point by trimming the
 * Editable once each edit is done. Only afterTextChanged acts; the other two callbacks do nothing.
 */
package cn.melvirio.yuanwanggou.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框最多保留两位小数
 */
public class Edit2PointTextWatcher implements TextWatcher {
	private EditText editText;

	public Edit2PointTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int point = text.indexOf(".");
		// For example, "12.345": point = 2, and 6 - 2 - 1 = 3 > 2, so the text is cut from index 5
		// to "12.34". The delete fires this method again, but then only 2 decimals remain, so it
		// stops.
		if (point >= 0 && text.length() - point - 1 > 2) {
			s.delete(point + 3, s.length());
			// Puts the cursor at the end, since the delete can leave it past the new length.
			editText.setSelection(s.length());
		}
	}
}
