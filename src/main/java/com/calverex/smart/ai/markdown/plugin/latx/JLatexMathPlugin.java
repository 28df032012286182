package com.calverex.smart.ai.markdown.plugin.latx;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.util.LruCache;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.VisibleForTesting;

import com.calverex.smart.ai.markdown.plugin.latx.katex.KatexDrawable;
import com.calverex.smart.ai.markdown.plugin.latx.katex.LatexCoreRenderer;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.AsyncDrawableScheduler;
import io.noties.markwon.image.DrawableUtils;
import io.noties.markwon.image.ImageSizeResolver;
import io.noties.markwon.inlineparser.BackslashInlineProcessor;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.commonmark.parser.Parser;

/**
 * Markwon plugin that renders LaTeX blocks and inline formulas as asynchronously loaded drawables.
 *
 * @see #create(float, BuilderConfigure)
 */
public class JLatexMathPlugin extends AbstractMarkwonPlugin {

    /**
     * For custom error handling
     */
    public interface ErrorHandler {
        /**
         * When error occurs during drawable creation. Optionally can return an error representation
         * {@link Drawable}.
         *
         * @param latex input string
         * @param error error
         * @return an error representation instance
         */
        @Nullable
        Drawable createErrorDrawable(@NonNull String latex, @NonNull Throwable error);
    }

    /**
     * Class to simplify creation of custom configurations of {@link JLatexMathPlugin}
     *
     * @see #newBuilder(float)
     * @see JLatexMathPlugin#create(float, BuilderConfigure)
     */
    public static class Builder {

        public final JLatexMathTheme.Builder themeBuilder;

        public boolean blockEnabled = true;
        public boolean blockParserEnabled = true;
        public boolean legacyParser;
        public boolean inlineEnabled;

        public ErrorHandler errorHandler;
        public ExecutorService executor;

        public Builder(@NonNull JLatexMathTheme.Builder themeBuilder) {
            this.themeBuilder = themeBuilder;
        }

        /**
         * When set to false will disable markdown block parsing but still will require
         * visitor processing
         *
         * @param enabled default {@code true}
         */
        @NonNull
        public Builder blockParserEnabled(boolean enabled) {
            this.blockParserEnabled = enabled;
            return this;
        }

        /**
         * @param inlineEnabled may be disabled if only LaTex should be used for block processing,
         *                      default {@code false}
         */
        @NonNull
        public Builder inlineEnabled(boolean inlineEnabled) {
            this.inlineEnabled = inlineEnabled;
            return this;
        }

        @NonNull
        public Config build() {
            return new Config(this);
        }
    }

    /**
     * Generic interface to configure {@link Builder}
     *
     * @see JLatexMathPlugin#create(float, BuilderConfigure)
     */
    public interface BuilderConfigure {
        void configure(@NonNull Builder builder);
    }

    /**
     * Configuration class of {@link JLatexMathPlugin}, created through {@link Builder}
     */
    @VisibleForTesting
    public static class Config {

        public Config(@NonNull Builder builder) {
            this.theme = builder.themeBuilder.build();
            this.blockEnabled = builder.blockEnabled;
            this.blockParserEnabled = builder.blockParserEnabled;
            this.legacyParser = builder.legacyParser;
            this.inlineEnabled = builder.inlineEnabled;
            this.errorHandler = builder.errorHandler;

            final ExecutorService executor;
            if (builder.executor == null) {
                executor = Executors.newCachedThreadPool();
            } else {
                executor = builder.executor;
            }

            this.executor = executor;
        }

        public final JLatexMathTheme theme;
        public final boolean blockEnabled;
        public final boolean blockParserEnabled;
        public final boolean legacyParser;
        public final boolean inlineEnabled;
        public final ExecutorService executor;
        public final ErrorHandler errorHandler;
    }

    /**
     * Creates a {@link Builder} instance with a theme for the provided text size
     *
     * @param scale text size to apply
     * @return new {@link Builder} instance
     * @see #create(float, BuilderConfigure)
     */
    @NonNull
    public static Builder newBuilder(@Px float scale) {
        return new Builder(JLatexMathTheme.createBuilder(scale));
    }

