// Stand-in for the maker's dynamic (downloaded) resource packs: none is downloaded here, so a
// context keeps the app's own resources.
package com.calverex.smart.dynamic.resource;

import android.content.Context;

public final class DynamicResource {
    private DynamicResource() {
    }

    public static Context wrapContext(Context base) {
        return base;
    }
}
