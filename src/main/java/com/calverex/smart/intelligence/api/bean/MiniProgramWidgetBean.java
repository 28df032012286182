/*
 * Describes one group on the smart page: a style used in row keys, a display name, and categories
 * of entries that getAllMiniprograms flattens into a single list. Category is a fixed pair of name
 * and entry list, both set in its constructor.
 */
package com.calverex.smart.intelligence.api.bean;

import java.util.ArrayList;
import java.util.List;

/** A widget of the smart page: its style, its name and its entries in categories. */
public class MiniProgramWidgetBean {

    /**
     * IntelligenceDataCenter sets this to "scene", "automation" or "list"; GroupedListAdapter
     * builds its header and entry keys from it.
     */
    private String miniProgramWidgetStyle;
    private String miniProgramWidgetName;
    private List<Category> categoryList;

    public String getMiniProgramWidgetStyle() {
        return miniProgramWidgetStyle;
    }

    public void setMiniProgramWidgetStyle(String miniProgramWidgetStyle) {
        this.miniProgramWidgetStyle = miniProgramWidgetStyle;
    }

    public String getMiniProgramWidgetName() {
        return miniProgramWidgetName;
    }

    public void setMiniProgramWidgetName(String miniProgramWidgetName) {
        this.miniProgramWidgetName = miniProgramWidgetName;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    /** The entries of every category, in order; a missing list counts as empty. */
    public List<IntelligenceV2Bean> getAllMiniprograms() {
        // Builds a new list on each call, so changing the result leaves the bean's categories
        // alone. For example, categories [a, b] and [c] give [a, b, c]; a category with a null
        // list adds nothing.
        List<IntelligenceV2Bean> all = new ArrayList<>();
        if (categoryList != null) {
            for (Category category : categoryList) {
                if (category.getMiniprograms() != null) {
                    all.addAll(category.getMiniprograms());
                }
            }
        }
        return all;
    }

    public static class Category {

        private String name;
        private List<IntelligenceV2Bean> miniprograms;

        public Category(String name, List<IntelligenceV2Bean> miniprograms) {
            this.name = name;
            this.miniprograms = miniprograms;
        }

        public String getName() {
            return name;
        }

        public List<IntelligenceV2Bean> getMiniprograms() {
            // Returned as stored, so a null list stays null here.
            return miniprograms;
        }
    }
}
