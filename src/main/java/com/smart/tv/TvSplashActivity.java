/*
 * Shows the splash layout for 1.2 seconds, then replaces itself with TvStartupActivity in a
 * cleared task using a fade. The delayed runnable is kept in a field so onDestroy can cancel it,
 * and the navigated flag limits navigation to a single run.
 */
package com.smart.tv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calverex.sample.R;
import com.calverex.smart.dynamic.resource.DynamicResource;

/**
 * TV 启动闪屏，延时后进入启动页。
 */
public class TvSplashActivity extends AppCompatActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is posted and removed; removeCallbacks matches by instance, so a
     * new lambda would not cancel the pending one.
     */
    public final Runnable navigateRunnable = this::navigateToStartup;
    public boolean navigated;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_splash);
        handler.postDelayed(navigateRunnable, 1200L);
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops navigation from firing after the splash has already been closed,
        // for example by back.
        handler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }

    public final void navigateToStartup() {
        // Stops a second run and any run on a closing or destroyed activity.
        if (navigated || isFinishing() || isDestroyed()) {
            return;
        }
        navigated = true;
        Intent intent = new Intent(this, TvStartupActivity.class);
        // The cleared task leaves the startup page as the task's only activity, and finish removes
        // the splash as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The fade applies to this transition because it is called right after startActivity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(DynamicResource.wrapContext(newBase));
    }

    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }
}
