/*
 * Loads the home list asynchronously from the home repository service and keeps the homes whose
 * status is 2 in availableFamilies. It also records the home whose id matches the family service's
 * current home id. On success it caches a simplified JSON copy of the whole list in preferences;
 * on error it rebuilds the list from that cache instead. Each callback path counts down the shared
 * latch in a finally block, and FamilyComposeRequest waits on that latch before reading get() and
 * getCurrentFamily(). The list and the latch are assigned from outside before run.
 */
package com.calverex.smart.homepage.model.family;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AvailableFamilyListRequest implements Runnable, Supplier<List<HomeBean>> {

    /**
     * The callbacks fill this list in place, so it must be a non-null mutable list before run;
     * get() hands out this same instance.
     */
    public List<HomeBean> availableFamilies;

    @Nullable
    public CountDownLatch countDownLatch;

    /**
     * Volatile so that a write from the callback thread is visible to the thread that reads it
     * after the latch.
     */
    @Nullable
    public volatile HomeBean currentFamily;

    /**
     * Runs only on the error path, after the latch has been counted down, and only when the list
     * is still empty.
     */
    public Runnable emptyCallback;

    @Nullable
    public HomeBean getCurrentFamily() {
        return currentFamily;
    }

    @Override
    public List<HomeBean> get() {
        return availableFamilies;
    }

    public final void countDown() {
        // A null latch makes counting down a no-op.
        if (null != countDownLatch) {
            countDownLatch.countDown();
            L.i(AvailableFamilyListRequest.class.getSimpleName(), "mCountdownLatch: " + countDownLatch.toString());
        }
    }

    @Override
    public void run() {
        AbsHomeRepoService service = MicroContext.findServiceByName(AbsHomeRepoService.class.getName());
        service.getRepo().getHomeManager().queryHomeList(new IThingGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                try {
                    L.i(AvailableFamilyListRequest.class.getSimpleName(), "requestAvailableFamilies success.");
                    for (HomeBean homeBean : homeBeans) {
                        // Only homes with status 2 are kept; other homes still go into the cache
                        // and can still become currentFamily.
                        if (homeBean.getHomeStatus() == 2) {
                            availableFamilies.add(homeBean);
                        }
                        // 保存缓存数据
                        PreferencesUtil.set(AvailableFamilyListRequest.class.getSimpleName() + "__",
                                JSON.toJSONString(HomeBeanUtilKt.toSimpleHomeBeans(homeBeans)));

                        // Looked up for each home; if the family service is missing, currentFamily
                        // stays unset.
                        AbsFamilyService absFamilyService = MicroContext.findServiceByName(AbsFamilyService.class.getName());
                        if (absFamilyService != null && homeBean.getHomeId() == absFamilyService.getCurrentHomeId()) {
                            currentFamily = homeBean;
                        }
                    }
                    L.i(AvailableFamilyListRequest.class.getSimpleName(), "currentFamily is null? " + (currentFamily == null));
                } catch (Throwable throwable) {
                    L.e(AvailableFamilyListRequest.class.getSimpleName(), throwable.getMessage(), throwable);
                } finally {
                    // The finally block releases the latch even if filtering or caching throws, so
                    // the waiter does not sit out its full timeout.
                    countDown();
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                /*
                 * 获取网络数据失败，尝试读取缓存，如果读取成功且有缓存数据，则使用缓存数据。
                 * */
                try {
                    L.e(AvailableFamilyListRequest.class.getSimpleName(), "requestAvailableFamilies error.");
                    // Uses the same key the success path writes: the simple class name followed by
                    // "__".
                    String cache = PreferencesUtil.getString(AvailableFamilyListRequest.class.getSimpleName() + "__");
                    if (!TextUtils.isEmpty(cache)) {
                        List<SimpleHomeBean> childrenBeans = JSON.parseArray(cache, SimpleHomeBean.class);
                        // Cached entries are turned back into HomeBeans and filtered by the same
                        // status-2 rule; this path never sets currentFamily.
                        for (HomeBean homeBean : HomeBeanUtilKt.toHomeBeans(childrenBeans)) {
                            if (homeBean.getHomeStatus() == 2) {
                                availableFamilies.add(homeBean);
                            }
                        }
                    }
                } catch (Throwable t) {
                    L.e(AvailableFamilyListRequest.class.getSimpleName(), t.getMessage(), t);
                } finally {
                    countDown();
                }

                //  如果家庭列表为空，执行回调。
                try {
                    // Runs after countDown, so a waiter may already be reading the list;
                    // exceptions from the callback are logged, not rethrown.
                    if (availableFamilies.isEmpty() && emptyCallback != null) {
                        emptyCallback.run();
                    }
                } catch (Throwable t) {
                    L.e(AvailableFamilyListRequest.class.getSimpleName(), t.getMessage(), t);
                }
            }

        });
    }
}
