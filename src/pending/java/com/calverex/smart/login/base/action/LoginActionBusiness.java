/*
 * After a login, starts three asynchronous lookups together and then routes the user to the home
 * screen or to a pre-authorization screen. startAfterLogin sets two preference flags and calls
 * loadMallAndPrivacy. That method zips the whole-house mode update, the mall entrance request and
 * the privacy status query, each wrapped as an Observable on the io scheduler. The combined Author
 * is handled on the main thread and decides the route, while an error or an 1100 ms timeout sends
 * the user home. The shared loadSubscription field holds the running load, and gotoHome and
 * gotoPreAuthorization both dispose it before routing.
 */
package com.calverex.smart.login.base.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.loginapi.LoginService;
import com.calverex.smart.api.loginapi.LoginUserService;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.appshell.config.AppShellConfigLoader;
import com.calverex.smart.appshell.model.TabModule;
import com.calverex.smart.eaa.api.EaaService;
import com.calverex.smart.home.adv.api.interf.IResponse;
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService;
import com.calverex.smart.login.base.utils.PrivacyUrlUtils;
import com.calverex.smart.privacy.auth.api.AbsPrivacyAuthorizationService;
import com.calverex.smart.privacy.auth.api.IAuthorizationStatusCallback;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;
import com.calverex.smart.social.auth.manager.api.google.GoogleFlipService;
import com.calverex.smart.thingmall.api.IRequestMallEntranceCallback;
import com.calverex.smart.thingmall.api.ThingMallService;
import com.calverex.smart.thingpackconfig.PackConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * login success handling.
 */
public class LoginActionBusiness {

    /**
     * Each loadMallAndPrivacy call replaces this value. gotoHome and gotoPreAuthorization dispose
     * it so that, once routing has begun, the load cannot deliver another result or a timeout
     * error that would route a second time.
     */
    public Disposable loadSubscription;

    /**
     * Returns false when no LoginUserService is registered, so a missing service counts as logged
     * out.
     */
    public final boolean hasLoggedIn() {
        LoginUserService loginUserService = (LoginUserService) MicroContext.getServiceManager().findServiceByName(LoginUserService.class.getName());
        if (loginUserService != null) {
            return loginUserService.isLogin();
        }
        return false;
    }

