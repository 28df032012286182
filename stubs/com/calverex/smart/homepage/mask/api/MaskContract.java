// Stand-in for the homepage guide mask's contract between a page (View) and the mask presenter.
package com.calverex.smart.homepage.mask.api;

import com.calverex.smart.homepage.mask.GuideMaskLayer;
import com.calverex.smart.homepage.mask.GuideView;
import com.calverex.smart.homepage.mask.Priority;

import java.util.Map;

public interface MaskContract {

    interface Presenter {
    }

    interface View<P extends Presenter> {
        android.app.Activity getHostActivity();

        androidx.fragment.app.Fragment getHostFragment();

        android.content.Context getHostContext();

        Map<GuideView.Builder, Priority> getGuideViews();

        void setPresenter(P presenter);

        void onGuideViewClick(android.view.View clickedView);

        void onGuideMaskLayerCreated(GuideMaskLayer guideMaskLayer);
    }
}
