package com.raldeto.king;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.raldeto.util.CommonUtil;

import org.json.JSONObject;

/**
 * 游戏壳: a web view with a loading view over it. The page calls the SDK through the JavaScript
 * object "YAPlatform" and gets its answers as calls of its own functions (callJS).
 */
public class MainActivity extends Activity {
    private WebView webView;
    private ProgressBar loadingView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new YAPlatform(), "YAPlatform");
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        YAPlatform.init(this);
    }

    /**
     * 加载游戏页面
     */
    public void requestGameData() {
        String url = CommonUtil.getValueByKey("gameUrl");
        Log.i(CommonUtil.GAME_TAG, "requestGameData " + url);
        webView.loadUrl(url);
    }

    /**
     * Runs function(data) in the page, data quoted as a JS string.
     */
    public void callJS(String function, String data) {
        final String js = "javascript:" + function + "(" + JSONObject.quote(data) + ")";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    public void reloadGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    public void removeLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView.getParent() != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
            }
        });
    }
}
