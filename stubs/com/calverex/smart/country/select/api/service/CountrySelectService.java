// Stands in for the maker's country selection API: the country the account is registered in.
package com.calverex.smart.country.select.api.service;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.country.select.api.bean.CountryData;

public abstract class CountrySelectService extends MicroService {
    public interface CountryCallback {
        void onCountry(CountryData country);
    }

    public abstract void initialize(Context context);

    /** The country of the device's region, or null when its phone code is unknown. */
    public abstract CountryData getDefaultCountry(Context context);

    /** Asks the cloud which country the user is in; answers later, on the main thread. */
    public abstract void requestCurrentCountry(CountryCallback callback);

    /** Whether the user is in the mainland China region. */
    public abstract boolean isDomesticRegion(Context context);
}
