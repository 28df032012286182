// Stand-in for the business UI kit's scene page navigation bar (home name, avatar, skin).
package com.calverex.smart.uibizcomponents.home.nav.api;

import android.view.View;

public interface IThingSceneNav {

    FeatureBean obtainFeatureBean();

    void setHomeName(String name);

    View obtainHomeNameView();

    class FeatureBean {
        private int backgroundColor;
        private String skinSwitch;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getSkinSwitch() {
            return skinSwitch;
        }

        public void setSkinSwitch(String skinSwitch) {
            this.skinSwitch = skinSwitch;
        }
    }
}
