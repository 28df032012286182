// Stands in for the maker's base SDK entry: the application, the SDK's event bus, the account region
// and the location the app reports.
package com.calverex.smart.sdk;

import android.app.Application;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.android.user.api.IBaseUser;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import de.greenrobot.event.EventBus;

public class ThingBaseSdk {

    public static Application getApplication() {
        return (Application) ThingSmartNetWork.appContext().getApplicationContext();
    }

    /** The bus the SDK and the app post events on; subscribers' onEvent* methods receive them. */
    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /** Whether the signed-in account belongs to a region outside mainland China (phone code other than 86). */
    public static boolean isForeignAccount() {
        String phoneCode = ((IBaseUser) ThingHomeSdk.getUserInstance()).phoneCode();
        return phoneCode != null && !"86".equals(phoneCode);
    }

    public static void setLatAndLong(String lat, String lon) {
        PreferencesUtil.set("sdk_location_lat", lat);
        PreferencesUtil.set("sdk_location_lon", lon);
    }
}
