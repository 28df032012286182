/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so this binding owns no
 * root of its own. inflate inflates into parent, then binds parent itself, and getRoot hands that
 * parent back. bind resolves 29 views by id, in the same order as the fields, including a nested
 * AiQuotaToastBinding built from the view found at the quota toast id. Any id that resolves to
 * null stops the lookup at once and becomes a NullPointerException naming that id, so a partly
 * built binding is never returned.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.ai.aiassistant.ui.AIChatEditText;
import com.calverex.smart.ai.aiassistant.ui.AIListeningView;
import com.calverex.smart.ai.aiassistant.ui.view.AIAgentView;
import com.calverex.smart.ai.aiassistant.ui.view.func.AIAgentFuncResultView;

public final class AiNewBottomLayoutBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given. When reached through inflate, this is the caller's parent,
   * not a view from the layout, and its plain View type means no cast is needed.
   */
  @NonNull
  private final View rootView;

  /**
   * Typed as plain View, like several fields below, so any view class at this id satisfies the
   * lookup; callers needing a specific type must cast.
   */
  @NonNull
  public final View aiAddDesktopBanner;

  @NonNull
  public final View aiAddDesktopClose;

  @NonNull
  public final View aiAddDesktopConfirm;

  /**
   * Typed as AppCompatImageView rather than ImageView, so the view at this id must be that class
   * or a subclass.
   */
  @NonNull
  public final AppCompatImageView aiAgentFuncEntry;

  @NonNull
  public final AIAgentFuncResultView aiAgentResultView;

  @NonNull
  public final ImageView aiAgentTagClose;

  @NonNull
  public final LinearLayout aiAgentTagContainer;

  @NonNull
  public final TextView aiAgentTagName;

  @NonNull
  public final AIAgentView aiAgentView;

  @NonNull
  public final View aiBottomGradientBg;

  @NonNull
  public final LinearLayout aiChatEditContainer;

  @NonNull
  public final FrameLayout aiChatEditLayout;

  @NonNull
  public final LottieAnimationView aiChatVoiceRecoLottieView;

  @NonNull
  public final LinearLayout aiInputLayout;

  @NonNull
  public final LinearLayout aiInputWrapperLayout;

  @NonNull
  public final AIListeningView aiListeningView;

  @NonNull
  public final FrameLayout aiMultimediaResContainer;

  @NonNull
  public final RecyclerView aiMultimediaResList;

  @NonNull
  public final AIChatEditText aiNewEdit;

  @NonNull
  public final ImageView aiNewSay;

  /**
   * Not a view but a nested binding over the subtree found at R.id.ai_quota_toast; that subtree's
   * views are reached through its own fields.
   */
  @NonNull
  public final AiQuotaToastBinding aiQuotaToast;

  @NonNull
  public final FrameLayout aiQuotaToastLayout;

  @NonNull
  public final FrameLayout aiResultContainer;

  @NonNull
  public final FrameLayout aiRightOpPlaceholder;

  @NonNull
  public final AppCompatImageView aiSelectOptions;

  @NonNull
  public final TextView aiThirdServiceCount;

  @NonNull
  public final FrameLayout aiThirdServiceEntryContainer;

  @NonNull
  public final View aiTopicHistoryListBg;

  @NonNull
  public final View aiTopicHistoryTopMask;

  /**
   * Private, so an instance exists only after bind has seen each of the 29 lookups return
   * non-null; the argument order matches the field order exactly.
   */
  private AiNewBottomLayoutBinding(@NonNull View rootView,
      @NonNull View aiAddDesktopBanner,
      @NonNull View aiAddDesktopClose,
      @NonNull View aiAddDesktopConfirm,
      @NonNull AppCompatImageView aiAgentFuncEntry,
      @NonNull AIAgentFuncResultView aiAgentResultView,
      @NonNull ImageView aiAgentTagClose,
      @NonNull LinearLayout aiAgentTagContainer,
      @NonNull TextView aiAgentTagName,
      @NonNull AIAgentView aiAgentView,
      @NonNull View aiBottomGradientBg,
      @NonNull LinearLayout aiChatEditContainer,
      @NonNull FrameLayout aiChatEditLayout,
      @NonNull LottieAnimationView aiChatVoiceRecoLottieView,
      @NonNull LinearLayout aiInputLayout,
      @NonNull LinearLayout aiInputWrapperLayout,
      @NonNull AIListeningView aiListeningView,
      @NonNull FrameLayout aiMultimediaResContainer,
      @NonNull RecyclerView aiMultimediaResList,
      @NonNull AIChatEditText aiNewEdit,
      @NonNull ImageView aiNewSay,
      @NonNull AiQuotaToastBinding aiQuotaToast,
      @NonNull FrameLayout aiQuotaToastLayout,
      @NonNull FrameLayout aiResultContainer,
      @NonNull FrameLayout aiRightOpPlaceholder,
      @NonNull AppCompatImageView aiSelectOptions,
      @NonNull TextView aiThirdServiceCount,
      @NonNull FrameLayout aiThirdServiceEntryContainer,
      @NonNull View aiTopicHistoryListBg,
      @NonNull View aiTopicHistoryTopMask) {
    this.rootView = rootView;
    this.aiAddDesktopBanner = aiAddDesktopBanner;
    this.aiAddDesktopClose = aiAddDesktopClose;
    this.aiAddDesktopConfirm = aiAddDesktopConfirm;
    this.aiAgentFuncEntry = aiAgentFuncEntry;
    this.aiAgentResultView = aiAgentResultView;
    this.aiAgentTagClose = aiAgentTagClose;
    this.aiAgentTagContainer = aiAgentTagContainer;
    this.aiAgentTagName = aiAgentTagName;
    this.aiAgentView = aiAgentView;
    this.aiBottomGradientBg = aiBottomGradientBg;
    this.aiChatEditContainer = aiChatEditContainer;
    this.aiChatEditLayout = aiChatEditLayout;
    this.aiChatVoiceRecoLottieView = aiChatVoiceRecoLottieView;
    this.aiInputLayout = aiInputLayout;
    this.aiInputWrapperLayout = aiInputWrapperLayout;
    this.aiListeningView = aiListeningView;
    this.aiMultimediaResContainer = aiMultimediaResContainer;
    this.aiMultimediaResList = aiMultimediaResList;
    this.aiNewEdit = aiNewEdit;
    this.aiNewSay = aiNewSay;
    this.aiQuotaToast = aiQuotaToast;
    this.aiQuotaToastLayout = aiQuotaToastLayout;
    this.aiResultContainer = aiResultContainer;
    this.aiRightOpPlaceholder = aiRightOpPlaceholder;
    this.aiSelectOptions = aiSelectOptions;
    this.aiThirdServiceCount = aiThirdServiceCount;
    this.aiThirdServiceEntryContainer = aiThirdServiceEntryContainer;
    this.aiTopicHistoryListBg = aiTopicHistoryListBg;
    this.aiTopicHistoryTopMask = aiTopicHistoryTopMask;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view handed to bind. After inflate, that is the parent container, which holds
    // the inflated views along with any children it already had.
    return rootView;
  }

  /**
   * No overload without a parent is offered, because inflating here always attaches to one.
   */
  @NonNull
  public static AiNewBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at run time. A null parent fails here
    // with the message parent rather than somewhere inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so after this call they are
    // children of parent; its return value is not needed here.
    inflater.inflate(R.layout.ai_new_bottom_layout, parent);
    // Binding parent rather than a returned root means every lookup runs over all of parent's
    // children, including any that were present before this call.
    return bind(parent);
  }

  @NonNull
  public static AiNewBottomLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup in this labelled block, so when a lookup gives null, the
    // break leaves id at that view. For example, if ai_new_edit is absent, the 18 lookups before
    // it succeed and id is R.id.ai_new_edit at the break. The message names that id, and the ten
    // later ids are never checked.
    missingId: {
      id = R.id.ai_add_desktop_banner;
      View aiAddDesktopBanner = ViewBindings.findChildViewById(rootView, id);
      if (aiAddDesktopBanner == null) {
        break missingId;
      }

      id = R.id.ai_add_desktop_close;
      View aiAddDesktopClose = ViewBindings.findChildViewById(rootView, id);
      if (aiAddDesktopClose == null) {
        break missingId;
      }

      id = R.id.ai_add_desktop_confirm;
      View aiAddDesktopConfirm = ViewBindings.findChildViewById(rootView, id);
      if (aiAddDesktopConfirm == null) {
        break missingId;
      }

      id = R.id.ai_agent_func_entry;
      // findChildViewById returns a generic type, so assigning it to an AppCompatImageView local
      // casts the result. A view of another class at this id throws ClassCastException instead of
      // taking the break path.
      AppCompatImageView aiAgentFuncEntry = ViewBindings.findChildViewById(rootView, id);
      if (aiAgentFuncEntry == null) {
        break missingId;
      }

      id = R.id.ai_agent_result_view;
      AIAgentFuncResultView aiAgentResultView = ViewBindings.findChildViewById(rootView, id);
      if (aiAgentResultView == null) {
        break missingId;
      }

      id = R.id.ai_agent_tag_close;
      ImageView aiAgentTagClose = ViewBindings.findChildViewById(rootView, id);
      if (aiAgentTagClose == null) {
        break missingId;
      }

      id = R.id.ai_agent_tag_container;
      LinearLayout aiAgentTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiAgentTagContainer == null) {
        break missingId;
      }

      id = R.id.ai_agent_tag_name;
      TextView aiAgentTagName = ViewBindings.findChildViewById(rootView, id);
      if (aiAgentTagName == null) {
        break missingId;
      }

      id = R.id.ai_agent_view;
      AIAgentView aiAgentView = ViewBindings.findChildViewById(rootView, id);
      if (aiAgentView == null) {
        break missingId;
      }

      id = R.id.ai_bottom_gradient_bg;
      View aiBottomGradientBg = ViewBindings.findChildViewById(rootView, id);
      if (aiBottomGradientBg == null) {
        break missingId;
      }

      id = R.id.ai_chat_edit_container;
      LinearLayout aiChatEditContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiChatEditContainer == null) {
        break missingId;
      }

      id = R.id.ai_chat_edit_layout;
      FrameLayout aiChatEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiChatEditLayout == null) {
        break missingId;
      }

      id = R.id.ai_chat_voice_reco_lottie_view;
      LottieAnimationView aiChatVoiceRecoLottieView = ViewBindings.findChildViewById(rootView, id);
      if (aiChatVoiceRecoLottieView == null) {
        break missingId;
      }

      id = R.id.ai_input_layout;
      LinearLayout aiInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiInputLayout == null) {
        break missingId;
      }

      id = R.id.ai_input_wrapper_layout;
      LinearLayout aiInputWrapperLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiInputWrapperLayout == null) {
        break missingId;
      }

      id = R.id.ai_listening_view;
      AIListeningView aiListeningView = ViewBindings.findChildViewById(rootView, id);
      if (aiListeningView == null) {
        break missingId;
      }

      id = R.id.ai_multimedia_res_container;
      FrameLayout aiMultimediaResContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiMultimediaResContainer == null) {
        break missingId;
      }

      id = R.id.ai_multimedia_res_list;
      RecyclerView aiMultimediaResList = ViewBindings.findChildViewById(rootView, id);
      if (aiMultimediaResList == null) {
        break missingId;
      }

      id = R.id.ai_new_edit;
      AIChatEditText aiNewEdit = ViewBindings.findChildViewById(rootView, id);
      if (aiNewEdit == null) {
        break missingId;
      }

      id = R.id.ai_new_say;
      ImageView aiNewSay = ViewBindings.findChildViewById(rootView, id);
      if (aiNewSay == null) {
        break missingId;
      }

      // Unlike the other lookups, this one fetches only the root of a subtree; it is kept in a
      // separate local because the field holds the binding built from it, not the view.
      id = R.id.ai_quota_toast;
      View aiQuotaToastRoot = ViewBindings.findChildViewById(rootView, id);
      if (aiQuotaToastRoot == null) {
        break missingId;
      }
      // Runs only after the null check, so AiQuotaToastBinding.bind always receives a real view.
      // Any exception it throws propagates from here, before the ids after the quota toast are
      // looked up.
      AiQuotaToastBinding aiQuotaToast = AiQuotaToastBinding.bind(aiQuotaToastRoot);

      id = R.id.ai_quota_toast_layout;
      FrameLayout aiQuotaToastLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiQuotaToastLayout == null) {
        break missingId;
      }

      id = R.id.ai_result_container;
      FrameLayout aiResultContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiResultContainer == null) {
        break missingId;
      }

      id = R.id.ai_right_op_placeholder;
      FrameLayout aiRightOpPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (aiRightOpPlaceholder == null) {
        break missingId;
      }

      id = R.id.ai_select_options;
      AppCompatImageView aiSelectOptions = ViewBindings.findChildViewById(rootView, id);
      if (aiSelectOptions == null) {
        break missingId;
      }

      id = R.id.ai_third_service_count;
      TextView aiThirdServiceCount = ViewBindings.findChildViewById(rootView, id);
      if (aiThirdServiceCount == null) {
        break missingId;
      }

      id = R.id.ai_third_service_entry_container;
      FrameLayout aiThirdServiceEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiThirdServiceEntryContainer == null) {
        break missingId;
      }

      id = R.id.ai_topic_history_list_bg;
      View aiTopicHistoryListBg = ViewBindings.findChildViewById(rootView, id);
      if (aiTopicHistoryListBg == null) {
        break missingId;
      }

      id = R.id.ai_topic_history_top_mask;
      View aiTopicHistoryTopMask = ViewBindings.findChildViewById(rootView, id);
      if (aiTopicHistoryTopMask == null) {
        break missingId;
      }

      // Reached only if all 29 lookups returned non-null. rootView is passed as is, with no cast,
      // because the field is a plain View.
      return new AiNewBottomLayoutBinding(rootView, aiAddDesktopBanner, aiAddDesktopClose, aiAddDesktopConfirm, aiAgentFuncEntry, aiAgentResultView, aiAgentTagClose, aiAgentTagContainer, aiAgentTagName, aiAgentView, aiBottomGradientBg, aiChatEditContainer, aiChatEditLayout, aiChatVoiceRecoLottieView, aiInputLayout, aiInputWrapperLayout, aiListeningView, aiMultimediaResContainer, aiMultimediaResList, aiNewEdit, aiNewSay, aiQuotaToast, aiQuotaToastLayout, aiResultContainer, aiRightOpPlaceholder, aiSelectOptions, aiThirdServiceCount, aiThirdServiceEntryContainer, aiTopicHistoryListBg, aiTopicHistoryTopMask);
    }
    // Only reachable through a break, so id is the first missing view's id; getResourceName
    // expands it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
