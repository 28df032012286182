package com.calverex.smart.api.router;

import android.content.Context;
import android.os.Bundle;

/**
 * A route to open: a route name (or a {@code thingSmart://name?query} URL), its extras and the
 * request code to start it with. {@link UrlRouter#execute(UrlBuilder)} opens it.
 */
public class UrlBuilder {

    public Context context;
    public String target;
    public Bundle params = new Bundle();
    public int requestCode = -1;

    public UrlBuilder(Context context, String target) {
        this.context = context;
        this.target = target;
    }

    public UrlBuilder putExtras(Bundle extras) {
        if (extras != null) {
            if (params == null) {
                params = new Bundle();
            }
            params.putAll(extras);
        }
        return this;
    }

    public UrlBuilder putString(String key, String value) {
        if (params == null) {
            params = new Bundle();
        }
        params.putString(key, value);
        return this;
    }

    public UrlBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
