/*
 * Builds ThingPluginResult objects and delivers them through ITUNIChannelCallback. Each callback
 * method builds a result and returns early when the callback is null. A wrap-capable callback then
 * gets the object itself through onWrapResult, and any other callback gets a fastjson string
 * through onResult. Error results start from a TUNIPluginError's code and message and may carry an
 * innerError block. Success results use code 0 and "success". The build and success methods return
 * a result without delivering it.
 */
package com.calverex.android.universal.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

public class TUNIResultUtil {


    /**
     * 报警错误回调
     *
     * @param callback     回调
     * @param errorCode    错误code
     * @param errorMessage 错误信息
     */
    @Deprecated
    public static void callbackError(ITUNIChannelCallback<ThingPluginResult> callback, int errorCode, String errorMessage) {
        // The result is built before the null check, so a null callback simply discards it.
        ThingPluginResult result = new ThingPluginResult();
        result.errorCode = errorCode;
        result.errorMsg = errorMessage;
        if (callback == null) return;
        // A wrapping callback receives the object unserialised, so only the onResult path pays for
        // JSON encoding.
        if (callback instanceof ITUNIWrapChannelCallback) {
            ((ITUNIWrapChannelCallback<ThingPluginResult>) callback).onWrapResult(result);
        } else {
            callback.onResult(JSON.toJSONString(result));
        }
    }

    /**
     * 根据异常对象回调，一般不建议
     *
     * @param callback  回调
     * @param exception 异常
     */
    @Deprecated
    public static void callbackErrorFromError(ITUNIChannelCallback<ThingPluginResult> callback,
                                                       @NonNull TUNIError exception) {
        int errorCode = exception.getErrorCode();
        String errorMsg = exception.getErrorMsg();
        if (!TextUtils.isEmpty(exception.getDesc())) {
            // For example, errorMsg "timeout" with desc "5s" becomes "timeout:5s"; this deprecated
            // path joins with a colon, while buildPluginResultFull joins with a comma.
            errorMsg = errorMsg + ":" + exception.getDesc();
        }

        callbackError(callback, errorCode, errorMsg);
    }

    public static void callbackPluginError(ITUNIChannelCallback<ThingPluginResult> callback, TUNIPluginError error) {
        // Same as sendResult with only the error, so the result carries the enum's code and
        // message unchanged.
        callbackPluginErrorMsg(callback, error, null);
    }

    /**
     * 携带额外错误信息的回调
     *
     * @param callback 回调
     * @param error    错误枚举
     * @param msg      错误msg
     */
    public static void callbackPluginErrorMsg(ITUNIChannelCallback<ThingPluginResult> callback,
                                              TUNIPluginError error,
                                              String msg) {
        sendResult(callback, error, msg, null, null, null);
    }

    /**
     * 携带实现侧的Error code和msg
     *
     * @param callback     回调
     * @param error        错误枚举
     * @param innerCode    实现侧error code
     * @param innerMessage 实现侧error msg
     */
    public static void callbackPluginErrorCodes(ITUNIChannelCallback<ThingPluginResult> callback,
                                                TUNIPluginError error,
                                                String innerCode,
                                                String innerMessage) {
        // The inner code and message go into innerError only when innerCode is non-empty, and the
        // top-level message stays as the enum gives it.
        sendResult(callback, error, null, innerCode, innerMessage, null);
    }

    public static void callbackPluginErrorDetail(ITUNIChannelCallback<ThingPluginResult> callback,
                                                 TUNIPluginError error,
                                                 String msg,
                                                 String innerCode,
                                                 String innerMessage) {
        sendResult(callback, error, msg, innerCode, innerMessage, null);
    }

    public static void sendResult(ITUNIChannelCallback<ThingPluginResult> callback,
                                   TUNIPluginError error,
                                   String msg,
                                   String innerCode,
                                   String innerMessage,
                                   Object data) {
        // Data reaches the result only as innerError.data, so it is kept only when innerCode is
        // non-empty; each caller here passes null for it.
        if (callback == null) return;
        // The result is built inside whichever branch runs, so it is built exactly once per call.
        if (callback instanceof ITUNIWrapChannelCallback) {
            ((ITUNIWrapChannelCallback<ThingPluginResult>) callback).onWrapResult(buildPluginResultFull(error, msg, innerCode, innerMessage, data));
        } else {
            callback.onResult(JSON.toJSONString(buildPluginResultFull(error, msg, innerCode, innerMessage, data)));
        }
    }

