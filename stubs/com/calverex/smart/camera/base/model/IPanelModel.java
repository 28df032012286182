// Stand-in for the maker's camera base library: a camera panel's model, released with its page.
package com.calverex.smart.camera.base.model;

public interface IPanelModel {
    void onDestroy();
}
