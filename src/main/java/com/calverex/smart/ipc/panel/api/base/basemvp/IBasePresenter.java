package com.calverex.smart.ipc.panel.api.base.basemvp;

/**
 * A page's presenter, released with its page.
 */
public interface IBasePresenter {
    void onDestroy();

    /** The page the presenter answers; a presenter made without one is given its page here. */
    default void attachView(Object view) {
    }
}
