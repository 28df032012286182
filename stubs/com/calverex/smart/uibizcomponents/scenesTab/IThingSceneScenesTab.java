// Stand-in for the business UI kit's scene tab strip.
package com.calverex.smart.uibizcomponents.scenesTab;

import android.view.View;

public interface IThingSceneScenesTab {
    View obtainMoreIcon();
}
