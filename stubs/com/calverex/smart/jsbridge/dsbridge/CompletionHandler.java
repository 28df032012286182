// Stand-in for the maker's JS bridge (dsbridge): hands an asynchronous answer back to the page.
package com.calverex.smart.jsbridge.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    /** An answer that keeps the call open for more. */
    void setProgressData(T value);
}