    /**
     * @param scale     text size to apply
     * @param configure configures the {@link Builder} before the plugin is created
     * @return {@link JLatexMathPlugin} instance with customized configuration
     */
    @NonNull
    public static JLatexMathPlugin create(@Px float scale, @NonNull BuilderConfigure configure) {

        final Builder builder = newBuilder(scale);

        configure.configure(builder);

        return new JLatexMathPlugin(builder.build());
    }

    /**
     * Source of a block that cannot be rendered: the header text followed by the latex, if any
     */
    @NonNull
    @VisibleForTesting
    public static String blockSource(@NonNull JLatexMathBlock block) {
        final String latex = block.latex();
        if (latex != null && latex.length() != 0) {
            return block.header() + "\n" + latex;
        }
        return block.header();
    }

    @NonNull
    @VisibleForTesting
    public static String flattenNewlines(@NonNull String source) {
        return source.replace('\n', ' ').trim();
    }

    @VisibleForTesting
    public final Config config;
    public final ImageSizeResolver inlineSizeResolver;
    public final JLatexBlockImageSizeResolver blockSizeResolver;
    public final JLatextAsyncDrawableLoader drawableLoader;

    public JLatexMathPlugin(@NonNull Config config) {
        JLatexMathMacroRegistry.init();
        this.config = config;
        this.drawableLoader = new JLatextAsyncDrawableLoader(config);
        this.blockSizeResolver = new JLatexBlockImageSizeResolver(config.theme.isEnabled());
        this.inlineSizeResolver = new InlineImageSizeResolver();
    }

