/*
 * Configures a DWebView subclass as soon as it is constructed. It turns web contents debugging on
 * or off from the global debug flag, allows multiple windows and fixes text zoom at 100 percent.
 * The user agent keeps the default string and appends a suffix from buildVersionString, followed
 * by any extra agents from a WebContainerService found through the service manager. When that
 * service is present, it may also supply a JS bridge whitelist checker.
 */
package com.calverex.smart.jsbridge.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.base_web.R;
import com.calverex.smart.jsbridge.dsbridge.DWebView;
import com.calverex.smart.webcontainer_api.JsBridgeWhitelistChecker;
import com.calverex.smart.webcontainer_api.WebContainerService;
import com.calverex.stencil.app.GlobalConfig;

import java.util.List;

public class ThingWebview extends DWebView {
    /**
     * Kept from the constructor so initWebSettings can pass it to buildVersionString; it is
     * assigned before initWebSettings runs.
     */
    public final Context context;

    public ThingWebview(Context context) {
        this(context, null);
    }

    public ThingWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebSettings();
    }

    /**
     * Formats the web_user_agent_suffix string resource with four values: the app's versionName,
     * two fixed "1.0.0" values and the SDK level as text. If the package lookup throws
     * NameNotFoundException, the app version argument stays an empty string.
     */
    public final String buildVersionString(Context ctx) {
        int version = Build.VERSION.SDK_INT;
        String versionStr = version + "";
        String appVersion = "";
        try {
            appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ctx.getString(R.string.web_user_agent_suffix, appVersion, "1.0.0", "1.0.0", versionStr);
    }

    public final void initWebSettings() {
        boolean isDebug = GlobalConfig.DEBUG;
        DWebView.setWebContentsDebuggingEnabled(isDebug);
        String userAgentString = getSettings().getUserAgentString();
        getSettings().setSupportMultipleWindows(true);
        WebContainerService service = (WebContainerService) MicroContext.getServiceManager()
                .findServiceByName(WebContainerService.class.getName());
        String extraUserAgent = "";
        if (null != service) {
            List<String> ua = service.getExtraUserAgents();
            if (null != ua && ua.size() > 0) {
                for (String agent : ua) {
                    // Each agent gets a leading space, so agents [A, B] become " A B", appended
                    // directly after the version suffix.
                    extraUserAgent = extraUserAgent + " " + agent;
                }
            }
        }
        getSettings().setUserAgentString(userAgentString + " " + buildVersionString(context) + extraUserAgent);
        getSettings().setTextZoom(100);
        if (null != service) {
            JsBridgeWhitelistChecker checker = service.getJsBridgeWhitelistChecker();
            // setJsBridgeWhitelistChecker is called only with a non-null checker from a found
            // service.
            if (null != checker) {
                setJsBridgeWhitelistChecker(checker);
            }
        }
    }

}
