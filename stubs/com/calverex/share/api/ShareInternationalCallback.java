// Stand-in for the maker's share SDK: hears how an international share ended.
package com.calverex.share.api;

public interface ShareInternationalCallback {
}
