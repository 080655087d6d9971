/*
 * Shows a splash animation built from numbered asset images, then starts the game activity named
 * in the manifest. onCreate first initialises TeaAgent from manifest meta-data, then loads the
 * frames, then schedules the jump. The jump delay is taken from the number of frames loaded, so
 * initView must run before initVariable. For example, three images splash_0 to splash_2 give a
 * 6000 ms animation and a jump after 6000 ms. With no images, no content view is set and the jump
 * is scheduled with zero delay. onResume and onPause forward lifecycle events to TeaAgent.
 */
package com.talleno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.talleno.sdk.common.base.SdkInfo;
import com.talleno.sdk.utils.MetaDataUtils;
import com.talleno.sdk.utils.XgLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    /**
     * Milliseconds each frame is shown, and also the unit for the total wait before the jump.
     */
    private static final int DELAY_TIME = 2000;

    /**
     * Frames loaded in initView; its size drives the delay in initVariable.
     */
    final List<Drawable> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加打点需要的初始化
        initTouTiao();
        initView();
        initVariable();
    }

    private void initTouTiao() {
        XgLog.d("调用了TeaAgent.init");
        // TT_AID must be integer-valued meta-data; otherwise parseInt throws and onCreate fails.
        TeaAgent.init(TeaConfigBuilder.create(this)
            .setAppName(MetaDataUtils.getMetaDataInApp("TT_APPNAME"))
            .setChannel(MetaDataUtils.getMetaDataInApp("TT_CHANNEL"))
            .setAid(Integer.parseInt(MetaDataUtils.getMetaDataInApp("TT_AID")))
            .createTeaConfig());
    }

    /**
     * 初始化View
     */
    protected void initView() {
        boolean hasNext = true;
        while (hasNext) {
            try {
                // The index is the current list size, so files load as splash_0, splash_1 and so
                // on. The first missing index ends the scan, so later files after a gap are
                // ignored.
                InputStream is = getAssets().open(
                    String.format(Locale.getDefault(),"xgJuhesdk/splash_%d.png", list.size()));
                list.add(Drawable.createFromStream(is, null));
                is.close();
            }catch (IOException e) {
                e.printStackTrace();
                hasNext = false;
            }
        }

        if(list.size() == 0) {
            return;
        }

        AnimationDrawable animationDrawable = new AnimationDrawable();
        // One-shot makes the animation stop on the last frame instead of looping while the jump is
        // pending.
        animationDrawable.setOneShot(true);
        
        for (Drawable drawable:list) {
            animationDrawable.addFrame(drawable, DELAY_TIME);
        }

        ImageView iv=new ImageView(this);
        iv.setImageDrawable(animationDrawable);

        //开始启动动画
        animationDrawable.start();
        setContentView(iv);
    }

    /**
     * 初始化数据
     */
    protected void initVariable() {
        final String gameActivity = SdkInfo.getMainActivity();
        // An empty class name fails right away rather than after the splash delay.
        if(gameActivity.isEmpty()) {
            throw new NullPointerException("AndroidManifest.xml 没有指定meta-data为GAME_ACTIVITY的值，请看文档接入");
        }
        startGameActivityDelay(gameActivity, list.size() * DELAY_TIME);
    }

    /**
     * 延迟跳转
     * @param gameActivity Activity类名
     * @param time 多少时间后跳转
     */
    private void startGameActivityDelay(final String gameActivity, int time) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the single run ends the Timer's background thread once the
                // task has fired.
                timer.cancel();
                startGameActivity(gameActivity);
            }
        }, time);
    }

    /**
     * 跳转到游戏Activity
     * @param gameActivity Activity类名
     */
    private void startGameActivity(String gameActivity) {
        try {
            // The class is looked up by its fully qualified name; any failure here, including in
            // startActivity, becomes IllegalArgumentException.
            Class<?> cls = Class.forName(gameActivity);
            Intent intent = new Intent(this, cls);
            this.startActivity(intent);
            this.finish();
        } catch (Exception e) {
            throw new IllegalArgumentException("没有这个Activity，请检查meta-data为GAME_ACTIVITY设的值");
        }
    }

    /**
     * 按返回键不关闭Activity
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        TeaAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TeaAgent.onPause(this);
    }
}
