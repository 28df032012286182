// Stand-in for the maker's dynamic drawable service API (theme library): drawables replaced at run time.
package com.calverex.smart.theme.dynamic.resource.api;

import android.net.Uri;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsDynamicDrawableService extends MicroService {

    /** The URI of the drawable that replaces resId, or null to keep the packaged one. */
    public abstract Uri getDrawableUri(int resId);
}
