package com.zalrilin.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * A WebView of a given size drawn with rounded corners.
 */
public class CusWebView extends WebView {
	private final Path mPath = new Path();

	public CusWebView(Context context) {
		super(context);
	}

	public void setRadius(int width, int height, float radius) {
		mPath.reset();
		// Width and height are in pixels from the view's top-left corner and are not read from the
		// view, so they must match its size.
		mPath.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The canvas draws in scrolled content coordinates. Shifting by the scroll offset before
		// clipping pins the rounded corners to the view's edges instead of letting them scroll
		// with the page, and the reverse shift restores those coordinates for super.onDraw.
		canvas.translate(getScrollX(), getScrollY());
		canvas.clipPath(mPath);
		canvas.translate(-getScrollX(), -getScrollY());
		super.onDraw(canvas);
		canvas.restore();
	}
}
