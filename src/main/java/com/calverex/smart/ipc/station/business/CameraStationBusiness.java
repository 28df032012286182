/*
 * Loads the cover entries for a station's sub-devices and, for entries whose decodeType is 1,
 * fills in a per-device key fetched by a second request. queryCoverList runs the cover request.
 * Its success callback collects those ids, splits them into batches of at most 50 sent through
 * queryStorageSecretList, and waits on a latch sized to the batch count. The caller's listener
 * therefore fires once, after every batch has answered, with the same cover list it received, now
 * carrying keys where they were found.
 */
package com.calverex.smart.ipc.station.business;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.camera.base.business.IPCBaseBusiness;
import com.calverex.smart.ipc.station.bean.SubDeviceCoverBean;
import com.calverex.smart.ipc.station.bean.SubDeviceSecretBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CameraStationBusiness extends IPCBaseBusiness {
    /**
     * Replaced on every query that needs keys; the batch callbacks read their own query's latch,
     * not this field.
     */
    public CountDownLatch countDownLatch;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void queryCoverList(String nodeId, Business.ResultListener<ArrayList<SubDeviceCoverBean>> listener) {
        ThingApiParams apiParams = new ApiParams("thing.m.cover.get", "3.0");
        apiParams.putPostData("devIds", nodeId);
        asyncArrayList(apiParams, SubDeviceCoverBean.class, new Business.ResultListener<ArrayList<SubDeviceCoverBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<SubDeviceCoverBean> subDeviceCoverBeans, String s) {
                // A failed cover request is passed straight through, and no key request is made.
                listener.onFailure(businessResponse, subDeviceCoverBeans, s);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<SubDeviceCoverBean> subDeviceCoverBeans, String s) {
                // Only entries with decodeType 1 are collected; all other beans are returned
                // unchanged.
                List<String> devIds = new ArrayList<>();
                // 过滤只查询设备级的密钥
                for (SubDeviceCoverBean bean :
                        subDeviceCoverBeans) {
                    if (bean.getDecodeType() == 1) {
                        devIds.add(bean.getDevId());
                    }
                }
                // 如果没有设备级密钥的构造直接返回
                if (devIds.isEmpty()) {
                    listener.onSuccess(businessResponse, subDeviceCoverBeans, s);
                } else {
                    int size = devIds.size();
                    // 设备列表超过50个分多次查询
                    int countNumber = (size + 49) / 50;
                    final CountDownLatch latch = new CountDownLatch(countNumber);
                    // Published to the field before any batch request starts.
                    countDownLatch = latch;
                    Business.ResultListener<ArrayList<SubDeviceSecretBean>> secretListener = new Business.ResultListener<ArrayList<SubDeviceSecretBean>>() {
                        @Override
                        public void onFailure(BusinessResponse businessResponse, ArrayList<SubDeviceSecretBean> subDeviceSecretBeans, String s) {
                            // A failed batch still counts down so the listener is not held back.
                            // That batch's beans keep no encryption, yet success is still
                            // reported, carrying this batch's response and message.
                            latch.countDown();
                            if (latch.getCount() == 0) {
                                listener.onSuccess(businessResponse, subDeviceCoverBeans, s);
                            }
                        }

                        @Override
                        public void onSuccess(BusinessResponse businessResponse, ArrayList<SubDeviceSecretBean> subDeviceSecretBeans, String s) {
                            // 封装返回的密钥数据
                            Map<String, String> map = new HashMap<>();
                            for (SubDeviceSecretBean secretBean :
                                    subDeviceSecretBeans) {
                                // If an id repeats in the response, the last key returned wins.
                                map.put(secretBean.getDeviceId(), secretBean.getSecretKey());
                            }
                            // 遍历查询返回的数据设置密钥
                            for (SubDeviceCoverBean bean :
                                    subDeviceCoverBeans) {
                                // Every cover bean is scanned, not only this batch's, but only ids
                                // present in this batch's map get a key, so batches never
                                // overwrite each other's entries.
                                if (bean.getDecodeType() == 1 && map.containsKey(bean.getDevId())) {
                                    SubDeviceCoverBean.EncryptionBean encryption = new SubDeviceCoverBean.EncryptionBean();
                                    encryption.setKey(map.get(bean.getDevId()));
                                    bean.setEncryption(encryption);
                                }
                            }
                            latch.countDown();
                            // Whichever batch finishes last reports success, so the listener
                            // receives that batch's response and message rather than the cover
                            // request's.
                            if (latch.getCount() == 0) {
                                listener.onSuccess(businessResponse, subDeviceCoverBeans, s);
                            }
                        }
                    };
                    for (int start = 0; start < size; start += 50) {
                        // Each subList slice is copied, for example 0–49, 50–99 and 100–119 for
                        // 120 ids, so the request holds its own list apart from devIds.
                        queryStorageSecretList(new ArrayList<>(devIds.subList(start, Math.min(start + 50, size))), secretListener);
                    }
                    try {
                        // Blocks the thread running this callback until every batch callback has
                        // counted down; an interrupt is rethrown unchecked.
                        latch.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);

                    }
                }
            }
        });
    }


    public final void queryStorageSecretList(List<String> devs, Business.ResultListener<ArrayList<SubDeviceSecretBean>> resultListener) {
        // The id list is sent as one JSON array string in the devIds field, whereas queryCoverList
        // posts the node id as is.
        String devStr = JSON.toJSONString(devs);
        ThingApiParams apiParams = new ApiParams("thing.m.ipc.storage.secret.get.list", "1.0");
        apiParams.putPostData("devIds", devStr);
        asyncArrayList(apiParams, SubDeviceSecretBean.class, resultListener);
    }

}
