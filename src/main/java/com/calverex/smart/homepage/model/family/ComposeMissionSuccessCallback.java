/*
 * Receives the combined home data once it has been put together.
 */
package com.calverex.smart.homepage.model.family;

import com.calverex.smart.homepage.model.family.bean.HomeComplexBean;

public interface ComposeMissionSuccessCallback {
    void onSuccess(HomeComplexBean bean);
}
