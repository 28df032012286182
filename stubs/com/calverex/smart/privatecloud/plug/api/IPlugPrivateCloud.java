// Stand-in for the maker's private-cloud plug API: the private cloud's endpoints.
package com.calverex.smart.privatecloud.plug.api;

public interface IPlugPrivateCloud {
    String getSupportUrl();
}
