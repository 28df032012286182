/*
 * Starts the family-list and extra-info requests in parallel on the executor and waits up to 15
 * seconds on a latch shared with them. It then combines the families, the current family and the
 * extra-info map into a HomeComplexBean and passes it to the callback. run goes on early only when
 * the latch reaches zero, so the latch count must match the two requests' countDown calls. If the
 * current family has no rooms, its home info is fetched once more and the returned bean is
 * delivered, or the original bean if that fetch fails. Delivery runs inline on the main thread and
 * is handed to the executor otherwise.
 */
package com.calverex.smart.homepage.model.family;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.homepage.model.family.bean.HomeComplexBean;
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FamilyComposeRequest implements Runnable {
    @NonNull
    public AvailableFamilyListRequest availableFamilyRequest;
    @NonNull
    public FamilyExtraInfoMapRequest extraInfoMapRequest;
    /**
     * Must be set before run; the two requests' countDown calls release it.
     */
    public CountDownLatch countDownLatch;

    /**
     * Optional; with no callback, deliverResult drops the result.
     */
    public ComposeMissionSuccessCallback callback;

    /**
     * Dispatch event
     *
     * @param availableFamilies family list
     * @param currentFamily current family
     * @param homeExtraInfoMap extra home info map
     */
    public final void dispatchCompose(List<HomeBean> availableFamilies, @Nullable HomeBean currentFamily, Map<Long, FamilyExtraInfoBean> homeExtraInfoMap) {
        Runnable notifyRunnable = () -> deliverResult(availableFamilies, currentFamily, homeExtraInfoMap);
        // Checks whether the calling thread is the main looper's thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            notifyRunnable.run();
        } else {
            // Off the main thread, the result is delivered through ThreadEnv's executor instead of
            // on the calling thread.
            ThreadEnv.getExecutor().execute(notifyRunnable);
        }
    }

    public final void deliverResult(List<HomeBean> availableFamilies, @Nullable HomeBean currentFamily, Map<Long, FamilyExtraInfoBean> homeExtraInfoMap) {
        if (callback != null) {
            HomeComplexBean complexBean = new HomeComplexBean(
                    availableFamilies,
                    currentFamily,
                    homeExtraInfoMap);
            callback.onSuccess(complexBean);
        }
    }

    @Override
    public void run() {
        // Start both requests.
        ThreadEnv.getExecutor().execute(availableFamilyRequest);
        ThreadEnv.getExecutor().execute(extraInfoMapRequest);

        //------------------------------------------------------------------------------------------
        // Following section await for each task result.
        //------------------------------------------------------------------------------------------
        try {
            // await returns false after a 15 second timeout, and this is only logged; the method
            // then reads whatever the requests have produced so far.
            L.i(FamilyComposeRequest.class.getSimpleName(), "await result: " + countDownLatch.await(15, TimeUnit.SECONDS) + ", continue running...");
            // get() returns the live list that the family request fills, not a snapshot.
            List<HomeBean> families = availableFamilyRequest.get();
            HomeBean currentFamily = availableFamilyRequest.getCurrentFamily();
            // The map is read from the family service at this moment, or is a new empty map if no
            // service is found.
            Map<Long, FamilyExtraInfoBean> extraInfoMap = extraInfoMapRequest.get();
            // extension rooms logic
            boolean isRoomsUnCompleted = currentFamily != null && (currentFamily.getRooms() == null || currentFamily.getRooms().isEmpty());
            L.i(FamilyComposeRequest.class.getSimpleName(), "rooms.isRoomsUnCompleted: " + isRoomsUnCompleted);
            if (isRoomsUnCompleted) {
                AbsHomeRepoService absHomeDomainService = MicroContext.findServiceByName(AbsHomeRepoService.class.getName());
                absHomeDomainService.getRepo().getHomeManager().queryHomeInfo(currentFamily.getHomeId(), new IThingHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        L.i(FamilyComposeRequest.class.getSimpleName(), "queryHomeInfo success. with roomList.");
                        // The freshly fetched bean replaces the room-less current family in the
                        // result.
                        dispatchCompose(families, bean, extraInfoMap);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        L.e(FamilyComposeRequest.class.getSimpleName(), "queryHomeInfo error.");
                        // rooms info request failed, continue result anyway.
                        dispatchCompose(families, currentFamily, extraInfoMap);
                    }
                });
            } else {
                dispatchCompose(families, currentFamily, extraInfoMap);
            }
        } catch (InterruptedException e) {
            // On interrupt nothing is dispatched, so the callback is not called.
            L.e(FamilyComposeRequest.class.getSimpleName(), e.getMessage(), e);
        }
    }

    public static class Builder {}
}
