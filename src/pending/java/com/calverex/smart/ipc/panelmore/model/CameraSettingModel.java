/*
 * Builds and maintains funcList, the settings items for one camera-type device, choosing sections
 * by device kind, AP state, online state, freeze status, private mode and several server answers.
 * The constructor starts the chain: an AP query or initByDeviceType leads through
 * initProductConfig and refreshByOnlineState to one of the list builders. Later responses rebuild
 * the list or patch single items, usually followed by message 1203 on mHandler. getDisplayItems
 * turns funcList into display items through one of two dynamic setting managers. Clicks and switch
 * changes pass through operateWithConfig before reaching an item's onOperate, and onDestroy
 * releases the listener and business objects.
 */
package com.calverex.smart.ipc.panelmore.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.callback.IQueryDpsCallback;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.camera.base.HomeDataManagerUtil;
import com.calverex.smart.camera.base.bean.ProductConfigBean;
import com.calverex.smart.camera.base.business.HBusiness;
import com.calverex.smart.camera.base.func.DevFunc;
import com.calverex.smart.camera.base.func.ICameraFunc;
import com.calverex.smart.camera.base.utils.DeviceInfoUtils;
import com.calverex.smart.camera.base.utils.FamilyManagerUtils;
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager;
import com.calverex.smart.camera.devicecontrol.mode.PIRMode;
import com.calverex.smart.camera.devicecontrol.operate.DPOfflineManager;
import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback;
import com.calverex.smart.camera.ipccamerasdk.utils.CameraConstant;
import com.calverex.smart.camera.panelimpl.base.devicecontrol.operate.DPModel;
import com.calverex.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.calverex.smart.camera.uiview.bean.ThirdControlBean;
import com.calverex.smart.camera.uiview.bean.ThirdIntegrationBean;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.SharedPreferencesUtil;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;
import com.calverex.smart.commonbiz.api.AbsDeviceService;
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.panel.api.IThingCameraSettingInterceptCallback;
import com.calverex.smart.ipc.panel.api.IThingCameraSettingOperateCallback;
import com.calverex.smart.ipc.panel.api.ThingCameraSettingConfigBean;
import com.calverex.smart.ipc.panelmore.bean.ShareInfoBean;
import com.calverex.smart.ipc.panelmore.business.PanelMoreBusiness;
import com.calverex.smart.ipc.panelmore.func.DoorbellMessageFun;
import com.calverex.smart.ipc.panelmore.func.FaceDetectModel;
import com.calverex.smart.ipc.panelmore.func.FuncAddDesktop;
import com.calverex.smart.ipc.panelmore.func.FuncAntiDismantle;
import com.calverex.smart.ipc.panelmore.func.FuncBackupNetwork;
import com.calverex.smart.ipc.panelmore.func.FuncBaseCameraMode;
import com.calverex.smart.ipc.panelmore.func.FuncBaseCollisionAlert;
import com.calverex.smart.ipc.panelmore.func.FuncBaseDisplayAdjust;
import com.calverex.smart.ipc.panelmore.func.FuncBaseFirmWareInfo;
import com.calverex.smart.ipc.panelmore.func.FuncBaseMessagePush;
import com.calverex.smart.ipc.panelmore.func.FuncBaseMotionMonitor;
import com.calverex.smart.ipc.panelmore.func.FuncBaseNightMode;
import com.calverex.smart.ipc.panelmore.func.FuncBaseNightVisionMode;
import com.calverex.smart.ipc.panelmore.func.FuncBaseParkingMode;
import com.calverex.smart.ipc.panelmore.func.FuncBasePrivacyZone;
import com.calverex.smart.ipc.panelmore.func.FuncBaseRecordingTime;
import com.calverex.smart.ipc.panelmore.func.FuncBaseSetting;
import com.calverex.smart.ipc.panelmore.func.FuncBaseSoundCheck;
import com.calverex.smart.ipc.panelmore.func.FuncBellChimeManager;
import com.calverex.smart.ipc.panelmore.func.FuncCallService;
import com.calverex.smart.ipc.panelmore.func.FuncCameraAP;
import com.calverex.smart.ipc.panelmore.func.FuncCarInspection;
import com.calverex.smart.ipc.panelmore.func.FuncCommonEnumItem;
import com.calverex.smart.ipc.panelmore.func.FuncCommonItem;
import com.calverex.smart.ipc.panelmore.func.FuncCommonSwitchItem;
import com.calverex.smart.ipc.panelmore.func.FuncDevElectric;
import com.calverex.smart.ipc.panelmore.func.FuncDevFrom;
import com.calverex.smart.ipc.panelmore.func.FuncDevInfo;
import com.calverex.smart.ipc.panelmore.func.FuncDevOffline;
import com.calverex.smart.ipc.panelmore.func.FuncDevShareRemove;
import com.calverex.smart.ipc.panelmore.func.FuncDeviceSleepSwitch;
import com.calverex.smart.ipc.panelmore.func.FuncDynamicTitle;
import com.calverex.smart.ipc.panelmore.func.FuncEmpty;
import com.calverex.smart.ipc.panelmore.func.FuncFeedback;
import com.calverex.smart.ipc.panelmore.func.FuncIPCGatewyModel;
import com.calverex.smart.ipc.panelmore.func.FuncManualAndSmart;
import com.calverex.smart.ipc.panelmore.func.FuncModifyDevName;
import com.calverex.smart.ipc.panelmore.func.FuncNonCarInspection;
import com.calverex.smart.ipc.panelmore.func.FuncOnvifSetting;
import com.calverex.smart.ipc.panelmore.func.FuncOtherSupport;
import com.calverex.smart.ipc.panelmore.func.FuncPCClient;
import com.calverex.smart.ipc.panelmore.func.FuncPIRSensitivitySetting;
import com.calverex.smart.ipc.panelmore.func.FuncPIRSetting;
import com.calverex.smart.ipc.panelmore.func.FuncPresetPoint;
import com.calverex.smart.ipc.panelmore.func.FuncProductManual;
import com.calverex.smart.ipc.panelmore.func.FuncRecordSetting;
import com.calverex.smart.ipc.panelmore.func.FuncRemoteUnlock;
import com.calverex.smart.ipc.panelmore.func.FuncRemoveDev;
import com.calverex.smart.ipc.panelmore.func.FuncResetPwd;
import com.calverex.smart.ipc.panelmore.func.FuncRestartDev;
import com.calverex.smart.ipc.panelmore.func.FuncRestartStationDev;
import com.calverex.smart.ipc.panelmore.func.FuncSDSetting;
import com.calverex.smart.ipc.panelmore.func.FuncSMSService;
import com.calverex.smart.ipc.panelmore.func.FuncShare;
import com.calverex.smart.ipc.panelmore.func.FuncSirenAdjust;
import com.calverex.smart.ipc.panelmore.func.FuncStationAlarmSetting;
import com.calverex.smart.ipc.panelmore.func.FuncStationCloudStore;
import com.calverex.smart.ipc.panelmore.func.FuncStationDoorbellSetting;
import com.calverex.smart.ipc.panelmore.func.FuncStationIndicatorLight;
import com.calverex.smart.ipc.panelmore.func.FuncStationSDSetting;
import com.calverex.smart.ipc.panelmore.func.FuncThingMall;
import com.calverex.smart.ipc.panelmore.func.FuncVideoCloudStore;
import com.calverex.smart.ipc.panelmore.func.FuncVideoLayout;
import com.calverex.smart.ipc.panelmore.func.FuncVoiceAdjustSetting;
import com.calverex.smart.ipc.panelmore.func.FuncWifi;
import com.calverex.smart.ipc.panelmore.func.PlayBackSettingFun;
import com.calverex.smart.ipc.panelmore.func.RingToneSettingFun;
import com.calverex.smart.ipc.panelmore.func.ScreenSettingFun;
import com.calverex.smart.ipc.panelmore.utils.AddShortcutUtils;
import com.calverex.smart.ipc.panelmore.utils.DynamicSettingItemName;
import com.calverex.smart.ipc.panelmore.utils.DynamicSettingManager;
import com.calverex.smart.ipc.panelmore.utils.DynamicSettingManagerV2;
import com.calverex.smart.modular.annotation.ThingRequireApi;
import com.calverex.smart.panel.base.event.SelfRemove;
import com.calverex.smart.panel.model.DevPanelMoreDotEventModel;
import com.calverex.smart.panel.usecase.panelmore.bean.InstructionBean;
import com.calverex.smart.panel.usecase.panelmore.bean.RecommendGoodsBean;
import com.calverex.smart.panel.usecase.panelmore.data.OfflineStatusRepositoryImpl;
import com.calverex.smart.panel.usecase.panelmore.interactor.OffLineInteractor;
import com.calverex.smart.panel.usecase.panelmore.interactor.bean.UpdateOffLineBean;
import com.calverex.smart.panel.usecase.panelmore.interactor.impl.OffLineInteractorImpl;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.stencil.app.Wgine;
import com.calverex.stencil.event.EventSender;
import com.calverex.stencil.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Camera设置的Model
 */
