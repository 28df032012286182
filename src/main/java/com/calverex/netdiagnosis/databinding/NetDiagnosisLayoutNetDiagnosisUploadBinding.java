/*
 * Implements ViewBinding around a public, reassignable RelativeLayout field; getRoot simply
 * returns whatever rootView currently holds, including null.
 */
package com.calverex.netdiagnosis.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NetDiagnosisLayoutNetDiagnosisUploadBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
