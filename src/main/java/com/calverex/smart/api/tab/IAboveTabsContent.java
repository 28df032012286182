package com.calverex.smart.api.tab;

import android.widget.FrameLayout;

/** A tab getter that puts content in the container above the tab bar, shown while its tab is. */
public interface IAboveTabsContent {

    void onAttachAboveTabsContainer(FrameLayout container);

    void onAboveTabsShow();

    void onAboveTabsHide();
}
