/*
 * Reads a drawn gesture, encodes it with GesturePasswordUtil.encryptGesture, and then either
 * checks it against the stored value or records a new one, depending on the mode string in the
 * intent. The Drawl callback drives every step. The first non-empty gesture loads the stored value
 * into pendingPassword, and each mode then verifies it, runs a two-step setup, or verifies and
 * switches to setup. Failed checks update a fail counter and lock flag held by GesturePasswordUtil
 * and preferences. Once locked, the user is logged out once and shown a dialog that leads back to
 * login. Success ends the screen with RESULT_OK.
 */
package com.calverex.smart.personal_gesture_password.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calverex.basic.split.LargeScreen;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.interior.api.IThingUserPlugin;
import com.calverex.smart.interior.callback.ILogoutSuccessListener;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.personal_gesture_password.R;
import com.calverex.smart.personal_gesture_password.adapter.DefaultPadStyleAdapter;
import com.calverex.smart.personal_gesture_password.util.GesturePasswordUtil;
import com.calverex.smart.personal_gesture_password.view.ContentView;
import com.calverex.smart.personal_gesture_password.view.Drawl;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.app.Constant;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.base.activity.PadStyleAdapter;
import com.calverex.stencil.utils.ActivityUtils;
import com.calverex.stencil.utils.UmengHelper;

import java.util.List;

public class GesturePasswordActivity extends BaseActivity {

    /**
     * Intent extra key carrying the mode. A missing or empty value falls back to TYPE_VALIDATE in
     * onCreate, and modes "3" and "4" are used as bare literals throughout.
     */
    private static final String MODE_TYPE = "mode_type";
    private static final String TYPE_VALIDATE = "1";
    private static final String TYPE_VALIDATE_MODIFY = "2";

    /**
     * Delay in milliseconds before the CLEAR message is sent after a lockout error.
     */
    private static final int SUCCESS_DELAY = 1000;

    /**
     * The only message the handler acts on: it finishes the screen with RESULT_OK, and is posted
     * one second after setup completes.
     */
    private static final int FINISH_MSG = 1001;

    private static final int CLEAR = 1002;

    /**
     * Request code checked in onActivityResult; the result's "phone" extra becomes the user's
     * email.
     */
    private static final int REQ_FROM_LOGIN = 110;
    private static final String Phone = "phone";

    /**
     * Preference keys: a flag read at startup, a lock flag that sends wrong gestures straight to
     * onGestureFailed, and a failed-try counter used to show how many of five tries remain.
     */
    private static final String IS_GESTURE = "setting_set_gesture_password";
    private static final String IS_LOCK = "gesture_password_try_more_lock";
    private static final String LOCK_TIME = "gesture_password_try_more_lock_time";

    /**
     * Counts mismatched confirmations during setup; at five the first drawing is discarded and the
     * count restarts from zero.
     */
    public int failCount;
    /**
     * True until the first non-empty gesture arrives, at which point the stored value is loaded
     * into pendingPassword exactly once.
     */
    public boolean resetPending;
    public boolean gestureSet;

    public String modeType;

    public String userEmail;
    /**
     * Value every drawing is compared against: the stored password once loaded, or the first
     * drawing during setup. Empty means setup is waiting for its first drawing.
     */
    public String pendingPassword = "";
    /**
     * Guards that keep a repeated lockout to a single logout and a single reset dialog at a time.
     */
    public boolean logoutStarted = false;
    public boolean dialogShowing = false;

    public FrameLayout headerLayout;
    public RelativeLayout unlockLayout;
    public TextView messageView;
    public TextView subtitleView;

    public RelativeLayout contentParent;
    public FrameLayout iconLayout;
    public ImageView iconView;
    public TextView hintTextView;

    public ImageView avatarView;

    public View forgetButton;

