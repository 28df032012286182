/*
 * Exposes the CDM keep-alive service under the ThingService annotation by forwarding every call,
 * with its arguments unchanged, to a ThingCdmKeepAliveManager held in a field. It keeps no state
 * of its own. Status inspection, device lookups, the association page, association requests,
 * starting and stopping the kept connection, and cleanup all run in the manager. Return values and
 * callback results come straight from the manager.
 */
package com.calverex.smart.cdm.keepalive;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.smart.cdm.keepalive.api.ThingCdmActionCallback;
import com.calverex.smart.cdm.keepalive.api.ThingCdmAssociationPageResultCallback;
import com.calverex.smart.cdm.keepalive.api.ThingCdmAssociationStatus;
import com.calverex.smart.cdm.keepalive.api.ThingCdmKeepAliveService;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.List;

@ThingService
public class ThingCdmKeepAliveServiceImpl extends ThingCdmKeepAliveService {

    /**
     * Fetched once through getInstance() when this object is constructed, and every method below
     * uses this one reference.
     */
    public final ThingCdmKeepAliveManager keepAliveManager = ThingCdmKeepAliveManager.getInstance();

    @Override
    @NonNull
    public ThingCdmAssociationStatus inspectDeviceStatus(@Nullable DeviceBean deviceBean) {
        // The nullable bean is passed through untouched, so how a null bean is handled is decided
        // by the manager.
        return keepAliveManager.inspectDeviceStatus(deviceBean);
    }

    @Override
    @NonNull
    public List<String> listUnassociatedDevIds(long groupId) {
        return keepAliveManager.listUnassociatedDevIds(groupId);
    }

    @Override
    public boolean isSupportedBean(@Nullable DeviceBean deviceBean) {
        return keepAliveManager.isSupportedBean(deviceBean);
    }

    @Override
    @Nullable
    public String getDevIdByAssociationId(int associationId) {
        return keepAliveManager.getDevIdByAssociationId(associationId);
    }

    @Override
    @Nullable
    public String getMacByDevId(@Nullable String devId) {
        return keepAliveManager.getMacByDevId(devId);
    }

    @Override
    public void openAssociationListPage(@NonNull Activity activity, long groupId, @NonNull ThingCdmAssociationPageResultCallback callback) {
        keepAliveManager.openAssociationListPage(activity, groupId, callback);
    }

    @RequiresApi
    @Override
    public void requestAssociation(@NonNull Activity activity, @NonNull String devId, @NonNull ThingCdmActionCallback callback) {
        keepAliveManager.requestAssociation(activity, devId, callback);
    }

    @RequiresApi
    @Override
    public void startKeepConnection(@NonNull String devId, @NonNull ThingCdmActionCallback callback) {
        keepAliveManager.startKeepConnection(devId, callback);
    }

    @RequiresApi
    @Override
    public void stopKeepConnection(@NonNull String devId, @NonNull ThingCdmActionCallback callback) {
        keepAliveManager.stopKeepConnection(devId, callback);
    }

    @Override
    public boolean cancelPendingAssociation(@NonNull String devId) {
        // Delegates to cancelPendingAssociation2 rather than a manager method of the same name,
        // and returns its boolean as is.
        return keepAliveManager.cancelPendingAssociation2(devId);
    }

    @Override
    public void cleanup(@NonNull String devId) {
        keepAliveManager.cleanup(devId);
    }

    @Override
    public void cleanupAll() {
        keepAliveManager.cleanupAll();
    }
}
