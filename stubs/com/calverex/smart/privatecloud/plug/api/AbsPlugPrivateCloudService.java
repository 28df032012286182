// Stand-in for the maker's private-cloud plug API: the service a private-cloud build registers.
package com.calverex.smart.privatecloud.plug.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsPlugPrivateCloudService extends MicroService implements IPlugPrivateCloud {
}
