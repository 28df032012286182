// Stands in for the maker's network SDK response parser: reads a list out of a response body.
package com.calverex.smart.android.network.util;

import com.calverex.smart.android.network.http.BusinessResponse;

import java.util.List;

public final class ParseHelper {

    private ParseHelper() {
    }

    /**
     * The stand-in responses carry no body, so there is never a list to read: null, as for a body
     * that does not parse.
     */
    public static <T> List<T> parse2ArrayList(BusinessResponse response, Class<T> clz, String key) {
        return null;
    }
}
