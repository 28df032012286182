// Stand-in for the maker's lighting SDK: the home's light scene service (mode 0 is a trial).
package com.calverex.light.android.scene.bean;

public class ThingLightVasInfoBean {
    private Value value;

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value {
        private int mode;
        private boolean expired;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public boolean isExpired() {
            return expired;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }
    }
}
