/*
 * Holds network requests behind a privacy-agreement flag and starts the agreement pipeline
 * scenario once. initAgreeFlow picks the path: a logged-in user goes straight to startUserAgree;
 * otherwise an interceptor is added to the shared OkHttp client. While isAgree is false, that
 * interceptor answers every request with a synthetic 401. startUserAgree can be reached directly
 * or through startPipelineServiceImpl's event handler. It sets isAgree, removes the interceptor
 * from the stored builder and runs this class's scenario through PipeLineManager. All of this
 * state is held in static fields shared across the process.
 */
package com.calverex.smart.initializer.custompipeline;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.api.logger.LogUtil;
import com.calverex.smart.api.start.PipeLineManager;
import com.calverex.smart.framework.pipeline.AbsScenarioType;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用户协议隐私政策的接入类示例，如果你的场景需求中，有必须要用户同意，且同意成后才允许进行其他
 * 初始化的需求，可以按照这种方案添加到流水线当中
 */
public class UserAgreeScenarioType extends AbsScenarioType {
    /**
     * Guards startUserAgree so the scenario runs at most once; nothing here resets it.
     */
    public static boolean isStartUserAgreeTask;
    public static Interceptor interceptor;
    /**
     * The builder and interceptor are kept so that removeInterceptor can find the same instance in
     * the same interceptor list.
     */
    public static OkHttpClient.Builder builder;
    public static boolean isAgree;

    public static void initAgreeFlow() {
        if (isUserLogin()) {
            startUserAgree();
        } else {
            installInterceptor();
        }
    }

    public static void installInterceptor() {
        builder = ThingSmartNetWork.getOkHttpClient().newBuilder();
        // The lambda is stored and not recreated, so List.remove later matches it by identity.
        interceptor = chain -> interceptAgreement(chain);
        builder.addInterceptor(interceptor);
        ThingSmartNetWork.setOkHttpClient(builder.build());
    }

    /**
     * A missing plugin service or user core manager counts as not logged in, which sends
     * initAgreeFlow to installInterceptor.
     */
    public static boolean isUserLogin() {
        IThingUserAggregationPlugin plugin = PluginManager.service(IThingUserAggregationPlugin.class);
        if (plugin != null) {
            IUser user = plugin.getUserCoreManager();
            if (user != null) {
                return user.isLogin();
            }
        }
        return false;
    }

    public static Response interceptAgreement(Interceptor.Chain chain) throws IOException {
        // isAgree is read on every call. Before agreement, each request gets code 401 with message
        // "NOT AGREE PRIVACY POLICY" and an empty application/json body, without reaching the
        // network.
        if (!isAgree) {
            return new Response.Builder()
                    .request(chain.request())
                    .code(401)
                    .protocol(Protocol.HTTP_2)
                    .message("NOT AGREE PRIVACY POLICY")
                    .body(ResponseBody.create(MediaType.get("application/json"), "")).build();
        }
        return chain.proceed(chain.request());
    }

    public static void removeInterceptor() {
        if (builder != null && interceptor != null) {
            List<Interceptor> interceptors = builder.interceptors();
            if (!interceptors.isEmpty()) {
                interceptors.remove(interceptor);
            }
        }
    }

    public static void startUserAgree() {
        if (isStartUserAgreeTask) return;
        isStartUserAgreeTask = true;
        LogUtil.d("UserAgreeScenarioType", "startUserAgree Task");
        // isAgree is set before the interceptor is removed, so a request still passing through it
        // proceeds.
        isAgree = true;
        removeInterceptor();
        // The scenario is addressed by this class's fully qualified name as a string, so renaming
        // the class or its package means changing this literal.
        PipeLineManager.runScenario("com.calverex.smart.initializer.custompipeline.UserAgreeScenarioType");
    }
}
