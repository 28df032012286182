// Stand-in for the maker's event bus (eventbus library): one channel, a LiveData that also takes sends from any thread.
package com.calverex.android.eventbus;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public class LiveEvent<T> extends MutableLiveData<T> {

    /** Delivers value to the observers: at once on the main thread, else posted to it. */
    public void send(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void post(T value) {
        postValue(value);
    }
}
