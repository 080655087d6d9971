/*
 * Checks that both WXEntryActivity classes turn a reply from the chat client into the right SDK
 * action. Each test runs against every class in ENTRIES and shares the main activity and listener
 * set up in initSdk. answer builds an entry activity from an Intent carrying the wx_* extras; the
 * activity handles the reply at once and finishes. Auth replies start the SDK page from main after
 * a delay. Pay replies reach the listener as PAY_ACTION_CODE events carrying a msg extra.
 */
package com.example.oldxigua.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalrilin.sdk.ZalrilinSDK;
import com.zalrilin.sdk.ZalrilinSDKEventsListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Both WXEntryActivity copies, started as the chat client app would start them (the stand-in's
 * wx_* extras).
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private static final List<Class<? extends Activity>> ENTRIES = new ArrayList<>();

    static {
        ENTRIES.add(WXEntryActivity.class);
        ENTRIES.add(com.cynoto.toutiao.wxapi.WXEntryActivity.class);
    }

    private Activity main;
    /**
     * Only the msg extra of PAY_ACTION_CODE events is kept, in arrival order, so the whole
     * sequence can be compared as one string.
     */
    private final List<String> dispatched = new ArrayList<>();

    @Before
    public void initSdk() {
        main = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK gets main here, and the auth test later finds the page Intent among the
        // activities main started.
        ZalrilinSDK.init("20001", "k", "wxdemo0001", main, "sdk", new ZalrilinSDKEventsListener() {
            @Override
            public void onEventDispatch(int eventCode, Intent data) {
                if (eventCode == ZalrilinSDK.PAY_ACTION_CODE) {
                    dispatched.add(data.getStringExtra("msg"));
                }
            }
        });
    }

    /**
     * Every answer carries the code AUTH1, which the auth test expects to come back as the page's
     * code extra.
     */
    private Activity answer(Class<? extends Activity> entry, String type, int errCode) {
        Intent intent = new Intent(main, entry).putExtra("wx_resp_type", type).putExtra("wx_err_code", errCode)
                .putExtra("wx_code", "AUTH1");
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    @Test
    public void anAuthAnswerOpensTheAuthPageThreeSecondsLater() {
        for (Class<? extends Activity> entry : ENTRIES) {
            Activity activity = answer(entry, "auth", 0);
            assertTrue(activity.isFinishing());
            // The page must not start before 3 seconds. Idling 2900 ms starts nothing, and a
            // further 200 ms (3100 in all) releases it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertNull(shadowOf(main).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals("AUTH1", page.getStringExtra("code"));
            assertEquals(ZalrilinSDK.OPEN_URL, page.getIntExtra("action_code", 0));
        }
    }

    @Test
    public void payAnswersAndCancelsAreDispatchedOnlyToAListener() {
        for (Class<? extends Activity> entry : ENTRIES) {
            assertTrue(answer(entry, "pay", 0).isFinishing());
            // Three answers per class add only two messages, success then cancel. So one of the
            // two non-zero codes dispatches nothing.
            answer(entry, "pay", -2);
            answer(entry, "pay", -1);
        }
        assertEquals("[充值成功, 用户取消, 充值成功, 用户取消]", dispatched.toString());
        // With lastCallBack cleared there is no listener. The pay answers must still finish but
        // dispatch nothing, and the auth answers must start no page even after the full 4 second
        // wait.
        ZalrilinSDK.lastCallBack = null;
        for (Class<? extends Activity> entry : ENTRIES) {
            assertTrue(answer(entry, "pay", 0).isFinishing());
            answer(entry, "auth", 0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(4, dispatched.size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
