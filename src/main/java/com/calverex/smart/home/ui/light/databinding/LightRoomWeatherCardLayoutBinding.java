/*
 * Binds R.layout.light_room_weather_card_layout to three child views under a LinearLayout root:
 * one AppCompatImageView and two TextViews. inflate builds the tree and delegates to bind. bind
 * finds the children in a fixed order and constructs the binding only when all three exist;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomWeatherCardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView weatherIcon;

  /**
   * weatherSetting and weatherView are both TextView; only their ids tell them apart.
   */
  @NonNull
  public final TextView weatherSetting;

  @NonNull
  public final TextView weatherView;

  private LightRoomWeatherCardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView weatherIcon, @NonNull TextView weatherSetting,
      @NonNull TextView weatherView) {
    this.rootView = rootView;
    this.weatherIcon = weatherIcon;
    this.weatherSetting = weatherSetting;
    this.weatherView = weatherView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightRoomWeatherCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightRoomWeatherCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root; parent supplies LayoutParams and must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.light_room_weather_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightRoomWeatherCardLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Example: if weather_setting is absent, weather_icon is found, the break leaves id as
    // R.id.weather_setting, and weather_view is never searched.
    missingId: {
      id = R.id.weather_icon;
      AppCompatImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.weather_setting;
      TextView weatherSetting = ViewBindings.findChildViewById(rootView, id);
      if (weatherSetting == null) {
        break missingId;
      }

      id = R.id.weather_view;
      TextView weatherView = ViewBindings.findChildViewById(rootView, id);
      if (weatherView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new LightRoomWeatherCardLayoutBinding((LinearLayout) rootView, weatherIcon,
          weatherSetting, weatherView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
