package com.example.oldxigua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.talleno.sdk.XgSdk;
import com.talleno.sdk.common.constants.Constants;
import com.talleno.sdk.common.constants.FileHelper;
import com.talleno.sdk.interfaces.XgCallback;
import com.talleno.sdk.server.ChannelManager;
import com.talleno.sdk.utils.XgUtils;
import com.zalrilin.sdk.FileUtils;
import com.zalrilin.sdk.ZalrilinSDK;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.StandInServer;

/**
 * The union SDK's jobs, driven through the demo game's buttons against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Created once by startServer and shared by all tests, so a test that reconfigures it must
     * restore it, as the update test does in its finally block.
     */
    private static StandInServer server;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        // Keyed with the same APP_KEY the game uses, so signatures match; the init failure test
        // passes "wrong_key" to get "签名错误" instead.
        server = StandInServer.start(GameActivity.APP_KEY);
    }

    @Before
    public void grantPermissions() {
        // Robolectric denies permissions that were not granted, and the SDK's init and FileUtils'
        // writes to external storage start as soon as the activity is set up, so the grants come
        // before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void startGame() throws Exception {
        // setup() drives the activity through create, start and resume, which starts the SDK's
        // init; the code then waits up to 15 s for "初始化成功".
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        awaitToast("初始化成功");
    }

    private static void awaitToast(final String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that a later toast has replaced
        // does not satisfy the wait.
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    /**
     * Matches by prefix over every entry under the tag, so a line logged by any earlier step of
     * the same test also counts.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private void click(int id) {
        game.findViewById(id).performClick();
    }

    /** The ZalrilinSDK page the last click started, built from its Intent. */
    private ZalrilinSDK openedPage() {
        // getNextStartedActivityForResult consumes the intent, so a second call returns the next
        // one or null; the page is then built from that same intent and sees its extras.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ZalrilinSDK.class, started.intent).setup().get();
    }

    private void login() throws Exception {
        click(R.id.ya_login_bt);
        ZalrilinSDK page = openedPage();
        WebView webView = TestSupport.webView(page);
        // Calls the page's WebViewClient directly with the redirect a login page would make, so no
        // page script runs; the fixed open_id, login_key, token and timestamp values lead to the
        // toast checked below.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "sdk://login?open_id=o42&login_key=k42&token=t42&timestamp=1700000000");
        // valueOf turns "no toast yet" into "null", and only the prefix "登录成功:1" is required.
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录成功:1"), 15000);
    }

    @Test
    public void initSetsUpAnalyticsAndTheChannelWithItsH5Package() throws Exception {
        startGame();
        // The static Constants.isInit flag shows init completed, and the "TeaAgent" line shows
        // analytics received appName, channel and aid.
        assertTrue(Constants.isInit);
        assertTrue(logged("TeaAgent", "init appName=oldxigua channel=demo aid=164314"));
        // Reads version.txt from the sdk folder inside getSdkDirPath's folder; matching
        // SDK_VERSION shows init downloaded and unpacked the H5 package.
        String version = new FileUtils().readSDFile(ZalrilinSDK.sdkType + "/sdk/sdk/version.txt");
        assertEquals(StandInServer.SDK_VERSION, version);
    }

    @Test
    public void initFailsOnAServerErrorAndTheOldInitThrows() throws Exception {
        startGame();
        // A one-element array lets the anonymous callback store the message that the test thread
        // then reads.
        final String[] failure = new String[1];
        XgCallback callback = new XgCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFailure(String message) {
                failure[0] = message;
            }
        };
        // Initialising again with "wrong_key" makes the server reject the signature; the callback
        // gets "签名错误" and Constants.isInit becomes false, even though startGame had set it.
        XgSdk.getInstance().init(game, GameActivity.APP_ID, "wrong_key", callback);
        TestSupport.await(() -> failure[0] != null, 10000);
        assertEquals("签名错误", failure[0]);
        assertFalse(Constants.isInit);

        // Clears the private static sChannelSdk by reflection so that no channel SDK is set; init
        // then fails before returning, since the assertion follows without any wait.
        Field channel = ChannelManager.class.getDeclaredField("sChannelSdk");
        channel.setAccessible(true);
        channel.set(null, null);
        failure[0] = null;
        XgSdk.getInstance().init(game, GameActivity.APP_ID, GameActivity.APP_KEY, callback);
        assertEquals("请检查XgApplication的接入", failure[0]);
        try {
            // The two-argument init must throw a RuntimeException with "废弃接口"; if it returns, the
            // AssertionError, which is not a RuntimeException, passes through the catch and fails
            // the test.
            XgSdk.getInstance().init(game, null);
            throw new AssertionError("deprecated init returned");
        } catch (RuntimeException e) {
            assertEquals("废弃接口", e.getMessage());
        }
    }

    @Test
    public void updateIsDownloadedAndOfferedForInstall() throws Exception {
        // Points the server's update check at a zip on the same server, so init offers an update;
        // the finally block restores null so later tests see no update.
        server.setUpdateUrl(StandInServer.BASE_URL + "/static/sdk/sdk.zip");
        try {
            // Built inline rather than through startGame, because this test waits for the update
            // dialog, not the init toast.
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        } finally {
            server.setUpdateUrl(null);
        }
        // A non-empty file at FileHelper.apkPath shows the download had finished by the time the
        // dialog appeared.
        assertTrue(new File(FileHelper.apkPath).length() > 0);
        // With installs from unknown sources disallowed, the install button first sends the user
        // to the system settings page for that permission.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(false);
        clickInstall();
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(10099, settings.requestCode);

        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        // Allows installs, then returns from settings with resultCode 0 and no data; the second
        // click on the dialog now starts the installer.
        shadowOf(game).receiveResult(settings.intent, 0, null);
        clickInstall();
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is passed as a content URI, not a file URI, as Android requires from version
        // 7 on when a file is shared with another app.
        assertEquals("content", install.getData().getScheme());
    }

    private static void clickInstall() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the started intents exist
        // before the next assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginNeedsInitThenGivesTheUnionLogin() throws Exception {
        startGame();
        // With isInit forced false, the login button only shows the init-failure toast and starts
        // no page.
        Constants.isInit = false;
        click(R.id.ya_login_bt);
        TestSupport.await(() -> "初始化失败,无法登陆,请检查网络!".equals(ShadowToast.getTextOfLatestToast()), 1000);
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // Set back to true so that the real login flow can run.
        Constants.isInit = true;
        login();
        // Besides the analytics line, the file FileHelper reads must contain gameCode "xigua_demo"
        // once login has run.
        assertTrue(logged("TeaAgent", "login union_login true"));
        assertTrue(FileHelper.readFile().contains("\"gameCode\":\"xigua_demo\""));
    }

    @Test
    public void uploadDataPostsTheRoleWithTheLoginToken() throws Exception {
        startGame();
        login();
        // Roles are submitted only after login and entering the game; success shows both as the
        // toast and as a submitGameRole analytics event.
        click(R.id.ya_enter_game_bt);
        click(R.id.ya_submit_role_data_bt);
        awaitToast("上报角色成功");
        assertTrue(logged("TeaAgent", "event submitGameRole"));
    }

    @Test
    public void payNeedsAUserThenPaysTheUnionOrder() throws Exception {
        startGame();
        click(R.id.ya_enter_game_bt);
        // Paying without a login is refused at once with "userId出错！", so no wait is needed.
        click(R.id.ya_pay_bt);
        assertEquals("userId出错！", ShadowToast.getTextOfLatestToast());

        // startGame again builds a fresh activity and waits for init, so the second half starts
        // from a new game screen.
        startGame();
        login();
        click(R.id.ya_enter_game_bt);
        click(R.id.ya_pay_bt);
        // peek, not get, so the intent stays queued for openedPage to consume below.
        TestSupport.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null, 10000);
        Intent payIntent = shadowOf(game).peekNextStartedActivityForResult().intent;
        // The pay intent carries the amount 60 and the game's callback string as extras.
        assertEquals(60, payIntent.getIntExtra("amount", 0));
        assertEquals("role=1&server=1", payIntent.getStringExtra("callback"));
        ZalrilinSDK page = openedPage();
        // The order is marked paid before setOrderId runs, so the "支付成功" toast awaited below can
        // follow.
        server.markPaid("T900", "alipay", "60");
        // Gets the object the page registered for JavaScript under "android" and calls its
        // setOrderId by reflection, as the page's script would; setAccessible is needed when its
        // class isn't public.
        Object android = shadowOf(TestSupport.webView(page)).getJavascriptInterface("android");
        Method setOrderId = android.getClass().getMethod("setOrderId", String.class);
        setOrderId.setAccessible(true);
        setOrderId.invoke(android, "T900");
        awaitToast("支付成功");
        // The purchase analytics line must carry the amount and the labels the SDK logs for this
        // order.
        assertTrue(logged("TeaAgent", "purchase pay_success 60元宝 gold_60"));
    }

    @Test
    public void switchAccountLogsOutAndLogsInAgain() throws Exception {
        startGame();
        login();
        click(R.id.ya_enter_game_bt);
        click(R.id.ya_switch_account_bt);
        // showedToast searches every toast, not only the latest, because the login page may show a
        // toast after the logout one.
        assertTrue(ShadowToast.showedToast("已注销"));
        Intent loginPage = shadowOf(game).getNextStartedActivityForResult().intent;
        // The started page is the login page, identified by its action_code extra equal to
        // LOGIN_ACTION_CODE.
        assertEquals(ZalrilinSDK.LOGIN_ACTION_CODE, loginPage.getIntExtra("action_code", 0));
    }

    @Test
    public void lifecycleInvokeAndExitReachTheChannel() throws Exception {
        startGame();
        click(R.id.ya_enter_game_bt);
        click(R.id.ya_channel_center);
        // The channel centre button reaches the SDK's invoke with {action=center}, which shows up
        // in the "XgSdk" log.
        assertTrue(logged("XgSdk", "XgSdk invoke : {action=center}"));
        // Pausing through the controller runs onPause, which the SDK reports to analytics with the
        // activity's class name.
        controller.pause();
        assertTrue(logged("TeaAgent", "onPause com.example.oldxigua.GameActivity"));
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void appLevelInitPostsInit() throws Exception {
        startGame();
        // Clearing the flag first makes sure the assertion below sees a value set by this init,
        // not one left over from startGame.
        XgUtils.isAppInit = false;
        final Object[] answer = new Object[1];
        // Calls the application-level init with the Application rather than an activity; either
        // callback ends the wait, and the test only requires isAppInit to be true afterwards.
        ChannelManager.getInstance().init(RuntimeEnvironment.getApplication(), new XgCallback() {
            @Override
            public void onSuccess(Object object) {
                answer[0] = object;
            }

            @Override
            public void onFailure(String message) {
                answer[0] = message;
            }
        });
        TestSupport.await(() -> answer[0] != null, 10000);
        assertTrue(XgUtils.isAppInit);
    }
}
