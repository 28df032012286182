/*
 * Holds the per-instance state a plugin host passes around: the Android Context, channel type,
 * extras, host environment info, an optional security manager and window settings. Callers fill it
 * through setters after construction. getExtraEnv and getWindowEnv create defaults on first use,
 * so neither ever returns null. getActivity returns the Context only when it is an Activity.
 * releaseContext drops the Context reference and leaves every other field in place.
 */
package com.calverex.android.universal.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class TUNIContext {
    public String instanceId;
    public Context context;
    public TUNIChannelType channelType;
    public Bundle extras;
    public TUNIExtraEnv extraEnv;
    /**
     * Null unless a caller sets one, and callers of getSecurityManager must handle null.
     */
    @Nullable
    public TUNISecurityManager securityManager;
    public TUNIWindowEnv windowEnv;

    /**
     * Only the context and channel type are set here; instanceId, extras and securityManager stay
     * null until their setters run.
     */
    public TUNIContext(Context context, TUNIChannelType channelType) {
        this.channelType = channelType;
        this.context = context;
    }

    /**
     * Returns null for a non-Activity Context, such as an application context, and also after
     * releaseContext.
     */
    @Nullable
    public Activity getActivity() {
        if(context == null)
        {
            return null;
        }
        if(context instanceof Activity)
        {
            return (Activity) context;
        }
        return null;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public TUNIChannelType getChannelType() {
        return channelType;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * The default reports zero bar heights and empty display info, and its string fields stay
     * null, so getAppVersion on it returns null. The instance is cached, so values set on it
     * persist across calls.
     */
    public TUNIExtraEnv getExtraEnv() {
        if (extraEnv == null) {
            extraEnv = new TUNIExtraEnv() {
                @Override
                public int getStatusBarHeight() {
                    return 0;
                }

                @Override
                public int getNavigationBarHeight() {
                    return 0;
                }

                @Override
                public String getDisplayInfo() {
                    return "";
                }
            };
        }
        return extraEnv;
    }

    @Nullable
    public TUNISecurityManager getSecurityManager() {
        return securityManager;
    }

    public TUNIWindowEnv getWindowEnv() {
        // Lazily created and cached in the same way as the extra env, so setWindowEnv(null) only
        // means a new default on the next get.
        if (windowEnv == null) {
            windowEnv = new TUNIWindowEnv();
        }
        return windowEnv;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Only the Context is cleared, so the getters still return the remaining fields afterwards.
     */
    public void releaseContext() {
        if (context != null) {
            context = null;
        }

    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setExtraEnv(TUNIExtraEnv extraEnv) {
        this.extraEnv = extraEnv;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSecurityManager(@Nullable TUNISecurityManager securityManager) {
        this.securityManager = securityManager;
    }

    public void setWindowEnv(TUNIWindowEnv windowEnv) {
        this.windowEnv = windowEnv;
    }
}
