/*
 * Walks a view tree and fails the test with every visible, non-blank TextView whose colour has a
 * contrast ratio under 2.5 against the solid colour behind it. collect() recurses through the
 * tree. For each text, backgroundBehind() climbs the parents, stacks background colours until one
 * is opaque, and blends them down onto black. over() then lays the text colour on that result, and
 * contrast() compares the two by relative luminance. Texts over a picture background are skipped,
 * since no single colour can be found for them.
 */
package com.calverex.smart.ui;

import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Checks each shown text's colour against the background it sits on (the nearest coloured one behind it). */
public final class ReadableText {

    private ReadableText() {
    }

    /** Fails with the texts under the view whose colour is too close to their background's (contrast below 2.5:1). */
    public static void assertReadable(View root) {
        // Both a detached view and a window's decor view have a parent that is not a View. Either
        // one is measured and laid out at the full screen size, EXACTLY in both axes, before the
        // walk.
        if (!(root.getParent() instanceof View)) {
            // Lists make their rows when laid out.
            DisplayMetrics screen = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        // Faults are gathered across the whole tree, so one failure lists every low-contrast text
        // with its colours, ratio and view path.
        List<String> faults = new ArrayList<>();
        collect(root, faults);
        assertTrue("Unreadable: " + faults, faults.isEmpty());
    }

    private static void collect(View view, List<String> faults) {
        // An invisible or gone view skips its whole subtree, since the children of a hidden parent
        // are not drawn either.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts that are empty or only whitespace carry nothing to read and are not checked.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            TextView text = (TextView) view;
            Integer background = backgroundBehind(text);
            // A null background means a picture lies somewhere in the stack, so no ratio can be
            // computed and the text passes.
            if (background != null) {
                // Blending the text colour over the background accounts for semi-transparent text:
                // #80000000 over white gives opaque #7F7F7F before the ratio is taken.
                int color = over(text.getCurrentTextColor(), background);
                double contrast = contrast(color, background);
                // 2.5 is this check's own threshold; grey #808080 on white, for example, scores
                // about 3.95 and passes.
                if (contrast < 2.5) {
                    faults.add(String.format("\"%s\" #%08X on #%08X (%.2f) %s", text.getText(), color, background, contrast, path(text)));
                }
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so faults appear in that order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), faults);
        }
    }

    /**
     * Builds a trail from the view up to the topmost View, such as "TextView/title <
     * LinearLayout[bg] < ", so a fault can be found in the layout; every level, the last included,
     * ends with " < ".
     */
    private static String path(View view) {
        StringBuilder names = new StringBuilder();
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            View each = (View) v;
            names.append(each.getClass().getSimpleName());
            // Only positive ids are looked up, which skips View.NO_ID (-1). An id with no resource
            // entry throws; that exception is swallowed and the class name is printed alone.
            if (each.getId() > 0) {
                try {
                    names.append('/').append(each.getResources().getResourceEntryName(each.getId()));
                } catch (RuntimeException ignored) {
                }
            }
            // [bg] marks the levels that have a background, which are the ones backgroundBehind()
            // reads.
            if (each.getBackground() != null) names.append("[bg]");
            names.append(" < ");
        }
        return names.toString();
    }

    /**
     * The opaque colour behind the view, from its own background up; null where a background is a picture. A
     * see-through window shows the dimmed page behind it, taken as black.
     */
    private static Integer backgroundBehind(View view) {
        // Layers are kept innermost first, starting with the view's own background.
        List<Integer> layers = new ArrayList<>();
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            Drawable drawable = ((View) v).getBackground();
            if (drawable == null) continue;
            // getCurrent() picks the drawable for the view's present state where the background is
            // a state list.
            Integer color = colorOf(drawable.getCurrent());
            if (color == null) return null;
            layers.add(color);
            // An opaque layer hides everything further up, so the climb stops there; with no
            // opaque layer it runs to the topmost View.
            if (Color.alpha(color) == 255) break;
        }
        // Blending starts from black and runs outermost to innermost, so each inner layer goes on
        // top; a single #80FFFFFF layer gives #808080.
        int result = Color.BLACK;
        for (int i = layers.size() - 1; i >= 0; i--) result = over(layers.get(i), result);
        return result;
    }

    /**
     * Only plain colour and gradient shape drawables yield a colour; anything else returns null,
     * which backgroundBehind() treats as a picture.
     */
    private static Integer colorOf(Drawable drawable) {
        if (drawable instanceof ColorDrawable) return ((ColorDrawable) drawable).getColor();
        if (drawable instanceof GradientDrawable) {
            ColorStateList colors = ((GradientDrawable) drawable).getColor();
            // A shape with no fill colour counts as fully transparent, so the climb goes on to its
            // parents; of a colour state list, only the default colour is used.
            return colors == null ? Integer.valueOf(Color.TRANSPARENT) : colors.getDefaultColor();
        }
        return null;
    }

    /**
     * Alpha-composites top over bottom channel by channel and returns an opaque colour. The
     * bottom's alpha is not read; every caller here passes an opaque bottom.
     */
    private static int over(int top, int bottom) {
        float a = Color.alpha(top) / 255f;
        return Color.rgb(Math.round(Color.red(top) * a + Color.red(bottom) * (1 - a)),
                Math.round(Color.green(top) * a + Color.green(bottom) * (1 - a)),
                Math.round(Color.blue(top) * a + Color.blue(bottom) * (1 - a)));
    }

    /**
     * Ratio of the lighter to the darker luminance with 0.05 added to each, ranging from 1 for
     * equal colours to 21 for black on white (1.05 / 0.05).
     */
    private static double contrast(int a, int b) {
        double la = luminance(a);
        double lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    /**
     * Weights the linearised channels by the sRGB luminance coefficients, so green counts most and
     * blue least.
     */
    private static double luminance(int color) {
        return 0.2126 * channel(Color.red(color)) + 0.7152 * channel(Color.green(color)) + 0.0722 * channel(Color.blue(color));
    }

    private static double channel(int value) {
        double c = value / 255.0;
        // Undoes the sRGB transfer curve, with a linear segment up to 0.03928 and a 2.4 power
        // above it; 128 maps to about 0.216.
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
