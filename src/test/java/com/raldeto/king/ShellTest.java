/*
 * Tests the bridge between the game page and the SDK in the web game shell. Each test builds a
 * fresh MainActivity and takes its WebView and the YAPlatform object registered as the page's
 * JavaScript interface. It then calls the interface methods the way the page would. Answers to the
 * page show up as javascript: URLs loaded into the WebView. Calls into the SDK show up as log
 * lines under the YAGame and U8Platform tags, so the tests read the last loaded URL and the last
 * log message.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private MainActivity shell;
    private WebView webView;
    private YAPlatform page;

    /**
     * Child 0 of the content container is the WebView. The loading view sits on top of it as a
     * second child, which is why a fresh shell has two children and one after removeLoadingView.
     */
    static WebView webView(MainActivity shell) {
        return (WebView) root(shell).getChildAt(0);
    }

    private static ViewGroup root(MainActivity shell) {
        return (ViewGroup) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Before
    public void start() {
        shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = webView(shell);
        page = (YAPlatform) shadowOf(webView).getJavascriptInterface("YAPlatform");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that loads posted to the main looper have run before the URL is read.
     */
    private String lastUrl() {
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Fails with an IndexOutOfBoundsException when nothing was logged under the tag, because the
     * index then becomes -1.
     */
    private static String lastLog(String tag) {
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    @Test
    public void startLoadsTheGamePageUnderTheLoadingView() {
        assertEquals("http://127.0.0.1:18123/game/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(2, root(shell).getChildCount());
    }

    @Test
    public void initDataHandsThePageItsConfig() throws Exception {
        // initData passes the config to the page's initData function as a quoted string. The
        // config must include the channel key and the game name.
        page.initData();
        String url = lastUrl();
        assertTrue(url, url.startsWith("javascript:initData(\""));
        assertTrue(url, url.contains("raldeto_1001") && url.contains("王者传奇"));
    }

    @Test
    public void loginAndSwitchLoginAnswerWithTheToken() {
        page.login();
        String login = lastUrl();
        // The login answer is JSON escaped inside a JavaScript string argument, which is why the
        // keys appear with backslash-quotes. A guest userID is expected.
        assertTrue(login, login.startsWith("javascript:loginResult(\"{\\\"suc\\\":true,\\\"userID\\\":\\\"guest_"));
        page.switchLogin();
        String switched = lastUrl();
        assertTrue(switched, switched.startsWith("javascript:loginResult("));
        // switchLogin must answer with a string that differs from the first login's answer.
        assertTrue(!switched.equals(login));
    }

    @Test
    public void logoutAndAccountCenterReachTheSdk() {
        page.logout();
        idle();
        assertEquals("onLogout...", lastLog("YAGame"));
        page.showAccountCenter();
        assertTrue(lastLog("U8Platform").startsWith("showAccountCenter"));
    }

    @Test
    public void payMapsThePageJsonAndAnswersUnpaid() {
        page.pay("{\"openId\":\"o1\",\"playerId\":\"p1\",\"playerLevel\":7,\"amount\":600,"
                + "\"timestamp\":1700000000,\"ext\":\"x\",\"exchange\":10,\"productId\":\"gold\"}");
        // The U8Platform line is the method name, a space, then the JSON sent. The page's field
        // names arrive renamed: openId becomes userId, amount becomes postAmount, ext becomes
        // custom. exchange and playerLevel keep their names.
        JsonObject sent = JsonParser.parseString(lastLog("U8Platform").substring("pay ".length())).getAsJsonObject();
        assertEquals("o1", sent.get("userId").getAsString());
        assertEquals(600, sent.get("postAmount").getAsInt());
        assertEquals("x", sent.get("custom").getAsString());
        assertEquals(10, sent.get("exchange").getAsInt());
        assertEquals(7, sent.get("playerLevel").getAsInt());
        // The payment result reaches the YAGame log only after the main looper runs.
        idle();
        assertTrue(lastLog("YAGame").startsWith("onPayResult...11 unpaid"));
    }

    @Test
    public void submitExtraDataMapsThePageJson() {
        page.submitExtraData("{\"submitType\":3,\"playerId\":\"r1\",\"serverId\":2,\"createRoleTime\":100,"
                + "\"upgradeTime\":200,\"money\":\"50\",\"ext\":\"e\",\"vipLevel\":\"v1\"}");
        JsonObject sent = JsonParser.parseString(lastLog("U8Platform").substring("submitExtraData ".length()))
                .getAsJsonObject();
        // The page's fields are renamed on the way to the SDK: submitType to dataType, playerId to
        // roleID, serverId to serverID, createRoleTime to registTime, upgradeTime to changeTime,
        // money to diamond and ext to custom. money stays a string.
        assertEquals(3, sent.get("dataType").getAsInt());
        assertEquals("r1", sent.get("roleID").getAsString());
        assertEquals(2, sent.get("serverID").getAsInt());
        assertEquals(100, sent.get("registTime").getAsLong());
        assertEquals(200, sent.get("changeTime").getAsLong());
        assertEquals("50", sent.get("diamond").getAsString());
        assertEquals("e", sent.get("custom").getAsString());
    }

    @Test
    public void reloadAndRemoveLoadingViewRunOnTheMainThread() throws Exception {
        // The page calls these from a thread other than main. The main looper is idled only after
        // join, so the single reload and the loading view's removal show that both calls posted
        // their work to the main thread.
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                YAPlatform.reloadGame();
                YAPlatform.removeLoadingView();
            }
        });
        bridge.start();
        bridge.join();
        idle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(1, root(shell).getChildCount());
    }

    @Test
    public void channelKeyTakesOnlyATwoPartSubKey() throws Exception {
        // Writes straight into the package's meta-data, so each case is read by getChannelKey
        // without rebuilding the app.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData;
        // A value is kept only when it has exactly two non-empty parts around one underscore. An
        // empty part, a third part, no underscore or an absent key all give raldeto_1000.
        String[][] cases = {{"abc_123", "abc_123"}, {"_abc", "raldeto_1000"}, {"a_b_c", "raldeto_1000"},
                {"abc_", "raldeto_1000"}, {"abc", "raldeto_1000"}};
        for (String[] c : cases) {
            metaData.putString("U8_GAME_SUB_KEY", c[0]);
            assertEquals(c[0], c[1], YAPlatform.getChannelKey());
        }
        metaData.remove("U8_GAME_SUB_KEY");
        assertEquals("raldeto_1000", YAPlatform.getChannelKey());
    }
}
