// Stand-in for the maker's dynamic string API: hears whether a language package was downloaded.
package com.calverex.smart.dynamic.string.api;

public interface LanguageDownloadCallback {
    boolean onDownloadFinished(boolean isSuccess);
}
