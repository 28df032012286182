/*
 * Adds GFM strikethrough to Markwon across three hooks. The parser gets the strikethrough
 * extension so tilde-wrapped text becomes Strikethrough nodes. The span factory maps those nodes
 * to StrikethroughSpan, and the visitor renders each node's children and then spans the text they
 * produced.
 */
package com.calverex.smart.ai.markdown.plugin;

import android.text.style.StrikethroughSpan;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import java.util.Collections;

import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.parser.Parser;

/**
 * Plugin to provide parsing support/rendering of GFM's <strong>Strikethough</strong> extension
 *
 */
public class StrikethroughPlugin extends AbstractMarkwonPlugin {

  @NonNull
  public static StrikethroughPlugin create() {
    return new StrikethroughPlugin();
  }

  @Override
  public void configureParser(@NonNull Parser.Builder builder) {
    builder.extensions(Collections.singleton(StrikethroughExtension.create()));
  }

  @Override
  public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
    builder.setFactory(
        Strikethrough.class,
        new SpanFactory() {
          @Override
          public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
            // Returns a new span for each node, because one span object set on a Spannable can
            // cover only one range.
            return new StrikethroughSpan();
          }
        });
  }

  @Override
  public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
    builder.on(
        Strikethrough.class,
        new MarkwonVisitor.NodeVisitor<Strikethrough>() {
          @Override
          public void visit(
              @NonNull MarkwonVisitor visitor, @NonNull Strikethrough strikethrough) {
            // Records the output length before the children render so the span covers exactly the
            // text they add, e.g. text written from 12 to 20 is spanned over 12..20.
            final int length = visitor.length();
            visitor.visitChildren(strikethrough);
            // The optional variant applies nothing rather than failing when no factory is
            // registered for Strikethrough.
            visitor.setSpansForNodeOptional(strikethrough, length);
          }
        });
  }
}
