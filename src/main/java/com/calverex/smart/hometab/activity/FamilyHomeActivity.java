/*
 * Hosts the main tabbed home screen: after a login check it builds an AppShellPage of tab
 * fragments from EAA tab configs, from a tab config file, or from a whole-house variant that swaps
 * in a light-room tab. Page construction is posted until after onCreate; if DeviceCoreProxy
 * reports that data must be loaded first, skeleton and error views are inflated and the page is
 * built only when the load succeeds. ThemeChange reports family switches through onFamilyShift,
 * which rebuilds or restyles the page when the home type changes. Lifecycle, intent, back-key,
 * permission and activity-result events are passed on to mAppShellPage and HomeProxyHelper.
 */
package com.calverex.smart.hometab.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.after_login_guide.api.AbsAfterLoginGuideService;
import com.calverex.smart.after_login_guide.api.AbsEnergyAfterLoginGuideService;
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.logger.LogUtil;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.api.start.PipeLineManager;
import com.calverex.smart.api.tab.BackPressObserver;
import com.calverex.smart.appshell.activity.AppShellPage;
import com.calverex.smart.appshell.config.AppShellConfigLoader;
import com.calverex.smart.appshell.config.TabConfig;
import com.calverex.smart.appshell.model.TabModule;
import com.calverex.smart.base.utils.ThingBarUtils;
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService;
import com.calverex.smart.eaa.api.EaaService;
import com.calverex.smart.eaa.api.bean.EaaTabConfig;
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService;
import com.calverex.smart.hometab.AppShellPageHelper;
import com.calverex.smart.hometab.DeviceCoreProxy;
import com.calverex.smart.hometab.HomeApp;
import com.calverex.smart.hometab.HomeProxyHelper;
import com.calverex.smart.hometab.R;
import com.calverex.smart.hometab.SofteKeyboardFlowFixTool;
import com.calverex.smart.hometab.injection.HomeInjectionLifecycleObserver;
import com.calverex.smart.hometab.lifecycle.HomeAppLifecycleObserver;
import com.calverex.smart.hometab.route.HomeRouter;
import com.calverex.smart.hometab.splash.MiniAppLifeCycleUtils;
import com.calverex.smart.hometab.theme.OnFamilyChangeListener;
import com.calverex.smart.hometab.theme.ThemeChange;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.tab.ThingTabConfig;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.utils.ActivityStackUtil;
import com.calverex.smart.utils.ResourceUtils;
import com.calverex.stencil.app.AppUiSdkConfig;
import com.calverex.stencil.global.model.ThingUIDownloadManager;
import com.calverex.stencil.utils.Api35E2EUtil;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hilt entry point; the activity also passes itself to ThemeChange as the OnFamilyChangeListener,
 * so family switches arrive in onFamilyShift.
 */
@AndroidEntryPoint
public class FamilyHomeActivity extends Hilt_FamilyHomeActivity implements OnFamilyChangeListener {

    /**
     * Used as the log tag and also returned by getPageName.
     */
    private final String TAG = "MistHomeActivity";
    /**
     * Emptied of all child views before each page rebuild in showHomePage.
     */
    private FrameLayout mTabContainer;
    /**
     * Null until showHomePage first runs; each rebuild releases the old page before replacing it,
     * and every lifecycle forward checks it for null.
     */
    private AppShellPage mAppShellPage;

    /**
     * Created in onCreate before ensureLoggedIn, which needs it for the login check; later it
     * decides whether data must load before the page is built.
     */
    private DeviceCoreProxy mDeviceCoreProxy;

    /**
     * Assigned only in ensureLoggedIn, and only when the user is not logged in.
     */
    private AbsLoginEventService mLoginService;
    /**
     * Stays null when ensureLoggedIn fails, which is why onFamilyShift checks it.
     */
    private ThemeChange mThemeChange;

    /**
     * The views from here to mButton come from the inflated stub and stay null unless
     * initErrorViews ran; getSkeletonView returns mSpeedView.
     */
    private View mSpeedView;
    private View mContentView;
    private View mErrorView;
    private Button mErrorButton;
    private SimpleDraweeView mErrorImage;
    private TextView mButton;

