// Stands in for the activator UI kit's pairing context: the product category the user chose to pair.
package com.calverex.smart.activator.ui.kit.constant;

import com.calverex.smart.activator.ui.kit.bean.CategoryLevelThirdBean;

public final class ActivatorContext {
    private static volatile CategoryLevelThirdBean thirdCategoryBean;

    private ActivatorContext() {
    }

    public static CategoryLevelThirdBean getThirdCategoryBean() {
        return thirdCategoryBean;
    }

    public static void setThirdCategoryBean(CategoryLevelThirdBean bean) {
        thirdCategoryBean = bean;
    }
}
