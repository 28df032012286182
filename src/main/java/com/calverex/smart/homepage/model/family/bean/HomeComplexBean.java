package com.calverex.smart.homepage.model.family.bean;

import androidx.annotation.Nullable;

import com.calverex.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.calverex.smart.home.sdk.bean.HomeBean;

import java.util.List;
import java.util.Map;

/**
 * The homes the user may enter, the current one, and each home's extra info by home id.
 */
public class HomeComplexBean {
    public final List<HomeBean> availableFamilies;
    @Nullable
    public final HomeBean currentFamily;
    public final Map<Long, FamilyExtraInfoBean> homeExtraInfoMap;

    public HomeComplexBean(List<HomeBean> availableFamilies, @Nullable HomeBean currentFamily, Map<Long, FamilyExtraInfoBean> homeExtraInfoMap) {
        this.availableFamilies = availableFamilies;
        this.currentFamily = currentFamily;
        this.homeExtraInfoMap = homeExtraInfoMap;
    }
}
