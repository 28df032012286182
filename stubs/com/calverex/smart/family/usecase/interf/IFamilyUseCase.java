// Stand-in for the family SDK's family use case (family list, detail, update).
package com.calverex.smart.family.usecase.interf;

import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.CreateFamilyRequestBean;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.LocationCityBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;

import java.util.List;

public interface IFamilyUseCase {
    List<FamilyBean> getFamilyListCache();

    void requestFamilyList(IFamilyDataCallback<BizResponseData<List<FamilyBean>>> callback);

    void getFamilyList(IFamilyDataCallback<BizResponseData<List<FamilyBean>>> callback);

    FamilyBean getFamilyBean(long homeId);

    void getFamilyDetail(long homeId, IFamilyDataCallback<BizResponseData<FamilyBean>> callback);

    void createFamily(String name, IFamilyDataCallback<BizResponseData<FamilyBean>> callback);

    void updateFamily(long homeId, CreateFamilyRequestBean request, IFamilyDataCallback<BizResponseData<FamilyBean>> callback);

    void getCityByLocation(double lat, double lon, IFamilyDataCallback<LocationCityBean> callback);

    void getMemberList(long homeId, IFamilyDataCallback<BizResponseData<List<MemberBean>>> callback);

    void getAdditionalMemberList(long homeId, IFamilyDataCallback<BizResponseData<List<MemberBean>>> callback);

    void removeMember(long homeId, long memberId, IFamilyDataCallback<Boolean> callback);

    void onDestroy();
}
