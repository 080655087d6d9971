package com.zalrilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.example.oldxigua.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The page's screenShot() call. Native graphics mode runs in a sandbox of its own, where the
 * stand-in server's port is taken by the other sandbox: no server here, init succeeds without it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenShotSavesThePageAndSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] inited = new boolean[1];
        ZalrilinSDK.init("20001", "zalrilin_demo_key", "wxdemo0001", main, "sdk", new ZalrilinSDKEventsListener() {
            @Override
            public void onEventDispatch(int eventCode, Intent data) {
                // The |= keeps the flag once it is set, because other events may arrive after
                // INIT_SUCCESS_CODE.
                inited[0] |= eventCode == ZalrilinSDK.INIT_SUCCESS_CODE;
            }
        });
        TestSupport.await(() -> inited[0], 10000);
        ZalrilinSDK.login(1111, null, main);
        // login starts the page for a result, so its Intent is taken from
        // getNextStartedActivityForResult.
        ZalrilinSDK page = Robolectric.buildActivity(ZalrilinSDK.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();

        Object android = shadowOf(page.mWebView).getJavascriptInterface("android");
        Method screenShot = android.getClass().getMethod("screenShot");
        // setAccessible lets the call go through even when the interface object's class is not
        // public.
        screenShot.setAccessible(true);
        screenShot.invoke(android);

        assertEquals("游客账号已截图保存", ShadowToast.getTextOfLatestToast());
        // Only PNG files are counted. listFiles returns null when the folder is missing, and the
        // length check then fails.
        File[] shots = new File(new FileUtils().getSDPATH(), "9133").listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }
}
