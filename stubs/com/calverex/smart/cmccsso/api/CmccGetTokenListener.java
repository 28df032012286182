// Stands in for the operator one-key login SDK: the answers of a prefetch and of a token request.
package com.calverex.smart.cmccsso.api;

import com.calverex.smart.cmccsso.bean.LoginAuthBean;

public interface CmccGetTokenListener {
    void onPrefetchResult(boolean resultStatus, String resultCode);

    void onTokenResult(boolean resultStatus, LoginAuthBean resultBean);
}