@ThingRequireApi
public class CameraSettingModel extends BasePanelMoreModel implements ICameraSettingModel {

    // 所有ui接口
    public final List<ICameraFunc> funcList = new CopyOnWriteArrayList<>();
    // 4G产品信息配置
    public boolean support4GConfig;
    // 面板更多业务接口
    public PanelMoreBusiness panelMoreBusiness = new PanelMoreBusiness();
    // 离线说明
    public OffLineInteractor offLineInteractor;
    // 离线说明是否支持
    public boolean offlineSupport;
    // 离线功能是否打开
    public boolean offlineEnabled;
    // 是否支持ap 通道
    public boolean apSupport;
    // 当前是否处于ap 状态
    public boolean apOpened;
    // 商城
    public FuncThingMall thingMall;
    // 增值服务标题模块
    public FuncDynamicTitle valueAddTitle;
    // 呼叫服务
    public FuncCallService callService;
    // 短信服务
    public FuncSMSService smsService;
    // pc 客户端
    public FuncPCClient pcClient;
    // 产品手册
    public FuncProductManual productManual;

    public PIRMode pirMode = null;

    /**
     * Looked up once by class name from the service manager and can be null, so registration,
     * removal notices and unregistration each check it first.
     */
    public final AbsDeviceService deviceService =
            (AbsDeviceService) MicroContext.getServiceManager().findServiceByName(AbsDeviceService.class.getName());

    /**
     * Used by requestProductManual and requestRecommendGoods; onDestroy destroys it and sets it to
     * null.
     */
    public com.calverex.smart.panel.usecase.panelmore.business.PanelMoreBusiness usecaseBusiness =
            new com.calverex.smart.panel.usecase.panelmore.business.PanelMoreBusiness();

    /**
     * Used only by initProductConfig to fetch the product configuration; onDestroy destroys it and
     * sets it to null.
     */
    public HBusiness hBusiness = new HBusiness();
    /**
     * Registered in the constructor and unregistered in onDestroy. It reacts to every reported
     * name change without comparing devId, and refreshDeviceName then takes the new name from
     * mDeviceBean.
     */
    public OnDeviceServiceListener devNameListener = new OnDevNameUpgradeListener() {

        @Override
        public void onDeviceNameChanged(String devId, String newName) {
            refreshDeviceName();
        }
    };

    /**
     * Gives empty bodies for the other listener events, so an instance only has to supply
     * onDeviceNameChanged. The private constructor limits subclasses to code inside
     * CameraSettingModel.
     */
    public abstract static class OnDevNameUpgradeListener implements OnDeviceServiceListener {
        private OnDevNameUpgradeListener() {
        }

        @Override
        public void onShareFamilyRemoved() {

        }

        @Override
        public void onShareDeviceChanged(List<DeviceBean> deviceBeans) {

        }

        @Override
        public void onShareGroupChanged(List<GroupBean> groupsBeans) {

        }

        @Override
        public void onGroupAdd(long groupId) {

        }

        @Override
        public void onGroupDissolved(long groupId) {

        }

        @Override
        public void onGroupNameChanged(long groupId, String name) {

        }

        @Override
        public void onDevicesAdd(List<String> devIds, boolean isRefresh) {

        }

        @Override
        public void onDeviceRemoved(String devId) {

        }
    }

    /**
     * Third-party controls for this device. requestThirdList clears and refills it, and
     * addThirdPartyItems reads it during rebuildAllFuncs. Being final, the list object itself is
     * never replaced.
     */
    public final ArrayList<ThirdControlBean> thirdControlList = new ArrayList<>();

    /**
     * Preferences scoped to the device id, used with the keys mode_ap_support and callmode_count.
     */
    public final SharedPreferencesUtil preferencesUtil;

    /**
     * Registers the name listener and creates the preferences before checking mDeviceBean. Without
     * a device bean the model therefore ends with an empty funcList and no message sent. Otherwise
     * a device that passes isApModelSupport has its AP state queried first, and any other device
     * goes straight to initByDeviceType.
     */
    public CameraSettingModel(Context context, SafeHandler handler, String devId) {
        super(context, devId, handler);
        if (deviceService != null) {
            deviceService.registerServiceListener(devNameListener);
        }
        preferencesUtil = new SharedPreferencesUtil(mContext, getDevId());

        DPOfflineManager.a.d(devId);
        if (mDeviceBean == null) {
            L.d("CameraSettingModel", "deviceBean is null");
            return;
        }
        L.e("CameraSettingModel","isApModelSupport ="+isApModelSupport());
        if (isApModelSupport()) {
            queryApMode();
        } else {
            initByDeviceType();
        }
    }


    /**
     * 查询设备是否处于 AP 模式, 处于 AP 模式时只展示设备本地功能
     */
    public final void queryApMode() {
        // Does nothing when mMQTTCamera is null; the constructor only calls this after
        // isApModelSupport, which already required the camera. The query result goes to
        // isApLocalDevice: AP on gives the reduced refreshDeviceItems list, while AP off or a
        // failed query falls back to the normal initByDeviceType path.
        if (mMQTTCamera != null) {
            mMQTTCamera.T2("ipc_ap_mode", new IQueryDpsCallback<Object>() {
                @Override
                public void onQueryDpsSuccess(String s, Object o) {
                    apOpened = isApLocalDevice(o);
                    L.e("CameraSettingModel", "isApOpened is "+ apOpened);
                    if (apOpened) {
                        // 如果ap模式打开
                        refreshDeviceItems();
                    } else {
                        initByDeviceType();
                    }
                }

                @Override
                public void onQueryDpsFail(String s, String s1, String s2) {
                    L.e("CameraSettingModel","onQueryDpsFail ");
                    initByDeviceType();
                }
            }, Object.class);
        }
    }

    /**
     * 根据设备类型不同，初始化不同的Item
     *
     */
    public final void initByDeviceType() {
        // Branch order matters: a base station wins over a shared device, which wins over a
        // TOSEECamera, so a shared base station still gets the station layout. Only the last
        // branch fetches the product configuration, and AP direct devices that are locally online
        // skip even that and rebuild everything at once.
        initDynamicSettings();
        if (isBaseStation()) {
            addStationItems();
        } else if (isShare()) {
            // 分享过来的设备
            addShareItems();
        } else if (isToseeCamera()) {
            addTransferItems();
        } else {
            // AP 直连设备本地在线时直接重建功能列表
            if (DeviceInfoUtils.isApDirectDev(getDevId()) && mDeviceBean.getIsLocalOnline()) {
                // No product configuration is fetched on this path, so support4GConfig keeps its
                // current value for these devices.
                rebuildAllFuncs();
            } else {
                initProductConfig();
            }
        }
    }

    /**
     * 转设的IPC
     */
    public final void addTransferItems() {
        // 设备信息区域的几个Item
        addDeviceInfoItems();
        // 商城区域
        ensureThingMall();

        // Device-specific items are added only while online. Offline, a transfer device shows just
        // the device info items, the mall and the common section from addOtherItems.
        if (inOnline()) {
            // 省电设置
            funcList.add(new FuncDevElectric(mMQTTCamera, 1219));
            // 基础设置
            funcList.add(new FuncBaseSetting(getDevId(), mMQTTCamera, 1210));
            // 人体侦测
            funcList.add(new FuncPIRSetting(mMQTTCamera, 1220));
            // 声音检测
            funcList.add(new FuncBaseSoundCheck(1327, 1328, mMQTTCamera));
            // 动态侦测
            funcList.add(new FuncBaseMotionMonitor(1211, mMQTTCamera));
            // SD卡管理
            funcList.add(new FuncSDSetting(1213, mMQTTCamera));
        }

        addOtherItems();

        mHandler.sendEmptyMessage(1203);
    }


    /**
     * 从接口查询是否支持 AP 模式, 结果写入缓存
     */
    public final void queryModeApSupport() {
        // Only a successful response changes apSupport; a failure leaves both apSupport and the
        // stored flag as they were. A null response body counts as unsupported. After any success
        // the resulting flag is passed to preferencesUtil.k under mode_ap_support.
        if (panelMoreBusiness != null) {
            panelMoreBusiness.queryApModeSupport(getDevId(), new Business.ResultListener<JSONObject>() {
                @Override
                public void onFailure(BusinessResponse businessResponse,
                                      JSONObject object, String s) {

                }

                @Override
                public void onSuccess(BusinessResponse businessResponse,
                                      JSONObject jsonObject, String s) {
                    if (jsonObject != null) {
                        boolean result = jsonObject.getBoolean("businessResult");
                        // Example: previous apSupport false and businessResult true, so the first
                        // FuncCameraAP is set to true and 1203 is posted before apSupport becomes
                        // true. Equal values skip the item update and the message.
                        if (result != apSupport) {
                            // funcList is a CopyOnWriteArrayList, so this loop works on a snapshot
                            // and cannot fail with ConcurrentModificationException if another path
                            // changes the list meanwhile.
                            for (ICameraFunc func : funcList) {
                                if (func instanceof FuncCameraAP){
                                    FuncCameraAP ap = ((FuncCameraAP) func);
                                    ap.setApSupport(result);
                                    mHandler.sendEmptyMessage(1203);
                                    break;
                                }
                            }
                        }
                        apSupport = result;
                    } else {
                        apSupport = false;
                    }
                    if(preferencesUtil != null) {
                        preferencesUtil.k("mode_ap_support", apSupport);
                    }
                }
            });
        }
    }

