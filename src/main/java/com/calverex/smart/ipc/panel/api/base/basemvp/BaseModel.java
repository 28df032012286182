package com.calverex.smart.ipc.panel.api.base.basemvp;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * A model that reports its states to observers as (state, data) pairs.
 */
public class BaseModel {
    private final MutableLiveData<Pair<String, Object>> liveData = new MutableLiveData<>();

    public LiveData<Pair<String, Object>> getLiveData() {
        return liveData;
    }

    protected void sendLiveData(String state, Object data) {
        liveData.postValue(new Pair<>(state, data));
    }
}
