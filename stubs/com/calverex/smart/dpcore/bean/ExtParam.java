// Stand-in for the maker's dynamic page container library: the extra configuration a page
// template gives a provider.
package com.calverex.smart.dpcore.bean;

public class ExtParam {

    private final Object config;

    public ExtParam(Object config) {
        this.config = config;
    }

    public Object getConfig() {
        return config;
    }
}
