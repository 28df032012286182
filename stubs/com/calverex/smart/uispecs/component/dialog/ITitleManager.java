// Stand-in for the maker's UI kit dialog title (uispecs): the title part of a kit dialog.
package com.calverex.smart.uispecs.component.dialog;

import android.view.View;

public interface ITitleManager {
    /** The title view. */
    View a();
}
