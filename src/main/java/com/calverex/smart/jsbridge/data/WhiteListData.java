/*
 * Holds domain strings; the list starts empty, not null, though setDomains accepts any list.
 */
package com.calverex.smart.jsbridge.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the web container may open.
 */
public class WhiteListData {
    private List<String> domains = new ArrayList<>();

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }
}
