package com.calverex.smart.thingappai.recommendationservice.model;

import java.util.List;
import kotlin.jvm.functions.Function2;

/**
 * What a refresh asks for: the recommendation types (null for all), at most maxCount items (0 or
 * less for no cap), an optional filter (type, action id) that drops an action by answering false,
 * and what triggered it.
 */
public class TAAIRefreshRequest {
    private List<String> recommendationTypes;
    private int maxCount;
    private int triggerType;
    private Function2<String, String, Boolean> filter;

    public List<String> getRecommendationTypes() {
        return recommendationTypes;
    }

    public void setRecommendationTypes(List<String> recommendationTypes) {
        this.recommendationTypes = recommendationTypes;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public Function2<String, String, Boolean> getFilter() {
        return filter;
    }

    public void setFilter(Function2<String, String, Boolean> filter) {
        this.filter = filter;
    }
}
