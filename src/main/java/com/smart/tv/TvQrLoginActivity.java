/*
 * Shows a login QR code on a TV and polls the user SDK until someone scans it. onCreate resolves
 * the country code once and calls loadQrCode, which fetches a token, renders it after the image
 * view is laid out, and starts schedulePoll. Each poll calls QRCodeLogin on the main handler every
 * two seconds. An expiry error stops polling and offers refresh, while a user with a session id
 * activates the session and opens the home page. The polling flag, pollRunnable and qrToken are
 * shared state cleared by stopPolling and loadQrCode, so late callbacks see them and return early.
 */
package com.smart.tv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.calverex.sample.R;
import com.calverex.sample.databinding.ActivityTvQrLoginBinding;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.user.api.IGetQRCodeTokenCallback;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.dynamic.resource.DynamicResource;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;

import java.lang.reflect.Method;

/**
 * TV 扫码登录页，负责拉取二维码、轮询扫码结果并与 SDK 会话同步。
 */
@ThingPageRoute("login")
public class TvQrLoginActivity extends AppCompatActivity {
    private static final String TAG = "TvQrLoginActivity";
    /**
     * Used both as the wait before the first poll and as the wait between polls after a non-final
     * answer.
     */
    private static final long POLL_INTERVAL_MS = 2000L;

    /**
     * The handler is bound to the main looper, so poll runnables run on the UI thread and may
     * touch binding directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ActivityTvQrLoginBinding binding;
    public String countryCode;
    /**
     * Holds the token of the code now on screen; it is null while loading and after expiry, and
     * the poll stops when it is empty.
     */
    public String qrToken;
    public Runnable pollRunnable;
    /**
     * Set by schedulePoll and cleared by stopPolling; SDK callbacks that arrive after it is
     * cleared do nothing.
     */
    public boolean polling;

