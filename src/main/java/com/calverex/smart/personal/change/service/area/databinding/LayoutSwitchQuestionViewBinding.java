/*
 * Binds the switch quiz panel, layout_switch_question_view: a root FrameLayout with a question
 * container, a first question with a title and two answer texts, a second question with a title
 * and four answer texts, and a submit button. inflate builds the layout and hands it to bind,
 * which looks up the ten views in field order and returns a binding only when all are found. The
 * guide screen binding also reaches this class through its ll_question_view include.
 */
package com.calverex.smart.personal.change.service.area.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.personal.change.service.area.R;

public final class LayoutSwitchQuestionViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds both questions. The title and answer fields below are each looked up under the root, not
   * checked to be inside this container.
   */
  @NonNull
  public final LinearLayout llQuestionContainer;

  @NonNull
  public final TextView tvQues1Title;

  @NonNull
  public final TextView tvQues1Answ1;

  @NonNull
  public final TextView tvQues1Answ2;

  @NonNull
  public final TextView tvQues2Title;

  @NonNull
  public final TextView tvQues2Answ1;

  @NonNull
  public final TextView tvQues2Answ2;

  @NonNull
  public final TextView tvQues2Answ3;

  @NonNull
  public final TextView tvQues2Answ4;

  @NonNull
  public final Button btnSubmit;

  /**
   * Arguments follow the lookup order in bind; the fields are final, so the binding keeps these
   * views for its whole lifetime.
   */
  private LayoutSwitchQuestionViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llQuestionContainer, @NonNull TextView tvQues1Title, @NonNull TextView tvQues1Answ1, @NonNull TextView tvQues1Answ2, @NonNull TextView tvQues2Title, @NonNull TextView tvQues2Answ1, @NonNull TextView tvQues2Answ2, @NonNull TextView tvQues2Answ3, @NonNull TextView tvQues2Answ4, @NonNull Button btnSubmit) {
    this.rootView = rootView;
    this.llQuestionContainer = llQuestionContainer;
    this.tvQues1Title = tvQues1Title;
    this.tvQues1Answ1 = tvQues1Answ1;
    this.tvQues1Answ2 = tvQues1Answ2;
    this.tvQues2Title = tvQues2Title;
    this.tvQues2Answ1 = tvQues2Answ1;
    this.tvQues2Answ2 = tvQues2Answ2;
    this.tvQues2Answ3 = tvQues2Answ3;
    this.tvQues2Answ4 = tvQues2Answ4;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwitchQuestionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwitchQuestionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_switch_question_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwitchQuestionViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, and a null result breaks out with that id, so checking stops
    // at the first missing view. For example, if tv_ques2_answ3 is absent, the seven views before
    // it are found, the exception names tv_ques2_answ3, and btn_submit is never checked.
    missingId: {
      id = R.id.ll_question_container;
      LinearLayout llQuestionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionContainer == null) {
        break missingId;
      }

      id = R.id.tv_ques1_title;
      TextView tvQues1Title = ViewBindings.findChildViewById(rootView, id);
      if (tvQues1Title == null) {
        break missingId;
      }

      id = R.id.tv_ques1_answ1;
      TextView tvQues1Answ1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQues1Answ1 == null) {
        break missingId;
      }

      id = R.id.tv_ques1_answ2;
      TextView tvQues1Answ2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQues1Answ2 == null) {
        break missingId;
      }

      id = R.id.tv_ques2_title;
      TextView tvQues2Title = ViewBindings.findChildViewById(rootView, id);
      if (tvQues2Title == null) {
        break missingId;
      }

      id = R.id.tv_ques2_answ1;
      TextView tvQues2Answ1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQues2Answ1 == null) {
        break missingId;
      }

      id = R.id.tv_ques2_answ2;
      TextView tvQues2Answ2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQues2Answ2 == null) {
        break missingId;
      }

      id = R.id.tv_ques2_answ3;
      TextView tvQues2Answ3 = ViewBindings.findChildViewById(rootView, id);
      if (tvQues2Answ3 == null) {
        break missingId;
      }

      id = R.id.tv_ques2_answ4;
      TextView tvQues2Answ4 = ViewBindings.findChildViewById(rootView, id);
      if (tvQues2Answ4 == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new LayoutSwitchQuestionViewBinding((FrameLayout) rootView, llQuestionContainer, tvQues1Title, tvQues1Answ1, tvQues1Answ2, tvQues2Title, tvQues2Answ1, tvQues2Answ2, tvQues2Answ3, tvQues2Answ4, btnSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the missing view's resource name rather than its number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
