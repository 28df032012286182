// Stand-in for the maker's statistics SDK API: uploads the stored events.
package com.calverex.smart.statsdkapi.api;

public interface UploadCore {
    void init();

    void flush(boolean isImmediate);

    void release();
}
