/*
 * Helpers for tests whose work ends on background threads. await keeps draining the paused main
 * looper and checks a condition after each drain. webView searches an activity's view tree for its
 * first WebView.
 */
package com.example.oldxigua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.Callable;

/**
 * Waits for what background threads hand to the paused main looper.
 */
public class TestSupport {

    /** Runs the main looper until condition holds; fails after timeoutMs. */
    public static void await(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // Each round idles and tests the condition before it checks the deadline, so the condition
        // is tested at least once even with a zero timeout. The 20 ms sleep gives background
        // threads time to post more work.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The first WebView in the activity's window. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Searches depth-first, children in index order. It returns null when no WebView exists, and
     * webView passes that null back as it is.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
