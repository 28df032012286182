// Stands in for the maker's group SDK plugin: the group cache of the home data.
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.api.group.IThingGroupCache;

public interface IThingGroupPlugin {
    IThingGroupCache getGroupCacheInstance();
}
