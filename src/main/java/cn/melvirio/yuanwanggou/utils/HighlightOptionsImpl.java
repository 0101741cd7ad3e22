/*
 * Holds a HighlightOptions built with the builder's defaults; the type argument is not read.
 */
package cn.melvirio.yuanwanggou.utils;

import com.app.hubert.guide.model.HighlightOptions;

/**
 * 新手引导高亮区域的配置
 */
public class HighlightOptionsImpl {
	private HighlightOptions options;

	public HighlightOptionsImpl(int type) {
		options = new HighlightOptions.Builder().build();
	}

	public HighlightOptions getOptions() {
		return options;
	}
}
