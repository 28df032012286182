/*
 * The page callbacks of the drawing presenter: loading and progress, messages, unit and distance
 * updates, lock and open results, pictures, and each step of saving.
 */
package com.calverex.sensor.rangefinder.core;

import android.graphics.Bitmap;

import com.calverex.sensor.rangefinder.bean.distance.ThingRangeFinderDistanceBean;
import com.calverex.sensor.rangefinder.bean.drawView.ThingDrawDataInfoBean;

import java.util.ArrayList;

public interface IThingDrawView {
    void showLoading();

    void showProgress();

    void hideProgress();

    void onShowMessage(String message);

    void onUnitChanged(String unit);

    void onRangeDataLoaded(ArrayList<ThingRangeFinderDistanceBean> distanceList);

    void onDpValueUpdate(float value);

    void onLockSuccess();

    void onLockError(String errorCode, String errorMsg);

    void onUnlockError(String errorMsg);

    void onOpenDrawViewSuccess(ThingDrawDataInfoBean drawData);

    void onOpenDrawViewFailed(String message);

    void onBitmapLoaded(Bitmap bitmap);

    void onPictureSelected(String picturePath);

    /**
     * Gets the saved drawing's id, the path of its exported PNG (empty if the export failed) and
     * the cloud's image id.
     */
    void onPictureReady(long memberId, String path, String imageId);

    /**
     * needSaveToCloud is false when the upload answer has no body.
     */
    void onUploadImgSuccess(boolean needSaveToCloud);

    void onDrawErrorCode(String errorCode, String errorMsg);

    void onSaveSuccess();

    void onSaveFailed(String message);

    void onDrawNotifyFailed(String errorMsg);

    void onDrawFinished();
}
