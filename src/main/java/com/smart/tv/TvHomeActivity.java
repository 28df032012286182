package com.smart.tv;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calverex.sample.R;
import com.calverex.smart.ai.aiassistant.AITodoPipeline;
import com.calverex.smart.dynamic.resource.DynamicResource;
import com.calverex.smart.hometab.activity.FamilyHomeActivity;
import com.calverex.smart.homepage.light.room.dpc.LightRoomDSLFragment;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;

/**
 * TV 首页宿主，直接复用 light dsl 首页 fragment。
 */
@ThingPageRoute("home")
public class TvHomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_home);
        // The signed-in session's pipeline: the AI assistant's to-do commands reach the calendar.
        new AITodoPipeline().run();
        // The home's idle pipeline starts once the main looper first goes idle.
        Looper.myQueue().addIdleHandler(FamilyHomeActivity::runHomeCreatePipeline);

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = LightRoomDSLFragment.getInstance();
            // Existing fragment arguments are kept; only the tab flag is added to them.
            Bundle bundle = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
            // 首页以 tab 方式展示。
            bundle.putBoolean("asTab", true);
            fragment.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * Must stay paired with getResources below, so that every resource lookup goes through the
     * wrapped base context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // 注入动态化资源。
        super.attachBaseContext(DynamicResource.wrapContext(newBase));
    }

    @Override
    public Resources getResources() {
        // 使用 base context（动态化资源）的 Resources。
        return getBaseContext().getResources();
    }
}