    /**
     * Returns at once with what preferencesUtil.d gives for mode_ap_support, or false without
     * preferences, and addAdvancedItems builds FuncCameraAP with that value. The server answer
     * arrives later through queryModeApSupport, and only then is the item corrected.
     */
    public final boolean initApSupport(){
        apSupport = (preferencesUtil != null && preferencesUtil.d("mode_ap_support", false));
        //根据接口更新
        queryModeApSupport();
        return apSupport;
    }


    /**
     * Runs the same is_ap test as queryApMode, but on the value mMQTTCamera.r4 returns instead of
     * a T2 query result. It is used for DEVICE_STATUS events.
     */
    public final boolean isApFromRaw() {
        return isApLocalDevice(mMQTTCamera.r4());
    }

    /**
     * Parses the object's string form as JSON; a null object or a parse failure gives false. The
     * result is true only when is_ap is 1 and the device bean reports local online. Example:
     * {"is_ap":1} on a locally online device gives true, the same object on a device that is not
     * locally online gives false, and {"is_ap":0} gives false either way.
     */
    public final boolean isApLocalDevice(Object object) {
        JSONObject jsonObject = null;
        if (object != null) {
            try {
                jsonObject = JSON.parseObject(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (jsonObject!=null) {
            int mode = jsonObject.getInteger("is_ap");
            if (mode == 1&&mDeviceBean!=null&&mDeviceBean.getIsLocalOnline()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the MQTT camera exists, its m4 check passes and the device bean reports local
     * online. Any false sends the constructor straight to initByDeviceType without an AP query.
     */
    public final boolean isApModelSupport(){
        if (mMQTTCamera!=null&&mMQTTCamera.m4()&&mDeviceBean!=null&&mDeviceBean.getIsLocalOnline()){
            return true;
        }
        return false;
    }

    /**
     * 分享的设备
     *
     */
    public final void addShareItems() {
        // 分享者
        funcList.add(new FuncDevFrom());
        // 设备信息
        funcList.add(new FuncDevInfo(1208));

        // The basic settings header and item are added for a shared device only when
        // preferencesUtil.f returns 2 for callmode_count.
        int type = preferencesUtil.f("callmode_count", -1);
        if (type == 2) {
            funcList.add(new FuncDynamicTitle(DynamicSettingItemName.BASIC_HEADER.getName(),
                    R.string.d9));
            funcList.add(new FuncBaseSetting(getDevId(), mMQTTCamera, 1210));
        }
        // 商城区域
        ensureThingMall();

        // 其他区域
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.OTHER_HEADER.getName(), R.string.e9));
        // 意见反馈
        funcList.add(new FuncFeedback(1214));
        // 解除分享
        funcList.add(new FuncDevShareRemove(1217));

        // The sharer's name arrives asynchronously and is written into the FuncDevFrom added
        // above; a failed or empty response leaves it unset. The 1203 at the end of this method is
        // posted before that answer comes back.
        if (null != mDeviceBean) {
            panelMoreBusiness.queryShareInfo(mDeviceBean.getDevId(), new Business.ResultListener<ShareInfoBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ShareInfoBean shareInfoBean, String s) {

                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ShareInfoBean shareInfoBean, String s) {
                    if (null != shareInfoBean) {
                        applyShareName(shareInfoBean);
                    }
                }
            });
        }

        mHandler.sendEmptyMessage(1203);
    }

    public final void addOtherItems() {
        // Appends the common section in a fixed order; addTransferItems, addStationItems,
        // rebuildAllFuncs, refreshPrivateItems and refreshBasicItems all end with it.
        // productManual and pcClient are created once and reused across rebuilds, while their
        // server checks are repeated on each call so the newest answer updates the same object.
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.OTHER_HEADER.getName(), R.string.e9));
        //意见反馈
        funcList.add(new FuncFeedback(1214));
        //产品手册
        if (null == productManual) {
            productManual = new FuncProductManual(1339);
        }
        requestProductManual();
        funcList.add(productManual);
        // 基站的子设备不需要分享
        if (!isBaseStation() && !DeviceInfoUtils.isSubDevice(mDeviceBean)) {
            //分享设备
            funcList.add(new FuncShare(1207));
        }
        //是否添加至桌面
        if (AddShortcutUtils.canAddShortcut(mContext, getDevId())) {
            // Only added when AddShortcutUtils allows a shortcut for this device id.
            funcList.add(new FuncAddDesktop(1236));
        }
        //固件信息
        if (inOnline() || DeviceInfoUtils.isApDirectDev(getDevId())) {
            // Firmware info needs the device online, except for AP direct devices, which get it
            // even when offline. firmwareHelper was prepared earlier by initDynamicSettings.
            funcList.add(new FuncBaseFirmWareInfo(1025, firmwareHelper));
        }
        if(null == pcClient) {
            pcClient = new FuncPCClient(1334);
        }
        requestIpcStationAuth();
        funcList.add(pcClient);

        // 在线时添加重启(基站设备额外添加密码重置), 支持重启时移除设备项不再单独展示
        boolean resetSupport = true;
        // Example: online with a restart item whose isSupport is true gives resetSupport false for
        // FuncRemoveDev. Offline, no restart or reset item is added and resetSupport stays true.
        if (inOnline()) {
            DevFunc restartStationDevFunc;
            if (isNvrStation(mDeviceBean)) {
                // 密码重置
                FuncResetPwd resetPwd
                        = new FuncResetPwd(1305, mMQTTCamera);
                // 远程重启
                restartStationDevFunc
                        = new FuncRestartStationDev(1310, mMQTTCamera);
                // For NVR or DVR stations a spacer comes before the reset and restart items only
                // when at least one of them is supported and the first dynamic setting manager is
                // disabled. The reset item is added either way and left to its own isSupport.
                if (resetPwd.isSupport() || restartStationDevFunc.isSupport()) {
                    if (!DynamicSettingManager.getInstance().isEnabled(mContext)) {
                        funcList.add(new FuncEmpty(DynamicSettingItemName.OTHER_SPACE_ITEM.getName()));
                    }
                }
                funcList.add(resetPwd);
            } else {
                restartStationDevFunc
                        = new FuncRestartDev(1225, mMQTTCamera);
            }

            funcList.add(restartStationDevFunc);
            resetSupport = !restartStationDevFunc.isSupport();
        }

        // NVR or DVR sub-devices get no removal item at all, whatever resetSupport is.
        if (!isNvrDvrSub(mDeviceBean)) {
            funcList.add(new FuncRemoveDev(1216, resetSupport));
        }
    }

    /**
     * 是否是Nvr的子设备
     */
    private boolean isNvrDvrSub(DeviceBean devInfo) {
        return CameraConstant.isNvrDVRSubDevice(devInfo);
    }

