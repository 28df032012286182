package com.calverex.smart.ai.markdown.plugin.latx;

import androidx.annotation.Nullable;

import org.commonmark.node.Node;

import java.util.regex.Pattern;

import io.noties.markwon.inlineparser.InlineProcessor;

/**
 * Inline formula between escaped parentheses: {@code \(latex\)}. Anything else starting with a
 * backslash is left to the backslash processor.
 */
class JLatexMathParenInlineProcessor extends InlineProcessor {

    private static final Pattern RE = Pattern.compile("\\\\\\(([\\s\\S]+?)\\\\\\)");

    @Override
    public char specialCharacter() {
        return '\\';
    }

    @Nullable
    @Override
    protected Node parse() {
        final String latex = match(RE);
        if (latex == null) {
            return null;
        }
        final JLatexMathNode node = new JLatexMathNode();
        node.latex = latex.substring(2, latex.length() - 2);
        return node;
    }
}