    /**
     * Ids of confirm dialogs currently open, so a repeated intent with the same id does not stack
     * a second dialog; created lazily.
     */
    private List<String> dialogIdsList;

    /**
     * Attached only when the page is built directly and SDK_INT is below 36; released and cleared
     * in onDestroy.
     */
    private SofteKeyboardFlowFixTool mSofteKeyboardFixTool;
    private long startTime;

    /**
     * Set by routeIntent and consumed once in onResume, which then sets it back to null.
     */
    private HomeRouter mHomeRouter;
    private boolean mHasStart = false;

    public FamilyHomeActivity() {
    }

    /**
     * Looks the service up on every call, so the answer follows the current service state; a
     * missing service counts as disabled.
     */
    private boolean isEnableEAA() {
        EaaService service = MicroServiceManager.getInstance().findServiceByName(EaaService.class.getName());
        return service != null && service.isEaaEnabled();
    }

    /**
     * A missing service counts as not supporting whole house.
     */
    private boolean isSupportWholeHouse() {
        AbsWholeHouseService wholeHouseService = MicroContext.findServiceByName(AbsWholeHouseService.class.getName());
        return wholeHouseService != null && wholeHouseService.isSupportWholeHouse();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(TAG, "onCreate, activity hash: " + Integer.toHexString(System.identityHashCode(this)) + ", savedInstanceState is null: " + (savedInstanceState == null));
        startTime = System.currentTimeMillis();
        // Must exist before ensureLoggedIn and before clearFragments' caller path continues, since
        // the login check reads it.
        mDeviceCoreProxy = new DeviceCoreProxy();
        // Drop fragments restored from a previous instance
        clearFragments();
        setContentView(R.layout.b);

        mTabContainer = findViewById(R.id.c);
        // When not logged in, the login screen is opened and this activity finishes; returning
        // here skips observers, routing and page setup, so mThemeChange and mAppShellPage stay
        // null.
        if (!ensureLoggedIn()) {
            return;
        }

        //Add Theme Switch Observer
        mThemeChange = new ThemeChange(this, this);
        getLifecycle().addObserver(mThemeChange);
        getLifecycle().addObserver(new HomeAppLifecycleObserver());
        // The injection observer is registered only when HomeApp enables home injection.
        if (HomeApp.isHomeInjectionEnabled()) {
            getLifecycle().addObserver(new HomeInjectionLifecycleObserver());
        }

        HomeProxyHelper.onCreate(this);
        // Runs before routeIntent so a "killOther" request clears the stack before any route is
        // parsed.
        finishOtherActivities(getIntent());
        routeIntent(getIntent());
        // Posting defers page building until after onCreate returns and the view is attached, so
        // the page is created against a laid-out window.
        findViewById(R.id.b).post(this::initHomeContent);
        // A cover is shown when EAA is on and the "isAccessibility" extra equals "splash", or when
        // the "fromActivityConow" extra marks a mini-app origin.
        if ((isEnableEAA() && getIntent() != null && Objects.equals(getIntent().getStringExtra("isAccessibility"), "splash")) || (getIntent() != null && MiniAppLifeCycleUtils.isFromMiniApp(getIntent().getStringExtra("fromActivityConow")))) {
            try {
                View view = new View(this);
                view.setBackgroundResource(MiniAppLifeCycleUtils.getCoverBackground());
                // The cover is added straight to the window manager with this window's own layout
                // params, so it sits over the whole window until removeCoverLater calls back; any
                // failure is only printed.
                getWindowManager().addView(view, getWindow().getAttributes());
                MiniAppLifeCycleUtils.removeCoverLater(
                        () -> removeViewSafely(view)
                );
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Body of the idle handler from scheduleIdlePipeline: logs pending work, runs the home-create
     * scenario, then runs the tasks tagged "home_idle".
     */
    public static boolean runHomeCreatePipeline() {
        PipeLineManager.logPending();
        PipeLineManager.runScenario("com.calverex.smart.hometab.api.HomeCreatePipelineScenarioType");
        PipeLineManager.runTasks("home_idle");
        // false removes the idle handler after a single run
        return false;
    }

    /**
     * EAA configs win only when EAA is on and they are non-empty; for example, with EAA on but the
     * service returning no tabs, the page falls back to loadPageFromConfig.
     */
    private AppShellPage createPage(int homeType) {
        List<TabConfig> configs = null;
        if (isEnableEAA()) {
            configs = loadEaaTabConfigs();
        }

        return configs != null && !configs.isEmpty() ?
                createPageFromTabs(configs) :
                loadPageFromConfig(homeType);
    }

    @NonNull
    private AppShellPage loadPageFromConfig(int homeType) {
        String configPath = ThingTabConfig.getInstance().getConfigPath();
        // An empty config path loads "tab_config.json" for the module, but createPageFromModule
        // still receives the empty path and builds the default page.
        TabModule module = AppShellConfigLoader.loadTabModule(this,
                TextUtils.isEmpty(configPath) ? "tab_config.json" : configPath);

        // Home type 2 on a whole-house-capable setup takes the light-room variant; every other
        // case uses the module as loaded.
        return homeType == 2 && isSupportWholeHouse() ?
                createPageWithLightRoomTab(module) :
                createPageFromModule(module, configPath);
    }

    /**
     * Builds a new tab list without "thing_device" and "thing_diy_room"; isExist stays true until
     * a "light_room_page_index" tab is seen. Example: [thing_device, scene, me] gives
     * [light_room_page_index, scene, me] selecting the light room; [scene, me] gives the same list
     * selecting "scene".
     */
    private AppShellPage createPageWithLightRoomTab(TabModule module) {
        TabModule newTabModule = new TabModule();
        newTabModule.defaultSelect = "light_room_page_index";
        newTabModule.tabList = new ArrayList<>();

        boolean isExist = true;
        boolean isContainHomeTab = false;

        for (TabConfig config : module.tabList) {
            if (config.name.equals("thing_device") ||
                    config.name.equals("thing_diy_room")) {
                isContainHomeTab = true;
                continue;
            }

            if (config.name.equals("light_room_page_index")) {
                isExist = false;
            }
            // Copies only index, name and tabGetter into fresh TabConfig objects, so
            // module.tabList itself is not changed.
            TabConfig cloneConfig = new TabConfig();
            cloneConfig.index = config.index;
            cloneConfig.name = config.name;
            cloneConfig.tabGetter = config.tabGetter;
            newTabModule.tabList.add(cloneConfig);
        }

        // The light-room tab is inserted only when the module had none and had one of the home
        // tabs that were dropped; otherwise the first remaining tab becomes the default.
        if (isExist && isContainHomeTab) {
            TabConfig tabConfig = new TabConfig();
            // Placed at list position 0 with index 0; the other tabs keep their own index values.
            tabConfig.index = 0;
            tabConfig.name = "light_room_page_index";
            tabConfig.tabGetter = "com.calverex.smart.homepage.light.room.tab.LightRoomTabGetter";
            newTabModule.tabList.add(0, tabConfig);
        } else {
            newTabModule.defaultSelect = newTabModule.tabList.get(0).name;
        }
        // Records the chosen default tab in the intent's "tab" extra before the page is created.
        getIntent().putExtra("tab", newTabModule.defaultSelect);

        return AppShellPageHelper.createPage(this, newTabModule.tabList, newTabModule.defaultSelect, R.id.c);
    }

    /**
     * Only defaultSelect is taken from the loaded module; the page itself is built by
     * AppShellPageHelper from the path, or the default page when the path is empty.
     */
    private AppShellPage createPageFromModule(TabModule module, String configPath) {
        getIntent().putExtra("tab", module.defaultSelect);

        return TextUtils.isEmpty(configPath) ?
                AppShellPageHelper.createDefaultPage(this, R.id.c) :
                AppShellPageHelper.createPage(this, configPath, R.id.c);
    }

    /**
     * Static, so it is shared by every instance; true during the 2000 ms after a first back press.
     */
    private static boolean exitTipShown;

    private AppShellPage createPageFromTabs(List<TabConfig> eaaTabConfigs) {
        return AppShellPageHelper.createPage(this, eaaTabConfigs, getFirstTabName(eaaTabConfigs), R.id.c);
    }

    /**
     * Returns an empty string for an empty list instead of reading index 0.
     */
    public static String getFirstTabName(List<TabConfig> configs) {
        return configs.isEmpty() ? "" : configs.get(0).name;
    }

    /**
     * Never returns null: a missing service gives an empty list, which createPage then treats as
     * no EAA tabs.
     */
    @NonNull
    private List<TabConfig> loadEaaTabConfigs() {
        EaaService eaaService = MicroServiceManager.getInstance().findServiceByName(EaaService.class.getName());
        List<EaaTabConfig> eaaTabConfigList = eaaService != null ? eaaService.getTabConfigs() : Collections.emptyList();
        List<TabConfig> tabConfigs = new ArrayList<>();

        for (EaaTabConfig eaaTabConfig : eaaTabConfigList) {
            TabConfig configTab = new TabConfig();
            configTab.name = eaaTabConfig.getName();
            configTab.index = eaaTabConfig.getIndex();
            configTab.tabGetter = eaaTabConfig.getTabGetter();
            tabConfigs.add(configTab);
        }
        return tabConfigs;
    }

    /**
     * First press shows the two joined strings and arms a 2000 ms window; a second press inside
     * that window calls exitApp. The reset runs on the Timer's own thread.
     */
    void handleBackPress() {
        if (!exitTipShown) {
            exitTipShown = true;
            ThingToast.showToast(this, getString(R.string.a)
                    + " " + getString(R.string.b));
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitTipShown = false;
                }
            }, 2000L);
        } else {
            exitApp();
        }
    }

