// Stand-in for the maker's camera base library: the base screen of the camera pages, which reads the camera's device id from its intent.
package com.calverex.smart.camera.base.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calverex.stencil.base.activity.BaseActivity;

public abstract class BaseCameraActivity extends BaseActivity {

    protected String mDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDevId = getIntent().getStringExtra("extra_camera_uuid");
        super.onCreate(savedInstanceState);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** Opens the page of the intent; a null intent opens nothing. */
    public void gotoActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }
}
