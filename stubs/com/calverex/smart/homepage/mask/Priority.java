// Stand-in for the homepage guide mask's priorities (which guide shows first).
package com.calverex.smart.homepage.mask;

public enum Priority {
    ADD_DEVICE_OR_SCENE
}
