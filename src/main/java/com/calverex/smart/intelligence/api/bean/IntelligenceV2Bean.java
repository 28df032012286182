package com.calverex.smart.intelligence.api.bean;

/** One entry of the smart page: a scene, an automation or a mini program; url opens it, when it has one. */
public class IntelligenceV2Bean {

    private String id;
    private String name;
    private String url;

    public IntelligenceV2Bean() {
    }

    public IntelligenceV2Bean(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
