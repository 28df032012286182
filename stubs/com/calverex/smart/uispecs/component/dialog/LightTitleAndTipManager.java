// Stand-in for the maker's UI kit (uispecs): the title of the light themed dialogs.
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;

public class LightTitleAndTipManager extends TitleManager {

    public LightTitleAndTipManager(Context context, String title) {
        super(context, title, true);
    }

    public static class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public LightTitleAndTipManager build(Context context) {
            return new LightTitleAndTipManager(context, title);
        }
    }
}
