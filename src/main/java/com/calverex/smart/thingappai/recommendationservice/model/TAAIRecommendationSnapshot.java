/*
 * A plain holder for one refresh's result, filled through its setters. The items field starts as
 * an empty list, so readers never see null before setItems runs.
 */
package com.calverex.smart.thingappai.recommendationservice.model;

import java.util.Collections;
import java.util.List;

/** The result of one refresh: the ranked items and how many candidates were scored. */
public class TAAIRecommendationSnapshot {
    private long updateTime;
    private int totalCount;
    private List<TAAIRecommendationItem> items = Collections.emptyList();

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<TAAIRecommendationItem> getItems() {
        return items;
    }

    public void setItems(List<TAAIRecommendationItem> items) {
        // A null list is stored as the immutable empty list, so getItems never returns null, but
        // callers must not add to what it returns.
        this.items = items == null ? Collections.emptyList() : items;
    }
}
