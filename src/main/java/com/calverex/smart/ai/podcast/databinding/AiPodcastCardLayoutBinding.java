/*
 * Wraps a CardView root for ViewBinding: getRoot returns whatever instance the public rootView
 * field currently holds.
 */
package com.calverex.smart.ai.podcast.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class AiPodcastCardLayoutBinding implements ViewBinding {
  @NonNull
  public CardView rootView;

  @NonNull
  @Override
  public CardView getRoot() {
    return rootView;
  }
}