    /**
     * Cancels all UI downloads, then clears the whole activity stack.
     */
    private static void exitApp() {
        ThingUIDownloadManager.getInstance().cancelAll();
        ActivityStackUtil.clearActivities();
        L.i("MistHomeActivity", "exit app");
    }

    @Override
    public boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mAppShellPage != null && mAppShellPage.getCurrentFragment() instanceof BackPressObserver) {
                    ret = ((BackPressObserver) mAppShellPage.getCurrentFragment()).onBackPressed();
                }
                // If the current tab consumed the back press, return.
                if (AppUiSdkConfig.isDoubleBackToExit()) {
                    if (ret) {
                        return true;
                    }
                    handleBackPress();
                    return true;
                }
                // Outside double-back mode, an unconsumed press falls through to the superclass
                // and a consumed one returns true.
                return !ret ? super.onPanelKeyDown(keyCode, event) : ret;
            default:
                return false;
        }
    }

    /**
     * If needLoadData() is true, the skeleton and error views are shown and device data is loaded
     * first. Otherwise the page is built at once. Either way the idle pipeline is scheduled exactly
     * once.
     */
    private void initHomeContent() {
        if (mDeviceCoreProxy.needLoadData()) {
            initErrorViews();
        } else {
            showHomePage(getCurrentHomeType());
            showAfterLoginGuide();
            // The keyboard fix is attached to the page's fragments right after they are created.
            if (Build.VERSION.SDK_INT < 36) {
                mSofteKeyboardFixTool = SofteKeyboardFlowFixTool.attach(this, mAppShellPage.getFragments());
            }
        }

        scheduleIdlePipeline();
    }

    /**
     * Called from the posted initHomeContent, so Looper.myQueue is the main thread's queue and the
     * pipeline waits until that queue is idle.
     */
    private void scheduleIdlePipeline() {
        Looper.myQueue().addIdleHandler(
                () -> runHomeCreatePipeline()
        );
    }

    /**
     * Removes the cover only while it is attached and the activity is neither finishing nor
     * destroyed; removeViewImmediate takes it off at once, and any failure is only printed.
     */
    private void removeViewSafely(View view) {
        try {
            if (view != null && view.isAttachedToWindow() && !isFinishing() && !isDestroyed()) {
                getWindowManager().removeViewImmediate(view);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Hides the error view and starts a fresh load; the load callback then sets the visibilities
     * again.
     */
    private void onRetryClick(View view) {
        mErrorView.setVisibility(View.GONE);
        loadDeviceData();
    }

    private void onLoginClick(View view) {
        if (mLoginService != null) {
            mLoginService.gotoLogin(this, false);
        }
    }

    /**
     * Must run at most once per activity, since an inflated ViewStub leaves the view hierarchy and
     * a second lookup finds no stub.
     */
    private void initErrorViews() {

        ((ViewStub) findViewById(R.id.k)).inflate();

        mSpeedView = findViewById(R.id.g);
        mContentView = findViewById(R.id.f);
        mErrorView = findViewById(R.id.e);
        mErrorButton = findViewById(R.id.a);
        mErrorImage = findViewById(R.id.d);
        mButton = findViewById(R.id.j);

        mSpeedView.setVisibility(View.VISIBLE);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.drawable.c))
                .setAutoPlayAnimations(true)
                .build();
        mErrorImage.setController(controller);
        mErrorImage.setColorFilter(ThingTheme.INSTANCE.getM1(), PorterDuff.Mode.SRC_IN);
        // The load starts before the click listeners are set; its results are handled in the
        // callback of loadDeviceData.
        loadDeviceData();
        mErrorButton.setOnClickListener(this::onRetryClick
        );

        mButton.setOnClickListener(this::onLoginClick
        );
    }

    private void loadDeviceData() {
        // onError shows only the error view; onSuccess hides the content, error and skeleton
        // views, then builds the page for the current home type and shows the after-login guide.
        mDeviceCoreProxy.loadData(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                getErrorView(FamilyHomeActivity.this).setVisibility(View.VISIBLE);
                getContentView(FamilyHomeActivity.this).setVisibility(View.GONE);
                getSkeletonView(FamilyHomeActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                getContentView(FamilyHomeActivity.this).setVisibility(View.GONE);
                getErrorView(FamilyHomeActivity.this).setVisibility(View.GONE);
                getSkeletonView(FamilyHomeActivity.this).setVisibility(View.GONE);
                showHomeTypeOf(FamilyHomeActivity.this, getHomeTypeOf(FamilyHomeActivity.this));
                showGuideOf(FamilyHomeActivity.this);
            }
        }
        );
    }

    /**
     * These static helpers read fields or call private methods on the given instance; the load
     * callback reaches the activity through them.
     */
    private static View getErrorView(FamilyHomeActivity thiz) {
        return thiz.mErrorView;
    }

    private static View getContentView(FamilyHomeActivity thiz) {
        return thiz.mContentView;
    }

    private static View getSkeletonView(FamilyHomeActivity thiz) {
        return thiz.mSpeedView;
    }

    public static int getHomeTypeOf(FamilyHomeActivity thiz) {
        return thiz.getCurrentHomeType();
    }

    public static void showHomeTypeOf(FamilyHomeActivity thiz, int homeType) {
        thiz.showHomePage(homeType);
    }

    public static void showGuideOf(FamilyHomeActivity thiz) {
        thiz.showAfterLoginGuide();
    }

    /**
     * When logged out, looks up the login service, opens login if it exists, and finishes this
     * activity either way.
     */
    private boolean ensureLoggedIn() {
        if (!mDeviceCoreProxy.isLoggedIn()) {
            L.i(TAG, "relogin");
            mLoginService = MicroContext.findServiceByName(AbsLoginEventService.class.getName());
            if (mLoginService != null) {
                mLoginService.gotoLogin(this, false);
            }
            finish();
            return false;
        }
        return true;
    }

    /**
     * Ignores intents without a "dialog_id" and ids whose dialog is still open. A missing confirm
     * text falls back to a string resource and a null title becomes empty; both click handlers do
     * nothing.
     */
    private void showDialogFromIntent(Intent intent) {
        if (dialogIdsList == null) {
            dialogIdsList = new ArrayList<>();
        }
        String dialogId = intent.getStringExtra("dialog_id");
        if (TextUtils.isEmpty(dialogId)) {
            return;
        }

        String dialogTxt = intent.getStringExtra("dialog_txt");
        String dialogTitle = intent.getStringExtra("dialog_title");
        String confirmButton = intent.getStringExtra("confirm_button");
        if (dialogIdsList.contains(dialogId)) {
            return;
        }

        if (TextUtils.isEmpty(confirmButton)) {
            confirmButton = this.getResources().getString(com.calverex.smart.base.R.string.h2);
        }
        // The id is added before the dialog is shown and removed in its dismiss listener; if
        // showConfirmAndCancelDialog returns null no listener is set, so the id stays listed.
        dialogIdsList.add(dialogId);
        Dialog dialog = FamilyDialogUtils.showConfirmAndCancelDialog(this, dialogTitle == null ? "" : dialogTitle, dialogTxt, confirmButton, "", new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {
            }
            @Override
            public void onCancelClick() {
            }
        }
        );

        if (dialog != null) {
            dialog.setOnDismissListener(dialog1 -> removeDialogId(dialogId, dialog1));
        }
    }

    private void removeDialogId(String dialogId, DialogInterface dialogInterface) {
        dialogIdsList.remove(dialogId);
    }

    /**
     * A null intent or a missing "event_type" does nothing; "switch_family" passes the "id" extra
     * on, "show_dialog" opens the dialog, and any other type is ignored.
     */
    private void handleIntentEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        String eventType = intent.getStringExtra("event_type");
        if (eventType == null) {
            return;
        }
        switch (eventType) {
            case "switch_family":
                HomeProxyHelper.switchFamily(intent.getStringExtra("id"));
                break;
            case "show_dialog":
                showDialogFromIntent(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // HomeProxyHelper gets the first chance; if it handles the intent nothing else runs.
        if (!HomeProxyHelper.handleNewIntent(this, intent)) {
            // A routable intent returns early without setIntent, leaving the stored router to run
            // in onResume.
            if (routeIntent(intent)) {
                return;
            }
            // setIntent comes first so later getIntent calls, such as the "tab" extra writes, see
            // the new intent.
            setIntent(intent);
            handleIntentEvent(intent);
            finishOtherActivities(intent);

            if (mAppShellPage != null) {
                mAppShellPage.onNewIntent(intent);
            }
        }
    }

    /**
     * Needs mThemeChange, so only valid after ensureLoggedIn succeeded. A null type returns 0 and
     * leaves the stored type as it was; otherwise the type is stored before it is returned.
     */
    private int getCurrentHomeType() {
        Integer homeType = mThemeChange.getHomeType(mThemeChange.getCurrentHome());
        if (homeType != null) {
            mThemeChange.setCurrentHomeType(homeType);
        }
        return homeType == null ? 0 : homeType;
    }

    /**
     * Replaces mHomeRouter each time; onCreate ignores the returned flag.
     */
    private boolean routeIntent(Intent intent) {
        mHomeRouter = HomeRouter.parse(this, intent);
        return mHomeRouter != null;
    }

    /**
     * Order: notify HomeProxyHelper, apply theme, release and drop the old page, clear the
     * container, create the new page, notify again, then style it.
     */
    private void showHomePage(int homeType) {
        L.i(TAG, "showCommon");
        HomeProxyHelper.beforeShowPage(this);
        mThemeChange.applyTheme();

        if (mAppShellPage != null) {
            mAppShellPage.release();
            mAppShellPage = null;
        }
        mTabContainer.removeAllViews();
        mAppShellPage = createPage(homeType);
        HomeProxyHelper.onPageCreated(mAppShellPage);
        applyPageStyle();
    }

    private void applyPageStyle() {
        List<Fragment> fragments = mAppShellPage.getFragments();
        if (fragments != null) {
            // Sets the preload count to the number of fragments, so every tab is preloaded.
            mAppShellPage.setPreloadCount(fragments.size());
        }
        mAppShellPage.setTabBarElevated(false);
        AIAssistantEnableService tbAIService = MicroContext.findServiceByName(AIAssistantEnableService.class.getName());
        // The tab bar takes one color when the AI bar service is present and enabled, and the
        // other color otherwise.
        if (tbAIService != null && tbAIService.isAIBarEnabled()) {
            mAppShellPage.setTabBarColor(ResourceUtils.getColor(this, R.color.a));
        } else {
            mAppShellPage.setTabBarColor(ResourceUtils.getColor(this, R.color.b));
        }

        mAppShellPage.setDivider(ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d),
                getResources().getDimensionPixelSize(com.calverex.smart.appshell.R.dimen.a));
        mAppShellPage.getFragments();
    }

    /**
     * Finds the tab bar, tab content and divider inside the container and themes only those that
     * exist.
     */
    private void styleTabViews() {
        View container = findViewById(R.id.c);
        if (container == null) {
            return;
        }
        View tabBar = container.findViewById(android.R.id.tabs);
        View tabContent = container.findViewById(android.R.id.tabcontent);
        View tabDivider = container.findViewById(R.id.h);
        if (tabBar != null) {
            HomeProxyHelper.applyTheme(tabBar, "home_tab_bar");
        }
        if (tabDivider != null) {
            HomeProxyHelper.applyTheme(tabDivider, "home_tab_divider");
        }
        if (tabContent != null) {
            HomeProxyHelper.applyTheme(tabContent, "home_tab_content");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The parsed route runs once, on the first resume after it was stored.
        if (mHomeRouter != null) {
            mHomeRouter.route(this);
            mHomeRouter = null;
        }

        if (mAppShellPage != null) {
            mAppShellPage.onResume();
        }
    }

    @Override
    public void onFamilyShift(long home, int homeType) {
        if (isEnableEAA()) {
            L.i(TAG, "onFamilyShift, familyId: " + home + ", homeType: " + homeType + ", accessibility mode enabled, no action needed");
            return;
        }
        if (mThemeChange == null) {
            return;
        }

        int currentHomeType = mThemeChange.getCurrentHomeType();

        boolean isExistMiniAppTab = AppShellPageHelper.hasMiniAppTab(mAppShellPage);

        L.i(TAG, "onFamilyShift, familyId: " + home + ", homeType: "
                        + homeType + ", currentHomeType: " + currentHomeType + ", isExistMiniAppTab: "
                        + isExistMiniAppTab);

        // A stored type of -1 with a mini-app tab keeps the current page and only re-runs the
        // theming and styling steps, without rebuilding it.
        if (currentHomeType == -1 && isExistMiniAppTab) {
            L.i(TAG, "onFamilyShift, currentHomeType is not valid, no action needed");
            if (mAppShellPage != null) {
                HomeProxyHelper.release(this);
                HomeProxyHelper.beforeShowPage(this);
                mThemeChange.applyTheme();
                styleTabViews();
                HomeProxyHelper.onPageCreated(mAppShellPage);
                applyPageStyle();
            }
        } else if (currentHomeType != homeType) {
            L.i(TAG, "onFamilyShift, homeType changed, updating...");
            clearFragments();
            HomeProxyHelper.release(this);
            showHomePage(homeType);
        } else {
            L.i(TAG, "onFamilyShift, homeType is same, no action needed");
        }

    }

    /**
     * The common guide wins; the energy guide is tried only when the common one is unavailable.
     * Each one is added over the content view at most once, guarded by its own persisted flag.
     */
    private void showAfterLoginGuide() {
        AbsAfterLoginGuideService mAfterLoginGuideService = MicroContext.findServiceByName(AbsAfterLoginGuideService.class.getName());
        //after login guide and energy guide are exculsive
        AbsEnergyAfterLoginGuideService mEnergyAfterLoginGuideService = MicroContext.findServiceByName(AbsEnergyAfterLoginGuideService.class.getName());
        if (mAfterLoginGuideService != null && mAfterLoginGuideService.isGuideEnabled() && mAfterLoginGuideService.getGuideView(this) != null) {
            L.i(TAG, "showGuideView: use common guide");
            String spName = "guide_view_has_shown";
            boolean hasBeenShown = ThingSecurityPreferenceGlobalUtil.getBoolean(spName);
            if (!hasBeenShown) {
                ViewGroup container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                container.addView(mAfterLoginGuideService.getGuideView(this));
                ThingSecurityPreferenceGlobalUtil.set(spName, true);
            }
        } else if (mEnergyAfterLoginGuideService != null && mEnergyAfterLoginGuideService.isGuideEnabled() && mEnergyAfterLoginGuideService.getGuideView(this) != null) {
            L.i(TAG, "showGuideView: use energy guide");
            String spName = "energy_guide_view_has_shown";
            boolean hasBeenShown = ThingSecurityPreferenceGlobalUtil.getBoolean(spName);
            if (!hasBeenShown) {
                ViewGroup container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                container.addView(mEnergyAfterLoginGuideService.getGuideView(this));
                ThingSecurityPreferenceGlobalUtil.set(spName, true);
            }
        }

    }

    /**
     * Uses commitNowAllowingStateLoss() when isStateSaved() is true and commitNow() otherwise. A
     * failure on one fragment is logged and the loop moves on to the rest.
     */
    private void clearFragments() {
        L.i(TAG, "clearFragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                // One transaction per fragment, so a failing removal is caught on its own and the
                // rest are still removed.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                L.i(TAG, "clearFragment remove: " + fragment.getClass().getSimpleName() + ", frag hash: " + Integer.toHexString(System.identityHashCode(fragment)));
                try {
                    if (fragmentManager.isStateSaved()) {
                        transaction.remove(fragment).commitNowAllowingStateLoss();
                    } else {
                        transaction.remove(fragment).commitNow();
                    }
                } catch (Exception e) {
                    L.e(TAG, "clearFragment hash: " +
                            Integer.toHexString(System.identityHashCode(fragment)) +
                            ", remove: " + e.getLocalizedMessage());
                }
            }
            fragmentList.clear();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            HomeProxyHelper.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        if (HomeProxyHelper.canFinish(this)) {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy, activity hash: " + Integer.toHexString(System.identityHashCode(this)));
        HomeProxyHelper.release(this);
        MiniAppLifeCycleUtils.release();
        if (mAppShellPage != null) {
            mAppShellPage.release();
        }
        if (mSofteKeyboardFixTool != null) {
            mSofteKeyboardFixTool.release();
            mSofteKeyboardFixTool = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAppShellPage != null) {
            mAppShellPage.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        HomeProxyHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAppShellPage != null) {
            mAppShellPage.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mAppShellPage != null) {
            mAppShellPage.onRestart();
        }
    }

    @Override
    public void initSystemBarColor() {
        ThingBarUtils.setTranslucent(this);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        HomeProxyHelper.onRequestPermissionsResult(this, mAppShellPage, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12340) {
            HomeProxyHelper.onActivityResult(mAppShellPage, requestCode, resultCode, data, false);
        } else {
            HomeProxyHelper.onActivityResult(mAppShellPage, requestCode, resultCode, data, true);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the string extra "killOther" equal to "true" clears the stack, keeping activities
     * matching getLocalClassName; any Throwable is logged and ignored.
     */
    private void finishOtherActivities(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String isKillOhter = intent.getStringExtra("killOther");
            if ("true".equals(isKillOhter)) {
                ActivityStackUtil.clearActivitiesExcept(getLocalClassName());
            }
        } catch (Throwable e) {
            LogUtil.e("MistHomeActivity", "finishOthers", e);
        }
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void setSystemBarsPadding(View view) {
        if (!Api35E2EUtil.isEdgeToEdge(MicroContext.getApplication())) {
            return;
        }
        ThingTheme themeModel = ThingTheme.INSTANCE;
        boolean background = themeModel.isLightColor(themeModel.getB1());
        String message = getClass().getSimpleName() + " background:B1 isLightColor? " + background;
        ThingBarUtils.setStatusBarDarkMode(this, background);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (!HomeProxyHelper.interceptStart(this, intent, requestCode, options)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
