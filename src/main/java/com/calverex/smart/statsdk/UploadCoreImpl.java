/*
 * Uploads stored log rows to the server. init starts a handler on its own "UploadEventThread"
 * looper that polls every 20 seconds (first after 5), handles flush requests and flushes
 * everything when the app stops. uploadPendingLogs sends one small batch, while flushLogs sends
 * all stored rows in batches of about 600K characters, one after another. Both paths skip rows
 * through filterLogs, allow one upload at a time through isUploading under the class lock, and end
 * in handleUploadResult, which records uploaded ids and deletes the sent rows. Failures raise a
 * static counter shared by both paths, and when it has reached 2 the next failing batch is deleted
 * instead of kept.
 */
package com.calverex.smart.statsdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.encrypteddb.bean.LogBean;
import com.calverex.smart.encrypteddb.set.LogSetAsyn;
import com.calverex.smart.encrypteddb.set.LogSetSync;
import com.calverex.smart.event.stat.ThingStatSdk;
import com.calverex.smart.event.stat.debug.ThingLogDebugTool;
import com.calverex.smart.statsdk.bean.BigData;
import com.calverex.smart.statsdk.utils.AppStateUtil;
import com.calverex.smart.statsdkapi.api.UploadCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UploadCoreImpl implements UploadCore {
    /**
     * Message codes for the handler: 1000 is a flush request carrying isImmediate, 1001 the
     * periodic poll and 1002 a flush after the app stops.
     */
    private static final int MSG_CHECK_SHOULD_UPLOAD = 1000;
    private static final int MSG_CHECK_WHEN_PAGE_STOP = 1002;
    private static final int MSG_CHECK_FI = 1001;
    /**
     * A failure is only turned into deletion when the counter already equals 2, so after 0→1 and
     * 1→2, the third failure in a row drops the batch.
     */
    private static final int MAX_FAILURE_COUNT = 2;
    /**
     * Compared against JSON string length, so the limit is 614400 characters, not bytes.
     */
    public static int MAX_BATCH_SIZE = 600 * 1024;

    /**
     * Set by init and cleared by the first poll, which lets that first poll flush without the
     * 20-row minimum.
     */
    public static boolean isInitialized = false;
    public Handler handler;
    /**
     * Static and shared by both upload paths; reset to 0 by every success and every deletion.
     */
    public static int failureCount = 0;
    /**
     * Set before a report is sent and cleared in its callbacks; for flushLogs it stays set until
     * the last batch succeeds or one fails.
     */
    private static volatile boolean isUploading = false;

    // 用于记录已经传输上去了
    public LruCache<String, String> eventTemp = new LruCache<>(100);

    private UploadCoreImpl() {
    }


    public static UploadCore getInstance() {
        return UploadCoreFactory.instance;
    }


    /**
     * 判断当前用户是否有权限上传
     */
    public final boolean canUpload() {
        // Upload needs the user plugin, a logged-in user, an available network and AppStateUtil's
        // permission, all checked on each call.
        IThingUserAggregationPlugin service = PluginManager.service(IThingUserAggregationPlugin.class);
        return service != null && service.getUserCoreManager() != null && service.getUserCoreManager().isLogin()
                && NetworkUtil.networkAvailable(AnalysisManager.getContext()) && AppStateUtil.getInstance().isUploadAllowed();

    }

    @Override
    public void flush(boolean isImmediate) {
        if (!canUpload()) {
            return;
        }
        if (handler != null) {
            // isImmediate is boxed into msg.obj and unboxed in handleMessage.
            handler.sendMessage(handler.obtainMessage(MSG_CHECK_SHOULD_UPLOAD, isImmediate));
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void init() {
        isInitialized = true;
        // The handler is created and the stop listener registered under the same class lock that
        // release uses to clear the handler.
        synchronized (UploadCoreImpl.class) {
            // All messages run on this one thread, and polls, flushes and stop-triggered uploads
            // start no new upload while a previous one is still pending.
            handler = new Handler(ThreadEnv.createLooper("UploadEventThread")) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_CHECK_SHOULD_UPLOAD) {
                        final boolean isImmediate = (boolean) msg.obj;
                        if (isImmediate) {
                            flushAllLogs();
                            return;
                        }
                        // A non-immediate flush only uploads when at least 20 rows are stored, and
                        // then only one small batch.
                        LogSetAsyn.findCount(new LogSetAsyn.FindCountFinishListener() {
                            @Override
                            public void onFindCountFinish(long count) {
                                if (count >= 20) {
                                    uploadPendingLogs();
                                }
                            }
                        });
                    } else if (msg.what == MSG_CHECK_WHEN_PAGE_STOP) {
                        flushAllLogs();
                    } else if (msg.what == MSG_CHECK_FI) {
                        if (canUpload()) {
                            // First poll after init: isInitialized is true, so flushLogs(false)
                            // sends everything; later polls pass true and send only when 20 or
                            // more rows are stored.
                            boolean lastCheckIsInitialized = !isInitialized;
                            isInitialized = false;
                            flushLogs(lastCheckIsInitialized);
                        }
                        //send msg
                        if (handler != null) {
                            // The poll reschedules itself whether or not upload was allowed; after
                            // release the handler field is null and the chain ends.
                            handler.sendEmptyMessageDelayed(MSG_CHECK_FI, 20 * 1000);
                        }
                    }
                }
            };

            //start
            handler.sendEmptyMessageDelayed(MSG_CHECK_FI, 5 * 1000);
            // Each app stop posts 1002, which flushes all rows on the upload thread.
            AppStateUtil.getInstance().addStopListener(() -> sendFlushMessage());
        }// lock
    }

    public final void flushAllLogs() {
        flushLogs(false);
    }

    @Override
    public void release() {
        // Drops all pending messages, including the next poll; flush and sendFlushMessage do
        // nothing until init runs again.
        synchronized (UploadCoreImpl.class) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }// lock
    }

    /**
     * 如果短期内传送失败次数超过2次，则将传送事件删除，不进行传送
     */
    public final void uploadPendingLogs() {
        if (!canUpload()) return;
        synchronized (UploadCoreImpl.class) {
            // A call made while another upload is pending returns at once and is not queued.
            if (isUploading) return;
            int failureCount = getFailureCount();
            // Batch size shrinks with failures: 0 failures read 20 rows, 1 reads 5, 2 reads 5/2 =
            // 2.
            ArrayList<LogBean> allLogs = LogSetSync.findLogs(0, failureCount > 0 ? 5 / failureCount : 20);
            FilterResult filterResult = filterLogs(allLogs);
            final List<BigData> events = filterResult.events;
            final List<LogBean> logBeans = filterResult.logBeans;
            // When every row is filtered out, nothing is sent and isUploading stays false.
            if (!events.isEmpty()) {
                final String json = JSON.toJSONString(events);
                isUploading = true;
                AnalysisManager.getApiProvider().reportLog(json, new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean apiResult, String apiErrorCode) {
                        L.i("UploadCoreImpl", "=====onFailure : " + bizResponse.errorCode + " upload json size " + json.length());
                        // Below the limit the rows stay stored for a later try; at the limit they
                        // are deleted and a deletion event is reported.
                        if (getFailureCount() == MAX_FAILURE_COUNT) {
                            handleUploadResult(events, logBeans, true);
                        } else {
                            incrementFailureCount();
                        }
                        isUploading = false;
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean apiResult, String apiErrorCode) {
                        handleUploadResult(events, logBeans, false);
                        isUploading = false;
                        new StringBuilder().append("upload data success =====>").append(Thread.currentThread());
                        ThingLogDebugTool.onEventsUploaded(bizResponse,events);
                    }
                });
            }
        }// lock
    }

    /**
     * Parses each row into a BigData and keeps only those that parse, are allowed by ThingStatSdk
     * and whose non-empty id is not in eventTemp; rows with an empty id always pass. The two
     * returned lists are parallel, entry i of each coming from the same row, and splitIntoBatches
     * depends on that.
     */
    public final FilterResult filterLogs(ArrayList<LogBean> logBeans) {
        List<BigData> bigDataList = new ArrayList<>();
        List<LogBean> successLogBeans = new ArrayList<>();
        for (LogBean logBean : logBeans) {
            BigData bigData = null;
            //解析失败的日志不上传了
            try {
                bigData = JSON.parseObject(logBean.getLog(), BigData.class);
            } catch (JSONException e) {
                //  ignore
            }
            // A parse error or a null result skips the row without removing it from the store.
            if (bigData == null) continue;
            final String eventID = bigData.getEventID();
            if (!ThingStatSdk.getInstance().isEventAllowed(eventID)) {
                continue;
            }

            if (!TextUtils.isEmpty(eventID) && eventTemp != null) {
                if (TextUtils.isEmpty(eventTemp.get(eventID))) {
                    bigDataList.add(bigData);
                    successLogBeans.add(logBean);
                }
            } else {
                bigDataList.add(bigData);
                successLogBeans.add(logBean);
            }
        }
        return new FilterResult(bigDataList, successLogBeans);
    }

    public final void handleUploadResult(List<BigData> events, List<LogBean> logBeans, boolean shouldDelete) {
        // Resetting here means one success, or one deletion, starts the failure count over.
        failureCount = 0; // 清空失败次数
        Map<String, Object> deletionEvent = null;
        List<String> deletedEventIds = null;
        if (shouldDelete) {
            deletionEvent = new HashMap<>(24);
            deletedEventIds = new ArrayList<>(20);
        }
        for (BigData bigData : events) {
            String eventID = bigData.getEventID();
            // Only successful uploads are recorded as sent; deleted events are not.
            if (!TextUtils.isEmpty(eventID) && eventTemp != null && !shouldDelete) {
                eventTemp.put(eventID, eventID);
            }
            // The dropped events' tags, not their ids, are collected under "eventIds" for the
            // deletion report.
            if (deletedEventIds != null && !TextUtils.isEmpty(bigData.getEventTag())) {
                deletedEventIds.add(bigData.getEventTag());
            }
        }
        if (shouldDelete) {
            deletionEvent.put("eventIds", deletedEventIds);
            L.i("UploadCoreImpl", "event is delete because upload fail");
            ThingStatSdk.getInstance().event("thing_pzehachdaddylt7m6b5vo0u6gc08dkp4", deletionEvent);
        }
        // The rows are removed from the store after both success and deletion; onLogDeleted is
        // called once per deleted row id.
        LogSetAsyn.deleteLogs(logBeans, l -> onLogDeleted(l));
    }

    public final void sendFlushMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CHECK_WHEN_PAGE_STOP);
        }
    }

    /**
     * 批量刷新所有数据,分批上传，每批不超过600KB
     */
    public final void flushLogs(boolean checkBatchSize) {
        if(!canUpload()){
            return;
        }
        synchronized (UploadCoreImpl.class) {
            if (isUploading) return;
            // Reads every stored row synchronously while the class lock is held.
            ArrayList<LogBean> allLogs = LogSetSync.findAllLogs();
            if (allLogs.isEmpty()) {
                return;
            }
            // The 20-row minimum is counted before filtering, so 25 stored rows pass even if fewer
            // survive filterLogs.
            if(checkBatchSize&&allLogs.size()<20){
                return;
            }
            FilterResult filterResult = filterLogs(allLogs);
            if (filterResult.events.isEmpty()) return;

            List<BatchData> batches = splitIntoBatches(filterResult.events, filterResult.logBeans);
            new StringBuilder().append("flushAll total=").append(allLogs.size())
                    .append(" filtered=").append(filterResult.events.size())
                    .append(" batches=").append(batches.size());

            // Set once for the whole chain of batches; later batches run from callbacks after the
            // lock has been released.
            isUploading = true;
            uploadBatch(batches, 0);
        }
    }

    /**
     * Fills batches greedily in order. The size starts at 2 for the array brackets, and each event
     * adds its JSON length plus 1 for a comma. A batch is closed when the next event would pass
     * MAX_BATCH_SIZE, unless it is still empty, so one oversized event gets a batch to itself.
     * Example with 300000-character events: 2+300001 = 300003, then 300003+300000 = 600003 ≤
     * 614400 fits, giving 600004, and the third event would exceed the limit, so it starts a new
     * batch.
     */
    public final List<BatchData> splitIntoBatches(List<BigData> events, List<LogBean> logBeans) {
        List<BatchData> batches = new ArrayList<>();
        List<BigData> currentEvents = new ArrayList<>();
        List<LogBean> currentLogBeans = new ArrayList<>();
        int currentSize = 2;

        for (int i = 0; i < events.size(); i++) {
            String eventJson = JSON.toJSONString(events.get(i));
            int eventSize = eventJson.length();

            if (currentSize + eventSize > MAX_BATCH_SIZE && !currentEvents.isEmpty()) {
                batches.add(new BatchData(currentEvents, currentLogBeans));
                currentEvents = new ArrayList<>();
                currentLogBeans = new ArrayList<>();
                currentSize = 2;
            }

            currentEvents.add(events.get(i));
            // Takes the row with the same index as the event, so both lists must have equal length
            // and order.
            currentLogBeans.add(logBeans.get(i));
            currentSize += eventSize + 1;
        }

        if (!currentEvents.isEmpty()) {
            batches.add(new BatchData(currentEvents, currentLogBeans));
        }
        return batches;
    }


    public final void uploadBatch(List<BatchData> batches, int index) {
        // Running past the last batch, or getting an empty list, ends the chain and clears
        // isUploading.
        if (index >= batches.size()) {
            isUploading = false;
            return;
        }

        BatchData batch = batches.get(index);
        final String json = JSON.toJSONString(batch.events);
        new StringBuilder().append("flushAll batch ").append(index + 1).append("/").append(batches.size())
                .append(" size=").append(json.length());

        AnalysisManager.getApiProvider().reportLog(json, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean apiResult, String apiErrorCode) {
                L.i("UploadCoreImpl", "flushAll batch " + (index + 1) + " onFailure: "
                        + bizResponse.errorCode + " upload json size " + json.length());
                // A failed batch stops the chain; later batches stay stored for the next flush,
                // and this batch is deleted only at the failure limit.
                if (getFailureCount() == MAX_FAILURE_COUNT) {
                    handleUploadResult(batch.events, batch.logBeans, true);
                } else {
                    incrementFailureCount();
                }
                isUploading = false;
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean apiResult, String apiErrorCode) {
                handleUploadResult(batch.events, batch.logBeans, false);
                new StringBuilder().append("flushAll batch ").append(index + 1).append(" success");
                ThingLogDebugTool.onEventsUploaded(bizResponse, batch.events);
                // The next batch is sent only after this one succeeds, so batches go out one at a
                // time in order.
                uploadBatch(batches, index + 1);
            }
        });
    }

    public static void onLogDeleted(long id) {
        //when singled delete success
    }

    private static int getFailureCount() {
        return failureCount;
    }

    /**
     * Returns the value before the increment.
     */
    private static int incrementFailureCount() {
        return failureCount++;
    }

    /**
     * Holder whose field is created once when the interface is first initialised.
     */
    public interface UploadCoreFactory {
        UploadCoreImpl instance = new UploadCoreImpl();
    }

    /**
     * Filtered events paired index for index with the rows they were parsed from.
     */
    public static class FilterResult {
        public final List<BigData> events;
        public final List<LogBean> logBeans;

        public FilterResult(List<BigData> events, List<LogBean> logBeans) {
            this.events = events;
            this.logBeans = logBeans;
        }
    }

    /**
     * One batch's events and their source rows, kept parallel so a batch's rows can be deleted
     * after upload.
     */
    public static class BatchData {
        public final List<BigData> events;
        public final List<LogBean> logBeans;

        public BatchData(List<BigData> events, List<LogBean> logBeans) {
            this.events = events;
            this.logBeans = logBeans;
        }
    }
}
