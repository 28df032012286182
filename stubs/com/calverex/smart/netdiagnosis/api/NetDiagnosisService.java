// Stands in for the maker's network diagnosis API: the service that opens its diagnosis page.
package com.calverex.smart.netdiagnosis.api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

public abstract class NetDiagnosisService extends MicroService {
    public abstract void gotoNetDiagnosis(Activity activity);
}
