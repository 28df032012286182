// Stand-in for the maker's UI business components: the service that hands out each component's
// configured feature bean.
package com.calverex.smart.uibizcomponents.external;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsUiBizCmpService extends MicroService {

    /** The feature named {@code key} as a {@code type}, or null when it is not configured. */
    public abstract <T> T getFeatureBean(Context context, String key, Class<T> type);
}
