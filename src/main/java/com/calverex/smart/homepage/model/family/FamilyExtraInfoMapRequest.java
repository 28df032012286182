package com.calverex.smart.homepage.model.family;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Counts the latch down once per run. get() reads the extra info map from the family service at
 * call time, not from anything run() stores.
 */
public class FamilyExtraInfoMapRequest implements Runnable, Supplier<Map<Long, FamilyExtraInfoBean>> {
    @Nullable
    public CountDownLatch countDownLatch;


    @Override
    public Map<Long, FamilyExtraInfoBean> get() {
        AbsFamilyService familyService = MicroContext.findService(AbsFamilyService.class.getName());
        if (familyService != null) {
            return familyService.getHomeExtraInfoMap();
        }
        // Without the service, get() returns an empty map rather than null.
        return new HashMap<>();
    }

    public final void countDown() {
        if (null != countDownLatch) {
            countDownLatch.countDown();
            L.i(FamilyExtraInfoMapRequest.class.getSimpleName(), "mCountdownLatch: " + countDownLatch.toString());
        }
    }

    @Override
    public void run() {
        AbsFamilyService absFamilyService = MicroContext.findService(AbsFamilyService.class.getName());
        if (absFamilyService != null) {
            absFamilyService.leaveFamily(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    try {
                        L.e(FamilyExtraInfoMapRequest.class.getSimpleName(), "requestHomeExtraInfo error.");
                    } catch (Throwable throwable) {
                        L.e(FamilyExtraInfoMapRequest.class.getSimpleName(), throwable.getMessage(), throwable);
                    } finally {
                        // Counted down in finally on the error path too, so the composer's wait
                        // ends either way.
                        countDown();
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        L.i(FamilyExtraInfoMapRequest.class.getSimpleName(), "requestHomeExtraInfo success.");
                    } catch (Throwable throwable) {
                        L.e(FamilyExtraInfoMapRequest.class.getSimpleName(), throwable.getMessage(), throwable);
                    } finally {
                        countDown();
                    }
                }
            });
        } else {
            // Warning message.
            try {
                L.w(FamilyExtraInfoMapRequest.class.getSimpleName(), "AbsFamilyService can't be found, is null. mark resultOk directly.");
            } catch (Throwable throwable) {
                L.e(FamilyExtraInfoMapRequest.class.getSimpleName(), throwable.getMessage(), throwable);
            } finally {
                // The latch is still counted down when the service is missing; otherwise the
                // composer would wait for its full 15-second timeout.
                countDown();
            }
        }
    }
}
