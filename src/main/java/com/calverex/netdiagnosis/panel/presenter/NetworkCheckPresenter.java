/*
 * Runs a staged network diagnosis for one device and shows its progress in a check-list view. The
 * presenter loads check rows and an RSSI threshold from NetworkCheckModel, renders the rows, and
 * starts a NetCheckAsyncTask that edits that same row list; retry repeats this with a new list and
 * a new task. The task's background, timer and executor threads report progress as integer event
 * codes through publishProgress, which onProgressUpdate applies on the UI thread to rows 0, 1 and
 * 2. A device online on the LAN gets Wi-Fi signal, API latency and trace-route checks; any other
 * device gets a LAN search and a cloud host probe.
 */
package com.calverex.netdiagnosis.panel.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.calverex.netdiagnosis.LDNetDiagnoService.LDNetTraceRoute;
import com.calverex.netdiagnosis.R;
import com.calverex.netdiagnosis.TraceRouteHelper;
import com.calverex.netdiagnosis.panel.bean.NetworkCheckBean;
import com.calverex.netdiagnosis.panel.bean.NetworkCheckModel;
import com.calverex.netdiagnosis.panel.utils.NetUtils;
import com.calverex.netdiagnosis.panel.view.INetworkCheck;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.android.user.bean.Domain;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.IThingUserPlugin;
import com.calverex.smart.panel.usecase.panelmore.bean.RssiExtremityBean;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingSearchDeviceListener;
import com.calverex.smart.sdk.api.WifiSignalListener;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.enums.DeviceActiveEnum;
import com.calverex.smart.statapi.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkCheckPresenter extends BasePresenter {

    /**
     * Source of the initial rows, the RSSI threshold and, on the full path, the final result rows.
     */
    private INetworkCheck.INetworkCheckModelView modelView;
    private INetworkCheck.INetworkCheckView view;
    private String deviceId;
    private Context context;
    /**
     * Passed as the finished flag on the first render and on retry; it is only assigned here, so
     * those renders always get false.
     */
    private boolean resultShown = false;
    /**
     * Static, so a threshold fetched for one device is shared by every presenter and task in the
     * process until the next fetch, and -70 applies until a fetch succeeds. requestSignal counts a
     * reading as good only when it is strictly greater, so a reading of exactly -70 counts as too
     * weak.
     */
    private static int rssiThreshold = -70;

    /**
     * Set in CHECK_FINISH on the full path from retryAllowed and networkOk, then passed to
     * showCheckState when the result rows load.
     */
    private boolean retryEnabled = false;
    /**
     * Set by the API success and failure events. It lives on the presenter rather than the task,
     * so retry does not reset it and a value from an earlier run holds until an event of the new
     * run sets it.
     */
    private boolean apiReachable = false;
    private NetCheckAsyncTask checkTask;
    /**
     * Last code set by the events: 1 for a cloud or trace-route failure, 2 for a connection
     * failure, 3 for a reachable cloud host or a Wi-Fi timeout, 7 for a weak signal. It is
     * reported only when loading the result rows fails, and like apiReachable it survives retry.
     */
    private int resultCode = -1;
    /**
     * Set by the signal callback, true when the reading beats the threshold and false otherwise; a
     * run with no reading keeps whatever value the field already had.
     */
    private boolean retryAllowed = true;
    /**
     * The same list object is handed to the task, which marks, removes, clears and refills its
     * rows, so the presenter and the view see the task's edits on this object.
     */
    private List<NetworkCheckBean> checkItems = new ArrayList<>();
    /**
     * Sets the static threshold only when the model returns a bean; a failure leaves the previous
     * threshold in place.
     */
    private INetworkCheck.GetRssiExtremityCallback rssiExtremityCallback;

    /**
     * Rows are loaded before the first render and before the task receives them. The threshold
     * fetch is started first, but nothing here waits for it, so a signal reading can be compared
     * against an older threshold if the fetch returns late.
     */
    public NetworkCheckPresenter(Context context, Intent intent, INetworkCheck.INetworkCheckView iNetworkCheckView) {
        modelView = new NetworkCheckModel(context);
        view = iNetworkCheckView;
        this.context = context;
        deviceId = intent.getStringExtra("devId");
        checkItems = modelView.getCheckData();
        rssiExtremityCallback = new INetworkCheck.GetRssiExtremityCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(RssiExtremityBean rssiExtremityBean) {
                if (rssiExtremityBean != null) {
                    setRssiThreshold(rssiExtremityBean.getValue());
                }
            }
        };
        modelView.getRssiExtremity(deviceId, rssiExtremityCallback);
        // Initial Load Display
        view.updateCheckItems(checkItems, resultShown);
        // Context, view and the shared row list go in as three positional params that
        // doInBackground casts back in this order.
        checkTask = new NetCheckAsyncTask(deviceId);
        checkTask.execute(this.context, this.view, checkItems);
    }

    /**
     * Only the view id R.id.k triggers a rerun; any other id does nothing. The rerun reloads rows,
     * renders them, refetches the threshold, starts a new task on the new list and then notifies
     * the retry listener.
     */
    public void retry(int viewId) {
        if (viewId == R.id.k) {
            checkItems = modelView.getCheckData();
            view.updateCheckItems(checkItems, resultShown);

            //rssi
            modelView.getRssiExtremity(deviceId, rssiExtremityCallback);
            checkTask = null;
            checkTask = new NetCheckAsyncTask(deviceId);
            checkTask.execute(this.context, this.view, checkItems);
            // The listener is optional; with none set the rerun still happens.
            if (onRetryListener != null) {
                onRetryListener.onRetry();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rssiExtremityCallback = null;
    }

    public static int getRssiThreshold() {
        return rssiThreshold;
    }

    /**
     * Returns the stored value; called from the threshold callback whenever the model delivers a
     * bean.
     */
    public static int setRssiThreshold(int rssiThreshold) {
        NetworkCheckPresenter.rssiThreshold = rssiThreshold;
        return rssiThreshold;
    }

    /**
     * One diagnosis run. doInBackground only posts the first event and schedules discovery; the
     * later steps run on Timer and ThreadEnv executor threads after it returns, and every UI
     * change travels through publishProgress to onProgressUpdate. Each run creates a new instance,
     * since an AsyncTask can execute only once.
     */
    private class NetCheckAsyncTask extends AsyncTask {
        /**
         * Event codes carried through publishProgress; the values are all distinct and each is
         * matched by a case in onProgressUpdate.
         */
        private final static int EVENT_NET_OK = 0;
        private final static int EVENT_NET_FAILED = 1;
        private final static int EVENT_NET_AP_OK = 2;
        private final static int EVENT_NET_CONNECTION_FAILED = 5;
        private final static int EVENT_START_LAN_SEARCH = 333;
        private final static int EVENT_START_CHECKING_SIGNAL = 444;
        private final static int EVENT_START_TRACEROUTE_CORE_IP = 111;
        private final static int EVENT_TRACEROUTE_CORE_IP_SUCCESS = 4;
        private final static int EVENT_TRACEROUTE_CORE_IP_FAILED = 6;
        private final static int EVENT_RSSI_OK = 7;
        private final static int EVENT_RSSI_TOO_SMALL = 8;
        private final static int EVENT_SHOW_ALL_STEPS = 222;
        private final static int EVENT_WIFI_CHECK_TIME_OUT = 9;
        private final static int EVENT_CHECK_FINISH = 555;

        private Context taskContext;
        private INetworkCheck.INetworkCheckView checkView;
        private List<NetworkCheckBean> checkList = new ArrayList();
        /**
         * Guards the hand-off to checkCloudUrl between the discovery listener and the 2000 ms
         * fallback timer: the first of them to find it false sets it and runs the cloud check.
         */
        private volatile boolean deviceFound = false;
        /**
         * false once a network check has failed
         */
        private volatile boolean networkOk = true;
        private IThingDevice device;
        /**
         * false when the Wi-Fi signal check timed out
         */
        private boolean wifiCheckOk = true;
        /**
         * Lets only the first postDelayedMessage timer to fire publish its event and start
         * checkApi; later ones, such as the 5000 ms timeout after a signal reading, do nothing.
         */
        private volatile boolean canPostMessage = true;
        private String devId;
        private Timer timer;
        private TimerTask timerTask;
        /**
         * Passed to every updateCheckItems call; it becomes true in CHECK_FINISH and stays true
         * for the rest of the task.
         */
        private boolean checkFinished = false;
        private TraceRouteHelper traceRouteHelper;
        private AtomicBoolean atomicFlag = new AtomicBoolean();
        /**
         * Holds the parsed Wi-Fi reading; a value of 0 is treated as no reading, which checkApi
         * and runTraceRoute report as a Wi-Fi timeout.
         */
        private int signalValue = 0;
        /**
         * 0 before any branch, 1 after the cloud path, 2 once a LAN-online device reached the
         * Wi-Fi check; CHECK_FINISH and the signal callback both branch on it.
         */
        private int step = 0; // current step
        private boolean signalReceived = false;
        /**
         * Reacts only to the first discovery of this task's device id and moves checkCloudUrl onto
         * an executor thread, off the discovery callback.
         */
        IThingSearchDeviceListener searchDeviceListener = new IThingSearchDeviceListener() {
            @Override
            public void onDeviceFind(String deviceId, DeviceActiveEnum deviceActiveEnum) {
                if (devId.equals(deviceId) && !deviceFound) {
                    deviceFound = true;
                    ThreadEnv.executor().execute(new Runnable() {
                        @Override
                        public void run() {
                            checkCloudUrl();
                        }
                    });
                }
            }
        };
        private IThingDevicePlugin devicePlugin;

        /**
         * Looks up the cached DeviceBean; with none, nothing is scheduled and the run stops after
         * its first event. Both branches wait 2000 ms on a new Timer before moving on.
         */
        private void startDeviceDiscovery() {
            DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceProvider().getDeviceBean(this.devId);
            if (deviceBean != null) {
                // A LAN-online device skips the cloud probe: the timer thread marks row 0 done,
                // sets step 2 and starts the Wi-Fi check.
                if (deviceBean.getIsLocalOnline()) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            publishProgress(EVENT_NET_OK);
                            setStep(2);
                            startWifiCheck();
                        }

                    };
                    timer = new Timer();
                    timer.schedule(timerTask, 2000);
                } else {
                    // Resets the flag, registers the LAN search and arms a 2000 ms fallback so
                    // checkCloudUrl still runs when the device is not found. Finding the device
                    // also leads to checkCloudUrl, so both outcomes end on the cloud path.
                    deviceFound = false;
                    if (devicePlugin != null) {
                        devicePlugin.getThingSmartDeviceInstance().discoveredLanDevice(searchDeviceListener);
                    }
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!deviceFound) {
                                deviceFound = true;
                                checkCloudUrl();
                            }
                        }
                    };
                    timer = new Timer();
                    timer.schedule(timerTask, 2000);
                }
            }
        }

        /**
         * Cloud path for devices not online on the LAN. Probes the host of the user's mobile API
         * URL, marks row 0, then sets step 1 and finishes. networkOk is cleared on both outcomes,
         * so this path passes false to showCheckState. A missing user plugin returns without
         * posting CHECK_FINISH.
         */
        private void checkCloudUrl() {
            IThingUserPlugin instance = PluginManager.service(IThingUserPlugin.class);
            if (instance == null) {
                return;
            }
            Domain domain = instance.getUserInstance().getUser().getDomain();
            if (NetUtils.isReachable(NetUtils.getHost(domain.getMobileApiUrl()))) {
                publishProgress(EVENT_NET_AP_OK);
            } else {
                publishProgress(EVENT_NET_FAILED);
            }
            networkOk = false;
            setStep(1);
            publishProgress(EVENT_CHECK_FINISH);
        }

        /**
         * Runs on the postDelayedMessage timer thread. A latency result of 1 marks row 2 reachable
         * and finishes here; 0 or -1 clears networkOk and hands over to runTraceRoute, which posts
         * its own Wi-Fi timeout check and CHECK_FINISH, so this method returns without them.
         */
        private void checkApi() {
            int value;
            IThingUserPlugin instance = PluginManager.service(IThingUserPlugin.class);
            if (instance == null) {
                return;
            }
            Domain domain = instance.getUserInstance().getUser().getDomain();
            value = measureLatency(NetUtils.getHost(domain.getMobileApiUrl()));
            if (value == 1) {
                publishProgress(EVENT_TRACEROUTE_CORE_IP_SUCCESS);
            } else if (value == 0) {
                runTraceRoute();
                networkOk = false;
                return;
            } else if (value == -1) {
                networkOk = false;
                runTraceRoute();
                return;
            }
            // With no reading, signalValue is still 0 and the timeout event is posted here; when
            // checkApi was started by the 5000 ms timer, that same event was already posted once
            // by postDelayedMessage.
            if (signalValue == 0) {
                publishProgress(EVENT_WIFI_CHECK_TIME_OUT);
            }
            publishProgress(EVENT_CHECK_FINISH);

        }

        /**
         * Makes up to five probes through NetUtils.measureConnectTime. A 0 from any probe returns 0
         * at once, and the third -1 returns -1. Otherwise the integer mean decides. Probes of 600,
         * 700, 400, 500 and 800 sum to 3000, so the mean is 600, which is above 500 and gives -1.
         * Five probes of 100 average 100 and give 1. A mean of exactly 500 also gives 1.
         */
        private int measureLatency(String url) {
            int probesLeft = 5;
            int count = 0;
            int value = 0;
            int total = 0;
            // Row 2 gets the k background before the probes start.
            publishProgress(EVENT_START_LAN_SEARCH);
            while (probesLeft > 0) {
                value = NetUtils.measureConnectTime(url);
                if (value == -1 && ++count >= 3) {
                    return -1;
                } else if (value == 0) {
                    return 0;
                }
                // A -1 that is not the third still adds -1 to the total: probes -1, 100, -1, 100,
                // 100 sum to 298, mean 59, result 1. The divisor stays 5 because the loop only
                // ends after five probes.
                total += value;
                probesLeft--;
            }
            return total / 5 > 500 ? -1 : 1;
        }

        /**
         * Gives row 1 the k background, asks the device for its signal, and arms a 5000 ms timer
         * carrying code 9, the Wi-Fi timeout event. A reading that arrives first posts a
         * zero-delay message and wins the canPostMessage gate; otherwise the timeout is posted and
         * checkApi runs anyway.
         */
        private void startWifiCheck() {
            publishProgress(EVENT_SHOW_ALL_STEPS);
            requestSignal();
            // wifi check overtime,should be turn to the domain api check
            postDelayedMessage(9, 5000);
        }

        /**
         * Called from each CHECK_FINISH outcome. It stops LAN discovery callbacks and unregisters
         * this task from the SDK event bus. Only the timer fields are cleared, so an already
         * scheduled TimerTask still runs; on the signal path it meets a closed canPostMessage
         * gate.
         */
        private void release() {
            timer = null;
            timerTask = null;
            if (devicePlugin != null) {
                devicePlugin.getThingSmartDeviceInstance().unRegisterDiscoveredLanDeviceListener(searchDeviceListener);
            }
            ThingSdk.getEventBus().unregister(NetCheckAsyncTask.this);
        }

        /**
         * Each call builds a fresh Timer and overwrites the fields, leaving earlier timers
         * running. The task publishes its message and then runs checkApi on the timer thread, so
         * the first message to fire is the one that starts the API check.
         */
        private void postDelayedMessage(final int message, int delayMillis) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (canPostMessage) {
                        canPostMessage = false;
                        publishProgress(message);
                        checkApi();
                    }
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, delayMillis);
        }

        private int getStep() {
            return step;
        }

        private void setStep(int step) {
            this.step = step;
        }

        /**
         * Runs on an executor thread so the blocking trace route stays off the caller. Up to three
         * traceRoute attempts target the API host; the first success marks row 2 reachable and
         * sets networkOk true, while three false results or an exception mark it failed. Then it
         * posts the timeout check and CHECK_FINISH, unless the user plugin is missing.
         */
        private void runTraceRoute() {
            ThreadEnv.executor().execute(new Runnable() {
                @Override
                public void run() {
                    // Both listener callbacks are empty, so only the boolean from traceRoute is
                    // used.
                    traceRouteHelper = new TraceRouteHelper(new LDNetTraceRoute.LDNetTraceRouteListener() {
                        @Override
                        public void onNetTraceUpdate(String string) {

                        }

                        @Override
                        public void onNetTraceFinish() {

                        }
                    }, true);
                    IThingUserPlugin instance = PluginManager.service(IThingUserPlugin.class);
                    if (instance == null) {
                        return;
                    }
                    Domain domain = instance.getUserInstance().getUser().getDomain();
                    // The host comes from Uri.getHost here, while checkApi and checkCloudUrl use
                    // NetUtils.getHost on the same URL.
                    Uri uri = Uri.parse(domain.getMobileApiUrl());
                    String host;
                    host = uri.getHost();
                    boolean result = false;
                    int i = 0;
                    while (i < 3) {
                        try {
                            result = traceRouteHelper.traceRoute(host);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // an exception ends the attempts as a failure
                            break;
                        }
                        if (result) {
                            publishProgress(EVENT_TRACEROUTE_CORE_IP_SUCCESS);
                            networkOk = true;
                            break;
                        }
                        i++;
                    }
                    if (!result) {
                        networkOk = false;
                        publishProgress(EVENT_TRACEROUTE_CORE_IP_FAILED);
                    }
                    if (signalValue == 0) {
                        publishProgress(EVENT_WIFI_CHECK_TIME_OUT);
                    }
                    publishProgress(EVENT_CHECK_FINISH);
                }
            });
        }

        /**
         * Sends one statistics event. Without a cached DeviceBean the map stays empty, so not even
         * the result code is sent; with no StatService registered, nothing is sent.
         */
        private void reportStat(int judgeResult) {
            DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceProvider().getDeviceBean(this.devId);
            Map<String, String> map = new HashMap();
            if (deviceBean != null) {
                map.put("devId", devId);
                map.put("pid", deviceBean.getProductId());
                map.put("category", deviceBean.getCategory());
                map.put("category_code", deviceBean.getCategoryCode());
                map.put("result", String.valueOf(judgeResult));
            }

            StatService statService = (StatService) MicroServiceManager.getInstance().findServiceByName(StatService.class.getName());
            if (statService != null) {
                statService.event("thing_8duscetpzfmdmc9svm42f89teky6y8z0", map);
            }
        }

        /**
         * Only the first reading while step is 2 counts. With the default threshold -70, a reading
         * of -65 sets retryAllowed and posts RSSI_OK, while -70 or -80 clear it and post
         * RSSI_TOO_SMALL; both go through a zero-delay postDelayedMessage that also starts
         * checkApi. Integer.parseInt throws on a non-numeric reading, and errors are only logged.
         */
        void requestSignal() {
            device.requestWifiSignal(new WifiSignalListener() {
                @Override
                public void onError(String code, String error) {
                    L.i("requestWifiSignal", "error" + code + "," + error);
                }

                @Override
                public void onSignalValueFind(String s) {
                    if (getStep() == 2 && !signalReceived) {
                        signalReceived = true;
                        signalValue = Integer.parseInt(s);
                        if (signalValue > getRssiThreshold()) {
                            setRetryAllowed(true);
                            postDelayedMessage(EVENT_RSSI_OK, 0);
                        } else {
                            setRetryAllowed(false);
                            postDelayedMessage(EVENT_RSSI_TOO_SMALL, 0);
                        }
                    }

                }
            });
        }

        /**
         * The device handle is created only when the device plugin is registered; the same plugin
         * reference also serves LAN discovery and release.
         */
        public NetCheckAsyncTask(String devId) {
            devicePlugin = PluginManager.service(IThingDevicePlugin.class);
            if (devicePlugin != null) {
                device = devicePlugin.newDeviceInstance(devId);
            }

            this.devId = devId;
            signalReceived = false;
        }

        /**
         * Takes context, view and row list in the order the presenter passes them, posts the first
         * event and schedules discovery. It returns at once; the rest happens on timer and
         * executor threads.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            taskContext = (Context) params[0];
            checkView = (INetworkCheck.INetworkCheckView) params[1];
            checkList = (List<NetworkCheckBean>) params[2];

            publishProgress(EVENT_START_TRACEROUTE_CORE_IP);
            startDeviceDiscovery();
            return "";
        }

        /**
         * Runs on the UI thread for each published code. Rows are addressed by position: row 0 by
         * the cloud and LAN-online events, row 1 by the Wi-Fi events, row 2 by the API events, so
         * the list needs at least three rows until CHECK_FINISH trims it.
         */
        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            int value = (int) values[0];
            switch (value) {
                case EVENT_NET_OK:
                    NetworkCheckBean networkCheckBean0 = checkList.get(0);
                    networkCheckBean0.setResBackId(0);
                    networkCheckBean0.setFinishedCheck(true);
                    networkCheckBean0.setChecked(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                case EVENT_CHECK_FINISH:
                    // Traced on a three-row list: step 2 with a Wi-Fi timeout removes index 2 then
                    // index 0, leaving only the Wi-Fi row; step 2 without a timeout removes index
                    // 0, leaving the Wi-Fi and API rows; step 1 removes indices 2 and 1, leaving
                    // the cloud row.
                    if (!wifiCheckOk) {
                        checkList.remove(2);
                    }
                    if (1 == getStep()) {
                        checkList.remove(2);
                        checkList.remove(1);
                    } else if (2 == getStep()) {
                        checkList.remove(0);
                    }
                    // Each remaining row gets showLeft and a background id of 0; checkFinished
                    // becomes true only if at least one row is left.
                    for (int i = 0; i < checkList.size(); i++) {
                        checkFinished = true;
                        checkList.get(i).setShowLeft(true);
                        checkList.get(i).setResBackId(0);
                    }
                    // Early outcome: the cloud path, an unreachable API or a Wi-Fi timeout keeps
                    // the trimmed rows, shows the final state with networkOk and skips the result
                    // rows and the statistic.
                    if ((1 == getStep()) || (!isApiReachable()) || !wifiCheckOk) {
                        checkView.showCheckState(false, networkOk);
                        release();
                        // After step 2 trimming, index 0 is the Wi-Fi row; when two rows remain,
                        // its result name becomes its check name and the result name is blanked.
                        if (!isApiReachable() && checkList.size() > 1) {
                            NetworkCheckBean bean = checkList.get(0);
                            bean.setCheckName(bean.getResultCheckName());
                            bean.setResultCheckName("");
                        }
                        checkView.updateCheckItems(checkList, checkFinished);
                        break;
                    }
                    if (isRetryAllowed() && networkOk) {// signal is strong enough and the network is reachable
                        retryEnabled = true;
                    } else {
                        retryEnabled = false;
                    }
                    // The rows are cleared here and refilled only by onSuccess(). In onFailure()
                    // the list stays empty and resultCode is reported instead of 0.
                    checkList.clear();

                    modelView.getCheckResultData(devId, new INetworkCheck.CheckResultCallback() {

                        // No updateCheckItems call here, so the view gets no new render after the
                        // list was cleared.
                        @Override
                        public void onFailure() {
                            checkFinished = true;
                            checkView.showCheckState(false, networkOk);
                            release();
                            reportStat(resultCode);
                        }

                        // Renders the model's rows and passes retryEnabled as the second flag to
                        // showCheckState.
                        @Override
                        public void onSuccess(List<NetworkCheckBean> checkMode) {
                            checkList.addAll(checkMode);
                            checkFinished = true;
                            checkView.showCheckState(false, retryEnabled);
                            release();
                            reportStat(0);
                            checkView.updateCheckItems(checkList, checkFinished);
                        }

                    });
                    break;
                // Cloud host unreachable: code 1, and row 0 gets the j drawable with texts C2 and
                // D2.
                case EVENT_NET_FAILED:
                    resultCode = 1;
                    NetworkCheckBean networkCheckBean1 = checkList.get(0);
                    networkCheckBean1.setResId(R.drawable.j);
                    networkCheckBean1.setResBackId(0);
                    networkCheckBean1.setResultCheckName(taskContext.getString(com.calverex.smart.base.R.string.C2));
                    networkCheckBean1.setCheckTips(taskContext.getString(com.calverex.smart.base.R.string.D2));
                    networkCheckBean1.setFinishedCheck(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                // Cloud host reachable while the device was not on the LAN: code 3, and row 0 gets
                // texts H2 and I2, the same code and texts the Wi-Fi timeout puts on row 1.
                case EVENT_NET_AP_OK:
                    NetworkCheckBean networkCheckBean2 = checkList.get(0);
                    networkCheckBean2.setResId(R.drawable.j);
                    networkCheckBean2.setResBackId(0);
                    networkCheckBean2.setCheckTips(this.taskContext.getString(com.calverex.smart.base.R.string.I2));
                    networkCheckBean2.setResultCheckName(this.taskContext.getString(com.calverex.smart.base.R.string.H2));
                    networkCheckBean2.setFinishedCheck(true);
                    resultCode = 3;
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                // Start of the Wi-Fi check: row 1 gets the k background and is marked checked.
                case EVENT_SHOW_ALL_STEPS:
                    NetworkCheckBean networkCheckBean4 = checkList.get(1);
                    networkCheckBean4.setResBackId(R.drawable.k);
                    networkCheckBean4.setChecked(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                case EVENT_START_CHECKING_SIGNAL:
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                // Signal above threshold: row 1 is finished with text v; resultCode is left
                // unchanged.
                case EVENT_RSSI_OK:
                    NetworkCheckBean networkCheckBean6 = checkList.get(1);
                    networkCheckBean6.setResBackId(0);
                    networkCheckBean6.setResultCheckName(this.taskContext.getString(R.string.v));
                    networkCheckBean6.setFinishedCheck(true);
                    networkCheckBean6.setChecked(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                // Signal at or below threshold: code 7, and row 1 is finished with texts J2 and
                // K2.
                case EVENT_RSSI_TOO_SMALL:
                    resultCode = 7;
                    NetworkCheckBean networkCheckBean7 = checkList.get(1);
                    networkCheckBean7.setResBackId(0);
                    networkCheckBean7.setResultCheckName(this.taskContext.getString(com.calverex.smart.base.R.string.J2));
                    networkCheckBean7.setCheckTips(this.taskContext.getString(com.calverex.smart.base.R.string.K2));
                    networkCheckBean7.setFinishedCheck(true);
                    networkCheckBean7.setChecked(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                // Latency or trace route succeeded: sets apiReachable, which lets CHECK_FINISH
                // take the full path, and finishes row 2 with text G2.
                case EVENT_TRACEROUTE_CORE_IP_SUCCESS:
                    setApiReachable(true);
                    NetworkCheckBean networkCheckBean3 = checkList.get(2);
                    networkCheckBean3.setResBackId(0);
                    networkCheckBean3.setResultCheckName(taskContext.getString(com.calverex.smart.base.R.string.G2));
                    networkCheckBean3.setChecked(true);
                    networkCheckBean3.setFinishedCheck(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                // First event of a run: showCheckState(true, true) and the k background on row 0.
                case EVENT_START_TRACEROUTE_CORE_IP:
                    checkView.showCheckState(true, true);
                    NetworkCheckBean networkCheckBean5 = checkList.get(0);
                    networkCheckBean5.setResBackId(R.drawable.k);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                case EVENT_NET_CONNECTION_FAILED:
                    resultCode = 2;
                    setApiReachable(false);
                    NetworkCheckBean networkCheckBean8 = checkList.get(2);
                    networkCheckBean8.setResId(R.drawable.j);
                    networkCheckBean8.setResBackId(0);
                    networkCheckBean8.setResultCheckName(taskContext.getString(com.calverex.smart.base.R.string.E2));
                    networkCheckBean8.setCheckTips(this.taskContext.getString(com.calverex.smart.base.R.string.F2));
                    networkCheckBean8.setFinishedCheck(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                // All trace-route attempts failed: code 1, apiReachable false, and row 2 gets the
                // same C2 and D2 texts as the cloud failure.
                case EVENT_TRACEROUTE_CORE_IP_FAILED:
                    resultCode = 1;
                    setApiReachable(false);
                    NetworkCheckBean networkCheckBean9 = checkList.get(2);
                    networkCheckBean9.setResId(R.drawable.j);
                    networkCheckBean9.setResBackId(0);
                    networkCheckBean9.setResultCheckName(taskContext.getString(com.calverex.smart.base.R.string.C2));
                    networkCheckBean9.setCheckTips(this.taskContext.getString(com.calverex.smart.base.R.string.D2));
                    networkCheckBean9.setFinishedCheck(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                case EVENT_START_LAN_SEARCH:
                    NetworkCheckBean networkCheckBean10 = checkList.get(2);
                    networkCheckBean10.setResBackId(R.drawable.k);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
                // Clears wifiCheckOk and networkOk, which sends CHECK_FINISH into the early
                // outcome and drops the API row. It can arrive twice in a run, from the 5000 ms
                // timer and from checkApi or runTraceRoute; the repeat sets the same values on row
                // 1.
                case EVENT_WIFI_CHECK_TIME_OUT:
                    resultCode = 3;
                    wifiCheckOk = false;
                    networkOk = false;
                    NetworkCheckBean networkCheckBean = checkList.get(1);
                    networkCheckBean.setResId(R.drawable.j);
                    networkCheckBean.setResBackId(0);
                    networkCheckBean.setCheckTips(this.taskContext.getString(com.calverex.smart.base.R.string.I2));
                    networkCheckBean.setResultCheckName(this.taskContext.getString(com.calverex.smart.base.R.string.H2));
                    networkCheckBean.setFinishedCheck(true);
                    checkView.updateCheckItems(checkList, checkFinished);
                    break;
            }
        }

    }

    /**
     * Optional hook notified after retry has started a new task.
     */
    private RetryListener onRetryListener;

    public void setOnRetryListener(RetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public interface RetryListener {
        void onRetry();
    }

    private boolean isRetryAllowed() {
        return retryAllowed;
    }

    private boolean setRetryAllowed(boolean retryAllowed) {
        this.retryAllowed = retryAllowed;
        return retryAllowed;
    }

    private boolean isApiReachable() {
        return apiReachable;
    }

    private boolean setApiReachable(boolean apiReachable) {
        this.apiReachable = apiReachable;
        return apiReachable;
    }

}
