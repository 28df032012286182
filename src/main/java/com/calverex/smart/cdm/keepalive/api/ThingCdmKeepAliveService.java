/*
 * Declares the operations a MicroService subclass must provide for companion device keep-alive.
 * They cover reading a device's association status, listing the unassociated devices of a group,
 * and mapping between association ids, device ids and MACs. They also cover requesting an
 * association, starting and stopping a kept connection, and cleanup for one device or all of them.
 * Requests and connection changes report back through ThingCdmActionCallback.
 */
package com.calverex.smart.cdm.keepalive.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * Keeps Bluetooth devices reachable in the background through companion device associations.
 */
public abstract class ThingCdmKeepAliveService extends MicroService {

    /**
     * Accepts a null bean and answers with one of the ThingCdmAssociationStatus values.
     */
    public abstract ThingCdmAssociationStatus inspectDeviceStatus(@Nullable DeviceBean deviceBean);

    public abstract List<String> listUnassociatedDevIds(long groupId);

    public abstract boolean isSupportedBean(@Nullable DeviceBean deviceBean);

    public abstract String getDevIdByAssociationId(int associationId);

    public abstract String getMacByDevId(@Nullable String devId);

    /**
     * The page's outcome arrives through ThingCdmAssociationPageResultCallback when it closes.
     */
    public abstract void openAssociationListPage(@NonNull Activity activity, long groupId,
                                                 @NonNull ThingCdmAssociationPageResultCallback callback);

    public abstract void requestAssociation(@NonNull Activity activity, @NonNull String devId,
                                            @NonNull ThingCdmActionCallback callback);

    public abstract void startKeepConnection(@NonNull String devId, @NonNull ThingCdmActionCallback callback);

    public abstract void stopKeepConnection(@NonNull String devId, @NonNull ThingCdmActionCallback callback);

    /** Cancels an association request still open for the device; returns whether one was. */
    public abstract boolean cancelPendingAssociation(@NonNull String devId);

    public abstract void cleanup(@NonNull String devId);

    public abstract void cleanupAll();
}
