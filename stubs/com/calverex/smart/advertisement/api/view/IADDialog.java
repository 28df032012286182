// Stand-in for the advertisement API's ad dialog.
package com.calverex.smart.advertisement.api.view;

public interface IADDialog {
    void show();

    void dismiss();
}