    /**
     * Created with no looper argument during construction on the UI thread, so it runs on the main
     * thread. It is nulled in onDestroy after its pending messages are removed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FINISH_MSG) {
                setResultAndFinish();
            }
        }
    };

    public ContentView contentView;

    /**
     * Looked up once per instance and may be null, in which case the avatar skips the
     * theme-provided drawable.
     */
    public AbsDynamicDrawableService dynamicDrawableService =
            (AbsDynamicDrawableService) MicroContext.findServiceByName(AbsDynamicDrawableService.class.getName());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password);

        headerLayout = (FrameLayout) findViewById(com.calverex.smart.base.R.id.header_layout);
        // Reports the header to accessibility services as a Button so it is announced as
        // actionable.
        ViewCompat.setAccessibilityDelegate(headerLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
        unlockLayout = (RelativeLayout) findViewById(R.id.unlock_layout);
        subtitleView = (TextView) findViewById(R.id.tv_sub_message);
        contentParent = (RelativeLayout) findViewById(R.id.content_layout_parent);
        iconLayout = (FrameLayout) findViewById(R.id.ll_icon);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        hintTextView = (TextView) findViewById(R.id.tv_tip);
        avatarView = (ImageView) findViewById(R.id.rl_gesture_password_avatar);
        messageView = (TextView) findViewById(R.id.tv_message);

        forgetButton = findViewById(R.id.tv_switch);
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengHelper.event(GesturePasswordActivity.this, "event_signal_forget");
                openLogoutDialog();
            }
        });

        // An empty or absent mode extra is treated as plain validation, so the layout and title
        // code always see a value.
        gestureSet = PreferencesUtil.getBoolean(IS_GESTURE, false);
        modeType = getIntent().getStringExtra(MODE_TYPE);
        if (TextUtils.isEmpty(modeType)) {
            modeType = TYPE_VALIDATE;
        }
        updateLayoutByMode();
        failCount = 0;
        resetPending = true;

        contentView = new ContentView(this);
        // Attaching is posted to the parent's message queue, so it runs after onCreate returns
        // rather than during it.
        contentParent.post(new Runnable() {
            @Override
            public void run() {
                contentView.attach(contentParent, gestureCallBack);
            }
        });

        // Avatar source, in order: the user's head picture URL, then a theme-provided drawable
        // URI, then the bundled default. The first two also show the default as placeholder and on
        // load error.
        User user = ThingHomeSdk.getUserInstance().getUser();
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.gesture_password_default_avatar)
                .error(R.drawable.gesture_password_default_avatar);

        if (user != null && !TextUtils.isEmpty(user.getHeadPic())) {
            Glide
                    .with(this)
                    .load(user.getHeadPic())
                    .apply(options)
                    .into(avatarView);
        } else {
            Uri resUri = (dynamicDrawableService != null)
                    ? dynamicDrawableService.getDrawableUri(R.drawable.gesture_password_default_avatar) : null;
            if (resUri != null) {
                Glide
                        .with(this)
                        .load(resUri)
                        .apply(options)
                        .into(avatarView);
            } else {
                // The last fallback only crops to a circle, with no placeholder or error image.
                Glide
                        .with(this)
                        .load(R.drawable.gesture_password_default_avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into(avatarView);
            }
        }
    }

    /**
     * 根据不同的操作类型加载对应的ui
     */
    private void updateLayoutByMode() {
        // Mode "4" uses the full-screen unlock layout with no toolbar, and its prompts go to
        // subtitleView instead of messageView.
        if ("4".equals(modeType)) {
            headerLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        } else {
            // All other modes get a toolbar with up navigation, with the toolbar's left button
            // hidden if present.
            initToolbar();
            setDisplayHomeAsUpEnabled();
            updateTitleByMode();
            if (null != mToolBar) {
                ViewGroup v = (ViewGroup) mToolBar.getParent();
                View btnLeft = v.findViewById(com.calverex.smart.uispecs.R.id.btn_left);
                if (null != btnLeft) {
                    btnLeft.setVisibility(View.GONE);
                }
            }
            headerLayout.setVisibility(View.VISIBLE);
            unlockLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleByMode() {
        // Mode "4" and unknown values leave the title unset.
        switch (modeType) {
            case TYPE_VALIDATE:
                setTitle(com.calverex.smart.base.R.string.gesture_password_unlock);
                break;
            case TYPE_VALIDATE_MODIFY:
                setTitle(com.calverex.smart.base.R.string.gesture_password_setting);
                break;
            case "3":
                setTitle(com.calverex.smart.base.R.string.gesture_password_login);
                break;
            default:
                break;
        }
    }

    public final Drawl.GestureCallBack gestureCallBack = new Drawl.GestureCallBack() {
        @Override
        public void onGestureCodeInput(String gesture, int len) {
            // An empty gesture only clears the pad and is not counted as a failed try.
            if (gesture.length() <= 0) {
                contentView.reset();
                return;
            }
            // The stored value is read lazily on the first real drawing, not in onCreate.
            if (resetPending) {
                pendingPassword = PreferencesUtil.getString("gesture_password");
                resetPending = false;
            }
            String md5Gesture = GesturePasswordUtil.encryptGesture(gesture);
            // Example for mode "2" with nothing stored: a first drawing of 4 or more characters is
            // kept in pendingPassword and the second must match it to be saved. Five mismatches in
            // a row discard the first drawing and restart setup.
            switch (modeType) {
                case TYPE_VALIDATE:
                    if (verifyPassword(md5Gesture)) {
                        onSuccessVerified();
                    }
                    break;
                case TYPE_VALIDATE_MODIFY:
                    if (pendingPassword.equals("")) {
                        // A too-short first drawing shows an error and leaves pendingPassword
                        // empty, so the next drawing is treated as a new first one; failCount is
                        // untouched.
                        if (gesture.length() < 4) {
                            contentView.showError();
                            setErrorMessageText(getString(R.string.gesture_password_short_error));
                            return;
                        } else {
                            pendingPassword = md5Gesture;
                            showSetupTooShort();
                        }
                    } else {
                        if (pendingPassword.equals(md5Gesture)) {
                            completeSetup(md5Gesture);
                        } else {
                            failCount++;
                            if (failCount >= 5) {
                                contentView.showError();
                                setErrorMessageResource(
                                        com.calverex.smart.base.R.string.gesture_password_mismatch_too_many);
                                pendingPassword = "";
                                failCount = 0;
                            } else {
                                contentView.showError();
                                setErrorMessageResource(R.string.gesture_password_reset_error);
                            }
                        }
                    }
                    break;
                // In mode "3", a correct drawing switches this screen into setup mode and clears
                // pendingPassword, so the next drawing starts a new password.
                case "3":
                    if (verifyPassword(md5Gesture)) {
                        showMismatchMessage();
                        pendingPassword = "";
                        modeType = TYPE_VALIDATE_MODIFY;
                    }
                    break;
                case "4":
                    if (verifyPassword(md5Gesture)) {
                        onSuccessVerified();
                    }
                    break;
                default:
                    break;
            }
        }

        // Runs after a wrong gesture has been counted. If the lock flag is set, the lockout path
        // runs; otherwise it shows 5 minus the stored try count, so a count of 2 shows 3 tries
        // left. Mode "4" shows this in the subtitle, other modes in the message line.
        public void handleWrongPassword() {
            contentView.showError();
            handler.sendEmptyMessageDelayed(CLEAR, 1000);

            if (PreferencesUtil.getBoolean(IS_LOCK, false)) {
                onGestureFailed();
            } else {
                int tryTime = PreferencesUtil.getInt(LOCK_TIME);
                if ("4".equals(modeType)) {
                    setErrorSubtitleText(String.format(
                            getResources().getString(R.string.gesture_password_try_limit), 5 - tryTime));
                } else {
                    setErrorMessageText(
                            String.format(getResources().getString(R.string.gesture_password_try_limit), 5 - tryTime));
                }
            }
        }

        public final void showMismatchMessage() {
            contentView.reset();
            setMessageResource(com.calverex.smart.base.R.string.gesture_password_draw_new);
        }

        // Marks the session unlocked in GesturePasswordUtil and finishes at once with RESULT_OK.
        public void onSuccessVerified() {
            contentView.reset();
            contentView.setIsSuccess(true);
            GesturePasswordUtil.markUnlocked();
            setResultAndFinish();
        }

        // Checks the lock state first, so a locked account fails without any comparison. A match
        // resets the shared fail counter; a miss increments it before handleWrongPassword reads
        // the count.
        public final boolean verifyPassword(String md5Gesture) {
            if (GesturePasswordUtil.isLocked()) {
                onGestureFailed();
                return false;
            }
            if (pendingPassword.equals(md5Gesture)) {
                GesturePasswordUtil.resetFailCount();
                return true;
            }
            GesturePasswordUtil.increaseFailCount();
            handleWrongPassword();
            return false;
        }

        public void showSetupTooShort() {
            contentView.reset();
            setMessageResource(com.calverex.smart.base.R.string.gesture_password_draw_again);
        }

        // Saves the confirmed value (equal to md5Gesture here) and sets the preference flag. It
        // then shows the success icon and hint, tinted for a dark or light B6 theme color, and
        // finishes one second later via FINISH_MSG.
        public void completeSetup(String md5Gesture) {
            contentView.reset();
            PreferencesUtil.set("setting_gesture_password", true);
            GesturePasswordUtil.saveGesturePassword(pendingPassword);
            pendingPassword = "";
            iconLayout.setVisibility(View.VISIBLE);

            if (ThingTheme.INSTANCE.isDarkColor(ThingTheme.INSTANCE.getB6())) {
                iconView.setColorFilter(getResources().getColor(
                        com.calverex.smart.base.R.color.gesture_success_on_dark_bg));
                hintTextView.setTextColor(getResources().getColor(
                        com.calverex.smart.base.R.color.gesture_success_on_dark_bg));
            } else {
                iconView.setColorFilter(getResources().getColor(
                        com.calverex.smart.base.R.color.gesture_success_on_light_bg));
                hintTextView.setTextColor(getResources().getColor(
                        com.calverex.smart.base.R.color.gesture_success_on_light_bg));
            }
            handler.sendEmptyMessageDelayed(FINISH_MSG, 1000);
            GesturePasswordUtil.markUnlocked();
        }
    };

    /**
     * 手势密码连续输错五次，展示提示弹窗，回到登录界面
     */
    public final void onGestureFailed() {
        // Can run on every later gesture while locked; logoutStarted and dialogShowing keep the
        // logout to one call and the dialog to one at a time.
        contentView.showError();
        handler.sendEmptyMessageDelayed(CLEAR, SUCCESS_DELAY);
        if (!logoutStarted) {
            logoutStarted = true;
            logoutUser();
        }
        showResetDialog();
    }

    /**
     * Clears the stored gesture and lock state before the network logout, so both are gone even if
     * the logout fails. On error, if the user plugin is available, the local user is removed and
     * logout listeners are notified as on success. The loading indicator is hidden on every path.
     */
    public final void logoutUser() {
        ProgressUtils.showLoading(this);
        GesturePasswordUtil.clearGesturePassword();
        GesturePasswordUtil.resetLockState();
        ThingHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                IThingUserPlugin userPlugin = PluginManager.service(IThingUserPlugin.class);
                if (null == userPlugin) {
                    ProgressUtils.hideLoading();
                    return;
                }
                userPlugin.getUserInstance().removeUser();
                List<ILogoutSuccessListener> callbacks = userPlugin.getLogoutSuccessListeners();
                for (ILogoutSuccessListener callback : callbacks) {
                    callback.logoutSuccess();
                }
                ProgressUtils.hideLoading();
            }

            @Override
            public void onSuccess() {
                ProgressUtils.hideLoading();
            }
        });
    }

    @Override
    public String getPageName() {
        return "GesturePasswordActivity";
    }

    /**
     * Shared exit for a successful unlock or setup; RESULT_OK tells the caller the gesture step
     * passed.
     */
    public final void setResultAndFinish() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Message and subtitle helpers: the plain variants use the theme's normal text color, the
     * error variants its error color.
     */
    public final void setMessageResource(int resId) {
        setMessageResourceColored(resId, com.calverex.smart.theme.R.color.text_normal);
    }

    public final void setMessageResourceColored(int resId, int colorId) {
        messageView.setText(resId);
        messageView.setTextColor(ThingTheme.INSTANCE.getColor(this, colorId));
    }

    public final void setMessageTextColored(String text, int colorId) {
        messageView.setText(text);
        messageView.setTextColor(ThingTheme.INSTANCE.getColor(this, colorId));
    }

    public final void setErrorMessageResource(int resId) {
        setMessageResourceColored(resId, com.calverex.smart.theme.R.color.text_error);
    }

    public final void setErrorMessageText(String text) {
        setMessageTextColored(text, com.calverex.smart.theme.R.color.text_error);
    }

    public final void setSubtitleResource(int resId) {
        setSubtitleResourceColored(resId, com.calverex.smart.theme.R.color.text_normal);
    }

    public final void setSubtitleResourceColored(int resId, int colorId) {
        subtitleView.setText(resId);
        subtitleView.setTextColor(ThingTheme.INSTANCE.getColor(this, colorId));
    }

    public final void setSubtitleTextColored(String text, int colorId) {
        subtitleView.setText(text);
        subtitleView.setTextColor(ThingTheme.INSTANCE.getColor(this, colorId));
    }

    public final void setErrorSubtitleText(String text) {
        setSubtitleTextColored(text, com.calverex.smart.theme.R.color.text_error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prompt is reset on every resume, overwriting any error text left from before.
        updateMessageByMode();
    }

    public final void updateMessageByMode() {
        switch (modeType) {
            case TYPE_VALIDATE:
                setMessageResource(com.calverex.smart.base.R.string.gesture_password_unlock);
                break;
            case TYPE_VALIDATE_MODIFY:
                // Setup mode hides the forget button and shows the setup prompt.
                showSetupState();
                break;
            case "3":
                setMessageResource(R.string.gesture_password_login_tip);
                break;
            case "4":
                setSubtitleResource(com.calverex.smart.base.R.string.gesture_password_unlock);
                break;
            default:
                break;
        }
    }

    public final void showSetupState() {
        forgetButton.setVisibility(View.GONE);
        setMessageResource(com.calverex.smart.base.R.string.gesture_password_setting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("GesturePassword", "requestCode: " + requestCode + "  resultCode: " + resultCode);
        // When login returns OK, the returned "phone" extra is stored as the user's email and kept
        // for onBackPressed. A new instance of this screen is then started in mode "3".
        if (requestCode == REQ_FROM_LOGIN && resultCode == RESULT_OK) {
            User user = ThingHomeSdk.getUserInstance().getUser();
            user.setEmail(data.getStringExtra(Phone));
            userEmail = data.getStringExtra(Phone);
            ThingHomeSdk.getUserInstance().saveUser(user);

            Intent intent = new Intent(this, GesturePasswordActivity.class);
            intent.putExtra(MODE_TYPE, "3");
            ActivityUtils.startActivity(this, intent, 0, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored in mode "4". Other modes return result code 100, with the email if
        // known, and clear the lock state.
        if ("4".equals(modeType)) {
            return;
        }
        Intent result = new Intent();
        if (!TextUtils.isEmpty(userEmail)) {
            result.putExtra("email", userEmail);
        }
        setResult(100, result);
        GesturePasswordUtil.resetLockState();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Drops pending FINISH_MSG and CLEAR messages so a delayed finish cannot fire after
        // destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Single-button lockout dialog. Confirming goes to re-login; cancelling only clears the
     * showing flag, so a later lockout can show the dialog again.
     */
    public final void showResetDialog() {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        FamilyDialogUtils.showConfirmDialog(GesturePasswordActivity.this,
                getString(R.string.gesture_password_title),
                "",
                getString(R.string.ty_alert_confirm),
                "",
                false,
                false,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        dialogShowing = false;
                        logoutAndNavigate();
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        dialogShowing = false;
                        return false;
                    }
                });
    }

    /**
     * Forget-button path. Confirming clears the stored gesture and lock state, logs out, and
     * re-logs in on success; on error a network error tip is shown and the screen stays.
     */
    public final void openLogoutDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(GesturePasswordActivity.this,
                getString(R.string.gesture_password_logout_tip),
                "",
                getString(R.string.ty_alert_confirm),
                getString(com.calverex.smart.base.R.string.ty_cancel),
                false,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        GesturePasswordUtil.clearGesturePassword();
                        GesturePasswordUtil.resetLockState();
                        ProgressUtils.showLoading(GesturePasswordActivity.this);
                        ThingHomeSdk.getUserInstance().logout(new ILogoutCallback() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                ProgressUtils.hideLoading();
                                NetworkErrorHandler.showErrorTip(GesturePasswordActivity.this, errorCode, errorMsg);
                            }

                            @Override
                            public void onSuccess() {
                                ProgressUtils.hideLoading();

                                Constant.onUserLogout();
                                AbsLoginEventService loginEventService = (AbsLoginEventService) MicroContext
                                        .getServiceManager().findServiceByName(AbsLoginEventService.class.getName());
                                if (loginEventService != null) {
                                    loginEventService.reLogin(GesturePasswordActivity.this, null);
                                }
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                });
    }

    /**
     * Performs no logout itself; it relies on logoutUser having been started by onGestureFailed.
     * It then resets logout state and asks the login service, if present, to re-login.
     */
    public final void logoutAndNavigate() {
        ProgressUtils.hideLoading();

        Constant.onUserLogout();
        AbsLoginEventService loginEventService = (AbsLoginEventService) MicroContext
                .getServiceManager().findServiceByName(AbsLoginEventService.class.getName());
        if (loginEventService != null) {
            loginEventService.reLogin(GesturePasswordActivity.this, null);
        }
    }

    @Override
    public PadStyleAdapter getCustomPadStyleAdapter() {
        // Returns null in split screen and on normal screens; only an unsplit large screen gets a
        // DefaultPadStyleAdapter.
        boolean splitScreen = LargeScreen.isSplitScreen(this);
        if (splitScreen) {
            return null;
        }
        boolean largeScreen = LargeScreen.isLargeScreen(this);
        DefaultPadStyleAdapter padStyleAdapter = null;
        if (largeScreen) {
            padStyleAdapter = new DefaultPadStyleAdapter();
        }
        return padStyleAdapter;
    }
}
