// Stands in for the UI kit's internal page base and its view helpers.
package com.calverex.stencil.base.activity;

import android.view.View;

public class InternalActivity extends BaseActivity {

    public static void setViewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
