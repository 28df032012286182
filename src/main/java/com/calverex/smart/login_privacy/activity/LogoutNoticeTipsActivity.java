/*
 * Shows a centred notice whose title, body and button label come from the starting intent.
 * onCreate reads the extras in init, puts them on the views in initView, then starts a whitelist
 * request and saves a successful result through WhiteListDataManageUtils. Tapping the button
 * confirms the notice through LogoutNoticeBusiness and finishes the activity. Back and outside
 * touches are ignored, so the button is the way out. The BrowserBusiness used for the request is
 * kept in a field so that onDestroy can release it.
 */
package com.calverex.smart.login_privacy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.dynamic.resource.DynamicResource;
import com.calverex.smart.jsbridge.business.BrowserBusiness;
import com.calverex.smart.jsbridge.data.WhiteListData;
import com.calverex.smart.jsbridge.utils.WhiteListDataManageUtils;
import com.calverex.smart.login.R;
import com.calverex.smart.login_privacy.business.LogoutNoticeBusiness;
import com.calverex.stencil.app.Constant;
import com.calverex.stencil.utils.PadUtil;

@SuppressLint({"ThingCheckDestroy"})
public class LogoutNoticeTipsActivity extends AppCompatActivity {
    public BrowserBusiness browserBusiness;
    public String buttonText;
    public String content;
    public String title;

    public void requestWhiteList() {
        BrowserBusiness browserBusiness = new BrowserBusiness();
        // Stored before the request starts, so onDestroy can reach it while the request may still
        // be running.
        this.browserBusiness = browserBusiness;
        browserBusiness.requestWhiteList(new Business.ResultListener<WhiteListData>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, WhiteListData data, String errorMessage) {
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, WhiteListData whiteList, String errorMessage) {
                WhiteListDataManageUtils.saveWhiteList(whiteList);
            }
        });
    }

    public void init() {
        Intent intent = getIntent();
        // Each extra is read by its exact key, and an absent extra yields null here.
        this.content = intent.getStringExtra("notice content");
        this.buttonText = intent.getStringExtra("notice button text");
        this.title = intent.getStringExtra("notice title");
    }

    public void initView() {
        TextView t1 = (TextView) findViewById(R.id.Y0);
        t1.setText(this.title);
        TextView t2 = (TextView) findViewById(R.id.X0);
        t2.setText(this.content);
        TextView t3 = (TextView) findViewById(R.id.n0);
        t3.setText(this.buttonText);
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new LogoutNoticeBusiness, and confirmation is sent before the
                // activity finishes.
                new LogoutNoticeBusiness().confirmLogoutNotice();
                LogoutNoticeTipsActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.D);
        Window m = getWindow();
        m.setGravity(Gravity.CENTER);
        m.getDecorView().setPadding(50, 0, 50, 0);
        // Width comes from PadUtil on a pad and matches the parent otherwise, while height always
        // wraps the content.
        if (PadUtil.isPad()) {
            m.setLayout(PadUtil.getScreenSize(this)[0], ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            m.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // init has to run before initView, which reads the fields that init fills.
        init();
        initView();
        requestWhiteList();
        setFinishOnTouchOutside(false);
        Constant.addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the notice can only be left through its button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrowserBusiness browserBusiness = this.browserBusiness;
        // Null only when onCreate never reached requestWhiteList.
        if (browserBusiness != null) {
            browserBusiness.onDestroy();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Once the base context is wrapped, getResources below returns the wrapped context's
        // resources, so resource lookups go through DynamicResource.
        super.attachBaseContext(DynamicResource.wrapContext(newBase));
    }

    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }
}
