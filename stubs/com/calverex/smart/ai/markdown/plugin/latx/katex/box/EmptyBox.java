// Stand-in for the typesetting engine's empty box.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

public class EmptyBox extends SpaceBox {

    public EmptyBox() {
        super(0f);
    }
}
