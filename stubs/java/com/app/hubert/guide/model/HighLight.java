/*
 * Replacement for NewbieGuide's highlight (not served by any registry): a view left uncovered by the
 * guide, in a shape, grown by padding (a negative padding shrinks it).
 */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
	public enum Shape {
		CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
	}

	private final View anchor;
	private final Shape shape;
	private final int round;
	private final int padding;
	private final HighlightOptions options;

	HighLight(View anchor, Shape shape, int round, int padding, HighlightOptions options) {
		this.anchor = anchor;
		this.shape = shape;
		this.round = round;
		this.padding = padding;
		this.options = options;
	}

	/** The anchor's bounds in the coordinates of the given view. */
	public RectF getRectF(View target) {
		int[] a = new int[2];
		int[] t = new int[2];
		anchor.getLocationInWindow(a);
		target.getLocationInWindow(t);
		RectF rect = new RectF(a[0] - t[0], a[1] - t[1], a[0] - t[0] + anchor.getWidth(), a[1] - t[1] + anchor.getHeight());
		rect.inset(-padding, -padding);
		return rect;
	}

	public Shape getShape() {
		return shape;
	}

	public int getRound() {
		return round;
	}

	public HighlightOptions getOptions() {
		return options;
	}
}
