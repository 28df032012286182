package com.calverex.smart.family.api.listener;

import java.util.List;

/** Hears that a home's set-up (name, place and rooms) is complete. */
public interface OnFamilyCompleteListener {

    void onFamilyComplete(long homeId, String homeName, double lon, double lat, String geoName, List<String> rooms);
}
