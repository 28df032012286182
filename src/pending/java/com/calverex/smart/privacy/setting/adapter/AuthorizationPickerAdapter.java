/*
 * Drives a RecyclerView of authorization cards. Position 0 is a header, and each later position p
 * shows authChoices[p-1]: title, description, a checked or unchecked icon, and dimmed, unclickable
 * styling when DISABLED. Taps change choice states in place. The marketingPush card toggles only
 * while the dataAuthorization choice is not UNCHECKED, and toggling dataAuthorization resets
 * marketingPush to UNCHECKED or DISABLED. After each tap the whole list is rebound and the
 * listener, if set, receives the tapped choice's new state.
 */
package com.calverex.smart.privacy.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.R;
import com.calverex.smart.privacy.setting.bean.AuthChoiceBean;
import com.calverex.smart.privacy.setting.bean.AuthState;
import com.calverex.smart.privacy.setting.utils.ThemeDrawableGenerator;
import com.calverex.smart.privacy.setting.widget.ShadowDrawable;
import com.calverex.smart.theme.ThingTheme;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * The adapter owns this list. setChoices copies into it, while getChoices returns the live
     * list, so outside edits appear only after a notify call.
     */
    public final List<AuthChoiceBean> authChoices = new ArrayList<>();
    public OnAuthorizationCardChangedListener listener;

    public AuthorizationPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One extra item for the header at position 0
        return authChoices.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 10 is the header type and 11 the card type. onCreateViewHolder and onBindViewHolder
        // depend on these same two numbers.
        if (position == 0) {
            return 10;
        } else {
            return 11;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind. Card positions are shifted by one for the header, so
        // position 3 binds authChoices[2].
        if (getItemViewType(position) == 11) {
            final AuthCardViewHolder authCardViewHolder = (AuthCardViewHolder) holder;

            final AuthChoiceBean bean = authChoices.get(position - 1);
            authCardViewHolder.titleView.setText(bean.getAuthTitle());
            authCardViewHolder.descView.setText(bean.getAuthDesc());
            authCardViewHolder.iconView.setImageDrawable(
                    bean.getAuthState() == AuthState.CHECKED
                            ? ThemeDrawableGenerator.a(context) : ThemeDrawableGenerator.b(context)
            );
            // Both branches set alpha and clickability because holders are recycled. Without the
            // else, a card reused after a DISABLED one would stay dimmed and unclickable.
            if (bean.getAuthState() == AuthState.DISABLED) {
                authCardViewHolder.container.setAlpha(0.3f);
                authCardViewHolder.container.setClickable(false);
            } else {
                authCardViewHolder.container.setAlpha(1f);
                authCardViewHolder.container.setClickable(true);
            }

        }
    }

    /**
     * Used for the marketingPush card, where the state flips between CHECKED and UNCHECKED. If a
     * dataAuthorization choice exists and is UNCHECKED, DISABLED is returned whatever the current
     * state. With no dataAuthorization choice, this is a plain toggle.
     */
    public final AuthState computeDataAuthState(AuthChoiceBean currentBean) {
        AuthState next = currentBean.getAuthState() == AuthState.CHECKED ? AuthState.UNCHECKED : AuthState.CHECKED;

        AuthChoiceBean dataChoice = findChoiceByType("dataAuthorization");
        if (dataChoice == null) {
            return next;
        }

        return dataChoice.getAuthState() == AuthState.UNCHECKED ? AuthState.DISABLED : next;
    }

    public final void toggleAuthState(AuthChoiceBean authChoiceBean) {
        // Any state other than CHECKED, DISABLED included, becomes CHECKED.
        if (authChoiceBean.getAuthState() == AuthState.CHECKED) {
            authChoiceBean.setAuthState(AuthState.UNCHECKED);
        } else {
            authChoiceBean.setAuthState(AuthState.CHECKED);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's params, so the RecyclerView's
        // LayoutManager supplies default ones.
        if (viewType == 10) {
            return new HeaderViewHolder(
                    View.inflate(context, R.layout.q, null)
            );
        } else {
            return new AuthCardViewHolder(
                    View.inflate(context, R.layout.p, null)
            );
        }
    }

    public class AuthCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descView;
        public final ImageView iconView;
        public final ViewGroup container;

        public AuthCardViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.g);
            descView = itemView.findViewById(R.id.e);
            iconView = itemView.findViewById(R.id.f);
            container = itemView.findViewById(R.id.d);
            ShadowDrawable.a(
                    container,
                    ThingTheme.INSTANCE.getColor(context, com.calverex.smart.theme.R.color.Q),
                    context.getResources().getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.f),
                    ContextCompat.getColor(context, R.color.a),
                    context.getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.H),
                    context.getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.a),
                    context.getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.H)
            );
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when the list is empty or the holder has no adapter
                    // position (-1). The -1 offset below maps the card back to its choice past the
                    // header.
                    if (authChoices == null || authChoices.isEmpty()) {
                        return;
                    }
                    if (getAdapterPosition() == -1) {
                        return;
                    }

                    final AuthChoiceBean authChoiceBean = authChoices.get(getAdapterPosition() - 1);
                    if (authChoiceBean == null) {
                        return;
                    }

                    // marketingPush is gated by the data choice; every other card simply toggles.
                    // Toggling dataAuthorization also rewrites marketingPush: unchecking it sets
                    // marketingPush to DISABLED, and checking it sets marketingPush to UNCHECKED.
                    if ("marketingPush".equals(authChoiceBean.getType())) {
                        authChoiceBean.setAuthState(computeDataAuthState(authChoiceBean));
                    } else {
                        toggleAuthState(authChoiceBean);
                        if ("dataAuthorization".equals(authChoiceBean.getType())) {
                            updateMarketingPush(authChoiceBean);
                        }
                    }
                    // The whole list is refreshed rather than one item, because a tap can change a
                    // second card.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onAuthStateChanged(authChoiceBean.getAuthState());
                    }
                }
            });
        }

    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * An UNCHECKED data choice disables marketing, and any other state resets marketing to
     * UNCHECKED. So marketingPush never stays CHECKED after the data choice is toggled, and
     * nothing happens when there is no marketingPush choice.
     */
    public final void updateMarketingPush(AuthChoiceBean currentBean) {
        AuthChoiceBean marketingChoice = findChoiceByType("marketingPush");
        if (marketingChoice == null) {
            return;
        }
        marketingChoice.setAuthState(currentBean.getAuthState() == AuthState.UNCHECKED ? AuthState.DISABLED : AuthState.UNCHECKED);
    }

    /**
     * Linear search that returns the first choice of that type, or null. type must be non-null.
     */
    public final AuthChoiceBean findChoiceByType(String type) {
        for (int i = 0; i < authChoices.size(); i++) {
            AuthChoiceBean bean = authChoices.get(i);
            if (type.equals(bean.getType())) {
                return bean;
            }
        }
        return null;
    }

    public List<AuthChoiceBean> getChoices() {
        return authChoices;
    }

    /**
     * Contents are copied, so later changes to the passed list do not reach the adapter. choices
     * must be non-null.
     */
    public void setChoices(List<AuthChoiceBean> choices) {
        authChoices.clear();
        authChoices.addAll(choices);
        notifyDataSetChanged();
    }

    public void setListener(OnAuthorizationCardChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per handled tap, with the state the tapped choice ended in.
     */
    public interface OnAuthorizationCardChangedListener {

        void onAuthStateChanged(AuthState authState);
    }
}
