package com.calverex.smart.message.base.bean.result;

import androidx.lifecycle.MutableLiveData;

/**
 * The result of one kind of request: its data and its progress in networkState.
 */
public class Listing<T> {
    public final MutableLiveData<T> data = new MutableLiveData<>();
    public final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();
}
