/*
 * Binds the icon style extension screen's layout. inflate builds the view tree and passes its root
 * to bind, which finds the save button and the icon style content container by id. The container
 * is bound through SceneLayoutIconStyleContentBinding, and that binding in turn binds its own
 * preview, so a single bind call prepares all three levels. If any required view is missing, bind
 * throws instead of returning a binding.
 */
package com.calverex.smart.scene.construct.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.scene.construct.R;
import com.calverex.smart.scene.construct.databinding.SceneLayoutIconStyleContentBinding;

public final class SceneActivityIconStyleExtensionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final SceneLayoutIconStyleContentBinding iconStyleContent;

  private SceneActivityIconStyleExtensionBinding(@NonNull LinearLayout rootView, @NonNull TextView saveButton, @NonNull SceneLayoutIconStyleContentBinding iconStyleContent) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.iconStyleContent = iconStyleContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneActivityIconStyleExtensionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneActivityIconStyleExtensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false so the parent still supplies layout
    // parameters, yet the call returns the new root rather than the parent; the root is then added
    // to the parent here. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.scene_activity_icon_style_extension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneActivityIconStyleExtensionBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so leaving this block through a break lets the message
    // below name the view that was not found.
    missingId: {
      id = R.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.icon_style_content;
      View iconStyleContent = ViewBindings.findChildViewById(rootView, id);
      if (iconStyleContent == null) {
        break missingId;
      }
      SceneLayoutIconStyleContentBinding binding_iconStyleContent = SceneLayoutIconStyleContentBinding.bind(iconStyleContent);

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new SceneActivityIconStyleExtensionBinding((LinearLayout) rootView, saveButton, binding_iconStyleContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
