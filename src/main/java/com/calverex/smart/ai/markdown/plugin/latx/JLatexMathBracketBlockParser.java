/*
 * Parses display formulas opened by \[ with under four spaces of indent. The Factory starts just
 * past the \[, so addLine receives the rest of that line. Any line whose trimmed text ends with \]
 * loses it and marks the block closed, and the next tryContinue finishes the block. Blank pieces
 * are dropped, the others are joined by newlines, and closeBlock stores the trimmed result.
 */
package com.calverex.smart.ai.markdown.plugin.latx;

import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * Display formula between {@code \[} and {@code \]}, on one line or over several.
 */
class JLatexMathBracketBlockParser extends AbstractBlockParser {

    private static final String OPEN = "\\[";
    private static final String CLOSE = "\\]";

    private final JLatexMathBlock block = new JLatexMathBlock();
    private final StringBuilder builder = new StringBuilder();

    JLatexMathBracketBlockParser() {
        // Recorded so header() reports the \[ form.
        block.delimiter = OPEN;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        if (block.closed) {
            return BlockContinue.finished();
        }
        return BlockContinue.atIndex(parserState.getIndex());
    }

    @Override
    public void addLine(CharSequence line) {
        String text = line.toString();
        final String trimmed = text.trim();
        // A closing line is trimmed before \] is cut, so its indent is lost; \[ x^2 \] on one line
        // yields x^2 once closeBlock trims.
        if (trimmed.endsWith(CLOSE)) {
            block.closed = true;
            text = trimmed.substring(0, trimmed.length() - CLOSE.length());
        }
        // Skipping blank text keeps empty lines, and a bare \[ or \] line, out of the latex, so
        // the formula never holds blank lines.
        if (text.trim().length() == 0) {
            return;
        }
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(text);
    }

    @Override
    public void closeBlock() {
        block.latex = builder.toString().trim();
    }

    public static class Factory extends AbstractBlockParserFactory {

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            if (state.getIndent() >= 4) {
                return BlockStart.none();
            }
            final CharSequence line = state.getLine();
            final int index = state.getNextNonSpaceIndex();
            if (!line.subSequence(index, line.length()).toString().startsWith(OPEN)) {
                return BlockStart.none();
            }
            return BlockStart.of(new JLatexMathBracketBlockParser()).atIndex(index + OPEN.length());
        }
    }
}
