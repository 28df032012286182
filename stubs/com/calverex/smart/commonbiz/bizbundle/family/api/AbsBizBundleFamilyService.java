// Stands in for the maker's family biz bundle service: a bundle's own home handling, which answers for
// the family service when a bundle registers one (none does here).
package com.calverex.smart.commonbiz.bizbundle.family.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsBizBundleFamilyService extends MicroService {

    public abstract long getCurrentHomeId();

    public abstract void updateFamilyName(long homeId, String name);
}
