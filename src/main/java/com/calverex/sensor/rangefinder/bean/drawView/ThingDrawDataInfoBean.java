/*
 * A saved drawing as the cloud returns it: its name, a picture URL and its items as a JSON string,
 * which parseDrawItems turns back into items.
 */
package com.calverex.sensor.rangefinder.bean.drawView;

public class ThingDrawDataInfoBean {
    private String name;
    private String url;
    /** The drawing's items, a JSON array. */
    private String lines;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    @Override
    public String toString() {
        // Prints all three fields, with lines as raw JSON.
        return "ThingDrawDataInfoBean{name='" + name + "', url='" + url + "', lines=" + lines + "}";
    }
}
