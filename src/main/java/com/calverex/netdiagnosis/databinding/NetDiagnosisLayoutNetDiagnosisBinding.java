/*
 * Implements ViewBinding by exposing a public, reassignable ConstraintLayout rootView field, which
 * getRoot returns as is, whatever was last assigned.
 */
package com.calverex.netdiagnosis.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class NetDiagnosisLayoutNetDiagnosisBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
