/*
 * Parses display formulas that open with $$ and close on the first line after which the collected,
 * trimmed text ends with $$. The Factory starts at the first $$ without consuming it, so addLine
 * receives the opening line too. Every line is appended and the whole text is rechecked for a
 * closing $$. closeBlock strips one leading $$ and, only when closed, one trailing $$, then trims.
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
 * Display formula that starts with {@code $$} and ends with a line ending in {@code $$}; both may
 * be on one line ({@code $$latex$$}).
 */
class JLatexMathBlockParserLegacy extends AbstractBlockParser {

    private final JLatexMathBlock block = new JLatexMathBlock();
    private final StringBuilder builder = new StringBuilder();

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        if (block.closed) {
            return BlockContinue.finished();
        }
        // Until closed, every following line is taken as content.
        return BlockContinue.atIndex(parserState.getIndex());
    }

    @Override
    public void addLine(CharSequence line) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(line);
        final String text = builder.toString().trim();
        // Needing four characters keeps the opening $$ alone from counting as its own close; $$a$$
        // (five) closes on one line, while $$, then x, then $$ closes on the third.
        if (text.length() >= 4 && text.endsWith("$$")) {
            block.closed = true;
        }
    }

    @Override
    public void closeBlock() {
        String text = builder.toString().trim();
        if (text.startsWith("$$")) {
            text = text.substring(2);
        }
        if (block.closed && text.endsWith("$$")) {
            text = text.substring(0, text.length() - 2);
        }
        block.latex = text.trim();
    }

    public static class Factory extends AbstractBlockParserFactory {

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            final CharSequence line = state.getLine();
            final int index = state.getNextNonSpaceIndex();
            if (state.getIndent() < 4 && line.length() - index >= 2
                    && line.charAt(index) == '$' && line.charAt(index + 1) == '$') {
                return BlockStart.of(new JLatexMathBlockParserLegacy()).atIndex(index);
            }
            return BlockStart.none();
        }
    }
}
