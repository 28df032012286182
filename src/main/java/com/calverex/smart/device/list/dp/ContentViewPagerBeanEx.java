/*
 * Extends ContentViewPagerBean with a public index, starting at 0, and an IDpParser, each exposed
 * through plain getters and setters that store any index or a null parser as given.
 */
package com.calverex.smart.device.list.dp;

import com.calverex.smart.dp.parser.api.IDpParser;
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

public class ContentViewPagerBeanEx extends ContentViewPagerBean {

    public int index = 0;

    public IDpParser dpParser;


    public int getIndex() {
        return index;
    }


    public IDpParser getDpParser() {
        return dpParser;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setDpParser(IDpParser dpParser) {
        this.dpParser = dpParser;
    }
}
