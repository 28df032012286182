// Stand-in for the homepage guide mask's view description: the anchor it points at and the mask it shows.
package com.calverex.smart.homepage.mask;

import android.app.Activity;
import android.view.View;

public class GuideView {

    public static class Builder {
        public final Activity activity;
        public final View anchor;
        public View maskView;
        public View clickView;
        public boolean autoDismiss;

        private Builder(Activity activity, View anchor) {
            this.activity = activity;
            this.anchor = anchor;
        }

        public static Builder create(Activity activity, View anchor) {
            return new Builder(activity, anchor);
        }

        public Builder setMaskView(View maskView) {
            this.maskView = maskView;
            return this;
        }

        public Builder setClickView(View clickView) {
            this.clickView = clickView;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }
    }
}
