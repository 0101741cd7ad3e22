/*
 * Replacement for NewbieGuide's highlight options (not served by any registry): what a tap on the
 * highlighted area does.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class HighlightOptions {
	private View.OnClickListener onClickListener;

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public static class Builder {
		private final HighlightOptions options = new HighlightOptions();

		public Builder setOnClickListener(View.OnClickListener onClickListener) {
			options.onClickListener = onClickListener;
			return this;
		}

		public HighlightOptions build() {
			return options;
		}
	}
}
