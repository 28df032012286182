/*
 * Implements ViewBinding around a public, reassignable ScrollView field; getRoot simply returns
 * whatever rootView currently holds, including null.
 */
package com.calverex.netdiagnosis.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NetDiagnosisLayoutNetDiagnosisResultBinding implements ViewBinding {
  @NonNull
  public ScrollView rootView;

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }
}
