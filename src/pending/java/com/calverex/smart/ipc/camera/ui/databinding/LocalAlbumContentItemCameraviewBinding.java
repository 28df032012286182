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

/**
 * The layout's views are added straight into the parent passed to inflate, and that parent becomes
 * the root.
 */
public final class LocalAlbumContentItemCameraviewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final LoadingImageView loadingImageView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final ThingCameraView cameraView;

  public LocalAlbumContentItemCameraviewBinding(@NonNull View rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView firstTextView,
      @NonNull LoadingImageView loadingImageView, @NonNull SeekBar seekBar, @NonNull TextView secondTextView,
      @NonNull ThingCameraView cameraView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.constraintLayout = constraintLayout;
    this.firstTextView = firstTextView;
    this.loadingImageView = loadingImageView;
    this.seekBar = seekBar;
    this.secondTextView = secondTextView;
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
    // Checked explicitly because @NonNull is not enforced at run time. A null parent would
    // otherwise fail deeper inside inflate.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the views already sit under parent when bind
    // searches it.
    inflater.inflate(R.layout.r2, parent);
    return bind(parent);
  }

  @NonNull
  public static LocalAlbumContentItemCameraviewBinding bind(@NonNull View rootView) {
    int id;
    // Stops at the first missing child. id keeps that ID so the exception can name it.
    missingId: {
      id = R.id.n6;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.t8;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.u8;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.v8;
      LoadingImageView loadingImageView = ViewBindings.findChildViewById(rootView, id);
      if (loadingImageView == null) {
        break missingId;
      }

      id = R.id.w8;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.x8;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.y8;
      ThingCameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      return new LocalAlbumContentItemCameraviewBinding(rootView, imageView, constraintLayout, firstTextView,
          loadingImageView, seekBar, secondTextView, cameraView);
    }
    // getResourceName turns the int ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
