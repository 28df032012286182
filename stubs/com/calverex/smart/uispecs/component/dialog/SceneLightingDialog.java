// Stand-in for the maker's UI kit (uispecs): the scene brightness dialog shown while a scene's
// brightness is dragged.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;

public class SceneLightingDialog {
    private final Builder builder;

    private SceneLightingDialog(Builder builder) {
        this.builder = builder;
    }

    public Dialog show(Context context) {
        if (builder.lightingManager != null) {
            builder.lightingManager.updateBright(builder.bright);
        }
        return FamilyDialog.Builder.newBuilder()
                .setContentManager(builder.lightingManager)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build()
                .show(context);
    }

    public static class Builder {
        private int bright;
        private SceneCustomerLightingManager lightingManager;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setBright(int bright) {
            this.bright = bright;
            return this;
        }

        public Builder setLightingManager(SceneCustomerLightingManager lightingManager) {
            this.lightingManager = lightingManager;
            return this;
        }

        public SceneLightingDialog build() {
            return new SceneLightingDialog(this);
        }
    }
}
