// Stand-in for the camera base library's pad hook: a page told of an orientation change it simulates.
package com.calverex.smart.camera.base.pad;

public interface FakeConfigurator {
    void fakeConfigurationChanged(boolean landscape);
}
