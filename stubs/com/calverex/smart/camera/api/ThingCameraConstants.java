// Stand-in for the maker's camera SDK constants: picture rotation in quarter turns.
package com.calverex.smart.camera.api;

public class ThingCameraConstants {

    public enum Rotation {
        Rotation_0(0),
        Rotation_90(1),
        Rotation_180(2),
        Rotation_270(3);

        private final int value;

        Rotation(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static Rotation intToEnum(int value) {
            for (Rotation rotation : values()) {
                if (rotation.value == value) {
                    return rotation;
                }
            }
            return Rotation_0;
        }
    }
}
