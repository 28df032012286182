/*
 * Checks the proxy that MicroServiceHelper builds for an API interface. When no service of the
 * requested type is registered, calls go to the instance named by instantiate, and that instance's
 * state carries over from call to call. When no instance is given either, the proxy still answers,
 * with a response whose isConsume is false.
 */
package com.calverex.smart.scene.list.plug.api.servicehook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calverex.smart.api.service.MicroService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MicroServiceHelperTest {

    public interface ICounter {
        PlugSceneResponse<Integer> next();
    }

    public abstract static class AbsCounterService extends MicroService {
    }

    public static class LocalCounter implements ICounter {
        /**
         * Starts at 0 and is pre-incremented, so the first next() gives 1 and the second gives 2;
         * that holds only if both proxy calls reach the same LocalCounter.
         */
        int count;

        @Override
        public PlugSceneResponse<Integer> next() {
            return new PlugSceneResponse<>(++count);
        }
    }

    @Test
    public void proxyFallsBackToTheSuppliedInstanceWhenNoServiceIsRegistered() {
        MicroServiceHelper.Builder builder = MicroServiceHelper.obtainBuilder(AbsCounterService.class)
                .instantiate(LocalCounter.class);
        ICounter counter = builder.createApi(ICounter.class);
        assertEquals(Integer.valueOf(1), counter.next().getResult());
        assertEquals(Integer.valueOf(2), counter.next().getResult());

        // No fallback instance is named here, so next() on this proxy is expected to return a
        // response rather than throw.
        MicroServiceHelper.Builder empty = MicroServiceHelper.obtainBuilder(MicroService.class);
        assertFalse(empty.createApi(ICounter.class).next().isConsume());
    }
}
