// Stands in for the maker's country selection service: the device's region and its phone code;
// the cloud lookup answers with the same region.
package com.calverex.smart.country.select.api.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.country.select.api.bean.CountryData;
import com.calverex.smart.thingmodule_annotation.ThingService;
import com.calverex.stencil.utils.CountryUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@ThingService
public class CountrySelectServiceImpl extends CountrySelectService {
    private static final Map<String, String> PHONE_CODES = new HashMap<>();
    private Context context;

    static {
        PHONE_CODES.put("US", "1");
        PHONE_CODES.put("CA", "1");
        PHONE_CODES.put("CN", "86");
        PHONE_CODES.put("GB", "44");
        PHONE_CODES.put("DE", "49");
        PHONE_CODES.put("FR", "33");
        PHONE_CODES.put("IN", "91");
        PHONE_CODES.put("JP", "81");
    }

    @Override
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public CountryData getDefaultCountry(Context context) {
        String region = CountryUtils.getCountryCode(context);
        String code = PHONE_CODES.get(region);
        if (code == null) {
            return null;
        }
        return new CountryData(new Locale("", region).getDisplayCountry(), code, region, "");
    }

    @Override
    public void requestCurrentCountry(CountryCallback callback) {
        if (context == null) {
            return;
        }
        CountryData country = getDefaultCountry(context);
        if (country != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCountry(country));
        }
    }

    @Override
    public boolean isDomesticRegion(Context context) {
        CountryData country = getDefaultCountry(context);
        return country != null && "86".equals(country.getCountryCode());
    }
}
