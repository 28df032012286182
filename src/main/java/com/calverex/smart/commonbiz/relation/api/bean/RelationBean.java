package com.calverex.smart.commonbiz.relation.api.bean;

/** A relation (home or space) the user belongs to. */
public class RelationBean {
    private long gid;
    private String name;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
