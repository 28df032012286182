package com.calverex.smart.message.base.bean;

/** An AI tag a camera puts on its alarm messages (person, pet, car...), by its code. */
public class AITagBean {
    private String tagCode;
    private String name;

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
