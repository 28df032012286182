/*
 * Binding whose root is typed as a plain View; getRoot returns whatever the public rootView field
 * currently holds.
 */
package com.calverex.smart.message.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PersonalActivityMessageContainerBinding implements ViewBinding {

    @NonNull
    public View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
