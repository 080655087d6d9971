/*
 * Checks the rules the union SDK's work rests on. These are the splash timing and how the channel
 * registers once per game code and reports payments. They also cover how a META-INF marker in the
 * APK sets the advertising logo, the order of sources for the device id, and the failure message
 * for an unreachable server. Results are read from outside the SDK: TeaAgent log lines counted by
 * count, the SDK's file, the next started activity, or a callback's message.
 */
package com.talleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.oldxigua.GameActivity;
import com.example.oldxigua.TestSupport;
import com.talleno.channel.OldXiguaChannel;
import com.talleno.sdk.common.base.DeviceInfo;
import com.talleno.sdk.common.base.SdkInfo;
import com.talleno.sdk.common.bean.BaseInfo;
import com.talleno.sdk.common.bean.UserInfo;
import com.talleno.sdk.common.constants.FileHelper;
import com.talleno.sdk.http.CoreHttpHelper;
import com.talleno.sdk.interfaces.XgCallback;
import com.talleno.sdk.ui.SplashActivity;
import com.talleno.sdk.utils.XgUtils;
import com.zalrilin.sdk.ZalrilinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The rules the union SDK's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Counts every line under the tag that begins with start, so a test can prove an event fired
     * exactly once among many lines.
     */
    private static int count(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void splashShowsItsFramesThenOpensTheGame() throws Exception {
        long start = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) content.getChildAt(0)).getDrawable();
        assertEquals(2, animation.getNumberOfFrames());
        final Intent[] next = new Intent[1];
        // The splash must not hand over before 4 seconds of wall time have passed, and then it
        // must start GameActivity.
        TestSupport.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 8000);
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertEquals(GameActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void theChannelRegistersOncePerConfigurationAndReportsPaymentsWithoutACallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkInfo.setAppId(10001L);
        OldXiguaChannel channel = new OldXiguaChannel();
        // After this login, ZalrilinSDK.lastCallBack is the listener the test drives directly with
        // login and pay events. The callback given here does nothing.
        channel.login(activity, new XgCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo object) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
        Intent login = new Intent().putExtra("open_id", "o1").putExtra("token", "t1");
        ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.LOGIN_ACTION_CODE, login);
        // A second login with the same configuration adds no register line.
        ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.LOGIN_ACTION_CODE, login);
        assertEquals(1, count("TeaAgent", "register union_register true"));
        SdkInfo.setGameCode("other_game");
        // A new game code counts as a new configuration, so register fires again and the file
        // FileHelper reads now names other_game.
        ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.LOGIN_ACTION_CODE, login);
        assertEquals(2, count("TeaAgent", "register union_register true"));
        assertTrue(FileHelper.readFile().contains("other_game"));
        // The file is replaced with text that is not JSON. The next login, even with a third game
        // code, must not register and must leave the file untouched.
        FileOutputStream broken = new FileOutputStream(new File(FileHelper.getXiguaPath(), FileHelper.XIGUA_FILE_NEW_DEVICE));
        broken.write("not json".getBytes());
        broken.close();
        SdkInfo.setGameCode("third_game");
        ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.LOGIN_ACTION_CODE, login);
        assertEquals(2, count("TeaAgent", "register union_register true"));
        assertEquals("not json", FileHelper.readFile());
        SdkInfo.setGameCode(null);

        // A pay event with isSuccess true is reported once as pay_success. One without the extra
        // is reported once as pay_failure.
        ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.PAY_ACTION_CODE,
                new Intent().putExtra("isSuccess", true).putExtra("orderId", "P1"));
        ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.PAY_ACTION_CODE, new Intent().putExtra("orderId", "P2"));
        assertEquals(1, count("TeaAgent", "purchase pay_success P1 1 1 unknown RMB true 1"));
        assertEquals(1, count("TeaAgent", "purchase pay_failure P2 1 1 unknown RMB false 1"));
    }

    @Test
    public void aMetaInfMarkerOverridesTheAdvertisingLogoUnlessItIsZero() throws Exception {
        // Each case is an empty entry META-INF/xigua_N. Only a single non-zero number becomes the
        // logo; zero or extra parts leave the default ad_demo.
        String[][] cases = {{"xigua_12", "12"}, {"xigua_0", "ad_demo"}, {"xigua_a_b", "ad_demo"}};
        for (String[] c : cases) {
            File apk = File.createTempFile("app", ".apk");
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
            zip.putNextEntry(new ZipEntry("META-INF/" + c[0]));
            zip.closeEntry();
            zip.close();
            // Pointing sourceDir at the temporary zip makes BaseInfo read the marker from it as if
            // it were the installed APK.
            XgUtils.getApp().getApplicationInfo().sourceDir = apk.getPath();
            assertEquals(c[0], c[1], new BaseInfo().getAdvertisingLogo());
        }
    }

    @Test
    public void theDeviceIdFallsBackFromTelephonyToAndroidIdToABuildId() throws Exception {
        // DeviceInfo caches the id in the static sDeviceId. Clearing it by reflection before each
        // step forces getDeviceId to work the id out again.
        Field cached = DeviceInfo.class.getDeclaredField("sDeviceId");
        cached.setAccessible(true);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        cached.set(null, null);
        assertEquals("867530900000001", DeviceInfo.getDeviceId());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        // With no telephony id, ANDROID_ID is used instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        cached.set(null, null);
        assertEquals("a1b2c3", DeviceInfo.getDeviceId());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        // A telephony id is present again, but without the phone-state permission at the telephony
        // shadow ANDROID_ID is still taken.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        cached.set(null, null);
        assertEquals("a1b2c3", DeviceInfo.getDeviceId());

        // Even though ANDROID_ID is still set, removing the requested permissions and denying
        // phone state make getDeviceId return customDeviceId: 15 digits starting with 35.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .requestedPermissions = new String[0];
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        cached.set(null, null);
        assertEquals(DeviceInfo.customDeviceId(), DeviceInfo.getDeviceId());
        assertTrue(DeviceInfo.getDeviceId().matches("35\\d{13}"));
    }

    @Test
    public void anUnreachableServerAnswersOnFailure() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the request fails to connect and
        // init must answer onFailure with its network message.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("XG_SERVER_URL", "http://127.0.0.1:1/api");
        final String[] failure = new String[1];
        HashMap<String, Object> data = new HashMap<>();
        data.put("method", "init");
        CoreHttpHelper.getInstance().init(data, new XgCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFailure(String message) {
                failure[0] = message;
            }
        });
        TestSupport.await(() -> failure[0] != null, 10000);
        assertEquals("网络请求失败,请检查网络!", failure[0]);
    }
}
