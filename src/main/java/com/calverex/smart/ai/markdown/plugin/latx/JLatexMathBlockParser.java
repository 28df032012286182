/*
 * Parses display formulas fenced by dollar-sign lines for the commonmark block parser. The Factory
 * opens a parser when a line with under four spaces of indent holds only two or more dollar signs.
 * It consumes that whole line, so the fence never reaches the latex. Each later line is tested as
 * a closing fence and otherwise passed to addLine, which joins lines with newlines. closeBlock
 * copies the text into the block, and a closing fence sets closed, which JLatexMathBlock checks
 * before drawing.
 */
package com.calverex.smart.ai.markdown.plugin.latx;

import androidx.annotation.NonNull;

import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * Display formula fenced by lines of two or more dollar signs; the closing line has at least as
 * many signs as the opening one.
 */
class JLatexMathBlockParser extends AbstractBlockParser {

    private final JLatexMathBlock block = new JLatexMathBlock();
    private final StringBuilder builder = new StringBuilder();
    /**
     * Fence length of the opening line; a closing line needs at least this many signs, so with 3 a
     * $$ line stays content and $$$$ closes.
     */
    private final int signs;

    JLatexMathBlockParser(int signs) {
        this.signs = signs;
        block.delimiter = repeat('$', signs);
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
        final int nextNonSpaceIndex = parserState.getNextNonSpaceIndex();
        final CharSequence line = parserState.getLine();
        // The closing fence ends the block before addLine runs, so it is not part of the latex;
        // four or more spaces of indent make it content instead.
        if (parserState.getIndent() < 4 && fenceLength(line, nextNonSpaceIndex) >= signs) {
            block.closed = true;
            return BlockContinue.finished();
        }
        return BlockContinue.atIndex(parserState.getIndex());
    }

    @Override
    public void addLine(CharSequence line) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(line);
    }

    @Override
    public void closeBlock() {
        block.latex = builder.toString();
    }

    /**
     * Number of dollar signs at index when only whitespace follows them, else 0.
     */
    static int fenceLength(@NonNull CharSequence line, int index) {
        int end = index;
        while (end < line.length() && line.charAt(end) == '$') {
            end++;
        }
        // Any text after the signs makes the result 0, so a one-line $$x$$ neither starts nor
        // closes a block here.
        for (int i = end; i < line.length(); i++) {
            if (!Character.isWhitespace(line.charAt(i))) {
                return 0;
            }
        }
        return end - index;
    }

    @NonNull
    static String repeat(char c, int count) {
        final StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    public static class Factory extends AbstractBlockParserFactory {

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            if (state.getIndent() >= 4) {
                return BlockStart.none();
            }
            final int nextNonSpaceIndex = state.getNextNonSpaceIndex();
            final CharSequence line = state.getLine();
            final int signs = fenceLength(line, nextNonSpaceIndex);
            if (signs < 2) {
                return BlockStart.none();
            }
            // Starting at the line end consumes the opening fence line.
            return BlockStart.of(new JLatexMathBlockParser(signs))
                    .atIndex(line.length());
        }
    }
}
