package com.calverex.smart.ipc.panel.api;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

import java.util.ArrayList;

/**
 * Takes over camera cloud requests; returns whether it handles the request (a null listener means
 * another proxy already answers it).
 */
public interface IIPCBusinessProxy {

    <T> boolean asyncRequest(ThingApiParams api, Class<T> clz, Business.ResultListener<T> listener, String handledBy);

    <T> boolean asyncRequestArrayList(ThingApiParams api, Class<T> clz, Business.ResultListener<ArrayList<T>> listener, String handledBy);
}