    public final Observable<Integer> loadDiyHomeProMode() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                AbsWholeHouseService absWholeHouseService =
                        (AbsWholeHouseService) MicroContext.findServiceByName(AbsWholeHouseService.class.getName());
                // Both callbacks and the missing-service branch emit the same value 1. This source
                // therefore only delays the zip until the update answers, and its result never
                // changes the route.
                if (absWholeHouseService != null) {
                    absWholeHouseService.getCloudRepo().updateDiyHomeProModeStatus(new IResponse<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            emitter.onNext(1);
                        }

                        @Override
                        public void onError(@Nullable String s, @Nullable String s1) {
                            new StringBuilder().append("updateDiyHomeProModeStatus onError ").append(s);

                            emitter.onNext(1);
                        }
                    });
                } else {
                    emitter.onNext(1);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public final Observable<Integer> loadMall() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                ThingMallService thingMallService = (ThingMallService) MicroContext.findServiceByName(ThingMallService.class.getName());
                // Every outcome emits 1, including a missing ThingMallService. The zip only waits
                // for the request to answer and ignores whether a mall entrance exists.
                if (thingMallService != null) {
                    thingMallService.requestMallEntrance(new IRequestMallEntranceCallback() {
                        @Override
                        public void onSuccess(boolean isHasEntrance) {
                            emitter.onNext(1);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            emitter.onNext(1);
                        }
                    });
                } else {
                    emitter.onNext(1);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public final Observable<Author> loadPrivacyAuthorization() {
        return Observable.create(new ObservableOnSubscribe<Author>() {
            @Override
            public void subscribe(ObservableEmitter<Author> emitter) throws Exception {
                AbsPrivacyAuthorizationService absPrivacyAuthorizationService = (AbsPrivacyAuthorizationService) MicroContext.findServiceByName(AbsPrivacyAuthorizationService.class.getName());
                // The status is queried only when no user is logged in, the privacy service exists
                // and privacy is not yet authorized. For example, a logged-in user takes the else
                // branch and gets Author(false), which later routes home with the caller's bundle.
                if (!hasLoggedIn() && absPrivacyAuthorizationService != null && !absPrivacyAuthorizationService.isPrivacyAuthorized()) {
                    // The PackConfig key "is_privacy_settings_launch_show" takes precedence when
                    // set, and otherwise the boolean resource supplies the default. When the
                    // result is false, the query is skipped with Author(false).
                    if (!PackConfig.getBoolean("is_privacy_settings_launch_show",
                            ThingSdk.getApplication().getResources
                                    ().getBoolean(com.calverex.smart.login.R.bool.a))) {
                        emitter.onNext(new Author(false));
                        return;
                    }
                    absPrivacyAuthorizationService.queryAuthorizationStatus(new IAuthorizationStatusCallback() {
                        @Override
                        public void onSuccess(final boolean z, final PrivacyAuthorizationBean privacyAuthorizationBean) {
                            new StringBuilder().append("loadPrivacyAuthorizationStatus authorized success: ").append(z);
                            // isSuccess true marks that the query answered, and z becomes the
                            // authorized flag that routeAfterAuthorization checks.
                            emitter.onNext(new Author(true, z, privacyAuthorizationBean));

                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            new StringBuilder().append("loadPrivacyAuthorizationStatus authorized error: ").append(errorMessage);
                            // A failed query is reported the same way as a skipped one, so
                            // onMallAndPrivacyLoaded sends the user home.
                            emitter.onNext(new Author(false));
                        }
                    });
                } else {
                    emitter.onNext(new Author(false));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Disposes the pending load first, then opens the "pre_authorization" route with the bean
     * stored as a Serializable under "auth_data".
     */
    public final void gotoPreAuthorization(Context context, PrivacyAuthorizationBean privacyAuthorizationBean) {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("auth_data", privacyAuthorizationBean);
        UrlRouter.execute(
                UrlRouter.makeBuilder(context, "pre_authorization").putExtras(bundle)
        );

        PrivacyUrlUtils.o(context);
    }

    /**
     * Static, and looks the service up through MicroServiceManager.getInstance(). Returns false
     * when EaaService is not registered.
     */
    public static boolean isEaaEnabled() {
        EaaService eaaService =
                (EaaService) MicroServiceManager.getInstance().findServiceByName(EaaService.class.getName());
        return eaaService != null && eaaService.isEaaEnabled();
    }

    public void startAfterLogin(Context context, Bundle bundle) {
        GoogleFlipService googleFlipService = (GoogleFlipService) MicroContext.getServiceManager().findServiceByName(GoogleFlipService.class.getName());
        // The GoogleFlipService check applies only when the context is an Activity. If x2 returns
        // true, the method returns before any flag is written or any load is started.
        if (googleFlipService != null && (context instanceof Activity)) {
            if (googleFlipService.x2((Activity) context)) {
                return;
            }
        }
        // Both flags are written before the loads start, so they are set whichever route is taken
        // later.
        PreferencesUtil.set("gesture_password_from_login", true);
        PreferencesUtil.set("user_agree_terms", true);
        loadMallAndPrivacy(context, bundle);

        // x2 is called right after the loads are subscribed, without waiting for them. The zip
        // runs on the io scheduler and routes later on the main thread.
        LoginService loginService = (LoginService) MicroContext.getServiceManager().findServiceByName(LoginService.class.getName());
        if (loginService != null) {
            loginService.x2(context);
        }
    }

    /**
     * Reached only when the privacy query answered. Authorized users go home, and unauthorized
     * users see pre-authorization unless EAA is enabled, in which case they also go home. Both
     * home routes pass null, so the bundle given to startAfterLogin is not forwarded on this path.
     */
    public final void routeAfterAuthorization(Context context, boolean authorized,
                                         PrivacyAuthorizationBean authorizationBean) {
        if (!authorized) {
            if (!isEaaEnabled()) {
                gotoPreAuthorization(context, authorizationBean);
            } else {
                gotoHome(context, null);
            }
        } else {
            gotoHome(context, null);
        }
    }

    public final void loadMallAndPrivacy(final Context context, final Bundle bundle) {
        // zip waits for one item from each source, and the combiner drops the two Integer
        // placeholders and keeps the Author. If the combined item takes longer than 1100 ms, the
        // timeout raises an error and onMallAndPrivacyError routes home with the bundle. Results
        // are observed on the main thread, where routing happens.
        loadSubscription = Observable.zip(loadDiyHomeProMode(), loadMall(),
                loadPrivacyAuthorization(), new Function3<Integer, Integer, Author, Author>() {
                    @Override
                    public Author apply(
                            Integer diyHomeResult, Integer mallResult,
                            Author authorization) throws Exception {
                        return authorization;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(1100, TimeUnit.MILLISECONDS)
                .subscribe(
                        author -> onMallAndPrivacyLoaded(context, bundle, author),
                        throwable -> onMallAndPrivacyError(context, bundle, throwable));
    }

    /**
     * isSuccess is false whenever the query was skipped or failed, and those cases go home with
     * the original bundle. Example: a logged-out user with pending authorization and EAA disabled
     * yields Author(true, false, bean), and routeAfterAuthorization opens pre_authorization.
     */
    public final void onMallAndPrivacyLoaded(Context context, Bundle bundle, Author author) throws Exception {
        new StringBuilder().append("loadMallAndPrivacy author=").append(author);
        if (author.isSuccess) {
            routeAfterAuthorization(context, author.authorized, author.authorizationBean);
        } else {
            gotoHome(context, bundle);
        }
    }

    /**
     * Any error, including the timeout, falls back to home with the caller's bundle.
     */
    public final void onMallAndPrivacyError(Context context, Bundle bundle, Throwable throwable) throws Exception {
        new StringBuilder().append("loadMallAndPrivacy throwable=").append(throwable);
        gotoHome(context, bundle);
    }

    public final void gotoHome(Context context, Bundle extra) {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        // Reads the default tab from "tab_config.json". A missing module or an empty defaultSelect
        // leaves "tab" unset, so any "tab" already in extra is kept.
        TabModule tabModule = AppShellConfigLoader.loadTabModule(context, "tab_config.json");
        String defaultSelect = tabModule != null ? tabModule.defaultSelect : null;

        Bundle bundle = new Bundle();
        if (extra != null) {
            bundle.putAll(extra);
        }
        // These keys are written after putAll, so they override the same keys in extra. For
        // example, extra {tab=x} with defaultSelect "me" routes with tab=me and killOther="true".
        bundle.putString("killOther", "true");
        if (!TextUtils.isEmpty(defaultSelect)) {
            bundle.putString("tab", defaultSelect);
        }
        UrlRouter.execute(UrlRouter.makeBuilder(context, "home", bundle));
    }

    /**
     * Carries the privacy query outcome through the zip. The one-argument constructor leaves
     * authorized false and authorizationBean null.
     */
    public static class Author {
        /**
         * True only when queryAuthorizationStatus answered through onSuccess.
         */
        public boolean isSuccess;
        public boolean authorized;
        public PrivacyAuthorizationBean authorizationBean;

        public Author(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public Author(boolean isSuccess, boolean authorized,
                      PrivacyAuthorizationBean authorizationBean) {
            this.isSuccess = isSuccess;
            this.authorized = authorized;
            this.authorizationBean = authorizationBean;
        }

        @Override
        public String toString() {
            return "Author{" +
                    "isSuccess=" + isSuccess +
                    ", authorized=" + authorized +
                    ", authorizationBean=" + authorizationBean +
                    '}';
        }
    }
}
