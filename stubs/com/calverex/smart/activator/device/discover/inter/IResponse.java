// Stand-in for the activator library's callback of a device discovery scan: the scan is over.
package com.calverex.smart.activator.device.discover.inter;

public interface IResponse {
    void onResponse();
}
