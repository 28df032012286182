/*
 * Adds vertical gaps between Markdown block nodes by installing a block handler into the Markwon
 * visitor. Each gap is a newline whose line height is forced to the configured spacing through a
 * LineHeightSpan. A gap follows any block that has a next sibling and precedes any heading that
 * has a previous one.
 */
package com.calverex.smart.ai.markdown.plugin;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.LineHeightSpan;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpannableBuilder;

import org.commonmark.node.Heading;
import org.commonmark.node.Node;

/**
 * A plugin that inserts spacing lines between block-level elements. The object takes a
 * parameter that specifies the height of each inserted spacing line.
 */
public class BlockLinePlugin extends AbstractMarkwonPlugin {

  public final int spacing;

  public BlockLinePlugin(int spacing) {
    this.spacing = spacing;
  }

  public BlockLinePlugin() {
    // Uses a spacing of 10 when none is given.
    this(10);
  }

  @Override
  public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
    builder.blockHandler(new SpacingBlockHandler(spacing));
  }

  public static class SpacingBlockHandler implements MarkwonVisitor.BlockHandler {
    public final int spacing;

    public SpacingBlockHandler(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void blockStart(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
      // Every block starts on a fresh line before any spacing is considered.
      visitor.ensureNewLine();

      // A heading after another block gets two gaps: the previous block's trailing one, then this
      // one, since ensureNewLine adds nothing after the first gap's newline.
      if (node instanceof Heading) {
        if (node.getPrevious() != null) {
          addSpacing(visitor, spacing);
        }
      }
    }

    @Override
    public void blockEnd(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
      // The last block gets no trailing gap, so the output does not end in blank space.
      if (visitor.hasNext(node)) {
        addSpacing(visitor, spacing);
      }
    }

    public final void addSpacing(@NonNull MarkwonVisitor visitor, int spacing) {
      // Zero or negative spacing inserts nothing.
      if (spacing <= 0) {
        return;
      }

      final SpannableBuilder builder = visitor.builder();
      visitor.ensureNewLine();

      final int length = builder.length();
      builder.append("\n");

      // Forces the inserted line break to the requested height
      builder.setSpan(
          new LineHeightSpan() {
            @Override
            public void chooseHeight(
                CharSequence text,
                int start,
                int end,
                int spanstartv,
                int lineHeight,
                Paint.FontMetricsInt fm) {
              // Zeroing top and ascent and setting descent and bottom to spacing makes the line
              // exactly spacing tall, e.g. spacing 10 gives a 10-pixel blank line whatever the
              // font size.
              fm.top = 0;
              fm.ascent = 0;
              fm.descent = spacing;
              fm.bottom = spacing;
            }
          },
          length,
          builder.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }
}
