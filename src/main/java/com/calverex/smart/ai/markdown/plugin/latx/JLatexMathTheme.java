/*
 * Describes how LaTeX math is styled: its sizes, colours, backgrounds, padding, alignment and an
 * enabled flag, with separate values for block and inline formulas. A caller gets a Builder, fills
 * its public fields, then calls build(), which copies them into an immutable Impl. Each Impl
 * getter picks the block- or inline-specific value and falls back to the shared default when that
 * value is unset. Unset means null for backgrounds and padding, 0 for colours, and not positive
 * for sizes.
 */
package com.calverex.smart.ai.markdown.plugin.latx;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

public abstract class JLatexMathTheme {
    public abstract boolean isEnabled();

    @NonNull
    public static Builder createBuilder(@Px float textSize) {
        // Passes 0 for the block and inline sizes so that both fall back to textSize;
        // createBuilder(40f) gives 40 from both getTextSize() and getBlockTextSize().
        return new Builder(textSize, 0f, 0f);
    }

    public interface BackgroundProvider {
        @NonNull
        Drawable getDrawable();
    }

    /**
     * A mutable holder whose fields start at 0. Impl keeps the same instance it was given, so
     * changing a Padding after build() also changes the built theme.
     */
    public static class Padding {
        public int left;
        public int top;
        public int right;
        public int bottom;

        @NonNull
        @Override
        public String toString() {
            return "Padding{" +
                    "left=" + left +
                    ", top=" + top +
                    ", right=" + right +
                    ", bottom=" + bottom +
                    '}';
        }
    }

    public abstract int getAlignment();

    @ColorInt
    public abstract int getTextColor();

    /**
     * In Impl this is the inline size, which falls back to the default text size.
     */
    @Px
    public abstract float getTextSize();

    @Px
    public abstract float getBlockTextSize();

    @Nullable
    public abstract BackgroundProvider getBlockBackground();

    @Nullable
    public abstract BackgroundProvider getInlineBackground();

    @Nullable
    public abstract Padding getBlockPadding();

    @Nullable
    public abstract Padding getInlinePadding();

    @ColorInt
    public abstract int getBlockColor();

    public static class Builder {

        /**
         * A colour left at 0 counts as unset. getTextColor() and getBlockColor() then return
         * defaultColor, so 0 cannot be used as an override.
         */
        public int defaultColor;
        public int blockColor;
        public int textColor;

        /**
         * The three sizes are fixed when the Builder is created; every other field can be set
         * before build().
         */
        public final float textSize;
        public final float inlineTextSize;
        public final float blockTextSize;
        // 1 is the center alignment of KatexDrawable
        public int alignment = 1;

        // top level property
        public BackgroundProvider defaultBackground;
        // override for blocks
        public BackgroundProvider blockBackground;
        // override for inlines
        public BackgroundProvider inlineBackground;

        public Padding defaultPadding;
        // override for blocks
        public Padding blockPadding;
        // override for inlines
        public Padding inlinePadding;

        public boolean enabled = true;

        /**
         * @param textSize       default text size
         * @param blockTextSize  block text size, a value that is not positive falls back to textSize
         * @param inlineTextSize inline text size, a value that is not positive falls back to textSize
         */
        public Builder(@Px float textSize, @Px float blockTextSize, @Px float inlineTextSize) {
            this.textSize = textSize;
            this.blockTextSize = blockTextSize;
            this.inlineTextSize = inlineTextSize;
        }

        @NonNull
        public JLatexMathTheme build() {
            // Takes a snapshot of the current field values, so later edits to the builder do not
            // reach the returned theme. BackgroundProvider and Padding objects are shared by
            // reference.
            return new JLatexMathTheme.Impl(this);
        }
    }

    /**
     * Resolves each property as an override first and the default second; when both are unset, the
     * getter returns null or 0.
     */
    public static class Impl extends JLatexMathTheme {
        public final float textSize;
        public final float blockTextSize;
        public final float inlineTextSize;
        public final BackgroundProvider blockBackground;
        public final BackgroundProvider inlineBackground;
        public final BackgroundProvider defaultBackground;
        public final Padding blockPadding;
        public final Padding inlinePadding;
        public final Padding defaultPadding;
        public final int defaultColor;
        public final int blockColor;
        public final int textColor;
        public final boolean enabled;

        public int alignment;

        public Impl(@NonNull Builder builder) {
            this.textSize = builder.textSize;
            this.blockTextSize = builder.blockTextSize;
            this.inlineTextSize = builder.inlineTextSize;
            this.defaultBackground = builder.defaultBackground;
            this.blockBackground = builder.blockBackground;
            this.inlineBackground = builder.inlineBackground;
            this.enabled = builder.enabled;
            this.alignment = builder.alignment;
            this.defaultPadding = builder.defaultPadding;
            this.blockPadding = builder.blockPadding;
            this.inlinePadding = builder.inlinePadding;
            this.defaultColor = builder.defaultColor;
            this.blockColor = builder.blockColor;
            this.textColor = builder.textColor;
        }

        @Nullable
        @Override
        public BackgroundProvider getInlineBackground() {
            // Returns null only when neither an inline nor a default background was set.
            return this.inlineBackground != null ? this.inlineBackground : defaultBackground;
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public int getAlignment() {
            return this.alignment;
        }

        @Nullable
        @Override
        public Padding getInlinePadding() {
            return inlinePadding != null ? inlinePadding : defaultPadding;
        }

        @ColorInt
        @Override
        public int getTextColor() {
            // With textColor 0 and defaultColor 0xFF000000, this returns 0xFF000000; a non-zero
            // textColor is returned as it is.
            return textColor != 0 ? textColor : defaultColor;
        }

        @Px
        @Override
        public float getTextSize() {
            // With inlineTextSize -1 or 0 and textSize 40, this returns 40; with inlineTextSize
            // 32, it returns 32.
            return inlineTextSize > 0 ? inlineTextSize : textSize;
        }

        @Nullable
        @Override
        public BackgroundProvider getBlockBackground() {
            return this.blockBackground != null ? this.blockBackground : this.defaultBackground;
        }

        @Nullable
        @Override
        public Padding getBlockPadding() {
            return blockPadding != null ? blockPadding : defaultPadding;
        }

        @ColorInt
        @Override
        public int getBlockColor() {
            // Follows the same 0-means-unset rule as getTextColor(), but uses blockColor.
            return blockColor != 0 ? blockColor : defaultColor;
        }

        @Override
        public float getBlockTextSize() {
            // With blockTextSize 0, as createBuilder() sets it, this returns textSize.
            return blockTextSize > 0 ? blockTextSize : textSize;
        }
    }
}
