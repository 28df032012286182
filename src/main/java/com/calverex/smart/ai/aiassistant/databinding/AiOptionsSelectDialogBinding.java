/*
 * Binds the dialog layout ai_options_select_dialog, rooted in a LinearLayout, to typed fields: an
 * option container, three option texts, and an internet search row made of a FrameLayout, a text
 * and a SwitchCompat. Callers inflate or bind once and then read the public final fields. bind
 * guarantees all seven views are present, or throws before any instance exists.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiOptionsSelectDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOptionContainer;

  @NonNull
  public final TextView tvTakePhoto;

  @NonNull
  public final TextView tvPhotoGallery;

  @NonNull
  public final TextView tvPickFile;

  /**
   * tvInternetSearch and switchInternetSearch are looked up separately under the root, so bind
   * does not require them to sit inside this FrameLayout.
   */
  @NonNull
  public final FrameLayout flInternetSearch;

  @NonNull
  public final TextView tvInternetSearch;

  @NonNull
  public final SwitchCompat switchInternetSearch;

  private AiOptionsSelectDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llOptionContainer, @NonNull TextView tvTakePhoto,
      @NonNull TextView tvPhotoGallery, @NonNull TextView tvPickFile,
      @NonNull FrameLayout flInternetSearch, @NonNull TextView tvInternetSearch,
      @NonNull SwitchCompat switchInternetSearch) {
    this.rootView = rootView;
    this.llOptionContainer = llOptionContainer;
    this.tvTakePhoto = tvTakePhoto;
    this.tvPhotoGallery = tvPhotoGallery;
    this.tvPickFile = tvPickFile;
    this.flInternetSearch = flInternetSearch;
    this.tvInternetSearch = tvInternetSearch;
    this.switchInternetSearch = switchInternetSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiOptionsSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiOptionsSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent to build the root's layout params
    // without adding it. Attaching, when requested, happens on the next line, so bind still
    // receives the dialog root.
    View root = inflater.inflate(R.layout.ai_options_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiOptionsSelectDialogBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups share one id variable and one exit: the first null result breaks out of the
    // block with id still set to that view. For example, a missing switch_internet_search leaves
    // id at R.id.switch_internet_search.
    missingId: {
      id = R.id.ll_option_container;
      LinearLayout llOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOptionContainer == null) {
        break missingId;
      }

      id = R.id.tv_take_photo;
      TextView tvTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvTakePhoto == null) {
        break missingId;
      }

      id = R.id.tv_photo_gallery;
      TextView tvPhotoGallery = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoGallery == null) {
        break missingId;
      }

      id = R.id.tv_pick_file;
      TextView tvPickFile = ViewBindings.findChildViewById(rootView, id);
      if (tvPickFile == null) {
        break missingId;
      }

      id = R.id.fl_internet_search;
      FrameLayout flInternetSearch = ViewBindings.findChildViewById(rootView, id);
      if (flInternetSearch == null) {
        break missingId;
      }

      id = R.id.tv_internet_search;
      TextView tvInternetSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvInternetSearch == null) {
        break missingId;
      }

      id = R.id.switch_internet_search;
      SwitchCompat switchInternetSearch = ViewBindings.findChildViewById(rootView, id);
      if (switchInternetSearch == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The root cast to LinearLayout assumes
      // that root type and fails with ClassCastException otherwise.
      return new AiOptionsSelectDialogBinding((LinearLayout) rootView, llOptionContainer,
          tvTakePhoto, tvPhotoGallery, tvPickFile, flInternetSearch, tvInternetSearch,
          switchInternetSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
