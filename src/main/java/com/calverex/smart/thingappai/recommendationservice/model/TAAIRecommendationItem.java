/*
 * Mutable bean of an action's id, type, target, details, score, rank, update time and features.
 * detail and features start as empty mutable collections. Setting either to null swaps in an empty
 * immutable one, so the getters never return null, but adding to them afterwards throws
 * UnsupportedOperationException.
 */
package com.calverex.smart.thingappai.recommendationservice.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One ranked recommendation: an action (its data points on one target) with its model score. */
public class TAAIRecommendationItem {
    private String actionId;
    private String type;
    private String target;
    /**
     * Starts as an empty ArrayList that callers may add to.
     */
    private List<TAAIActionDPDetail> detail = new ArrayList<>();
    private float score;
    private int rank;
    private long updateTime;
    private Map<String, Object> features = new LinkedHashMap<>();

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public List<TAAIActionDPDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<TAAIActionDPDetail> detail) {
        // null becomes an immutable empty list. Any other list is kept by reference, so the
        // caller's later changes show here.
        this.detail = detail == null ? Collections.emptyList() : detail;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Map<String, Object> getFeatures() {
        return features;
    }

    public void setFeatures(Map<String, Object> features) {
        // Same rule as setDetail: null becomes an immutable empty map, and other maps are shared.
        this.features = features == null ? Collections.emptyMap() : features;
    }

    /** The product ids of the action's targets, joined by "|". */
    public String getProductCodes() {
        StringBuilder codes = new StringBuilder();
        for (TAAIActionDPDetail d : detail) {
            // Null or empty ids are skipped without leaving an empty slot.
            if (d.getProductId() == null || d.getProductId().isEmpty()) {
                continue;
            }
            // The separator goes only between kept ids: "a", "", "b" give "a|b", and no ids give
            // "".
            if (codes.length() > 0) {
                codes.append('|');
            }
            codes.append(d.getProductId());
        }
        return codes.toString();
    }

    @Override
    public String toString() {
        // Leaves out type, target, details and features.
        return "TAAIRecommendationItem{" + actionId + " rank=" + rank + " score=" + score + "}";
    }
}
