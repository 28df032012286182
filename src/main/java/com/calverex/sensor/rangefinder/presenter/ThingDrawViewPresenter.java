/*
 * Drives the rangefinder drawing page: it fetches distances and saved drawings from the cloud,
 * forwards live distances from the device, and saves the canvas items. Every cloud call shares one
 * Business and answers through the IThingDrawView; failures pass through Answer, which logs them
 * first. State left by one call feeds later ones: devId from queryRangeFindData goes into a new
 * save, resourceId from lock, openDrawView or a save goes into updates and uploads, and canvasView
 * is whichever canvas a method last received. A save reports onPictureReady with the new id, and
 * uploadOriginImage's success runs notifyDraw, which ends in onSaveSuccess.
 */
package com.calverex.sensor.rangefinder.presenter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sensor.rangefinder.R;
import com.calverex.sensor.rangefinder.base.ThingDrawConstant;
import com.calverex.sensor.rangefinder.bean.distance.ThingRangeFinderDistanceBean;
import com.calverex.sensor.rangefinder.bean.drawView.ThingDrawDataInfoBean;
import com.calverex.sensor.rangefinder.core.IThingDrawInfoItem;
import com.calverex.sensor.rangefinder.core.IThingDrawView;
import com.calverex.sensor.rangefinder.core.ThingDrawShape;
import com.calverex.sensor.rangefinder.util.BitMapUtil;
import com.calverex.sensor.rangefinder.util.LogUtil;
import com.calverex.sensor.rangefinder.view.draw.ThingCanvasView;
import com.calverex.sensor.rangefinder.view.draw.ThingDrawShapeItem;
import com.calverex.sensor.rangefinder.view.draw.ThingDrawText;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IThingDevice;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawing page's data: the measured distances of the cloud and of the device's reports, and
 * the drawing's lock, open, save and upload calls.
 */
public class ThingDrawViewPresenter {
    private static final String API_VERSION = "1.0";
    private final Context context;
    private final IThingDrawView view;
    /**
     * One request helper for every call, destroyed in onDestroy.
     */
    private final Business business = new Business();
    /**
     * Set only when initDevice finds the device, and released in onDestroy.
     */
    private IThingDevice device;
    /**
     * The last canvas handed in; while it is null, getDrawData gives "[]" and exportDrawing gives
     * "".
     */
    private ThingCanvasView canvasView;
    /**
     * Set by queryRangeFindData and sent with a new save; null until then.
     */
    private String devId;
    private String unit = ThingDrawConstant.DEFAULT_UNIT;
    /**
     * JSON of the drawing as last loaded or saved; starting at "[]" makes an empty new canvas
     * count as unchanged.
     */
    private String savedDrawData = "[]";
    /**
     * The name sent with saves, taken from the opened drawing or from the save click.
     */
    private String drawName = "";
    /**
     * Id of the drawing on the cloud, -1 until lock, openDrawView or a save sets it.
     */
    private long resourceId = -1L;
    /**
     * Volatile because the bitmap worker thread and the device listener read it.
     */
    private volatile boolean destroyed;

