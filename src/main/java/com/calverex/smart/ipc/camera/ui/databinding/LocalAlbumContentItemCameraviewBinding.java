/*
 * Holds typed references to the views of a layout combining a cover image, title, loading
 * indicator, seek bar, duration text and camera view. Callers reach it through inflate, which adds
 * the layout's children straight into a given parent, or through bind, which looks up each
 * required child beneath an existing root. Both paths end in the constructor, so every field is
 * assigned once and holds a found view after construction.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.camera.uiview.loading.LoadingImageView;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.uispecs.component.SeekBar;

public final class LocalAlbumContentItemCameraviewBinding implements ViewBinding {
  /**
   * The view passed to bind, which for inflate is the parent itself; every child field below was
   * found beneath it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LoadingImageView loadingImage;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ThingCameraView cameraView;

  /**
   * Only stores the references; bind is the path that checks each one for null before calling
   * this.
   */
  public LocalAlbumContentItemCameraviewBinding(@NonNull View rootView, @NonNull ImageView coverImage,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
      @NonNull LoadingImageView loadingImage, @NonNull SeekBar progressBar, @NonNull TextView durationText,
      @NonNull ThingCameraView cameraView) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.loadingImage = loadingImage;
    this.progressBar = progressBar;
    this.durationText = durationText;
    this.cameraView = cameraView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalAlbumContentItemCameraviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at run time, so this check fails fast with a message
    // naming the argument instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the inflated children to parent, so
    // parent becomes the binding's root rather than a newly returned view.
    inflater.inflate(R.layout.r2, parent);
    return bind(parent);
  }

  @NonNull
  public static LocalAlbumContentItemCameraviewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id naming the
    // first required view not found; lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.n6;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.t8;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.u8;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.v8;
      LoadingImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.w8;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.x8;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.y8;
      ThingCameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      return new LocalAlbumContentItemCameraviewBinding(rootView, coverImage, contentLayout, titleText,
          loadingImage, progressBar, durationText, cameraView);
    }
    // Worked case: if the cover image is found but the constraint layout is not, id still holds
    // R.id.t8 here and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
