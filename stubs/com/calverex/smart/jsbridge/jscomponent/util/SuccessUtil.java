// Stand-in for the maker's JS bridge components' helper: answers a page with a successful result.
package com.calverex.smart.jsbridge.jscomponent.util;

import com.calverex.smart.jsbridge.data.ResponseData;
import com.calverex.smart.jsbridge.dsbridge.CompletionHandler;

public final class SuccessUtil {
    private SuccessUtil() {
    }

    /** complete: the call ends with this answer; otherwise it stays open for later answers. */
    @SuppressWarnings("unchecked")
    public static void success(ResponseData response, Object data, CompletionHandler handler, boolean complete) {
        response.setSuccess(true);
        response.setData(data);
        if (handler == null) {
            return;
        }
        if (complete) {
            handler.complete(response);
        } else {
            handler.setProgressData(response);
        }
    }
}
