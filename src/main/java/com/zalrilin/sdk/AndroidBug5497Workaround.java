/*
 * Hooks the first child of the activity's content frame so that, on every global layout, the
 * window's visible height is compared with the root view's full height to tell whether the soft
 * keyboard covers the screen. The registered listener holds the instance, which is why
 * assistActivity can drop it. The call must come after setContentView, because the content frame
 * needs a child by then. Calling it twice installs two listeners on the same view.
 */
package com.zalrilin.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity adjustResize does not resize the content while the soft keyboard
 * shows: this sets the content's height to the visible frame on each layout.
 */
public class AndroidBug5497Workaround {
	private final View mChild;
	private final ViewGroup.LayoutParams mParams;
	/**
	 * Last height acted on; it starts at 0, so the first layout with a real height always gets
	 * applied.
	 */
	private int mUsableHeight;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChild = content.getChildAt(0);
		mParams = mChild.getLayoutParams();
		mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resize();
			}
		});
	}

	private void resize() {
		Rect frame = new Rect();
		mChild.getWindowVisibleDisplayFrame(frame);
		int usableHeight = frame.bottom - frame.top;
		// Skipping an unchanged height matters because requestLayout triggers another global
		// layout; without this check every pass would request a fresh layout.
		if (usableHeight == mUsableHeight || usableHeight <= 0) {
			return;
		}
		int fullHeight = mChild.getRootView().getHeight();
		// the keyboard takes more than a quarter of the screen: shrink to what is left
		mParams.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
		mChild.requestLayout();
		// Stored only after a change has been applied, so seeing the same height again does
		// nothing.
		mUsableHeight = usableHeight;
	}
}
