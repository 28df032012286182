/*
 * Turns plain URLs in rendered Markdown into links by adding a listener to Markwon's CorePlugin
 * that runs on each text fragment as it is added. The listener runs Linkify, or LinkifyCompat when
 * useCompat is set, over a copy of the fragment. It then rebuilds each URL found as the spans
 * configured for Link nodes, at the matching offsets in the Markwon output. The mask picks what
 * Linkify detects, and the factory methods default to web URLs.
 */
package com.calverex.smart.ai.markdown.plugin;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import androidx.annotation.NonNull;
import androidx.core.text.util.LinkifyCompat;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.SpannableBuilder;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.Link;

public class LinkifyPlugin extends AbstractMarkwonPlugin {
  public final boolean useCompat;
  public final int linkifyMask;

  public LinkifyPlugin(int linkifyMask, boolean useCompat) {
    this.linkifyMask = linkifyMask;
    this.useCompat = useCompat;
  }

  @NonNull
  public static LinkifyPlugin createDefault() {
    // The default uses platform Linkify rather than LinkifyCompat.
    return createWithCompat(/* useCompat */ false);
  }

  @NonNull
  public static LinkifyPlugin create(int linkifyMask, boolean useCompat) {
    return new LinkifyPlugin(linkifyMask, useCompat);
  }

  @NonNull
  public static LinkifyPlugin createWithCompat(boolean useCompat) {
    return create(Linkify.WEB_URLS, useCompat);
  }

  @Override
  public void configure(@NonNull Registry registry) {
    // Obtains the CorePlugin and applies the action to it, choosing the listener variant from
    // useCompat once at configuration time.
    registry.require(
        CorePlugin.class,
        new Action<CorePlugin>() {
          @Override
          public void apply(@NonNull CorePlugin corePlugin) {
            corePlugin.addOnTextAddedListener(
                useCompat
                    ? new LinkifyCompatTextAddedListener(linkifyMask)
                    : new LinkifyTextAddedListener(linkifyMask));
          }
        });
  }

  public static class LinkifyTextAddedListener implements CorePlugin.OnTextAddedListener {

    public final int linkifyMask;

    public LinkifyTextAddedListener(int linkifyMask) {
      this.linkifyMask = linkifyMask;
    }

    @Override
    public void onTextAdded(
        @NonNull MarkwonVisitor visitor, @NonNull String text, int textLength) {

      // The code treats this value as the fragment's start offset in the output builder, e.g. a
      // URL at 4..20 in a fragment starting at 100 is spanned over 104..120.
      final int nodeStart = textLength;

      final SpanFactory spanFactory = visitor.configuration().spansFactory().get(Link.class);
      // With no span factory registered for Link there is no way to build link spans, so the
      // fragment is left as plain text.
      if (spanFactory == null) {
        return;
      }

      // Linkify works on a separate copy, so its URLSpans never reach the Markwon output; only
      // spans from the Link factory are applied there.
      final SpannableStringBuilder builder = new SpannableStringBuilder(text);

      if (addLinks(builder, linkifyMask)) {
        final URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
        if (spans == null || spans.length == 0) {
          return;
        }

        final RenderProps props = visitor.renderProps();

        final SpannableBuilder md = visitor.builder();

        int spanStart;
        int spanEnd;

        for (URLSpan span : spans) {
          // The URL goes into the shared render props before getSpans so the factory builds spans
          // for this link; each iteration overwrites the previous value.
          CoreProps.LINK_DESTINATION.set(props, span.getURL());
          spanStart = builder.getSpanStart(span) + nodeStart;
          spanEnd = builder.getSpanEnd(span) + nodeStart;
          SpannableBuilder.setSpans(md, spanFactory.getSpans(visitor.configuration(), props), spanStart, spanEnd);
        }
      }
    }

    /**
     * Overridable hook that lets the compat subclass swap the linkifier; returns whether any link
     * was added, and false skips span copying.
     */
    public boolean addLinks(@NonNull Spannable spannable, int mask) {
      return Linkify.addLinks(spannable, mask);
    }
  }

  public static class LinkifyCompatTextAddedListener extends LinkifyTextAddedListener {
    public LinkifyCompatTextAddedListener(int linkifyMask) {
      super(linkifyMask);
    }

    @Override
    public boolean addLinks(@NonNull Spannable spannable, int mask) {
      return LinkifyCompat.addLinks(spannable, mask);
    }

  }
}
