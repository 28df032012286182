/*
 * Drives the Matter fabric screen. It creates the multi-fabric device from the Matter plugin on
 * first use and reads the device's fabrics into a local list that mirrors the view's rows. It
 * opens the detail page for one fabric and removes a fabric by its row position. removeFabric
 * turns a row position into a fabric index through the local list, so that list and the view's
 * rows must stay in the same order. onDestroy detaches the view; later callbacks still update the
 * list but show nothing.
 */
package com.calverex.smart.sharedevice.presenter;

import android.content.Context;
import android.os.Bundle;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterDevicePlugin;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.view.IMatterShareManagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fabrics a Matter device has joined, opens one, and removes one.
 */
public class MatterSharedManagerPresenter extends BasePresenter {
    private final Context context;
    private final String devId;
    private IMatterShareManagerView view;
    /**
     * Created once and kept. A device whose pipeline is unavailable stays cached but is not
     * returned, so every call checks availability again.
     */
    private IThingMatterMultipleFabricDevice matterDevice;
    /**
     * Mirrors the rows last handed to the view. Only loadFabrics and a successful removeFabric
     * change it.
     */
    private final List<OperationalFabricInfo> fabrics = new ArrayList<>();

    public MatterSharedManagerPresenter(Context context, IMatterShareManagerView view, String devId) {
        this.context = context;
        this.view = view;
        this.devId = devId;
    }

    private IThingMatterMultipleFabricDevice matterDevice() {
        if (matterDevice == null) {
            // If there is no plugin, the device stays null and the next call tries again.
            IThingMatterDevicePlugin plugin = PluginManager.service(IThingMatterDevicePlugin.class);
            if (plugin != null) {
                matterDevice = plugin.newMatterMultipleFabricDeviceInstance(devId);
            }
        }
        // Returns null both when no device could be made and when its pipeline is not available;
        // callers treat both as unreachable.
        return matterDevice != null && matterDevice.checkPipelineAvailable() ? matterDevice : null;
    }

    public void loadFabrics() {
        IThingMatterMultipleFabricDevice device = matterDevice();
        if (device == null) {
            if (view != null) {
                view.onError(context.getString(R.string.sharedevice_matter_unreachable));
                // onLoadFinished is sent only on failure; a successful read sends onFabricsLoaded
                // alone.
                view.onLoadFinished();
            }
            return;
        }
        device.readFabrics(new IThingDataCallback<List<OperationalFabricInfo>>() {
            @Override
            public void onSuccess(List<OperationalFabricInfo> result) {
                // A null result clears the list, and the view then gets an empty copy.
                fabrics.clear();
                if (result != null) {
                    fabrics.addAll(result);
                }
                if (view != null) {
                    // Sends a copy, so changes the view makes to its list do not reach this one.
                    view.onFabricsLoaded(new ArrayList<>(fabrics));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (view != null) {
                    view.onError(errorMessage);
                    view.onLoadFinished();
                }
            }
        });
    }

    public void openFabric(OperationalFabricInfo item) {
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        // The detail page gets the fabric's own index, not its row position.
        bundle.putInt("fabricIndex", item.fabricIndex);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "matter_fabric_detail", bundle));
    }

    public void removeFabric(int position) {
        IThingMatterMultipleFabricDevice device = matterDevice();
        // An out-of-range position reports the same unreachable message as a missing device.
        if (device == null || position < 0 || position >= fabrics.size()) {
            if (view != null) {
                view.onError(context.getString(R.string.sharedevice_matter_unreachable));
            }
            return;
        }
        device.removeFabric(fabrics.get(position).fabricIndex, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                if (view != null) {
                    view.onError(error);
                }
            }

            @Override
            public void onSuccess() {
                // Removes the same position from this list and from the view so the two stay
                // aligned; for example, removing row 1 of three leaves two rows in both.
                fabrics.remove(position);
                if (view != null) {
                    view.removeItem(position);
                }
            }
        });
    }

    public int getFabricCount() {
        return fabrics.size();
    }

    @Override
    public void onDestroy() {
        // The view is dropped first, so callbacks still pending after destruction skip the screen.
        view = null;
        super.onDestroy();
    }
}
