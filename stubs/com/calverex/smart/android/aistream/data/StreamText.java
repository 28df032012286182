// Stand-in for the maker's AI stream SDK: a text packet.
package com.calverex.smart.android.aistream.data;

public class StreamText extends StreamData {
    private String text;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
