// Stand-in for the camera base library's pad hook: gives the page's configurator.
package com.calverex.smart.camera.base.pad;

public interface FakeConfiguratorGetter {
    FakeConfigurator getFakeConfigurator();
}
