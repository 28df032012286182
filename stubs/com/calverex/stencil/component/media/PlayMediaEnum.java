// Stand-in for the UI kit's media player: the sounds it plays.
package com.calverex.stencil.component.media;

public enum PlayMediaEnum {
    DOORBELL,
    LONGBELL
}
