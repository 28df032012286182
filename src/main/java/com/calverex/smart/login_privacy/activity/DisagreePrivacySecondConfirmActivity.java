package com.calverex.smart.login_privacy.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.dynamic.resource.DynamicResource;
import com.calverex.smart.login.R;
import com.calverex.stencil.app.Constant;
import com.calverex.stencil.utils.PadUtil;

@Deprecated
public class DisagreePrivacySecondConfirmActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        Window m = getWindow();
        // The window is a centred dialog with 50 px side padding. On a pad its width is the first
        // value from getScreenSize; elsewhere it fills the width. Height wraps content.
        m.setGravity(Gravity.CENTER);
        m.getDecorView().setPadding(50, 0, 50, 0);
        if (PadUtil.isPad()) {
            m.setLayout(PadUtil.getScreenSize(this)[0], ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            m.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initView();
        setFinishOnTouchOutside(false);
        Constant.addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed. With outside touches also ignored, this screen cannot be dismissed by
        // the user directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(DynamicResource.wrapContext(newBase));
    }

    /**
     * Resources come from the base context that attachBaseContext wrapped with DynamicResource, so
     * every lookup goes through that wrapper.
     */
    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }
}