    public ThingDrawViewPresenter(Context context, IThingDrawView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Every request uses API version 1.0.
     */
    private static ThingApiParams params(String api) {
        return new ThingApiParams(api, API_VERSION);
    }

    /**
     * A null response gives ""; a response may still carry a null message.
     */
    private static String message(BusinessResponse response) {
        return response == null ? "" : response.getErrorMsg();
    }

    /**
     * The shared failure path: logs the API name and message, then passes the code ("" without a
     * response) and the message to failed.
     */
    private abstract static class Answer<T> implements Business.ResultListener<T> {
        @Override
        public void onFailure(BusinessResponse response, T result, String apiName) {
            LogUtil.error("ThingDrawViewPresenter--" + apiName + "  error=" + message(response));
            failed(response == null ? "" : response.getErrorCode(), message(response));
        }

        abstract void failed(String code, String message);
    }

    public void queryRangeFindData(String devId) {
        // Kept for saveNewDraw, which needs the device id of a new drawing.
        this.devId = devId;
        ThingApiParams params = params("rangefinder.distance.list");
        params.putPostData("devId", devId);
        business.asyncArrayList(params, ThingRangeFinderDistanceBean.class, new Answer<ArrayList<ThingRangeFinderDistanceBean>>() {
            @Override
            public void onSuccess(BusinessResponse response, ArrayList<ThingRangeFinderDistanceBean> result, String apiName) {
                // A null list becomes empty, so the page never gets null.
                view.onRangeDataLoaded(result == null ? new ArrayList<>() : result);
            }

            @Override
            void failed(String code, String message) {
                // A failed load only hides the progress; no message is shown.
                view.hideProgress();
            }
        });
    }

    /** Listens to the device: each distance it reports reaches the page in metres. */
    public void initDevice(String devId) {
        // No device id, or no device found, leaves device null and registers no listener.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        device = ThingHomeSdk.newDeviceInstance(devId);
        if (device == null) {
            return;
        }
        device.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String id, String dpStr) {
                Float distance = readDistance(dpStr);
                // Reports that arrive after onDestroy are dropped.
                if (distance != null && !destroyed) {
                    view.onDpValueUpdate(distance);
                }
            }

            // Only data point updates matter here; the other device events are ignored.
            @Override
            public void onRemoved(String id) {
            }

            @Override
            public void onStatusChanged(String id, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String id, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String id) {
            }
        });
    }

    /**
     * Divides the distance data point by DP_DISTANCE_SCALE, so a reported 2500 gives 2.5. A
     * missing key or malformed JSON gives null.
     */
    static Float readDistance(String dpStr) {
        try {
            JSONObject dps = JSON.parseObject(dpStr);
            Object value = dps == null ? null : dps.get(ThingDrawConstant.DP_ID_DISTANCE);
            // A string such as "2500" is not a Number and gives null.
            if (value instanceof Number) {
                return ((Number) value).floatValue() / ThingDrawConstant.DP_DISTANCE_SCALE;
            }
        } catch (JSONException e) {
            LogUtil.error("ThingDrawViewPresenter--readDistance  error=" + e.getMessage());
        }
        return null;
    }

    public void initUnit(String unit) {
        // Empty input falls back to the default unit, and the page is told the unit either way.
        this.unit = TextUtils.isEmpty(unit) ? ThingDrawConstant.DEFAULT_UNIT : unit;
        view.onUnitChanged(this.unit);
    }

    public void lock(long resourceId) {
        // Stored so that later updates and uploads use this drawing's id.
        this.resourceId = resourceId;
        ThingApiParams params = params("rangefinder.picture.lock");
        params.putPostData("id", resourceId);
        business.asyncRequestBoolean(params, new Answer<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                view.onLockSuccess();
            }

            @Override
            void failed(String code, String message) {
                view.onLockError(code, message);
            }
        });
    }

    public void unlock(long resourceId) {
        ThingApiParams params = params("rangefinder.picture.unlock");
        params.putPostData("id", resourceId);
        business.asyncRequestBoolean(params, new Answer<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                view.onDrawFinished();
            }

            @Override
            void failed(String code, String message) {
                view.onUnlockError(message);
            }
        });
    }

    public void openDrawView(long resourceId) {
        this.resourceId = resourceId;
        ThingApiParams params = params("rangefinder.picture.get");
        params.putPostData("id", resourceId);
        business.asyncRequest(params, ThingDrawDataInfoBean.class, new Answer<ThingDrawDataInfoBean>() {
            @Override
            public void onSuccess(BusinessResponse response, ThingDrawDataInfoBean result, String apiName) {
                // Kept as the name sent by a later saveNewDraw or updateDraw that is called
                // directly.
                drawName = result.getName();
                view.onOpenDrawViewSuccess(result);
            }

            @Override
            void failed(String code, String message) {
                view.onOpenDrawViewFailed(message);
            }
        });
    }

    /**
     * Rebuilds items from the saved JSON array onto the given canvas, which it also remembers;
     * empty or malformed text gives no items.
     */
    public List<IThingDrawInfoItem> parseDrawItems(String lines, ThingCanvasView canvasView, String unit) {
        this.canvasView = canvasView;
        List<IThingDrawInfoItem> items = new ArrayList<>();
        JSONArray array;
        try {
            array = TextUtils.isEmpty(lines) ? new JSONArray() : JSON.parseArray(lines);
        } catch (JSONException e) {
            LogUtil.error("ThingDrawViewPresenter--parseDrawItems  error=" + e.getMessage());
            array = new JSONArray();
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            String type = json.getString("type");
            com.calverex.sensor.rangefinder.base.ThingDrawItemBase item;
            // "text" becomes a text item at x, y; "rect" a rectangle; any other or missing type a
            // line from start to end.
            if ("text".equals(type)) {
                item = new ThingDrawText(canvasView, json.getString("text"), json.getFloatValue("x"), json.getFloatValue("y"));
            } else {
                item = new ThingDrawShapeItem(canvasView, "rect".equals(type) ? ThingDrawShape.RECT : ThingDrawShape.LINE,
                        json.getFloatValue("startX"), json.getFloatValue("startY"), json.getFloatValue("endX"), json.getFloatValue("endY"));
            }
            // Only items saved with a value get one, the same rule baseJson uses when writing.
            if (json.containsKey("value")) {
                item.setValue(json.getFloatValue("value"));
            }
            items.add(item);
        }
        // Stored as the items' own JSON rather than the raw text, so the same items serialized
        // again give the same string and hasDrawChanged reports no change.
        savedDrawData = toJson(items);
        return items;
    }

    /**
     * Joins each item's JSON, in list order, into one array string.
     */
    private static String toJson(List<IThingDrawInfoItem> items) {
        JSONArray array = new JSONArray();
        for (IThingDrawInfoItem item : items) {
            array.add(item.toJson());
        }
        return array.toJSONString();
    }

    public boolean hasDrawChanged(ThingCanvasView canvasView) {
        this.canvasView = canvasView;
        // A plain string compare, so reordering the items also counts as a change.
        return !savedDrawData.equals(getDrawData());
    }

    /** The drawing's items as a JSON array. */
    public String getDrawData() {
        return canvasView == null ? "[]" : toJson(canvasView.getItems());
    }

    public void handleHintClick() {
        view.onShowMessage(context.getString(R.string.rangefinder_draw_hint));
    }

    public void handleSaveClick(String name, boolean isNewDraw, Activity activity, ThingCanvasView canvasView) {
        this.canvasView = canvasView;
        // An empty canvas is refused before progress is shown, so there is nothing to hide.
        if (canvasView.getItems().isEmpty()) {
            view.onShowMessage(activity.getString(R.string.rangefinder_draw_empty));
            return;
        }
        drawName = name;
        view.showProgress();
        // A new drawing posts with devId and whether the canvas has a bitmap; an existing one
        // updates resourceId.
        if (isNewDraw) {
            saveNewDraw(devId, getDrawData(), canvasView.hasDrawBitmap());
        } else {
            updateDraw(resourceId, getDrawData());
        }
    }

    public void saveNewDraw(String devId, String drawData, boolean withPicture) {
        ThingApiParams params = params("rangefinder.picture.save");
        params.putPostData("devId", devId);
        params.putPostData("name", drawName);
        params.putPostData("lines", drawData);
        // hasPicture is only sent for new drawings.
        params.putPostData("hasPicture", withPicture);
        savePicture(params, drawData);
    }

    public void updateDraw(long resourceId, String drawData) {
        ThingApiParams params = params("rangefinder.picture.update");
        params.putPostData("id", resourceId);
        params.putPostData("name", drawName);
        params.putPostData("lines", drawData);
        savePicture(params, drawData);
    }

    private void savePicture(ThingApiParams params, String drawData) {
        business.asyncRequest(params, new Answer<JSONObject>() {
            @Override
            public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                // Marking the sent JSON as saved makes hasDrawChanged false until the canvas
                // changes.
                savedDrawData = drawData;
                // A missing id reads as 0, and the export file is named after it.
                resourceId = result.getLongValue("id");
                // The PNG is exported after resourceId is set, so its file name carries the new
                // id.
                view.onPictureReady(resourceId, exportDrawing(), result.getString("imageId"));
            }

            @Override
            void failed(String code, String message) {
                view.onDrawErrorCode(code, message);
            }
        });
    }

    private String exportDrawing() {
        if (canvasView == null) {
            return "";
        }
        // For id 42 the file is rangefinder_draw_42.png in the cache dir.
        File file = new File(context.getCacheDir(), "rangefinder_draw_" + resourceId + ".png");
        Bitmap bitmap = canvasView.exportBitmap();
        boolean saved = BitMapUtil.saveToFile(bitmap, file);
        // The bitmap is recycled right after writing, so the file is the only output.
        BitMapUtil.recycle(bitmap);
        // An empty path means the write failed.
        return saved ? file.getAbsolutePath() : "";
    }

    public void uploadDrawImage(ThingCanvasView canvasView, Context context, String path) {
        this.canvasView = canvasView;
        ThingApiParams params = params("rangefinder.picture.image.upload");
        params.putPostData("id", resourceId);
        // An empty path makes it export the canvas itself, under the current resourceId.
        params.putPostData("file", TextUtils.isEmpty(path) ? exportDrawing() : path);
        business.asyncRequest(params, new Answer<JSONObject>() {
            @Override
            public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                // A missing body reads as false.
                view.onUploadImgSuccess(result != null && result.getBooleanValue("needSaveToCloud"));
            }

            @Override
            void failed(String code, String message) {
                view.onSaveFailed(message);
            }
        });
    }

    public void uploadOriginImage(boolean replace, String imageKey, File picture) {
        ThingApiParams params = params("rangefinder.picture.origin.upload");
        params.putPostData("imageKey", imageKey);
        params.putPostData("replace", replace);
        params.putPostData("file", picture.getAbsolutePath());
        business.asyncRequestBoolean(params, new Answer<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                // Success chains straight into notifyDraw with the current resourceId.
                notifyDraw(resourceId);
            }

            @Override
            void failed(String code, String message) {
                view.onSaveFailed(message);
            }
        });
    }

    public void notifyDraw(long resourceId) {
        ThingApiParams params = params("rangefinder.picture.notify");
        params.putPostData("id", resourceId);
        business.asyncRequestBoolean(params, new Answer<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                // The last step of the save chain, ending in onSaveSuccess.
                view.onSaveSuccess();
            }

            @Override
            void failed(String code, String message) {
                // A failed notify has its own callback, separate from upload failures.
                view.onDrawNotifyFailed(message);
            }
        });
    }

    /** Loads the picture off the main thread; the page hears null when it can't be read. */
    public void urlToBitmap(String url) {
        // The download and decode run on a new thread, and onBitmapLoaded is called on that
        // thread, not the main one.
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any failure, such as a bad URL or a network error, leaves bitmap null.
                LogUtil.error("ThingDrawViewPresenter--urlToBitmap  error=" + e.getMessage());
            }
            // Nothing is reported once the presenter is destroyed.
            if (!destroyed) {
                view.onBitmapLoaded(bitmap);
            }
        }, "rangefinder-bitmap").start();
    }

    public void processPicture(String picturePath) {
        // Decodes on the calling thread; an unreadable file gives a message instead of a bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        if (bitmap == null) {
            view.onShowMessage(context.getString(R.string.rangefinder_picture_error));
            return;
        }
        view.onBitmapLoaded(bitmap);
    }

    public String getRealPathFromUri(Context context, Uri uri) {
        // Asks the media store for the file path column; try-with-resources closes the cursor and
        // skips a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // getColumnIndexOrThrow throws when the column is absent; that, like any runtime error
            // of the query, falls back to the URI path.
            LogUtil.error("ThingDrawViewPresenter--getRealPathFromUri  error=" + e.getMessage());
        }
        // For a content URI this is the URI's path, not necessarily a file path.
        return uri.getPath();
    }

    public void onDestroy() {
        // Set first, so reports already on their way are dropped.
        destroyed = true;
        business.onDestroy();
        if (device != null) {
            // The listener is removed before the device is destroyed and dropped.
            device.unRegisterDevListener();
            device.onDestroy();
            device = null;
        }
    }
}
