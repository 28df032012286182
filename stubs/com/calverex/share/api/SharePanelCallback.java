// Stand-in for the maker's share SDK: hears the choice made on the share panel.
package com.calverex.share.api;

public interface SharePanelCallback {
}
