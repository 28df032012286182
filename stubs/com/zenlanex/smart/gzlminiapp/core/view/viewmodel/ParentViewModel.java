// Stand-in for the mini app engine: the state the pages of one mini app activity share.
package com.zenlanex.smart.gzlminiapp.core.view.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ParentViewModel extends ViewModel {
    private final MutableLiveData<GZLPageStatus> pageStatus = new MutableLiveData<>(GZLPageStatus.PAGE_LOADING);
    private final MutableLiveData<Boolean> darkMode = new MutableLiveData<>(false);

    public MutableLiveData<GZLPageStatus> getPageStatusLiveData() {
        return pageStatus;
    }

    public MutableLiveData<Boolean> getDarkModeLiveData() {
        return darkMode;
    }
}