    /**
     * 回调很成功无data
     *
     * @param callback 回调
     */
    public static void callbackSuccess(ITUNIChannelCallback<ThingPluginResult> callback) {
        // No data is set, so the serialised result carries the type's default for data.
        ThingPluginResult result = new ThingPluginResult();
        result.errorCode = 0;
        result.errorMsg = "success";
        if (callback == null) return;

        if (callback instanceof ITUNIWrapChannelCallback) {
            ((ITUNIWrapChannelCallback<ThingPluginResult>) callback).onWrapResult(result);
        } else {
            callback.onResult(JSON.toJSONString(result));
        }
    }

    /**
     * 回调很成功且携带data
     *
     * @param callback 回调
     * @param data     数据模型 , 通常为POJO 或 Map
     * @param <T>
     */
    public static <T> void callbackSuccessData(ITUNIChannelCallback<ThingPluginResult<T>> callback, @Nullable T data) {
        ThingPluginResult<T> result = new ThingPluginResult<>();
        result.errorCode = 0;
        result.errorMsg = "success";
        // Null data leaves the field at its default instead of assigning null.
        if (data != null) {
            result.data = data;
        }
        if (callback == null) return;
        // Only the string path serialises, and it turns off fastjson's circular-reference
        // detection, so an object reached twice is written out in full each time instead of as a
        // reference.
        if (callback instanceof ITUNIWrapChannelCallback) {
            ((ITUNIWrapChannelCallback<ThingPluginResult<T>>) callback).onWrapResult(result);
        } else {
            /**
             * disable loop ref检测
             * 只应该使用该方法来回调数据。若传入为引用则会有问题
             */
            callback.onResult(JSON.toJSONString(result,
                    SerializerFeature.DisableCircularReferenceDetect));
        }
    }

    @Deprecated
    public static ThingPluginResult buildErrorResult(@NonNull TUNIError exception) {
        // Builds the same colon-joined message as callbackErrorFromError, but returns the result
        // instead of delivering it.
        ThingPluginResult result = new ThingPluginResult();
        result.errorCode = exception.getErrorCode();
        result.errorMsg = exception.getErrorMsg();
        if (!TextUtils.isEmpty(exception.getDesc())) {
            result.errorMsg = result.errorMsg + ":" + exception.getDesc();
        }
        return result;
    }

    public static ThingPluginResult buildPluginResult(@NonNull TUNIPluginError error) {
        return buildPluginResultFull(error, null, null, null, null);
    }

    public static ThingPluginResult buildPluginResultMsg(@NonNull TUNIPluginError error, String msg) {
        return buildPluginResultFull(error, msg, null, null, null);
    }

    /**
     * The code and msg here become innerError's code and message, not a suffix on the top-level
     * message.
     */
    public static ThingPluginResult buildPluginResultCodes(@NonNull TUNIPluginError error, String code, String msg) {
        return buildPluginResultFull(error, null, code, msg, null);
    }

    public static ThingPluginResult buildPluginResultFull(@NonNull TUNIPluginError error,
                                                          String msg,
                                                          String code,
                                                          String innerMessage,
                                                          Object data) {
        ThingPluginResult result = new ThingPluginResult();
        result.errorCode = error.getCode();
        result.errorMsg = error.getMsg();
        // For example, enum message "param error" with msg "id missing" gives "param error,id
        // missing"; an empty or null msg leaves it unchanged.
        if (!TextUtils.isEmpty(msg)) {
            result.errorMsg = result.errorMsg + "," + msg;
        }
        // innerError exists only for a non-empty code; otherwise innerMessage and data are
        // ignored.
        if (!TextUtils.isEmpty(code)) {
            ThingPluginResult.ExtBean extBean = new ThingPluginResult.ExtBean();
            extBean.errorCode = code;
            extBean.errorMsg = innerMessage;
            extBean.data = data;
            result.innerError = extBean;
        }
        return result;
    }

    /**
     * Matches the object callbackSuccess sends, returned instead of delivered.
     */
    public static <T> ThingPluginResult<T> successResult() {
        ThingPluginResult<T> result = new ThingPluginResult<>();
        result.errorCode = 0;
        result.errorMsg = "success";
        return result;
    }

    public static <T> ThingPluginResult<T> successResultWithData(@Nullable T data) {
        ThingPluginResult<T> result = new ThingPluginResult<>();
        result.errorCode = 0;
        result.errorMsg = "success";
        // Unlike callbackSuccessData, this assigns data even when it is null.
        result.data = data;
        return result;
    }
}
