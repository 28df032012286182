/*
 * Holds the latex of one inline formula, as set by the inline processors; latex may be null.
 */
package com.calverex.smart.ai.markdown.plugin.latx;

import androidx.annotation.Nullable;

import org.commonmark.node.CustomNode;

/**
 * An inline formula.
 */
public class JLatexMathNode extends CustomNode {

    @Nullable
    public String latex;

    @Nullable
    public String latex() {
        return latex;
    }
}