    /**
     * Needs both the ipcBaseStation UI name and a cached device bean from the home data instance
     * whose product category is nvr or dvr. Example: a base station with category dvr gives true,
     * and one with another category or with no cached bean gives false. Any other UI name gives
     * false without a cache lookup.
     */
    public final boolean isNvrStation(DeviceBean devInfo) {
        boolean result = false;
        if (null == devInfo) {
            return false;
        }
        if ("ipcBaseStation".equals(devInfo.getUiName())) {
            // get from cache
            DeviceBean cacheBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devInfo.getDevId());
            if (null == cacheBean) {
                return false;
            }
            String category = cacheBean.getProductBean().getCategory();
            if (category.equals("nvr")
                    || category.equals("dvr")) {
                result = true;
            }
        }
        return result;
    }


    /**
     * NVR设备
     */
    public final void addStationItems() {
        // 面板设置
        addDeviceInfoItems();

        // Station settings appear only while online, each group under a header whose support flag
        // comes from its own check: R1, storage support or isRecordSupported. Cloud storage is
        // added regardless of online state.
        if (inOnline()) {
            // 基础设置
            funcList.add(new FuncDynamicTitle(DynamicSettingItemName.BASIC_HEADER.getName(),
                    R.string.d9, mMQTTCamera.R1()));
            funcList.add(new FuncStationIndicatorLight(mMQTTCamera));
            // 存储管理
            boolean isSupport = FuncStationSDSetting.isSupportStorage(mMQTTCamera);
            funcList.add(new FuncDynamicTitle(DynamicSettingItemName.STORAGE_HEADER.getName(),
                    R.string.f9, isSupport));
            funcList.add(new FuncStationSDSetting(1302, mMQTTCamera));
            // 报警设置
            funcList.add(new FuncDynamicTitle(DynamicSettingItemName.ADVANCE_HEADER.getName(),
                    R.string.O7, isRecordSupported(mMQTTCamera)));
            funcList.add(new FuncStationAlarmSetting(1320, mMQTTCamera));

            // 门铃设置
            funcList.add(new FuncStationDoorbellSetting(1321, mMQTTCamera));
        }

        // 云存储
        funcList.add(new FuncStationCloudStore(1409, mMQTTCamera));

        addOtherItems();

        mHandler.sendEmptyMessage(1203);
    }

    /**
     * False without a manager; otherwise true when either f0 or U on it returns true. It only sets
     * the alarm header's support flag in addStationItems.
     */
    public final boolean isRecordSupported(IThingMqttCameraDeviceManager mMQTTCamera) {
        boolean support = false;
        if (mMQTTCamera != null) {
            support = mMQTTCamera.f0() || mMQTTCamera.U();
        }

        return support;
    }

    /**
     * Each header carries the support result computed for the item it introduces, so a header is
     * marked supported only when that item is. Playback is added after the record item without a
     * header of its own.
     */
    public final void addStorageItems() {
        // 存储管理
        boolean isSupport = FuncSDSetting.isSupportStorage(mMQTTCamera);
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.STORAGE_HEADER.getName(),
                R.string.f9, isSupport));
        funcList.add(new FuncSDSetting(1213, mMQTTCamera));
        // 录像设置(录像备份)
        boolean isRecSupport = FuncRecordSetting.isSupportRecord(getDevId(), mMQTTCamera, mMQTTGWCamera);
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.RECORD_HEADER.getName(),
                R.string.E1, isRecSupport));
        funcList.add(new FuncRecordSetting(1329, isRecSupport));
        //  录像回放
        funcList.add(new PlayBackSettingFun(mMQTTCamera, 1330));
    }

    /**
     * Both UI name checks compare exactly and return false when mDeviceBean is null; the same
     * string is tested again in isNvrStation.
     */
    public final boolean isBaseStation() {
        return mDeviceBean != null && "ipcBaseStation".equals(mDeviceBean.getUiName());
    }

    public final boolean isToseeCamera() {
        return mDeviceBean != null && "TOSEECamera".equals(mDeviceBean.getUiName());
    }

    /**
     * IPC通用的一些设置项
     */
    public final void addDeviceInfoItems() {
        // The rename item is added only when both the home data instance and mDeviceBean exist,
        // and a device without a room gets an empty room name. refreshRoomName and
        // refreshDeviceName later find this item by its type.
        if (HomeDataManagerUtil.getDataInstance() != null) {
            String roomName = "";
            RoomBean roomBean = HomeDataManagerUtil.getDataInstance().getDeviceRoomBean(getDevId());
            if (roomBean != null) {
                roomName = roomBean.getName();
            }

            // Modify Device Name
            if (mDeviceBean != null) {
                funcList.add(new FuncModifyDevName(getDeviceName(), mDeviceBean.getIconUrl(), roomName,
                        1206));
            }
        }
        // 设备信息
        funcList.add(new FuncDevInfo(1208));
        // 智选功能说明
        funcList.add(new FuncManualAndSmart(1232));
        // WiFi 信息和信号调节
        if (inOnline()) {
            // The WiFi item needs the device online.
            funcList.add(new FuncWifi(mMQTTCamera, 1233));
        }
    }

    /**
     * Updates the first FuncModifyDevName with the current room name, or an empty one when the
     * device has no room. With no home data instance no item changes and no message is sent.
     */
    @Override
    public void refreshRoomName() {
        if (mDeviceBean != null) {
            for (ICameraFunc func : funcList) {
                if (func instanceof FuncModifyDevName) {
                    if (HomeDataManagerUtil.getDataInstance() != null) {
                        RoomBean roomBean = HomeDataManagerUtil.getDataInstance().getDeviceRoomBean(mDeviceBean.getDevId());
                        String roomName = "";
                        if (roomBean != null) {
                            roomName = roomBean.getName();
                        }
                        ((FuncModifyDevName) func).setRoomName(roomName);
                        mHandler.sendEmptyMessage(1203);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the name from mDeviceBean into the first FuncModifyDevName and posts 1203. If
     * funcList holds no such item, nothing is sent.
     */
    @Override
    public void refreshDeviceName() {
        if (mDeviceBean != null) {
            for (ICameraFunc func : funcList) {
                if (func instanceof FuncModifyDevName) {
                    ((FuncModifyDevName) func).setDeviceName(mDeviceBean.getName());
                    mHandler.sendEmptyMessage(1203);
                    break;
                }
            }
        }
    }

    /**
     * IPC ,门锁等设备特有的
     */
    public final void addAdvancedItems() {
        // 因为高级功能无法确定没有没有可用项目, 所以最开始先添加, 后续确定是否显示主标题
        List<ICameraFunc> advanceList = new ArrayList<>();
        // 免打扰
        advanceList.add(new FuncCommonItem(1337,
                mMQTTCamera, R.string.m3, "ipc_doorbell_disturb",
                DynamicSettingItemName.DOORBELL_NO_DISTURB.getName()));
        // AP 模式
        advanceList.add(new FuncCameraAP(1215, initApSupport()));
        // 动态检测灵敏度
        advanceList.add(new FuncBaseMotionMonitor(1211,
                mMQTTCamera));
        // 录像时间段
        advanceList.add(new FuncBaseRecordingTime(1238,
                mMQTTCamera));
        // 停车监控
        advanceList.add(new FuncBaseParkingMode(1239,
                mMQTTCamera));

        // 隐私区域
        advanceList.add(new FuncBasePrivacyZone(1237,
                mMQTTCamera));

        // 人体侦测
        advanceList.add(new FuncPIRSetting(mMQTTCamera, 1220));

        // 人体侦测灵敏度
        advanceList.add(new FuncPIRSensitivitySetting(mMQTTCamera, 1421));

        // 省电配置
        advanceList.add(new FuncDevElectric(mMQTTCamera, 1219));

        // 响铃配置
        advanceList.add(new FuncBellChimeManager(mMQTTCamera, 1226));

        //备用网卡管理
        advanceList.add(new FuncBackupNetwork(mMQTTCamera, 1336));

        // 警笛
        advanceList.add(new FuncSirenAdjust(mMQTTCamera, 1112));
        // 视频布局
        advanceList.add(new FuncVideoLayout(mMQTTCamera, 1113));
        // 预置点
        advanceList.add(new FuncPresetPoint(mMQTTCamera, 1114));
        // ONVIF 设置
        advanceList.add(new FuncOnvifSetting(1410, mMQTTCamera));

        // 远程解锁配置
        advanceList.add(new FuncRemoteUnlock(1414, mMQTTCamera));
        // 防拆报警
        advanceList.add(new FuncAntiDismantle(mMQTTCamera, 1422));
        //母星屏幕设置
        advanceList.add(new ScreenSettingFun(mMQTTCamera, 1322));
        // 母星铃声设置
        advanceList.add(new RingToneSettingFun(mMQTTCamera, 1323));
        // 电子猫眼联动设置
        advanceList.add(new FuncCommonItem(1244,
                mMQTTCamera, R.string.t6, "ipc_receiver",
                DynamicSettingItemName.INDOOR_RECEIVER.getName()));
        // 门铃消息
        advanceList.add(new DoorbellMessageFun(mMQTTCamera, 1331));

        //行车监控
        advanceList.add(new FuncCarInspection(mMQTTCamera, 1325));
        //非行车监控
        advanceList.add(new FuncNonCarInspection(mMQTTCamera, 1326));
        //视频紧急灵敏度
        advanceList.add(new FuncCommonEnumItem(1243,
                mMQTTCamera, R.string.T, "video_sensitivity", DPModel.a.e(mContext),
                DynamicSettingItemName.EMERGENCY_VIDEO_SENSITIVITY.getName()));
        //延时摄影视频
        advanceList.add(new FuncCommonSwitchItem(mMQTTCamera, R.string.pd, "time_iapse_video",
                DynamicSettingItemName.TIME_LAPSE_VIDEO.getName()));
        //车前监控
        advanceList.add(new FuncCommonSwitchItem(mMQTTCamera, R.string.yc, "car_ahead",
                DynamicSettingItemName.CAR_AHEAD.getName()));
        //车道偏离预警
        advanceList.add(new FuncCommonSwitchItem(mMQTTCamera, R.string.z, "warning_ahead",
                DynamicSettingItemName.WARNING_AHEAD.getName()));
        //交通灯识别
        advanceList.add(new FuncCommonSwitchItem(mMQTTCamera, R.string.td, "traffic_light_reco",
                DynamicSettingItemName.TRAFFIC_LIGHT_RECOGNITION.getName()));
        //限速标志
        advanceList.add(new FuncCommonSwitchItem(mMQTTCamera, R.string.vc, "speed_limit_sign",
                DynamicSettingItemName.SPEED_LIMIT_SIGN.getName()));
        // 上锁自动关屏
        advanceList.add(new FuncCommonItem(1338,
                mMQTTCamera, R.string.U0, "ipc_auto_lock_screen",
                DynamicSettingItemName.IPC_AUTO_LOCK_SCREEN.getName()));

        // 判断是否至少有一个高级功能可以使用
        boolean advanceIsSupport = false;
        // Example: if only FuncPIRSetting reports isSupport, the loop stops there and the header
        // is still marked supported. If no candidate does, the header is added with false.
        for (int i = 0; i < advanceList.size(); i++) {
            if (advanceList.get(i).isSupport()) {
                advanceIsSupport = true;
                break;
            }
        }
        // 高级功能有至少一个可用, 添加标题
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.ADVANCE_HEADER.getName(), R.string.O7,
                advanceIsSupport));
        // All candidates follow the header in the listed order, unsupported ones included, and
        // each is left to its own isSupport.
        funcList.addAll(advanceList);
    }

    /**
     * Uses mDeviceBean.getIsOnline rather than inOnline, and adds nothing until requestThirdList
     * has filled thirdControlList. The single FuncOtherSupport item gets id -1 and holds the whole
     * list.
     */
    public final void addThirdPartyItems() {
        if (mDeviceBean != null && mDeviceBean.getIsOnline()) {
            if (thirdControlList != null && thirdControlList.size() > 0) {
                funcList.add(new FuncDynamicTitle(DynamicSettingItemName.THIRD_PARTY_HEADER.getName(), R.string.g9));
                funcList.add(new FuncOtherSupport(-1, thirdControlList));
            }
        }
    }

    /**
     * Creates new call, SMS and header objects on every call and stores them in the fields. The
     * asynchronous requestThirdIntegrations started at the end therefore updates whichever objects
     * the latest build added. The header starts with the cloud store's support and can later only
     * be switched on by that request.
     */
    public final void addValueAddItems() {
        FuncVideoCloudStore cloudStore = new FuncVideoCloudStore(
                1223, mMQTTCamera, support4GConfig);
        boolean isCloudSupport = cloudStore.isSupport();
        callService = new FuncCallService(1332);
        smsService = new FuncSMSService(1333);
        valueAddTitle = new FuncDynamicTitle(DynamicSettingItemName.VALUE_ADD_HEADER.getName(), R.string.h9, isCloudSupport);

        funcList.add(valueAddTitle);
        funcList.add(cloudStore);
        funcList.add(smsService);
        funcList.add(callService);
        requestThirdIntegrations();
    }


    /**
     * 添加离线说明选项
     */
    public final void addOfflineItems() {
        // Header and item take offlineSupport and offlineEnabled as they are at build time.
        // initOfflineInteractor rebuilds the list when either value arrives, so an early build
        // shows the initial false values.
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.OFFLINE_HEADER.getName(), R.string.Ac, offlineSupport));
        funcList.add(new FuncDevOffline(1401, offlineSupport, offlineEnabled));
    }


    /**
     * Replaces the interactor on each call. The support answer is stored and triggers a full
     * rebuild; when supported, a second request fetches the enabled state and rebuilds again. One
     * call can therefore rebuild funcList twice, on top of the rebuild from requestThirdList
     * started next to it in loadSupportedItems.
     */
    public final void initOfflineInteractor() {
        offLineInteractor = new OffLineInteractorImpl(new OfflineStatusRepositoryImpl());
        offLineInteractor.a(getDevId(), new OffLineInteractor.IsSupportOffLineCallback() {
            @Override
            public void a(boolean isSupport) {
                offlineSupport = isSupport;
                rebuildAllFuncs();
                if (isSupport) {
                    if (offLineInteractor != null) {
                        offLineInteractor.c(getDevId(),
                                new OffLineInteractor.OffLineStatusCallback() {
                                    @Override
                                    public void a(boolean status) {
                                        offlineEnabled = status;
                                        rebuildAllFuncs();
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Without an interactor, before initOfflineInteractor or after onDestroy, the call does
     * nothing and no 1030 message is posted. Callback a posts the message built from 1030 and 1.
     * Callback b stores the requested value, updates the first FuncDevOffline, posts 1203 and then
     * posts the message built from 1030, 0 and the returned bean.
     */
    @Override
    public void updateOfflineStatus(boolean enable) {
        OffLineInteractor interactor = offLineInteractor;
        if (interactor != null) {
            interactor.b(getDevId(), enable, new OffLineInteractor.UpdateOfflineStatusListener() {
                @Override
                public void a(boolean result) {
                    mHandler.sendMessage(MessageUtil.getMessage(1030, 1));
                }

                @Override
                public void b(UpdateOffLineBean bean) {
                    offlineEnabled = enable;
                    for (ICameraFunc func : funcList) {
                        if (func instanceof FuncDevOffline) {
                            ((FuncDevOffline) func).setOfflineEnabled(offlineEnabled);
                            mHandler.sendEmptyMessage(1203);
                            break;
                        }
                    }
                    mHandler.sendMessage(MessageUtil.getMessage(1030, 0, bean));
                }
            });
        }
    }

    /**
     * Reads the bean from the home data instance rather than mDeviceBean. It is true only for
     * category sp with category code wf_zig_sp or wf_sub_sp: category sp with code wf_sub_sp gives
     * true, and category sp with any other code gives false.
     */
    public final boolean isZigbeeSp() {
        DeviceBean deviceBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(getDevId());
        if (null != deviceBean && deviceBean.getProductBean() != null) {
            String category = deviceBean.getProductBean().getCategory();
            String productCode = deviceBean.getProductBean().getCategoryCode();

            return "sp".equals(category) && ("wf_zig_sp".equals(productCode) || "wf_sub_sp".equals(productCode));
        }
        return false;
    }

    /**
     * Every item whose id matches is dispatched, not only the first, each under its
     * dynamicTypeName for the config lookup. An id with no item is still offered to
     * operateWithConfig under the raw id with an empty default, so a registered config can handle
     * ids this list does not contain.
     */
    @Override
    public void onItemClick(String id) {
        boolean isExist = false;
        for (ICameraFunc func : funcList) {
            if (func.getId().equals(id)) {
                isExist = true;
                operateWithConfig(func.dynamicTypeName(), null, () -> performClick(func, id));
            }
        }
        if (!isExist) {
            operateWithConfig(id, null, () -> onUnhandledOperate());
        }
    }

    public final void performClick(ICameraFunc func, String id) {
        func.onOperate(id, ICameraFunc.OPERATE_TYPE.CLICK, false, mHandler);
    }

    /**
     * Empty default action for clicks on ids that no item in funcList has; continuing it does
     * nothing.
     */
    public static void onUnhandledOperate() {

    }

    /**
     * 开关类 item 切换
     */
    @Override
    public void onSwitchChanged(String id, boolean enable) {
        // Works like onItemClick. The new switch state is boxed and handed to a config callback as
        // its value, and goes unchanged to onOperate when the default action runs.
        boolean isExist = false;
        for (ICameraFunc func : funcList) {
            if (func.getId().equals(id)) {
                isExist = true;
                operateWithConfig(func.dynamicTypeName(), enable, () -> performSwitch(func, id, enable));
            }
        }
        if (!isExist) {
            operateWithConfig(id, enable, () -> onUnhandledSwitch());
        }
    }

    public final void performSwitch(ICameraFunc func, String id, boolean enable) {
        func.onOperate(id, ICameraFunc.OPERATE_TYPE.SWITCH, enable, mHandler);
    }

    public static void onUnhandledSwitch() {

    }

    /**
     * 有自定义配置的 item 交给配置处理, 否则继续执行默认操作
     */
    public final void operateWithConfig(String name, Object value, IThingCameraSettingInterceptCallback callback) {
        // A config found by name takes over only if it has an operate callback. That callback then
        // receives the value and the default action, and this method returns without running the
        // default itself. With no config or no callback, the default runs here at once; for
        // example, an item without a registered config goes straight to performClick.
        ThingCameraSettingConfigBean configBean = DynamicSettingManagerV2.getInstance().getConfig(name);
        if (configBean != null) {
            IThingCameraSettingOperateCallback operateCallback = configBean.getOperateCallback();
            if (operateCallback != null) {
                operateCallback.onOperate(value, callback);
                return;
            }
        }
        callback.onContinue();
    }


    @Override
    public void onEventMainThread(CameraNotifyModel result) {
        // The base class handles the event first, then it is dispatched by action. PIR events pass
        // whether their transId equals this instance's identity hash, so only events tagged for
        // this instance can send 1404.
        super.onEventMainThread(result);
        if (result.getAction() == CameraNotifyModel.ACTION.FIRMWARE_UPGRADE) {
            firmwareVersionDeal(result);
        } else if (result.getAction() == CameraNotifyModel.ACTION.PIR) {
            handlePirNotify(result, result.getTransId() == System.identityHashCode(this));
        } else if (result.getAction() == CameraNotifyModel.ACTION.SLEEP){
            handleSleepNotify(result);
        } else if (result.getAction() == CameraNotifyModel.ACTION.DEVICE_STATUS) {
            // receive refresh event only for the current device
            if (result.getTransId() != System.identityHashCode(this)) {
                return;
            }
            // For this instance's DEVICE_STATUS event, apOpened is read again. Only a local AP
            // state rebuilds the list; leaving AP mode updates apOpened alone.
            boolean isApLocal=isApFromRaw();
            apOpened = isApLocal;
            if (isApLocal) {
                refreshDeviceItems();
            }
        }
    }

    public void onEventMainThread(DevPanelMoreDotEventModel eventModel) {
        // Any such event posts 1203 without changing funcList.
        mHandler.sendEmptyMessage(1203);
    }

    private void firmwareVersionDeal(CameraNotifyModel msg) {
        // REQUEST_STATUS forwards the event value through resultSuccess with 1402, and OVER posts
        // 2086; other sub-actions are ignored.
        switch (msg.getSubAction()) {
            case REQUEST_STATUS:
                L.i("CameraSettingModel", "get a firmwareVersionDeal REQUEST_STATUS");
                resultSuccess(1402, msg.getValue());
                break;
            case OVER:
                L.i("CameraSettingModel", "get a firmwareVersionDeal OVER");
                mHandler.sendEmptyMessage(2086);
                break;
            default:
                break;
        }
    }

    @Override
    public void removeDeviceViaBusiness() {
        // selfRemove is set and SelfRemove posted before the server call, so both happen even if
        // the removal then fails. Failure reports 1201 with the response's code and message;
        // success posts 1200 and tells deviceService the device is gone. Nothing happens without a
        // device bean.
        if (mDeviceBean != null) {
            selfRemove = true;
            ThingSmartSdk.getEventBus().post(new SelfRemove());

            panelMoreBusiness.removeDevice(mDeviceBean.getDevId(), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    resultError(1201, businessResponse.getErrorCode(), businessResponse.getErrorMsg());

                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    mHandler.sendEmptyMessage(1200);

                    if (deviceService != null && mDeviceBean != null) {
                        deviceService.onDeviceRemoved(mDeviceBean.getDevId());
                    }
                }
            });
        }
    }

    @Override
    public void removeDeviceDirect() {
        // When getThingDevice() yields null, nothing is marked or posted and no result message is
        // sent.
        if (mMQTTCamera.getThingDevice() == null) {
            return;
        }

        selfRemove = true;
        ThingSmartSdk.getEventBus().post(new SelfRemove());

        // Unlike removeDeviceViaBusiness, success here also tells EventSender the device list
        // changed before posting 1200.
        mMQTTCamera.getThingDevice().removeDevice(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                resultError(1201, code, error);
            }

            @Override
            public void onSuccess() {
                EventSender.notifyDeviceListChanged();
                mHandler.sendEmptyMessage(1200);

                if (deviceService != null && mDeviceBean != null) {
                    deviceService.onDeviceRemoved(mDeviceBean.getDevId());
                }
            }
        });

    }

    /**
     * All three getters return null without a device bean. The null id then reaches callers such
     * as the preference setup in the constructor and the server queries.
     */
    @Override
    public String getDevId() {
        return mDeviceBean != null ? mDeviceBean.getDevId() : null;
    }

    @Override
    public String getProductId() {
        return mDeviceBean != null ? mDeviceBean.getProductId() : null;
    }

    @Override
    public String getUUID() {
        return mDeviceBean != null ? mDeviceBean.getUuid() : null;
    }

    public final void requestProductManual() {
        // Called with getProductId, which is null without a device bean. The item gets visible
        // with the returned URL only when the answer is visible and has a non-empty URL; otherwise
        // productManual stays as created. The answer is applied to whatever productManual holds
        // when the response arrives.
        if (usecaseBusiness != null) {
            usecaseBusiness.t(getProductId(), new Business.ResultListener<InstructionBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse,
                                      InstructionBean bean, String s) {
                    L.d("CameraSettingModel", "getProductManual failed :" + s);
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse,
                                      InstructionBean instructionBean, String s) {
                    L.i("CameraSettingModel", "getProductManual failed :" + businessResponse);
                    if (instructionBean != null && instructionBean.isVisible() && !TextUtils.isEmpty(instructionBean.getUrl())) {
                        if (productManual != null) {
                            productManual.setVisible(true);
                            productManual.setUrl(instructionBean.getUrl());
                            mHandler.sendEmptyMessage(1203);
                        }
                    }
                }
            });
        }
    }

    public final void requestThirdIntegrations() {
        // Looks up integrations for the current home. Only entries whose group parses to 2 and
        // whose name key equals FuncCallService.NAME_KEY or FuncSMSService.NAME_KEY are applied:
        // the matching service is enabled, given the remark and URL, and display takes that
        // service's isSupport.
        if (panelMoreBusiness != null) {
            panelMoreBusiness.queryHomeIntegrations(FamilyManagerUtils.getCurrentHomeId(), new Business.ResultListener<ArrayList<ThirdIntegrationBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse,
                                      ArrayList<ThirdIntegrationBean> thirdIntegrationBean, String s) {
                    L.d("CameraSettingModel", "requestThirdIntegration failed :" + s);
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse,
                                      ArrayList<ThirdIntegrationBean> thirdIntegrations, String s) {
                    if (thirdIntegrations == null || thirdIntegrations.isEmpty()) {
                        return;
                    }

                    // Any exception inside, such as a group that is not numeric, is caught and
                    // ends processing without updating the header or posting 1203.
                    try {
                        long currentHomeId = FamilyManagerUtils.getCurrentHomeId();
                        boolean display = false;

                        for (ThirdIntegrationBean integration : thirdIntegrations) {
                            // 融合业务
                            if (Integer.parseInt(integration.getGroup()) == 2) {
                                if (callService != null && Objects.equals(integration.getNameKey(), FuncCallService.NAME_KEY)) {
                                    callService.setEnabled(true);
                                    Uri.Builder builder = Uri.parse(integration.getUrl()).buildUpon();
                                    // With isIsNeedDeal set, clientId, homeId and the language
                                    // code are appended as query parameters. For example, a URL
                                    // with no query and home id 7 ends with
                                    // ?clientId=<value>&homeId=7&lang=<language>.
                                    if (integration.isIsNeedDeal()) {
                                        builder.appendQueryParameter("clientId", Wgine.b)
                                                .appendQueryParameter("homeId", String.valueOf(currentHomeId))
                                                .appendQueryParameter("lang", Locale.getDefault().getLanguage());
                                    }
                                    String uri = builder.build().toString();
                                    callService.setServiceInfo(integration.getRemark(), uri);
                                    display = callService.isSupport();
                                }
                                if (smsService != null && Objects.equals(integration.getNameKey(), FuncSMSService.NAME_KEY)) {
                                    smsService.setEnabled(true);
                                    Uri.Builder builder = Uri.parse(integration.getUrl()).buildUpon();
                                    if (integration.isIsNeedDeal()) {
                                        builder.appendQueryParameter("clientId", Wgine.b)
                                                .appendQueryParameter("homeId", String.valueOf(currentHomeId))
                                                .appendQueryParameter("lang", Locale.getDefault().getLanguage());
                                    }

                                    String uri = builder.build().toString();
                                    smsService.setServiceInfo(integration.getRemark(), uri);
                                    display = smsService.isSupport();
                                }
                            }
                        }
                        // Only a true display marks the value-add header supported and posts 1203;
                        // otherwise the list stays as built.
                        if (display) {
                            if (valueAddTitle != null) {
                                valueAddTitle.setSupport(true);
                            }
                            mHandler.sendEmptyMessage(1203);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            });
        }
    }

    public final void requestRecommendGoods() {
        // Sends nothing when the user has no phone code, and any exception while reading the user
        // or device or issuing the request is caught. A positive access answer sets the mall
        // item's access and jump URL, and 1203 is posted only if the item then reports isDisplay.
        // ensureThingMall calls this only when it first creates the mall item.
        try {
            String phoneCode = ThingIPCSdk.getHomeProxy().getUserInstance().getUser().getPhoneCode();
            final String productId = mDeviceBean.getProductId();
            if (TextUtils.isEmpty(phoneCode)) {
                return;
            }

            usecaseBusiness.u(phoneCode, productId, new Business.ResultListener<RecommendGoodsBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, RecommendGoodsBean recommendGoodsBean, String s) {
                    L.d("CameraSettingModel", "querySupportRecommendGoods failed :" + s);
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, RecommendGoodsBean recommendGoodsBean, String s) {
                    if (thingMall != null && recommendGoodsBean.getAccess()) {
                        thingMall.setAccess(true);
                        thingMall.setJumpUrl(recommendGoodsBean.getJumpUrl());
                        boolean isExist = thingMall.isDisplay();
                        if (isExist) {
                            mHandler.sendEmptyMessage(1203);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public final void requestFreezeStatus() {
        // Called from refreshByOnlineState for online devices with 4G configuration. A failed
        // request posts 1000001 with a string resource and shows the basic list, and a FREEZE
        // status shows it too. Any other status goes the same way as an unfrozen device elsewhere:
        // private mode gets the private list, otherwise supported items are loaded.
        if (panelMoreBusiness != null) {
            panelMoreBusiness.queryFreezeStatus(getDevId(), new Business.ResultListener<JSONObject>() {
                @Override
                public void onFailure(BusinessResponse businessResponse,
                                      JSONObject jsonObject, String s) {
                    mHandler.sendMessage(MessageUtil.getMessage(1000001, com.calverex.smart.base.R.string.d1));
                    // 如果冻结状态请求失败，设备当作正常设备展示
                    refreshItems();
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse,
                                      JSONObject jsonObject, String s) {
                    String status = jsonObject.getString("status");
                    if ("FREEZE".equals(status)) { // 已经冻结，执行一般的设置界面展示
                        refreshItems();
                    } else {
                        if (isPrivateMode()) {
                            refreshPrivateItems();
                        } else {
                            // 拉取更多功能项
                            loadSupportedItems();
                        }
                    }

                }
            });
        }
    }

    public final void requestIpcStationAuth() {
        // Runs on every addOtherItems call. The returned Boolean goes to the shared pcClient as it
        // is and 1203 is posted, while failures only log.
        if (panelMoreBusiness != null) {
            panelMoreBusiness.queryStationAuth(getDevId(), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    L.d("CameraSettingModel", "getIPCStationAuth failed :" + s);
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    if (pcClient != null) {
                        pcClient.setAuthorized(aBoolean);
                        mHandler.sendEmptyMessage(1203);
                    }
                }
            });
        }
    }

    public final void requestThirdList() {
        // Rebuilds the whole list whether the request succeeds or fails; a failure keeps the
        // previous thirdControlList. On success the list is cleared and refilled from the
        // response.
        if (panelMoreBusiness != null) {
            panelMoreBusiness.queryIntegrations(new Business.ResultListener<ArrayList<ThirdIntegrationBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ArrayList<ThirdIntegrationBean> integrationBeans, String s) {
                    rebuildAllFuncs();
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ArrayList<ThirdIntegrationBean> integrationBeans, String s) {
                    thirdControlList.clear();

                    if (integrationBeans != null && integrationBeans.size() > 0) {
                        // An integration is kept when bit attributeSign of the device attribute is
                        // set. Example: attribute 10 (binary 1010) with attributeSign 1 tests 10 &
                        // 2 = 2 and keeps it, while attributeSign 2 tests 10 & 4 = 0 and drops it.
                        for (ThirdIntegrationBean integration : integrationBeans) {
                            // id 为 13 的集成项不在此处展示
                            if (mDeviceBean != null && (mDeviceBean.getAttribute() & (1L << integration.getAttributeSign())) != 0
                                    && integration.getId() != 13) {
                                thirdControlList.add(convertThirdIntegration(integration));
                            }
                        }
                    }
                    rebuildAllFuncs();
                }
            });
        }
    }

    public final ThirdControlBean convertThirdIntegration(ThirdIntegrationBean integration) {

        // Copies the display fields one to one. With isIsNeedDeal the URL gains clientId, an appId
        // from the integer resource, the current home id and the language as query parameters;
        // otherwise the URL is used unchanged. Unlike requestThirdIntegrations, this path adds
        // appId.
        ThirdControlBean controlBean = new ThirdControlBean();
        controlBean.setAttributeKey(integration.getAttributeKey());
        controlBean.setAttributeSign(integration.getAttributeSign());
        controlBean.setIcon(integration.getIconV2());
        controlBean.setWidgetUrl(integration.getWidgetUrl());
        controlBean.setId(integration.getId());
        controlBean.setRemark(integration.getRemark());
        if (integration.isIsNeedDeal()) {
            Uri.Builder builder = Uri.parse(integration.getUrl()).buildUpon();
            builder.appendQueryParameter("clientId", Wgine.b)
                    .appendQueryParameter("appId", "" + MicroContext.getApplication().getResources().getInteger(R.integer.a))
                    .appendQueryParameter("homeId", "" + FamilyManagerUtils.getCurrentHomeId())
                    .appendQueryParameter("lang", Locale.getDefault().getLanguage());

            controlBean.setUrl(builder.build().toString());
        } else {
            controlBean.setUrl(integration.getUrl());
        }
        controlBean.setGroup(integration.getGroup());
        return controlBean;
    }

    public final void applyShareName(ShareInfoBean bean) {
        // Only the first FuncDevFrom receives the name; with none present, no message is posted.
        for (ICameraFunc func : funcList) {
            if (func instanceof FuncDevFrom) {
                ((FuncDevFrom) func).setShareName(bean.getShareName());
                mHandler.sendEmptyMessage(1203);
                break;
            }
        }
    }

    /**
     * 重置 NVR 密码
     */
    @Override
    public void resetNvrPassword() {
        // Publishes true to nvr_pwd_reset and posts 1000001 with one string resource on success
        // and another on error. Without a camera nothing is sent.
        if (mMQTTCamera != null) {
            mMQTTCamera.publishDps("nvr_pwd_reset", Boolean.TRUE, new IPublishDpsCallback() {
                @Override
                public void onSuccess() {
                    mHandler.sendMessage(MessageUtil.getMessage(1000001, R.string.ub));
                }

                @Override
                public void onError(String code, String error) {
                    mHandler.sendMessage(MessageUtil.getMessage(1000001, R.string.W));
                }
            });
        }
    }

    /**
     * 激活休眠设备
     */
    @Override
    public void activate() {
        // Passes true to u4 on the camera and does nothing when mMQTTCamera is null.
        if (mMQTTCamera != null) {
            mMQTTCamera.u4(true);
        }
    }

    @Override
    public void enableDevice() {
        // Passes true to A4 on the camera and does nothing when mMQTTCamera is null.
        if (mMQTTCamera != null) {
            mMQTTCamera.A4(true);
        }
    }

    /**
     * 是否是私有模式
     */
    private boolean isPrivateMode() {
        // 支持相机私有模式
        return mMQTTCamera.isSupportSleep() && mMQTTCamera.S0();
    }

    public final void refreshByOnlineState() {
        // Offline devices get only the basic list. Online, a product with 4G configuration checks
        // freeze status first; otherwise private mode chooses between the private list and loading
        // supported items. Example: online, support4GConfig false, sleep supported and S0 true
        // leads to refreshPrivateItems.
        if (!inOnline()) {
            refreshBasicItems();
        } else {
            if (support4GConfig) {
                // 产品支持 4G 配置时，需要根据设备的冻结状态来区分是否欠费
                requestFreezeStatus();
            } else {
                if (isPrivateMode()) {
                    refreshPrivateItems();
                } else {
                    loadSupportedItems();
                }
            }
        }
    }

    public void initDynamicSettings() {
        // initByDeviceType calls this first, before any item is built. firmwareHelper is later
        // handed to FuncBaseFirmWareInfo in addOtherItems.
        firmwareHelper.d(mContext);
    }

    public final void addFaceItems() {
        // The header's support comes from O1 on the camera; the face item is added either way.
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.FACE_HEADER.getName(), R.string.X7, mMQTTCamera.O1()));
        funcList.add(new FaceDetectModel(mMQTTCamera, 1229));
    }

    /**
     * PIR 状态刷新逻辑
     */
    public final void handlePirNotify(CameraNotifyModel msg, boolean enable) {
        // When getStatus() is 2, message 1404 goes out only for events tagged for this instance. Any other
        // value sends 1405 whatever the tag.
        if (msg.getStatus() == 2) {
            if (enable) {
                mHandler.sendEmptyMessage(1404);
            }
        } else {
            mHandler.sendEmptyMessage(1405);
        }
    }

    public final void handleSleepNotify(CameraNotifyModel msg) {
        // Events tagged for another instance are ignored, and so is any event for a shared device.
        // For its own event the model checks private mode again and shows either the private list
        // or freshly loaded supported items, the same choice refreshByOnlineState makes.
        L.e("CameraSettingModel",msg.toString());
        // 只刷新自己的功能列表
        if (msg.getTransId() != System.identityHashCode(this)) {
            return;
        }

        // video share do not need to refresh
        if (this.isShare()) {
            return;
        }
        L.e("CameraSettingModel","isPrivateMode ="+ isPrivateMode());
        if (isPrivateMode()) {
            refreshPrivateItems();
        } else {
            // 拉取更多功能项
            loadSupportedItems();
        }
    }

    @Override
    public List<IDisplayableItem> getDisplayItems() {
        // The first manager is used whenever it reports enabled for this context and gets only
        // funcList; otherwise the second manager also receives the device id.
        if (DynamicSettingManager.getInstance().isEnabled(mContext)) {
            return DynamicSettingManager.getInstance().getDisplayItems(mContext, funcList);
        }
        return DynamicSettingManagerV2.getInstance().getDisplayItems(mContext, getDevId(), funcList);
    }

    private void rebuildAllFuncs() {
        // Clears first, so a null device bean leaves an empty list and no 1203. The call order
        // below is the section order in funcList. Offline devices get only device info, mall and
        // the common section; online ones also get the sections built from the latest
        // thirdControlList, offlineSupport and offlineEnabled.
        funcList.clear();

        if (mDeviceBean == null) {
            return;
        }
        // 设备信息(设备名称, 房间名称, 设备信息等)
        addDeviceInfoItems();
        // 商城
        ensureThingMall();
        // 在线状态的功能项
        if (inOnline()) {
            // 三方设备控制
            addThirdPartyItems();
            // 基础设置
            addBasicItems();
            // 高级设置
            addAdvancedItems();
            // 网关功能设置
            addGatewayItems();
            // 存储管理
            addStorageItems();
            // 人脸识别
            addFaceItems();
            // 增值服务
            addValueAddItems();
            // 离线说明
            addOfflineItems();
        }
        // 其它(公共功能项)
        addOtherItems();
        mHandler.sendEmptyMessage(1203);
    }

    public final void addGatewayItems() {
        // The header's support comes from isZigbeeSp, while the gateway item is always added with
        // the device id.
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.GATEWAY_HEADER.getName()
                , com.calverex.smart.base.R.string.O2, isZigbeeSp()));
        funcList.add(new FuncIPCGatewyModel(getDevId(), 1408));
    }

    public void loadSupportedItems() {
        // Starts two independent requests, each of which rebuilds the full list when it answers,
        // so the list can be built up to three times. Each rebuild reads the latest
        // thirdControlList and offline flags, so the final list reflects all answers in any order.
        requestThirdList();
        initOfflineInteractor();
    }

    public void refreshPrivateItems() {
        // Clears and builds a reduced list: device info, the basic header with only the sleep
        // switch, value-add services and the common section. No mall item is added on this path.
        funcList.clear();
        addDeviceInfoItems();
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.BASIC_HEADER.getName(), R.string.d9));
        funcList.add(new FuncDeviceSleepSwitch(mMQTTCamera, 1227));
        addValueAddItems();
        addOtherItems();
        mHandler.sendEmptyMessage(1203);
    }

    public void refreshBasicItems() {
        // Appends to funcList without clearing it, then posts 1203. Callers reach it on the
        // offline path, for frozen devices and after failed freeze or product configuration
        // requests.
        addDeviceInfoItems();
        ensureThingMall();
        addValueAddItems();
        addOtherItems();
        mHandler.sendEmptyMessage(1203);
    }

    public void refreshItems() {
        // Same as refreshBasicItems; requestFreezeStatus uses it for the FREEZE status and for
        // failures.
        refreshBasicItems();
    }

    public void refreshDeviceItems() {
        // List for local AP mode: it clears and adds only the basic, advanced, gateway and storage
        // sections, with no device info, mall or common items. queryApMode and DEVICE_STATUS
        // events choose it when isApLocalDevice is true.
        funcList.clear();
        // 基础功能
        addBasicItems();
        // 高级功能
        addAdvancedItems();
        // 网关功能项
        addGatewayItems();
        // 存储功能项
        addStorageItems();
        mHandler.sendEmptyMessage(1203);
    }

    public final void addBasicItems() {
        // Every basic item is added without a condition, under a header built without a support
        // argument; each item's own checks decide what applies to the device.
        funcList.add(new FuncDynamicTitle(DynamicSettingItemName.BASIC_HEADER.getName(), R.string.d9));
        // 休眠
        funcList.add(new FuncDeviceSleepSwitch(mMQTTCamera, 1227));
        // 基础设置
        funcList.add(new FuncBaseSetting(getDevId(), mMQTTCamera, 1210));
        // 夜视模式
        funcList.add(new FuncBaseNightVisionMode(mMQTTCamera, 1234));
        // 指示灯设置
        funcList.add(new FuncBaseNightMode(mMQTTCamera, 1230));
        // 显示调节
        funcList.add(new FuncBaseDisplayAdjust(mMQTTCamera, 1111));
        // 语音音量调节
        funcList.add(new FuncVoiceAdjustSetting(1235
                , mMQTTCamera));
        // 摄像头模式
        funcList.add(new FuncBaseCameraMode(mMQTTCamera, 1231));
        // 碰撞报警  -- IPC 设备本地功能
        funcList.add(new FuncBaseCollisionAlert(1240, mMQTTCamera));
        funcList.add(new FuncBaseMessagePush(1241, mMQTTCamera));
        funcList.add(new FuncCommonEnumItem(1242,
                mMQTTCamera, R.string.dc, "record_speaker_vol", DPModel.a.e(mContext),
                DynamicSettingItemName.RECORDER_SPEAKER_VOL.getName()));
        funcList.add(new FuncCommonSwitchItem(mMQTTCamera, R.string.vd, "turn_off_screen",
                DynamicSettingItemName.AUTO_TURN_OFF_SCREEN.getName()));
    }

    /**
     * 商城
     */
    public final void ensureThingMall() {
        // One mall item serves every rebuild: it is created, and recommended goods requested, only
        // the first time. The contains check keeps a second call in the same build from adding it
        // twice.
        if (thingMall == null) {
            thingMall = new FuncThingMall(getDevId());
            requestRecommendGoods();
        }
        if (!funcList.contains(thingMall)) {
            funcList.add(thingMall);
        }
    }

    /**
     * 产品 4G 配置未缓存时先从接口获取, 再根据在线状态刷新功能列表
     */
    public final void initProductConfig() {
        // The 4G configuration is looked up in preferences scoped to the product id under
        // spu_ipc_product_config_4g. Only an empty result starts a server request; a non-empty one
        // sets support4GConfig directly. Without a device bean nothing is built.
        DeviceBean deviceBean = this.mDeviceBean;
        if (deviceBean == null) {
            return;
        }
        String productId = deviceBean.getProductId();
        SharedPreferencesUtil productPreferences = new SharedPreferencesUtil(mContext, productId);
        if (TextUtils.isEmpty(productPreferences.i("spu_ipc_product_config_4g", null))) {
            List<String> productIds = new ArrayList<>();
            productIds.add(productId);
            String productIdsJson = JSON.toJSONString(productIds);
            // The request sends the single product id as a JSON array, for example ["p1"]. On
            // success it stops at the entry matching this product, and only a non-empty
            // trafficRenewal4g there is passed to productPreferences.n and sets support4GConfig;
            // refreshByOnlineState runs whatever the content. Failure posts 1000001 with a string
            // resource and shows the basic list.
            hBusiness.getProductConfig(productIdsJson, new Business.ResultListener<ArrayList<ProductConfigBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ArrayList<ProductConfigBean> configBeans, String s) {
                    mHandler.sendMessage(MessageUtil.getMessage(1000001, com.calverex.smart.base.R.string.d1));
                    refreshBasicItems();
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductConfigBean> configBeans, String s) {
                    if (configBeans != null && configBeans.size() > 0) {
                        for (ProductConfigBean configBean : configBeans) {
                            if (productId.equals(configBean.getProductId())) {
                                if (configBean.getConfigMetas() != null) {
                                    String trafficRenewal4g = configBean.getConfigMetas().getTrafficRenewal4g();
                                    if (!TextUtils.isEmpty(trafficRenewal4g)) {
                                        productPreferences.n("spu_ipc_product_config_4g", trafficRenewal4g);
                                        support4GConfig = true;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    refreshByOnlineState();
                }
            });
        } else {
            support4GConfig = true;
            refreshByOnlineState();
        }
    }

    @Override
    public void onDeviceDpUpdate(String dpId) {
        // After the base class handles the update, only the three listed data points also post
        // 1203 here.
        super.onDeviceDpUpdate(dpId);
        if ("ipc_anti_dismantle".equals(dpId) || "basic_nightvision".equals(dpId) || "pir_switch".equals(dpId)) {
            mHandler.sendEmptyMessage(1203);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the name listener, then destroys and nulls the three business objects and
        // the offline interactor before the base class cleanup. Methods that check these fields
        // for null then skip their requests, and updateOfflineStatus does nothing.
        if (deviceService != null) {
            deviceService.unregisterServiceListener(devNameListener);
        }
        if (panelMoreBusiness != null) {
            panelMoreBusiness.onDestroy();
            panelMoreBusiness = null;
        }
        if (usecaseBusiness != null) {
            usecaseBusiness.onDestroy();
            usecaseBusiness = null;
        }
        if (hBusiness != null) {
            hBusiness.onDestroy();
            hBusiness = null;
        }
        offLineInteractor = null;
        super.onDestroy();
    }
}