    /**
     * Bounds that clamp the bitmap side chosen in renderQrCode.
     */
    private static final int QR_MIN_PX = 256;
    private static final int QR_MAX_PX = 1024;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTvQrLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Resolved only here, so a refresh reuses the same value, including an empty one.
        countryCode = TvQrLoginCountryCode.resolveCountryCode(this, getIntent());
        binding.btnRefresh.setOnClickListener(this::onRetryClick);
        loadQrCode();
    }

    @Override
    public void onDestroy() {
        // Removes any pending poll; a request already in flight still calls back, but it finds
        // polling false and returns.
        stopPolling();
        super.onDestroy();
    }

    public final void onRetryClick(View v) {
        loadQrCode();
    }

    public final void requestButtonFocus() {
        binding.btnRefresh.requestFocus();
    }

    public final void notifyLoginSuccess() {
        try {
            // The class and method are looked up by name through reflection and the static
            // no-argument loginSuccess is invoked. If the class or method is absent or the call
            // throws, the error is only logged and navigation to home still happens.
            Class<?> clazz = Class.forName("com.calverex.appsdk.api.ThingAppLogin");
            Method method = clazz.getMethod("loginSuccess");
            method.invoke(null);
        } catch (Exception e) {
            L.e(TAG, "notifyLoginSuccess failed", e);
        }
    }

    public final void loadQrCode() {
        // Stops the previous poll chain and drops the old token first, so no poll can run with a
        // token whose code is being replaced.
        stopPolling();
        qrToken = null;
        binding.ivQrCode.setImageDrawable(null);
        // The refresh button stays disabled while a request is in flight, and every outcome below
        // re-enables it.
        setLoginButtonEnabled(false);

        // Without a country code no request is made, and pressing refresh lands here again because
        // the code is never re-resolved.
        if (TextUtils.isEmpty(countryCode)) {
            binding.progressBar.setVisibility(View.GONE);
            binding.tvStatus.setText(R.string.qr_country_code_empty);
            setLoginButtonEnabled(true);
            return;
        }

        binding.tvStatus.setText(R.string.qr_loading);
        binding.progressBar.setVisibility(View.VISIBLE);

        ThingHomeSdk.getUserInstance().getQRCodeToken(countryCode, new IGetQRCodeTokenCallback() {
            @Override
            public void onError(String code, String error) {
                // Skips UI updates when the answer arrives while the activity is closing.
                if (isFinishing()) {
                    return;
                }
                binding.progressBar.setVisibility(View.GONE);
                binding.tvStatus.setText(getString(R.string.qr_token_failed,
                        !TextUtils.isEmpty(error) ? error : code));
                setLoginButtonEnabled(true);
            }

            @Override
            public void onSuccess(String token) {
                if (isFinishing()) {
                    return;
                }
                qrToken = token;
                // The QR content is a fixed prefix followed by the raw token.
                String content = "tuyaSmart--qrLogin?token=" + token;
                renderQrCode(content);
                binding.progressBar.setVisibility(View.GONE);
                binding.tvStatus.setText(R.string.qr_scan_hint);
                setLoginButtonEnabled(true);
                // Polling starts only after qrToken is set, because the poll runnable exits while
                // it is empty.
                schedulePoll();
            }
        });
    }

    public final void setLoginButtonEnabled(boolean enabled) {
        binding.btnRefresh.setEnabled(enabled);
        // Half alpha is the only visual sign of the disabled state.
        binding.btnRefresh.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Clearing the token and the polling flag ends the poll chain, while the old image stays on
     * screen until refresh.
     */
    public final void showQrExpired() {
        stopPolling();
        qrToken = null;
        binding.progressBar.setVisibility(View.GONE);
        binding.tvStatus.setText(R.string.qr_expired);
        setLoginButtonEnabled(true);
        // Posting runs the focus request after the current callback, giving the D-pad focus to
        // refresh so one press fetches a new code.
        binding.btnRefresh.post(this::requestButtonFocus);
    }

    public final void renderQrCode(String content) {
        // Rendering waits for a layout pass so the view's real size is known. The listener removes
        // itself first, so each call renders at most once.
        binding.ivQrCode.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                binding.ivQrCode.removeOnLayoutChangeListener(this);
                if (isFinishing()) {
                    return;
                }

                int horizontalPadding = binding.ivQrCode.getPaddingLeft() + binding.ivQrCode.getPaddingRight();
                // The dimension resource minus padding is the floor for the size, which also
                // covers a view that has not been measured yet.
                int fallbackPx = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                int availableWidth = fallbackPx - horizontalPadding;
                if (binding.ivQrCode.getWidth() > 0 && binding.ivQrCode.getHeight() > 0) {
                    int viewportWidth = Math.min(
                            binding.ivQrCode.getWidth(),
                            binding.ivQrCode.getHeight()
                    );
                    // The larger of the resource size and the view's shorter side wins. For
                    // example, with a 300px resource, 16px padding per side and a 400x360 view,
                    // the candidates are 268 and 328, so 328 is used.
                    availableWidth = Math.max(
                            availableWidth,
                            viewportWidth - horizontalPadding
                    );
                }
                // Clamps the size into 256..1024; an available width of 200 becomes 256 and one of
                // 1500 becomes 1024.
                int sizePx = Math.max(QR_MIN_PX, Math.min(availableWidth, QR_MAX_PX));

                try {
                    Bitmap bitmap = TvQrBitmapEncoding.renderQrBitmap(content, sizePx);
                    binding.ivQrCode.setImageBitmap(bitmap);
                } catch (Exception e) {
                    // On an encoding failure the image stays empty and refresh is re-enabled so
                    // the user can try again.
                    binding.tvStatus.setText(R.string.qr_generate_failed);
                    setLoginButtonEnabled(true);
                }
            }
        });

        // A view that is already laid out would not fire the listener again by itself, so a new
        // layout is requested; otherwise its first layout triggers it.
        if (ViewCompat.isLaidOut(binding.ivQrCode)) {
            binding.ivQrCode.requestLayout();
        }
    }

    /**
     * Treats the dedicated code as expiry. Failing that, it lowercases the code and message joined
     * together and looks for expiry words, so a code "TOKEN_EXPIRED" becomes "token_expired",
     * contains "expire", and returns true.
     */
    public final boolean isExpiredError(String code, String error) {
        if ("USER_QR_LOGIN_TOKEN_EXPIRE".equals(code)) {
            // 扫码 token 过期的专用错误码。
            return true;
        }
        String normalized = (TextUtils.isEmpty(code) ? "" : code)
                + (TextUtils.isEmpty(error) ? "" : error);
        normalized = normalized.toLowerCase();
        return normalized.contains("expire")
                || normalized.contains("outoftime")
                || normalized.contains("过期");
    }

    /**
     * Every callback re-posts the same runnable unless the outcome is final, so requests never
     * overlap. The stopPolling call ensures only one chain exists.
     */
    public final void schedulePoll() {
        stopPolling();
        polling = true;
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // Returning without re-posting ends the chain when polling has stopped, the
                // activity is closing, or the token or country code is missing.
                if (!polling || isFinishing()
                        || TextUtils.isEmpty(qrToken)
                        || TextUtils.isEmpty(countryCode)) {
                    return;
                }

                ThingHomeSdk.getUserInstance().QRCodeLogin(
                        countryCode,
                        qrToken,
                        new ILoginCallback() {
                            @Override
                            public void onError(String code, String error) {
                                if (!polling || isFinishing()) {
                                    return;
                                }
                                // Any error that is not an expiry is treated as transient and
                                // retried after the interval.
                                if (isExpiredError(code, error)) {
                                    new StringBuilder().append("qr token expired, code=").append(code);
                                    showQrExpired();
                                } else {
                                    handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
                                }
                            }

                            @Override
                            public void onSuccess(User user) {
                                if (!polling || isFinishing()) {
                                    return;
                                }
                                // A user without a session id counts as not yet confirmed and is
                                // polled again.
                                if (user != null && !TextUtils.isEmpty(user.getSid())) {
                                    // 激活 SDK 会话。
                                    ThingHomeSdk.getUserInstance().loginSuccess(user);
                                    // Runs after the SDK session is active and before polling
                                    // stops and the home page opens.
                                    notifyLoginSuccess();
                                    stopPolling();
                                    binding.tvStatus.setText(R.string.qr_login_success);
                                    TvStartupHelper.openHome(TvQrLoginActivity.this, true);
                                } else {
                                    handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
                                }
                            }
                        }
                );
            }
        };
        handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    /**
     * Clears the flag and removes the pending runnable. An in-flight request cannot be cancelled,
     * so its callback relies on the flag to do nothing.
     */
    private void stopPolling() {
        polling = false;
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
            pollRunnable = null;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with dynamic resources before the activity uses it.
        super.attachBaseContext(DynamicResource.wrapContext(newBase));
    }

    @Override
    public Resources getResources() {
        // Resource lookups, including the QR size dimension, go through the wrapped base context.
        return getBaseContext().getResources();
    }
}
