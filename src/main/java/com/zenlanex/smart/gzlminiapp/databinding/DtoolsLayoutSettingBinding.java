/*
 * Binds the views of the dtools_layout_setting layout to fields: a root LinearLayout, five radio
 * groups, the on, off and default buttons of the first three groups, the on and off buttons of the
 * fifth, and a text input. inflate builds the layout and passes it to bind, which looks each view
 * up by id under the root and hands them all to the private constructor, so a binding is made only
 * through these two methods.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenlanex.smart.gzlminiapp.R;

public final class DtoolsLayoutSettingBinding implements ViewBinding {
    /**
     * The inflated layout's top view, returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds firstOptionOn, firstOptionOff and firstOptionDefault; the second and third groups
     * follow the same on, off, default pattern.
     */
    @NonNull
    public final RadioGroup firstOptionGroup;

    @NonNull
    public final RadioButton firstOptionOn;

    @NonNull
    public final RadioButton firstOptionOff;

    @NonNull
    public final RadioButton firstOptionDefault;

    @NonNull
    public final RadioGroup secondOptionGroup;

    @NonNull
    public final RadioButton secondOptionOn;

    @NonNull
    public final RadioButton secondOptionOff;

    @NonNull
    public final RadioButton secondOptionDefault;

    @NonNull
    public final RadioGroup thirdOptionGroup;

    @NonNull
    public final RadioButton thirdOptionOn;

    @NonNull
    public final RadioButton thirdOptionOff;

    @NonNull
    public final RadioButton thirdOptionDefault;

    /**
     * Only the group itself is bound for the fourth option; none of its buttons gets a field.
     */
    @NonNull
    public final RadioGroup fourthOptionGroup;

    /**
     * The fifth group has on and off buttons only, with no default button.
     */
    @NonNull
    public final RadioGroup fifthOptionGroup;

    @NonNull
    public final RadioButton fifthOptionOn;

    @NonNull
    public final RadioButton fifthOptionOff;

    @NonNull
    public final EditText textInput;

    /**
     * Stores each view as given; being private, it is reached only through bind.
     */
    private DtoolsLayoutSettingBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup firstOptionGroup, @NonNull RadioButton firstOptionOn, @NonNull RadioButton firstOptionOff, @NonNull RadioButton firstOptionDefault, @NonNull RadioGroup secondOptionGroup, @NonNull RadioButton secondOptionOn, @NonNull RadioButton secondOptionOff, @NonNull RadioButton secondOptionDefault, @NonNull RadioGroup thirdOptionGroup, @NonNull RadioButton thirdOptionOn, @NonNull RadioButton thirdOptionOff, @NonNull RadioButton thirdOptionDefault, @NonNull RadioGroup fourthOptionGroup, @NonNull RadioGroup fifthOptionGroup, @NonNull RadioButton fifthOptionOn, @NonNull RadioButton fifthOptionOff, @NonNull EditText textInput) {
        this.rootView = rootView;
        this.firstOptionGroup = firstOptionGroup;
        this.firstOptionOn = firstOptionOn;
        this.firstOptionOff = firstOptionOff;
        this.firstOptionDefault = firstOptionDefault;
        this.secondOptionGroup = secondOptionGroup;
        this.secondOptionOn = secondOptionOn;
        this.secondOptionOff = secondOptionOff;
        this.secondOptionDefault = secondOptionDefault;
        this.thirdOptionGroup = thirdOptionGroup;
        this.thirdOptionOn = thirdOptionOn;
        this.thirdOptionOff = thirdOptionOff;
        this.thirdOptionDefault = thirdOptionDefault;
        this.fourthOptionGroup = fourthOptionGroup;
        this.fifthOptionGroup = fifthOptionGroup;
        this.fifthOptionOn = fifthOptionOn;
        this.fifthOptionOff = fifthOptionOff;
        this.textInput = textInput;
    }

    /**
     * The ViewBinding root: the same LinearLayout that bind received.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with parent only to get its layout params and attaches by hand when attachToParent
     * is true, so parent must be non-null in that case or addView throws a NullPointerException.
     */
    @NonNull
    public static DtoolsLayoutSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dtools_layout_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DtoolsLayoutSettingBinding bind(@NonNull View view) {
        // The view must be the layout's root LinearLayout, or this cast throws a
        // ClassCastException.
        LinearLayout rootView = (LinearLayout) view;
        // Each view is looked up by id under the root, in the order the constructor takes them.
        RadioGroup firstOptionGroup = rootView.findViewById(com.calverex.sample.R.id.first_option_group);
        RadioButton firstOptionOn = rootView.findViewById(com.calverex.sample.R.id.first_option_on);
        RadioButton firstOptionOff = rootView.findViewById(com.calverex.sample.R.id.first_option_off);
        RadioButton firstOptionDefault = rootView.findViewById(com.calverex.sample.R.id.first_option_default);
        RadioGroup secondOptionGroup = rootView.findViewById(com.calverex.sample.R.id.second_option_group);
        RadioButton secondOptionOn = rootView.findViewById(com.calverex.sample.R.id.second_option_on);
        RadioButton secondOptionOff = rootView.findViewById(com.calverex.sample.R.id.second_option_off);
        RadioButton secondOptionDefault = rootView.findViewById(com.calverex.sample.R.id.second_option_default);
        RadioGroup thirdOptionGroup = rootView.findViewById(com.calverex.sample.R.id.third_option_group);
        RadioButton thirdOptionOn = rootView.findViewById(com.calverex.sample.R.id.third_option_on);
        RadioButton thirdOptionOff = rootView.findViewById(com.calverex.sample.R.id.third_option_off);
        RadioButton thirdOptionDefault = rootView.findViewById(com.calverex.sample.R.id.third_option_default);
        RadioGroup fourthOptionGroup = rootView.findViewById(com.calverex.sample.R.id.fourth_option_group);
        RadioGroup fifthOptionGroup = rootView.findViewById(com.calverex.sample.R.id.fifth_option_group);
        RadioButton fifthOptionOn = rootView.findViewById(com.calverex.sample.R.id.fifth_option_on);
        RadioButton fifthOptionOff = rootView.findViewById(com.calverex.sample.R.id.fifth_option_off);
        EditText textInput = rootView.findViewById(com.calverex.sample.R.id.text_input);
        // Arguments must follow the constructor's parameter order; many share a type, so swapping
        // two buttons would still compile yet bind the wrong view.
        return new DtoolsLayoutSettingBinding(rootView, firstOptionGroup, firstOptionOn, firstOptionOff, firstOptionDefault, secondOptionGroup, secondOptionOn, secondOptionOff, secondOptionDefault, thirdOptionGroup, thirdOptionOn, thirdOptionOff, thirdOptionDefault, fourthOptionGroup, fifthOptionGroup, fifthOptionOn, fifthOptionOff, textInput);
    }
}
