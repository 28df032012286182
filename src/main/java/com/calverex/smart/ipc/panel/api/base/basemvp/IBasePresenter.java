package com.calverex.smart.ipc.panel.api.base.basemvp;

/**
 * A page's presenter, released with its page.
 */
public interface IBasePresenter {
    void onDestroy();
}
