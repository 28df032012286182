// Stand-in for the maker's UI kit slider content bean (uispecs).
package com.calverex.smart.uispecs.component.dialog.bean;

import java.util.List;

public class ContentTypeSeekBarBean extends AbsContentTypeViewBean {
    private int type;
    private int min;
    private int max = 100;
    private int current;
    private int first;
    private int step = 1;
    private int scale;
    private String unit;
    private String targetUnit;
    private boolean reversal;
    private int progress;
    private int icon;
    private int[] iconResourceId;
    private List<String> optionList;
    private String bizId;
    private String bizType;
    private String code;
    private long relationId;
    private int uiStyle;
    private ITypeCustomTranslateRule iTypeCustomTranslateRule;
    private boolean asyncUpdateTranslateRule;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getMin() { return min; }
    public void setMin(int min) { this.min = min; }
    public int getMax() { return max; }
    public void setMax(int max) { this.max = max; }
    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }
    public int getFirst() { return first; }
    public void setFirst(int first) { this.first = first; this.current = first; }
    public int getStep() { return step; }
    public void setStep(int step) { this.step = step; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getTargetUnit() { return targetUnit; }
    public void setTargetUnit(String targetUnit) { this.targetUnit = targetUnit; }
    public boolean isReversal() { return reversal; }
    public void setReversal(boolean reversal) { this.reversal = reversal; }
    /** Drawable of the slider's track; 0 for the default. */
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    /** Drawable of the slider's thumb; 0 for the default. */
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    /** Drawables of the minus and plus buttons. */
    public int[] getIconResourceId() { return iconResourceId; }
    public void setIconResourceId(int[] iconResourceId) { this.iconResourceId = iconResourceId; }
    public List<String> getOptionList() { return optionList; }
    public void setOptionList(List<String> optionList) { this.optionList = optionList; }
    public String getBizId() { return bizId; }
    public void setBizId(String bizId) { this.bizId = bizId; }
    public String getBizType() { return bizType; }
    public void setBizType(String bizType) { this.bizType = bizType; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public long getRelationId() { return relationId; }
    public void setRelationId(long relationId) { this.relationId = relationId; }
    public int getUiStyle() { return uiStyle; }
    public void setUiStyle(int uiStyle) { this.uiStyle = uiStyle; }
    public ITypeCustomTranslateRule getiTypeCustomTranslateRule() { return iTypeCustomTranslateRule; }
    public void setiTypeCustomTranslateRule(ITypeCustomTranslateRule rule) { this.iTypeCustomTranslateRule = rule; }
    public boolean isAsyncUpdateTranslateRule() { return asyncUpdateTranslateRule; }
    public void setAsyncUpdateTranslateRule(boolean async) { this.asyncUpdateTranslateRule = async; }
}
