/*
 * Replacement for NewbieGuide's page (not served by any registry): its layout and the ids that
 * close it, its background colour and the views it highlights.
 */
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
	private final List<HighLight> highLights = new ArrayList<>();
	private boolean everywhereCancelable = true;
	private int backgroundColor = 0xb2000000;
	private int layoutRes;
	private int[] clickViewIds = new int[0];

	public static GuidePage newInstance() {
		return new GuidePage();
	}

	public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
		this.everywhereCancelable = everywhereCancelable;
		return this;
	}

	public GuidePage setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}

	public GuidePage setLayoutRes(int layoutRes, int... clickViewIds) {
		this.layoutRes = layoutRes;
		this.clickViewIds = clickViewIds;
		return this;
	}

	public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
		highLights.add(new HighLight(view, shape, round, padding, options));
		return this;
	}

	public List<HighLight> getHighLights() {
		return highLights;
	}

	public boolean isEverywhereCancelable() {
		return everywhereCancelable;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getLayoutRes() {
		return layoutRes;
	}

	public int[] getClickViewIds() {
		return clickViewIds;
	}
}
