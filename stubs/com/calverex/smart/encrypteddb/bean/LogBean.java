// Stand-in for the maker's encrypted log database: one stored log row.
package com.calverex.smart.encrypteddb.bean;

public class LogBean {
    private final long id;
    private final String log;

    public LogBean(long id, String log) {
        this.id = id;
        this.log = log;
    }

    public long getId() {
        return id;
    }

    public String getLog() {
        return log;
    }
}