    @Override
    public void configure(@NonNull MarkwonPlugin.Registry registry) {

        if (!config.inlineEnabled) {
            return;
        }

        // the paren processor has to run before the backslash processor
        registry.require(MarkwonInlineParserPlugin.class)
                .factoryBuilder()
                .excludeInlineProcessor(BackslashInlineProcessor.class)
                .addInlineProcessor(new JLatexMathParenInlineProcessor())
                .addInlineProcessor(new BackslashInlineProcessor())
                .addInlineProcessor(new JLatexMathInlineProcessor());
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        AsyncDrawableScheduler.schedule(textView);
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {

        registerBlockVisitor(builder);
        registerInlineVisitor(builder);
    }

    @Override
    public void configureParser(@NonNull Parser.Builder builder) {

        if (!(config.blockEnabled && config.blockParserEnabled)) {
            return;
        }

        if (config.legacyParser) {
            builder.customBlockParserFactory(new JLatexMathBlockParserLegacy.Factory());
        } else {
            builder.customBlockParserFactory(new JLatexMathBlockParser.Factory());
        }

        builder.customBlockParserFactory(new JLatexMathBracketBlockParser.Factory());
    }

    @Override
    public void beforeSetText(@NonNull TextView textView, @NonNull Spanned markdown) {
        AsyncDrawableScheduler.unschedule(textView);
    }

    public final void registerBlockVisitor(@NonNull MarkwonVisitor.Builder builder) {

        if (!config.blockEnabled) {
            return;
        }

        builder.on(JLatexMathBlock.class, new MarkwonVisitor.NodeVisitor<JLatexMathBlock>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull JLatexMathBlock latex) {

                if (!latex.isRenderable()) {
                    // not renderable - append the raw block source as text
                    visitor.blockStart(latex);
                    visitor.builder().append(blockSource(latex));
                    visitor.blockEnd(latex);
                    return;
                }

                visitor.blockStart(latex);

                final String source = latex.latex();
                final int length = visitor.length();

                visitor.builder().append(flattenNewlines(source));

                final MarkwonConfiguration configuration = visitor.configuration();
                final JLatextAsyncDrawable drawable = new JLatextAsyncDrawable(
                        source,
                        drawableLoader,
                        blockSizeResolver,
                        null,
                        true
                );
                drawableLoader.applyFromCache(drawable);
                final JLatexAsyncDrawableSpan span = new JLatexAsyncDrawableSpan(
                        configuration.theme(),
                        drawable,
                        config.theme.getTextColor());
                visitor.setSpans(length, span);

                visitor.blockEnd(latex);
            }
        });
    }

    public final void registerInlineVisitor(@NonNull MarkwonVisitor.Builder builder) {

        if (!config.inlineEnabled) {
            return;
        }

        builder.on(JLatexMathNode.class, new MarkwonVisitor.NodeVisitor<JLatexMathNode>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull JLatexMathNode latex) {

                final String source = latex.latex();
                final int length = visitor.length();

                visitor.builder().append(flattenNewlines(source));

                final MarkwonConfiguration configuration = visitor.configuration();
                final JLatextAsyncDrawable drawable = new JLatextAsyncDrawable(
                        source, drawableLoader,
                        inlineSizeResolver,
                        null,
                        false
                );
                drawableLoader.applyFromCache(drawable);
                final JLatexInlineAsyncDrawableSpan span = new JLatexInlineAsyncDrawableSpan(
                        configuration.theme(),
                        drawable,
                        config.theme.getBlockColor());

                visitor.setSpans(length, span);
            }
        });
    }

    /**
     * Sets the cache key prefix of the {@link JLatextAsyncDrawableLoader}. A changed prefix
     * clears the render caches.
     *
     * @param prefix cache key prefix, {@code null} or blank means no prefix
     */
    public void setPrefix(@Nullable String prefix) {
        drawableLoader.setPrefix(prefix);
    }

    public static class JLatextAsyncDrawableLoader extends AsyncDrawableLoader {

        public final Config config;
        public final Handler handler = new Handler(Looper.getMainLooper());
        public final Map<String, InFlightRequest> inFlightRequests = new HashMap<>(8);
        public final Map<AsyncDrawable, String> requestsByDrawable = new HashMap<>(16);
        public final LruCache<String, CacheEntry> blockCache = new LruCache<>(192);
        public final LruCache<String, Rect> boundsCache = new LruCache<>(512);
        public final Map<String, Drawable> pendingResults = new HashMap<>(8);
        public boolean flushScheduled;
        @NonNull
        public String prefix = "";

        public final Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                flushScheduled = false;
                if (pendingResults.isEmpty()) {
                    return;
                }
                final Map<String, Drawable> snapshot = new HashMap<>(pendingResults);
                pendingResults.clear();
                for (Map.Entry<String, Drawable> entry : snapshot.entrySet()) {
                    cacheRendered(entry.getKey(), entry.getValue());
                }
            }
        };

        public JLatextAsyncDrawableLoader(@NonNull Config config) {
            this.config = config;
        }

        @Override
        public void load(@NonNull AsyncDrawable drawable) {

            final JLatextAsyncDrawable jLatextAsyncDrawable = (JLatextAsyncDrawable) drawable;
            if (jLatextAsyncDrawable.hasResult()) {
                return;
            }

            final String cacheKey = cacheKey(jLatextAsyncDrawable);

            final CacheEntry cacheEntry = blockCache.get(cacheKey);
            if (cacheEntry != null) {
                jLatextAsyncDrawable.setRenderedBounds(cacheEntry.bounds);
                final Drawable cached = cacheEntry.getDrawable();
                if (cached != null) {
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(cached);
                    drawable.setResult(cached);
                    return;
                }
            } else {
                final Rect cachedBounds = boundsCache.get(cacheKey);
                if (cachedBounds != null) {
                    jLatextAsyncDrawable.setRenderedBounds(cachedBounds);
                }
            }

            InFlightRequest request = inFlightRequests.get(cacheKey);
            if (request != null) {
                request.drawables.add(drawable);
                requestsByDrawable.put(drawable, cacheKey);
                return;
            }

            request = new InFlightRequest();
            request.drawables.add(drawable);
            requestsByDrawable.put(drawable, cacheKey);
            inFlightRequests.put(cacheKey, request);

            startRender(cacheKey, jLatextAsyncDrawable);
        }

        @Nullable
        @Override
        public Drawable placeholder(@NonNull AsyncDrawable drawable) {
            return null;
        }

        @Override
        public void cancel(@NonNull AsyncDrawable drawable) {

            final String cacheKey = requestsByDrawable.remove(drawable);

            if (drawable instanceof JLatextAsyncDrawable) {
                ((JLatextAsyncDrawable) drawable).setDimensionsObserver(null);
            }

            if (cacheKey != null) {
                final InFlightRequest request = inFlightRequests.get(cacheKey);
                if (request != null) {
                    request.drawables.remove(drawable);
                    if (request.drawables.isEmpty()) {
                        inFlightRequests.remove(cacheKey);
                    }
                }
            }

            handler.removeCallbacksAndMessages(drawable);
        }

        public final void startRender(@NonNull final String cacheKey, @NonNull final JLatextAsyncDrawable drawable) {

            final float scale = getScale(drawable);
            LatexCoreRenderer.renderAsync(config.executor, drawable.getDestination(), drawable.isInline(), scale,
                    new LatexCoreRenderer.Callback() {
                        @Override
                        public void onSuccess(@NonNull Bitmap bitmap) {
                            final Drawable result = buildDrawable(drawable, bitmap);
                            queueResult(cacheKey, result);
                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            handleError(cacheKey, drawable, throwable);
                        }
                    });
        }

        @NonNull
        public final KatexDrawable buildDrawable(@NonNull JLatextAsyncDrawable drawable, @NonNull Bitmap bitmap) {
            final JLatexMathTheme theme = config.theme;
            final boolean isInline = drawable.isInline();
            final JLatexMathTheme.BackgroundProvider backgroundProvider = isInline ? theme.getInlineBackground() : theme.getBlockBackground();
            final JLatexMathTheme.Padding padding = isInline ? theme.getInlinePadding() : theme.getBlockPadding();
            final int color = isInline ? theme.getTextColor() : theme.getBlockColor();
            final int alignment = isInline ? theme.getAlignment() : 0;
            final Rect paddingRect = padding != null
                    ? new Rect(padding.left, padding.top, padding.right, padding.bottom)
                    : null;
            final Drawable background = backgroundProvider != null
                    ? backgroundProvider.getDrawable()
                    : null;

            return new KatexDrawable(bitmap, background, paddingRect, alignment, color);
        }

        public final void queueResult(@NonNull final String cacheKey, @NonNull final Drawable drawable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pendingResults.put(cacheKey, drawable);
                    if (!flushScheduled) {
                        flushScheduled = true;
                        handler.post(flushRunnable);
                    }
                }
            });
        }

        public final void cacheRendered(@NonNull String cacheKey, @NonNull Drawable drawable) {
            final Rect bounds = drawable.getBounds();
            Rect renderedBounds = bounds.width() > 0 && bounds.height() > 0
                    ? new Rect(bounds)
                    : null;
            final InFlightRequest request = inFlightRequests.remove(cacheKey);
            if (request != null) {
                for (AsyncDrawable asyncDrawable : request.drawables) {
                    requestsByDrawable.remove(asyncDrawable);

                    if (asyncDrawable.isAttached()) {
                        final Drawable updated = copyWithBounds(drawable, bounds);
                        asyncDrawable.setResult(updated);
                    }

                    if (asyncDrawable instanceof JLatextAsyncDrawable) {
                        final JLatextAsyncDrawable jLatexAsyncDrawable = ((JLatextAsyncDrawable) asyncDrawable);
                        final Rect asyncBounds = asyncDrawable.getBounds();
                        final boolean hadIntrinsicSize = jLatexAsyncDrawable.getLastKnownCanvasWidth() > 0;

                        final Rect targetRect = asyncBounds.width() > 0 && asyncBounds.height() > 0
                                ? new Rect(asyncBounds)
                                : (renderedBounds != null ? new Rect(renderedBounds) : null);

                        jLatexAsyncDrawable.updateRenderedBounds(targetRect);

                        if (hadIntrinsicSize && targetRect != null) {
                            renderedBounds = targetRect;
                        }
                    }
                }
            }

            if (renderedBounds != null && renderedBounds.width() > 0 && renderedBounds.height() > 0 && hasPrefix(cacheKey)) {
                boundsCache.put(cacheKey, new Rect(renderedBounds));
                blockCache.put(cacheKey, new CacheEntry(drawable, renderedBounds));
            }
        }

        public final void handleError(@NonNull String cacheKey, @NonNull JLatextAsyncDrawable drawable, @NonNull Throwable throwable) {
            if (config.errorHandler == null) {
                final StringBuilder builder = new StringBuilder()
                        .append("Error displaying latex: `")
                        .append(drawable.getDestination())
                        .append("`");
            } else {
                final Drawable errorDrawable = config.errorHandler.createErrorDrawable(drawable.getDestination(), throwable);
                if (errorDrawable != null) {
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(errorDrawable);
                    queueResult(cacheKey, errorDrawable);
                }
            }
        }

        public final float getScale(@NonNull JLatextAsyncDrawable drawable) {
            return drawable.isInline()
                    ? config.theme.getTextSize()
                    : config.theme.getBlockTextSize();
        }

        @NonNull
        public final String cacheKey(@NonNull JLatextAsyncDrawable drawable) {
            final float scale = getScale(drawable);
            final int scaleIndex = Math.round(scale * 100F);
            return prefix + '\u0001'
                    + (drawable.isInline() ? "b|" : "i|")
                    + scaleIndex
                    + "|"
                    + drawable.getDestination();
        }

        public boolean applyFromCache(@NonNull JLatextAsyncDrawable drawable) {

            final String cacheKey = cacheKey(drawable);
            final CacheEntry cacheEntry = blockCache.get(cacheKey);
            if (cacheEntry == null) {
                final Rect cachedBounds = boundsCache.get(cacheKey);
                if (cachedBounds != null) {
                    drawable.updateRenderedBounds(cachedBounds);
                }
                return false;
            }

            final Drawable cached = cacheEntry.getDrawable();
            if (cached == null) {
                return false;
            }

            DrawableUtils.applyIntrinsicBoundsIfEmpty(cached);
            drawable.updateRenderedBounds(cacheEntry.bounds);
            drawable.setResult(cached);
            return true;
        }

        @NonNull
        public final Drawable copyWithBounds(@NonNull Drawable drawable, @NonNull Rect bounds) {
            final Drawable.ConstantState constantState = drawable.getConstantState();
            if (constantState == null) {
                drawable.setBounds(bounds);
                return drawable;
            }

            final Drawable result = constantState.newDrawable();
            result.setBounds(bounds);
            return result;
        }

        public void setPrefix(@Nullable String prefix) {
            final String normalized = normalizePrefix(prefix);
            if (normalized.equals(this.prefix)) {
                return;
            }
            this.prefix = normalized;
            blockCache.evictAll();
            boundsCache.evictAll();
        }

        public final boolean hasPrefix(@NonNull String cacheKey) {
            return cacheKey.startsWith(prefix + '\u0001');
        }

        @NonNull
        public static String normalizePrefix(@Nullable String prefix) {
            if (prefix == null) {
                return "";
            }
            final String trimmed = prefix.trim();
            return trimmed.length() == 0 ? "" : trimmed;
        }

        public static class InFlightRequest {
            public final Set<AsyncDrawable> drawables = new HashSet<>(4);

            private InFlightRequest() {
            }
        }

        public static class CacheEntry {
            public final Drawable drawable;
            public final Rect bounds;

            public CacheEntry(@NonNull Drawable drawable, @NonNull Rect bounds) {
                this.drawable = drawable;
                this.bounds = new Rect(bounds);
            }

            @Nullable
            public Drawable getDrawable() {
                final Drawable.ConstantState constantState = drawable.getConstantState();
                if (constantState != null) {
                    final Drawable result = constantState.newDrawable();
                    result.setBounds(bounds);
                    return result;
                }
                drawable.setBounds(bounds);
                return drawable;
            }
        }
    }

    public static class InlineImageSizeResolver extends ImageSizeResolver {

        private InlineImageSizeResolver() {
        }

        @NonNull
        @Override
        public Rect resolveImageSize(@NonNull AsyncDrawable drawable) {

            final Rect bounds = drawable.getResult().getBounds();
            final int maxWidth = drawable.getLastKnownCanvasWidth();
            final int width = bounds.width();
            final int height = bounds.height();
            int outWidth = width;
            int outHeight = height;
            if (width > maxWidth && height > 0) {
                final float ratio = (float) width / (float) height;
                outHeight = Math.max(1, (int) (maxWidth / ratio + 0.5F));
                outWidth = maxWidth;
            }
            if (outWidth == width && outHeight == height) {
                return bounds;
            }
            return new Rect(0, 0, outWidth, outHeight);
        }
    }
}
