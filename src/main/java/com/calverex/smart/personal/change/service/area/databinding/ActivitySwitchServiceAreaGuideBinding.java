/*
 * Binds the switch service area guide screen: a root LinearLayout holding an intro section
 * (ll_intro_view, tv_title, tv_desc, btn_start) and two included sections, ll_question_view and
 * ll_result_view, each wrapped in its own binding. inflate builds
 * activity_switch_service_area_guide and defers to bind. bind looks up all six ids in field order
 * and returns a binding only when every one is found.
 */
package com.calverex.smart.personal.change.service.area.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.personal.change.service.area.R;

public final class ActivitySwitchServiceAreaGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llIntroView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final Button btnStart;

  /**
   * The question and result sections are stored as nested bindings, so their inner views are
   * reached through the llQuestionView and llResultView fields rather than through this class.
   */
  @NonNull
  public final LayoutSwitchQuestionViewBinding llQuestionView;

  @NonNull
  public final LayoutSwitchResultViewBinding llResultView;

  private ActivitySwitchServiceAreaGuideBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llIntroView, @NonNull TextView tvTitle, @NonNull TextView tvDesc, @NonNull Button btnStart, @NonNull LayoutSwitchQuestionViewBinding llQuestionView, @NonNull LayoutSwitchResultViewBinding llResultView) {
    this.rootView = rootView;
    this.llIntroView = llIntroView;
    this.tvTitle = tvTitle;
    this.tvDesc = tvDesc;
    this.btnStart = btnStart;
    this.llQuestionView = llQuestionView;
    this.llResultView = llResultView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchServiceAreaGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchServiceAreaGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_switch_service_area_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchServiceAreaGuideBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before checking the result. Breaking out leaves id naming the first
    // absent view, which the code after the block turns into a resource name.
    missingId: {
      id = R.id.ll_intro_view;
      LinearLayout llIntroView = ViewBindings.findChildViewById(rootView, id);
      if (llIntroView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.ll_question_view;
      View llQuestionView = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionView == null) {
        break missingId;
      }
      // The nested bind runs as soon as the question include is found, before ll_result_view is
      // looked up; if it throws, the result section is never checked.
      LayoutSwitchQuestionViewBinding binding_llQuestionView = LayoutSwitchQuestionViewBinding.bind(llQuestionView);

      id = R.id.ll_result_view;
      View llResultView = ViewBindings.findChildViewById(rootView, id);
      if (llResultView == null) {
        break missingId;
      }
      LayoutSwitchResultViewBinding binding_llResultView = LayoutSwitchResultViewBinding.bind(llResultView);

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivitySwitchServiceAreaGuideBinding((LinearLayout) rootView, llIntroView, tvTitle, tvDesc, btnStart, binding_llQuestionView, binding_llResultView);
    }
    // Turns the numeric id into its resource name so the exception message identifies the missing
    // view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
