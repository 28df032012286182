/*
 * Builds a grid of camera tiles for one home when the page is created and releases them when it is
 * destroyed. The home's device list is read once from the SDK data instance and filtered: shared
 * devices, devices without a product bean and devices whose category is not "sp" are skipped. Each
 * remaining device gets a MultiCameraView that is one grid column wide with a 16:9 height,
 * receives its bean and grid index, is asked to fetch its data and is kept in tiles so onDestroy
 * can release it. The empty view shows only when no device passed the filter.
 */
package com.calverex.smart.ipc.camera.multi.camera.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.ipc.camera.multi.camera.bean.MultiCameraBean;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's own cameras (product category "sp") side by side, one MultiCameraView tile each.
 */
@ThingPageRoute("camera_mutli_panel")
public class MultiCameraPanelActivity extends BaseActivity {

    /**
     * Placed tiles in grid order; the list's size before each add is the next tile's 0-based
     * index.
     */
    public final List<MultiCameraView> tiles = new ArrayList<>();

    @Override
    public String getPageName() {
        return "MultiCameraPanelActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_multi_camera_panel);
        GridLayout grid = findViewById(R.id.ipc_multi_grid);
        // Without the extra the home id is 0.
        long homeId = getIntent().getLongExtra("homeId", 0L);
        // Example: a 1080 px screen and 2 columns give tiles 540 px wide, and height 540*9/16 is
        // 303 after integer division.
        int width = getResources().getDisplayMetrics().widthPixels / grid.getColumnCount();
        for (DeviceBean device : ThingHomeSdk.getDataInstance().getHomeDeviceList(homeId)) {
            if (Boolean.TRUE.equals(device.getIsShare()) || device.getProductBean() == null
                    || !"sp".equals(device.getProductBean().getCategory())) {
                continue;
            }
            MultiCameraView tile = new MultiCameraView(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = width;
            params.height = width * 9 / 16;
            grid.addView(tile, params);
            // The first tile gets index 0, because tiles.size() is read before the tile is added
            // on the lines below.
            tile.setCameraBean(new MultiCameraBean(device), tiles.size());
            tile.fetchData();
            tiles.add(tile);
        }
        findViewById(R.id.ipc_multi_empty).setVisibility(tiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Every tile in the list is released before the activity itself is torn down.
        for (MultiCameraView tile : tiles) {
            tile.release();
        }
        super.onDestroy();
    }
}
