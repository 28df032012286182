// Stand-in for the maker's common-business login API: the service an app registers to replace the
// default login entry.
package com.calverex.smart.commonbiz.api.login;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsCustomLoginModuleService extends MicroService {
    /** Opens the app's login entry; bundle carries the caller's extras. */
    public abstract void x2(Context context, Bundle bundle);
}
