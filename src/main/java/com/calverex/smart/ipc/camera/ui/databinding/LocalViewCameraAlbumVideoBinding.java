/*
 * Binds an image view, a Fresco SimpleDraweeView and a VideoView from one layout into final
 * fields, reached either by inflating that layout into a parent or by binding an existing root.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.ipc.camera.ui.R;

public final class LocalViewCameraAlbumVideoBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SimpleDraweeView draweeView;

  @NonNull
  public final VideoView videoView;

  public LocalViewCameraAlbumVideoBinding(@NonNull View rootView, @NonNull ImageView imageView,
      @NonNull SimpleDraweeView draweeView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.draweeView = draweeView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalViewCameraAlbumVideoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front; the two-argument inflate below attaches into parent, and
    // bind then searches from parent, so parent becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.w2, parent);
    return bind(parent);
  }

  @NonNull
  public static LocalViewCameraAlbumVideoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so leaving the block by break keeps the id of the first
    // missing view; if the image view exists but the drawee view does not, the exception names
    // R.id.b9's resource.
    missingId: {
      id = R.id.Y8;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.b9;
      SimpleDraweeView draweeView = ViewBindings.findChildViewById(rootView, id);
      if (draweeView == null) {
        break missingId;
      }

      id = R.id.d9;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new LocalViewCameraAlbumVideoBinding(rootView, imageView, draweeView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
