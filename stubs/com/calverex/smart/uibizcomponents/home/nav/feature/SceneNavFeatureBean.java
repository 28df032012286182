// Stand-in for the maker's UI business components: the configured look of the scene tab's bar.
package com.calverex.smart.uibizcomponents.home.nav.feature;

public class SceneNavFeatureBean {
    private int backgroundColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
