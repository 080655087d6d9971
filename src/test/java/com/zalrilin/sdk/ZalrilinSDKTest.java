package com.zalrilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.oldxigua.GameActivity;
import com.example.oldxigua.TestSupport;
import com.talleno.sdk.utils.EncryptUtil;
import com.zalrilin.util.PreventAddiction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

/**
 * The web-page SDK, driven as the channel drives it: a static call, then the ZalrilinSDK
 * activity built from the Intent it started, the page played through ShadowWebView.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalrilinSDKTest {
    private static final String APP_KEY = "zalrilin_demo_key";
    private StandInServer server;
    private Activity main;
    /**
     * Each entry is {eventCode, Intent}. The listener may be called off the main thread, so every
     * access to the list is synchronized on it.
     */
    private final List<Object[]> events = new ArrayList<>();
    private final ZalrilinSDKEventsListener listener = new ZalrilinSDKEventsListener() {
        @Override
        public void onEventDispatch(int eventCode, Intent data) {
            synchronized (events) {
                events.add(new Object[]{eventCode, data});
            }
        }
    };
    private ZalrilinSDK page;

    @Before
    public void init() throws Exception {
        // Kept so tests can change the announced MD5, mark orders paid and read the log requests
        // the server received.
        server = StandInServer.start(GameActivity.APP_KEY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(Activity.class).setup().get();
        ZalrilinSDK.init("20001", APP_KEY, "wxdemo0001", main, "sdk", listener);
        awaitEvent(ZalrilinSDK.INIT_SUCCESS_CODE);
    }

    @After
    public void stopPolling() {
        // The payment page polls with mTimer. Cancelling it keeps a timer thread from outliving
        // the test and dispatching into the next one.
        if (page != null && page.mTimer != null) {
            page.mTimer.cancel();
        }
    }

    private Intent awaitEvent(final int code) throws Exception {
        final Intent[] found = new Intent[1];
        TestSupport.await(() -> {
            synchronized (events) {
                for (Object[] event : events) {
                    if ((Integer) event[0] == code) {
                        // A null Intent becomes an empty one so callers can read extras without a
                        // null check. The matched event is removed, so waiting again for the same
                        // code needs a new event.
                        found[0] = event[1] == null ? new Intent() : (Intent) event[1];
                        events.remove(event);
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        return found[0];
    }

    private ZalrilinSDK open() {
        // Each SDK entry point starts the page for a result from main. This takes the next such
        // Intent, builds the page from it and replaces page.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        page = Robolectric.buildActivity(ZalrilinSDK.class, intent).setup().get();
        return page;
    }

    /** ZalrilinSDK.center is private and nothing in the app calls it: reached by reflection. */
    private void center() throws Exception {
        Method center = ZalrilinSDK.class.getDeclaredMethod("center", int.class, ZalrilinSDKEventsListener.class,
                Activity.class);
        center.setAccessible(true);
        center.invoke(null, 1111, listener, main);
    }

    private String loaded() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page.mWebView).getLastLoadedUrl();
    }

    /**
     * Returns what shouldOverrideUrlLoading returns, which is true for the URLs the page handles
     * itself.
     */
    private boolean command(String url) {
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        return client.shouldOverrideUrlLoading(page.mWebView, url);
    }

    private Object callPage(String method, String arg) throws Exception {
        Object android = shadowOf(page.mWebView).getJavascriptInterface("android");
        Method m = android.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        return m.invoke(android, arg);
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initRegistersTheChatAppAndUnpacksTheNewerPackage() {
        assertTrue(logged("WXAPI", "registerApp wxdemo0001"));
        assertEquals(StandInServer.SDK_VERSION, new FileUtils().readSDFile("9133/sdk/sdk/version.txt"));
        assertEquals(new FileUtils().getSDPATH() + "9133/sdk/", new FileUtils().getSdkDirPath(main));
    }

    @Test
    public void aBadMd5RemovesTheDownloadAndInitStillSucceedsWithoutTheCdn() throws Exception {
        FileUtils files = new FileUtils();
        files.removeSDFile("9133/sdk/sdk");
        // Announcing an MD5 the download does not match makes init delete both the unpacked folder
        // and the temporary zip, yet still report success. The finally block hands the announced
        // value back to the server's own.
        server.setAnnouncedMd5("00000000000000000000000000000000");
        try {
            ZalrilinSDK.init("20001", APP_KEY, "wxdemo0001", main, "sdk", listener);
            awaitEvent(ZalrilinSDK.INIT_SUCCESS_CODE);
        } finally {
            server.setAnnouncedMd5(null);
        }
        assertFalse(new File(files.getSDPATH() + "9133/sdk/sdk").exists());
        assertFalse(new File(files.getSDPATH() + "9133/sdk/sdktemp.zip").exists());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.putString("ZALRILIN_CDN_URL", "http://127.0.0.1:1");
        ZalrilinSDK.init("20001", APP_KEY, "wxdemo0001", main, "sdk", listener);
        awaitEvent(ZalrilinSDK.INIT_SUCCESS_CODE);
    }

    @Test
    public void loginOpensTheSignedPageAndDispatchesTheLogin() throws Exception {
        // The stored open_id and login_key must reappear as page parameters.
        main.getSharedPreferences("zalrilin_sdk", Context.MODE_PRIVATE).edit()
                .putString("open_id", "o1").putString("login_key", "k1").commit();
        ZalrilinSDK.login(1111, listener, main);
        open();
        String url = loaded();
        String local = "file://" + new FileUtils().getSdkDirPath(main) + "sdk/login.html#";
        assertTrue(url, url.startsWith(local));

        // makeParams: the parameters sorted, signed with md5 of "k=v&...&" + app key
        String[] params = url.substring(local.length()).split("&");
        StringBuilder signed = new StringBuilder();
        List<String> keys = new ArrayList<>();
        // The last parameter is the sign, so the loop stops before it. Values are URL-decoded
        // before they are appended, so the md5 covers plain text such as
        // "app_id=20001&login_key=k1&…&ver=…&" followed by the app key.
        for (int i = 0; i < params.length - 1; i++) {
            String key = params[i].substring(0, params[i].indexOf('='));
            keys.add(key);
            signed.append(key).append('=').append(URLDecoder.decode(params[i].substring(key.length() + 1), "UTF-8")).append('&');
        }
        // This order proves the parameters were sorted by key.
        assertEquals(Arrays.asList("app_id", "login_key", "mk", "open_id", "timestamp", "ver"), keys);
        assertTrue(url, url.contains("&open_id=o1&"));
        // Whitespace in the device model becomes underscores in mk.
        assertTrue(url, url.contains("&mk=" + android.os.Build.MODEL.replaceAll("\\s+", "_")));
        assertEquals("sign=" + EncryptUtil.md5(signed + APP_KEY), params[params.length - 1]);

        // The record is stored under 20001_o2, the app id and the open id. The login command that
        // follows must still show anti_fatigue_msg as a toast, dispatch the token, store o2 as
        // open_id and finish the page.
        String today = "{\"day\":" + PreventAddiction.getDay() + ",\"month\":" + PreventAddiction.getMonth()
                + ",\"onlinetime\":7200000}";
        main.getSharedPreferences("prevent_addiction", Context.MODE_PRIVATE).edit()
                .putString("20001_o2", today).commit();
        assertTrue(command("sdk://login?open_id=o2&login_key=k2&token=t2&timestamp=9"
                + "&anti_fatigue_msg=%E8%AF%B7%E4%BC%91%E6%81%AF"));
        assertEquals("请休息", ShadowToast.getTextOfLatestToast());
        Intent login = awaitEvent(ZalrilinSDK.LOGIN_ACTION_CODE);
        assertEquals("t2", login.getStringExtra("token"));
        assertEquals("o2", page.getSharedPreferences("zalrilin_sdk", Context.MODE_PRIVATE).getString("open_id", ""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void payPollsTheOrderUntilItIsPaid() throws Exception {
        ZalrilinSDK.pay(1111, "1", "一区", "勇士", 60, "cb", listener, main);
        open();
        String url = loaded();
        // server_id, amount and callback come straight from the pay call.
        assertTrue(url, url.contains("server_id=1&") && url.contains("amount=60&") && url.contains("callback=cb&"));
        // Setting an order id from the page starts mTimer polling the server for that order.
        // Nothing is dispatched while the order is unpaid.
        callPage("setOrderId", "U1");
        TestSupport.await(() -> page.mTimer != null, 10000);
        assertNull(pollEvent(ZalrilinSDK.PAY_ACTION_CODE));

        server.markPaid("U1", "weixin", "60");
        // Once the order is paid, the result arrives through the next page the SDK opens, share
        // here. The first page's timer is cancelled, so only the new page can report it.
        ZalrilinSDK unpaidPage = page;
        ZalrilinSDK.share(1111, listener, main);
        open();
        unpaidPage.mTimer.cancel();
        Intent paid = awaitEvent(ZalrilinSDK.PAY_ACTION_CODE);
        assertTrue(paid.getBooleanExtra("isSuccess", false));
        assertEquals("U1", paid.getStringExtra("orderId"));
        assertEquals("weixin", paid.getStringExtra("payChannel"));
        assertEquals("60", paid.getStringExtra("amount"));

        // once dispatched, the order is not polled again by the next page
        ZalrilinSDK.share(1111, listener, main);
        open();
        // One second of real time lets any new poll run before the test checks that no second pay
        // event came.
        Thread.sleep(1000);
        assertNull(pollEvent(ZalrilinSDK.PAY_ACTION_CODE));
    }

    /**
     * Looks without removing and without waiting, unlike awaitEvent.
     */
    private Intent pollEvent(int code) {
        synchronized (events) {
            for (Object[] event : events) {
                if ((Integer) event[0] == code) {
                    return (Intent) event[1];
                }
            }
        }
        return null;
    }

    @Test
    public void centerShareForumAndKefuOpenTheirPages() throws Exception {
        main.getSharedPreferences("zalrilin_sdk", Context.MODE_PRIVATE).edit().putString("open_id", "o3").commit();
        String base = "file://" + new FileUtils().getSdkDirPath(main) + "sdk";
        // center picks up the open_id stored in preferences. forum and kefu reuse center.html and
        // tell themselves apart by the mod parameter.
        center();
        open();
        assertTrue(loaded().startsWith(base + "/center.html#"));
        ZalrilinSDK.share(1111, listener, main);
        open();
        assertTrue(loaded().startsWith(base + "/share.html#"));
        ZalrilinSDK.forum(1111, listener, main);
        open();
        assertTrue(loaded(), loaded().startsWith(base + "/center.html#") && loaded().contains("mod=topic_list"));
        ZalrilinSDK.kefu(1111, listener, main);
        open();
        assertTrue(loaded().startsWith(base + "/center.html#") && loaded().contains("mod=kefu_list"));
    }

    @Test
    public void logReachesTheServerAndOpenUrlOpensTheAuthPage() throws Exception {
        final List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on other threads while the log request runs, because a crash
        // there would not fail the test by itself. The old handler is restored before the
        // assertion.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        main.getSharedPreferences("zalrilin_sdk", Context.MODE_PRIVATE).edit().putString("open_id", "o7").commit();
        int logs = server.getLogs().size();
        ZalrilinSDK.log(1111, "level_up", 5L, "lv5", main);
        open();
        // The server's log list grows when the request arrives, so the entry at the old size is
        // the new one.
        TestSupport.await(() -> server.getLogs().size() > logs, 10000);
        assertTrue(server.getLogs().get(logs).contains("log_key=level_up"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertTrue(uncaught.toString(), uncaught.isEmpty());

        // open_url needs no activity and starts the page without asking for a result, so the
        // Intent comes from getNextStartedActivity on main. The page loads the server's auth URL
        // with the code in its query.
        ZalrilinSDK.open_url("CODE1");
        page = Robolectric.buildActivity(ZalrilinSDK.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(loaded(), loaded().startsWith(StandInServer.BASE_URL + "/user/auth2/weixin?"));
        assertTrue(loaded().contains("&code=CODE1&"));
    }

    @Test
    public void pageCommandsDispatchTheirResults() throws Exception {
        center();
        open();
        assertTrue(command("sdk://exit"));
        assertEquals(ZalrilinSDK.CENTER_ACTION_CODE, awaitEvent(ZalrilinSDK.EXIT_ACTION_CODE).getIntExtra("action_code", 0));
        command("sdk://error");
        awaitEvent(ZalrilinSDK.ERROR_ACTION_CODE);
        command("sdk://share?to=qq");
        assertEquals("qq", awaitEvent(ZalrilinSDK.SHARE_ACTION_CODE).getStringExtra("to"));
        command("sdk://nothing");
        awaitEvent(ZalrilinSDK.ERROR_ACTION_CODE);
        callPage("register", "{\"open_id\":\"r1\"}");
        assertEquals("r1", awaitEvent(ZalrilinSDK.REGISTER_ACTION_CODE).getStringExtra("open_id"));
        assertTrue(command("sdk://qq_login"));
        // finishLoad leaves the WebView visible.
        assertTrue(command("sdk://finishLoad"));
        assertEquals(WebView.VISIBLE, page.mWebView.getVisibility());
        // changeServer stores the url, and Constant.getServerUrl returns it afterwards.
        assertTrue(command("sdk://changeServer?url=http://127.0.0.1:18123/v2"));
        assertEquals("http://127.0.0.1:18123/v2", Constant.getServerUrl(page));
    }

    @Test
    public void smsIsSentOnlyFromAnSdkPage() throws Exception {
        center();
        open();
        // isSdkPage accepts the local SDK URL followed by a path, query or fragment, and the
        // server's base URL followed by a path. It refuses null and any longer folder, port or
        // host name that merely begins with either.
        Method isSdkPage = ZalrilinSDK.class.getDeclaredMethod("isSdkPage", String.class);
        isSdkPage.setAccessible(true);
        String local = ZalrilinSDK._local_url;
        String[] sdkPages = {local, local + "/center.html", local + "?a=1", local + "#x", StandInServer.BASE_URL + "/static"};
        for (String url : sdkPages) {
            assertTrue(url, (Boolean) isSdkPage.invoke(page, new Object[]{url}));
        }
        String[] otherPages = {null, local + "x/center.html", StandInServer.BASE_URL + "0/", "http://evil.example/"};
        for (String url : otherPages) {
            assertFalse(url, (Boolean) isSdkPage.invoke(page, new Object[]{url}));
        }
        // From a page whose URL only begins with the base URL, the sms command is logged as
        // ignored.
        page.mWebView.loadUrl(StandInServer.BASE_URL + ".evil.example/");
        command("sdk://sms?phone=10010&text=hello");
        assertTrue(logged("sms", "ignored request from " + StandInServer.BASE_URL + ".evil.example/"));
        page.mWebView.loadUrl(local + "/center.html");
        // From the SDK's own page the send is really attempted. Here it throws
        // UnsupportedOperationException, and that exception is what proves the attempt.
        try {
            command("sdk://sms?phone=10086&text=hello");
            throw new AssertionError("no SMS sent");
        } catch (UnsupportedOperationException hostHasNoSms) {
            assertEquals("Sms is not supported", hostHasNoSms.getMessage());
        }
    }

    @Test
    public void paymentAndAppCommandsReachTheirSdks() throws Exception {
        ZalrilinSDK.pay(1111, "1", "一区", "勇士", 60, "cb", listener, main);
        open();
        assertTrue(command("sdk://alipay?order%3D1"));
        // The alipay command must answer the page with a javascript: call containing the cancel
        // message within 10 seconds.
        TestSupport.await(() -> loaded().startsWith("javascript:") && loaded().contains("用户取消"), 10000);
        assertTrue(command("sdk://weixin?appid=wxdemo0001&prepayid=p1&sign=s"));
        assertTrue(logged("WXAPI", "sendReq PayReq"));
        // weixinlogin sends a login request and keeps its query in weixin_login_strparams.
        assertTrue(command("sdk://weixinlogin?state=1"));
        assertTrue(logged("WXAPI", "sendReq Req"));
        assertEquals("state=1", ZalrilinSDK.weixin_login_strparams);
        // http and https app links are opened with ACTION_VIEW, sms: puts the body into sms_body,
        // and tel: opens the dialler with ACTION_DIAL.
        assertTrue(command("sdk://open?app=http://127.0.0.1:18123/x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(command("sdk://open?app=https://127.0.0.1:18123/x"));
        assertEquals("https", shadowOf(page).getNextStartedActivity().getData().getScheme());
        assertTrue(command("sms:10086?body=hi"));
        assertEquals("hi", shadowOf(page).getNextStartedActivity().getStringExtra("sms_body"));
        assertTrue(command("tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(command("weixin://wxpay/x"));
        assertEquals("请先安装微信再操作", ShadowToast.getTextOfLatestToast());
        assertTrue(command("alipays://platformapi/x"));
        assertEquals("alipays", shadowOf(page).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void backAndMenuKeys() throws Exception {
        center();
        open();
        // Menu is passed to the page as javascript:Core.menu(). Back dispatches EXIT_ACTION_CODE
        // and finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("javascript:Core.menu()", loaded());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitEvent(ZalrilinSDK.EXIT_ACTION_CODE);
        assertTrue(page.isFinishing());
    }
}
