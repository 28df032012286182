// Stands in for the family SDK's requests made before a home is removed (its paid services).
package com.calverex.smart.family.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.family.bean.CheckServiceStatusResult;

public class RemoveFamilyBusiness extends Business {

    public void checkServiceStatus(String code, ResultListener<CheckServiceStatusResult> listener) {
        ThingApiParams params = new ThingApiParams("family.service.status", "1.0");
        params.putPostData("code", code);
        asyncRequest(params, CheckServiceStatusResult.class, listener);
    }
}
