// Stand-in for the maker's folding-screen support library: tells whether the app runs unfolded on a folding device.
package com.calverex.basic.fold;

public final class FoldDevicesUtils {

    private FoldDevicesUtils() {
    }

    /** Whether the screen is an unfolded folding screen; the hosts this app runs on have none. */
    public static boolean d() {
        return false;
    }
}
