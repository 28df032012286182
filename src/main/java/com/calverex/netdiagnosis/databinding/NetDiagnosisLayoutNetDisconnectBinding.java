/*
 * Implements ViewBinding around a public, reassignable LinearLayout field; getRoot simply returns
 * whatever rootView currently holds, including null.
 */
package com.calverex.netdiagnosis.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NetDiagnosisLayoutNetDisconnectBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
