/*
 * Model that fetches extra family info through FamilyExtraBusiness and converts the result map's
 * string keys to long ids before handing the map to the caller's callback. The business object is
 * created on the first query and reused; onDestroy destroys and drops it, so a later query builds
 * a new one.
 */
package com.calverex.smart.commonbiz.family.model;

import android.content.Context;

import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.calverex.smart.commonbiz.family.business.FamilyExtraBusiness;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.HashMap;
import java.util.Map;

public class FamilyExtraModel extends BaseModel {


    public FamilyExtraBusiness business;

    /**
     * Constructor of the class
     *
     * @param context
     */
    public FamilyExtraModel(Context context) {
        super(context);
    }

    public void queryFamilyExtraInfo(IThingResultCallback<Map<Long,FamilyExtraInfoBean>> callback){
        if(business == null){
            business = new FamilyExtraBusiness();
        }
        business.requestFamilyExtraInfo(new Business.ResultListener<Map<String,FamilyExtraInfoBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Map<String,FamilyExtraInfoBean> bizResult, String apiName) {
                // Failures pass the response's error code and message straight through.
                callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Map<String,FamilyExtraInfoBean> bizResult, String apiName) {
                // A null result map is reported as success with a null map, not as an error.
                if(bizResult == null){
                    callback.onSuccess(null);
                    return;
                }
                Map<Long,FamilyExtraInfoBean> map = new HashMap<>();
                try{
                    // Every key must parse as a long, e.g. "123" becomes 123L; one bad key such as
                    // "abc" turns the whole call into an error carrying the parse message, and no
                    // partial map is delivered. Keys like "7" and "07" land on the same id, the
                    // later one in iteration order winning.
                    for(Map.Entry<String,FamilyExtraInfoBean> entry:bizResult.entrySet()){
                        map.put(parseLongKey(entry.getKey()),entry.getValue());
                    }
                    callback.onSuccess(map);
                }catch(NumberFormatException ne){
                    callback.onError(BusinessResponse.RESULT_EXCEPTION,ne.getMessage());
                }
            }
        });
    }

    /**
     * Throws NumberFormatException for null, empty, non-numeric or out-of-range keys, which the
     * success handler turns into an error callback.
     */
    public final long parseLongKey(String key) throws NumberFormatException{
        return Long.parseLong(key);
    }

    @Override
    public void onDestroy() {
        Business business = this.business;
        if (business != null) {
            business.onDestroy();
            this.business = null;
        }
    }
}
