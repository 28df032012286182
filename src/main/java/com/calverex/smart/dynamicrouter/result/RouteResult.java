/*
 * Plain holder pairing a non-null Response with an optional UriBuilder; both fields are public and
 * can be reassigned after construction.
 */
package com.calverex.smart.dynamicrouter.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.dynamicrouter.Response;
import com.calverex.smart.dynamicrouter.UriBuilder;

public class RouteResult {
    @Nullable
    public UriBuilder uriBuilder;
    @NonNull
    public Response response;

    public RouteResult(@Nullable UriBuilder uriBuilder, @NonNull Response response) {
        this.uriBuilder = uriBuilder;
        this.response = response;
    }
}
