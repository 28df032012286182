/*
 * A base presenter that also hands out the storage model.
 */
package com.calverex.smart.ipc.panel.api.storage;

import com.calverex.smart.ipc.panel.api.base.basemvp.IBasePresenter;

public interface IStoragePresenter extends IBasePresenter {
    IStorageModel getModel();
}
