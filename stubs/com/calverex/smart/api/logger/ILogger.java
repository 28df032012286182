// Stand-in for the maker's logger API: the sink that the framework's log calls are handed to.
package com.calverex.smart.api.logger;

public interface ILogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable throwable);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
