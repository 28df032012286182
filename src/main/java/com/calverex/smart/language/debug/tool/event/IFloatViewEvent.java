/*
 * Gestures FloatView reports: drag moves, release after a drag, tap, double tap.
 */
package com.calverex.smart.language.debug.tool.event;

public interface IFloatViewEvent {
    void onUp();

    void onMove(int currentX, int currentY);

    void onClick();

    void onDoubleClick();
}
