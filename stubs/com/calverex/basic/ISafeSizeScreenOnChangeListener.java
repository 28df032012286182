// Stand-in for the maker's large-screen listener (basic UI library): the safe area's size changed.
package com.calverex.basic;

public interface ISafeSizeScreenOnChangeListener {
    /** size: width and height in px now; oldSize: before. */
    void onSafeSizeScreenChange(int[] size, int[] oldSize);
}
