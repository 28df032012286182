/*
 * Maps the six required views of fragment_scene_management onto typed fields. bind looks each one
 * up under the root in a fixed order and stops at the first absent one with a NullPointerException
 * naming it. Otherwise it builds the binding around the root cast to LinearLayout. The two inflate
 * methods only inflate and optionally attach before calling bind.
 */
package com.calverex.smart.home.adv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.home.adv.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * A built instance always has all six views, since bind is its only caller.
 */
public final class FragmentSceneManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addHomeCard;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView complete;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout remove;

  @NonNull
  public final TextView title;

  private FragmentSceneManagementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addHomeCard, @NonNull TextView cancel, @NonNull TextView complete,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout remove, @NonNull TextView title) {
    this.rootView = rootView;
    this.addHomeCard = addHomeCard;
    this.cancel = cancel;
    this.complete = complete;
    this.recyclerView = recyclerView;
    this.remove = remove;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the return value the layout's root even when attaching, which addView then
    // does explicitly.
    View root = inflater.inflate(R.layout.fragment_scene_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneManagementBinding bind(@NonNull View rootView) {
    int id;
    // break exits this block with id naming the lookup that returned null.
    missingId: {
      id = R.id.addHomeCard;
      // Like every lookup here, this searches rootView's descendants, not rootView itself.
      LinearLayout addHomeCard = ViewBindings.findChildViewById(rootView, id);
      if (addHomeCard == null) {
        break missingId;
      }
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.complete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.remove;
      LinearLayout remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Reached only when all six lookups returned non-null.
      return new FragmentSceneManagementBinding((LinearLayout) rootView, addHomeCard, cancel,
          complete, recyclerView, remove, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only R.id.remove is absent, addHomeCard through recyclerView are found and
    // the message names remove.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
