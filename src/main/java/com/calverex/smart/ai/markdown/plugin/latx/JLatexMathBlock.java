package com.calverex.smart.ai.markdown.plugin.latx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.commonmark.node.CustomBlock;

/**
 * A display formula: the latex between its opening delimiter ($$ or \[) and the closing one.
 */
public class JLatexMathBlock extends CustomBlock {

    @Nullable
    public String latex;
    public boolean closed;
    @NonNull
    public String delimiter = "$$";

    @Nullable
    public String latex() {
        return latex;
    }

    /**
     * The opening delimiter line, as written.
     */
    @NonNull
    public String header() {
        return delimiter;
    }

    /**
     * Only a closed block with a formula is drawn; a block still streaming shows its source.
     */
    public boolean isRenderable() {
        return closed && latex != null && latex.trim().length() != 0;
    }
}
