// Stand-in for the maker's UI kit loading toast API (widget library).
package com.calverex.smart.widget.loading.api;

import android.content.Context;

public interface IThingLoadingToastController {
    IThingLoadingToastController setText(CharSequence text);

    void show(Context context);

    void dismiss();
}
