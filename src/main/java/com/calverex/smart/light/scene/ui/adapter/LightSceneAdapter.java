/*
 * Shows light scenes as a grid or row of square cards, plus an optional "add" tile, in a
 * RecyclerView. updateData fills the list, getItemViewType picks a scene or add holder by the item
 * id "add", and each holder sizes itself through measureContainerWidth and the width formulas.
 * Tapping a scene starts a spinner and sets the shared AnimationStateManager lock; the caller then
 * sends notifySuccessAnimation or notifyClearAnimation, which arrive as payloads and end the
 * spinner and release the lock. A long press on the brightness area opens a dialog, and the same
 * finger's vertical drag sets a percentage that is reported on release. The adapter fields dialog
 * and ptrAffairLightingManager are shared by every scene holder.
 */
package com.calverex.smart.light.scene.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.basic.pad.ThingPadUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.base.utils.ThingScreenUtils;
import com.calverex.smart.base.utils.ThingSizeUtils;
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean;
import com.calverex.smart.light.scene.plug.utils.LightColorTempUtils;
import com.calverex.smart.light.scene.room.util.LifecycleListener;
import com.calverex.smart.light.scene.ui.entity.ILightSceneDetailEntity;
import com.calverex.smart.light.scene.ui.manager.AnimationStateManager;
import com.calverex.smart.light.scene.ui.model.LightSceneBrightEventModel;
import com.calverex.smart.light.scene.ui.util.LightTvFocusAnchor;
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.theme.R;
import com.calverex.smart.uispecs.component.dialog.SceneCustomerLightingManager;
import com.calverex.smart.uispecs.component.dialog.SceneLightingDialog;
import com.calverex.smart.uispecs.component.seekbar.VerticalSeekBar;
import com.calverex.smart.uispecs.component.util.VibrateUtil;
import com.calverex.smart.uispecs.component.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class LightSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction from LightHomeUtil.isGroupSupported(); it is only read to pick the
     * compact background for the add tile.
     */
    public final boolean isCompact;
    /**
     * True on TV UI. Besides dropping "add" entries in updateData, it also makes scene cards
     * focusable, turns on focus styling, records the focus anchor on click and hides the divider.
     */
    public final boolean hideAddEntry;
    public final List<ILightSceneDetailEntity> entities;
    public final Context context;
    /**
     * Read in onCreateViewHolder and handed to each new SceneViewHolder, so holders created before
     * setListener keep the earlier value.
     */
    public OnSceneItemClickListener listener;
    /**
     * One brightness dialog for the whole adapter; a scene holder's touch handler only adjusts
     * brightness while this dialog is showing.
     */
    public Dialog dialog;
    /**
     * Replaced each time a brightness dialog is created; drag moves push the live percentage into
     * it.
     */
    public SceneCustomerLightingManager ptrAffairLightingManager;
    /**
     * When positive, takes priority over any measured width; setOverrideWidth clamps negatives to
     * 0, which turns the override off.
     */
    public int overrideWidth = 0;
    /**
     * Chooses the pad grid formula and the pad column count instead of the phone formula and its
     * fixed three columns.
     */
    public boolean isPad = false;

    public LightSceneAdapter(Context context, boolean isPad) {
        this.context = context;
        this.entities = new ArrayList<>();
        this.isPad = isPad;
        isCompact = LightHomeUtil.isGroupSupported();
        hideAddEntry = isTvContext(context);
        LifecycleListener.register(context);
    }

    public final boolean shouldHideAdd() {
        return hideAddEntry;
    }

    public static boolean isTvContext(Context context) {
        return LightHomeUtil.isTvUi(context);
    }

    /**
     * Reserves 12dp for each gap between columns plus 32dp of outer margin, then splits the rest
     * evenly. Example at density 3 with 3 columns: (2*12+32)=56dp=168px, so a 1080px width gives
     * (1080-168)/3=304px. The floor of 1 keeps the result positive when the width is too small.
     */
    public static int computeColumnWidth(Context context, int screenWidth, int columns) {
        int space = ThingSizeUtils.dp2px(context, (columns - 1) * 12 + 32);
        return Math.max((screenWidth - space) / columns, 1);
    }

    /**
     * In the home-owner three-column case only the gaps are subtracted; otherwise four horizontal
     * paddings are also reserved. Example: width 1200, 4 per row, padding 24, spacing 16 gives
     * 96+48=144 and (1200-144)/4=264.
     */
    public static int computeGridItemWidth(Context context, int availableWidth, int itemsPerRow, boolean isMultiRow) {
        int horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.page_horizontal_padding);
        int itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.item_spacing);
        int spaceWidth = isPadThreeColumn(itemsPerRow) ? (itemsPerRow - 1) * itemSpacing :
                horizontalPadding * 4 + (itemsPerRow - 1) * itemSpacing;
        L.i("LightSceneList", "availableWidth:" + availableWidth + ", count:" + itemsPerRow +  ", space:" + spaceWidth);
        return Math.max((availableWidth - spaceWidth) / itemsPerRow, 1);
    }

    /**
     * True only for the current home owner with exactly three items per row; it does not check
     * isPad itself.
     */
    public static boolean isPadThreeColumn(int itemsPerRow) {
        return LightHomeUtil.INSTANCE.isCurrentHomeOwner() && itemsPerRow == 3;
    }

    /**
     * Order of preference: override, then the parent's laid-out width, then the item's own width,
     * then a screen-based default. Before the first layout both views report 0, so the default is
     * used.
     */
    public final int measureContainerWidth(View itemView) {
        if (overrideWidth > 0) {
            return overrideWidth;
        }
        if (itemView != null) {
            ViewParent parent = itemView.getParent();
            if (parent instanceof View && ((View) parent).getWidth() > 0) {
                return ((View) parent).getWidth();
            }
            if (itemView.getWidth() > 0) {
                return itemView.getWidth();
            }
        }
        return computeDefaultWidth();
    }

    public final int computeItemWidth(View itemView) {
        return computeItemWidthForCount(itemView, getColumnCount());
    }

    /**
     * isMultiRow is true on pads only when there are more entities than fit in one row.
     */
    public final int computeItemWidthForCount(View itemView, int itemsPerRow) {
        int availableWidth = measureContainerWidth(itemView);
        boolean isMultiRow =  isPad && entities.size() > itemsPerRow;
        return isPad ? computeGridItemWidth(context, availableWidth, itemsPerRow, isMultiRow) :
                computeColumnWidth(context, availableWidth, itemsPerRow);
    }

    /**
     * Phones always use 3 columns; pads take the count from LightHomeUtil.getDefaultSceneType().
     */
    public final int getColumnCount() {
        return isPad ? LightHomeUtil.getDefaultSceneType() : 3;
    }

    /**
     * Width of a full-width add tile: the container width minus a margin. The margin is 0 for a
     * pad home owner, two page paddings on other pads and 32dp on phones, matching the outer
     * margin in computeColumnWidth.
     */
    public final int computeAddItemWidth(View itemView) {
        int availableWidth = measureContainerWidth(itemView);
        int horizontalMargin = isPad && LightHomeUtil.INSTANCE.isCurrentHomeOwner() ? 0 :
                isPad ? context.getResources().getDimensionPixelOffset(R.dimen.page_horizontal_padding) * 2 : ThingSizeUtils.dp2px(context, 32.0F);
        return Math.max(availableWidth - horizontalMargin, 1);
    }

    public void setListener(OnSceneItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Requires every entity's item and its id to be non-null, because equals is called on the id
     * directly.
     */
    @Override
    public int getItemViewType(int position) {
        int VIEW_TYPE_SCENE = 1;
        int VIEW_TYPE_ADD = 2;
        return entities.get(position).getItem().getId().equals("add") ? VIEW_TYPE_ADD : VIEW_TYPE_SCENE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SceneViewHolder) {
            ((SceneViewHolder) holder).bind(entities.get(position), position);
        } else if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).bind(entities.get(position));
        }
    }

    /**
     * The payload strings come from notifyClearAnimation and notifySuccessAnimation. They only
     * drive the spinner and success icon, so the card is not fully rebound. Unknown payloads are
     * ignored; an empty payload list falls back to super, which runs the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload.equals("clearAnimation")) {
                    if (holder instanceof SceneViewHolder) {
                        ((SceneViewHolder) holder).clearLoading();
                    }
                } else if (payload.equals("successAnimation")) {
                    if (holder instanceof SceneViewHolder) {
                        ((SceneViewHolder) holder).playSuccessAnimation();
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 produces an add holder.
        int VIEW_TYPE_SCENE = 1;
        if (viewType == VIEW_TYPE_SCENE) {
            return new SceneViewHolder(View.inflate(context, com.calverex.smart.light.scene.home.R.layout.item_light_scene, null), listener);
        } else {
            return new AddViewHolder(context, View.inflate(context, com.calverex.smart.light.scene.home.R.layout.item_light_scene_add, null));
        }

    }

    /**
     * Hides the success icon when a card leaves the window, so a recycled holder does not show a
     * stale check mark.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof SceneViewHolder) {
            ((SceneViewHolder) holder).successIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the whole list. Null data leaves it empty, and on TV every entity whose item id is
     * "add" is skipped. A full refresh follows.
     */
    public void updateData(List<ILightSceneDetailEntity> data) {
        entities.clear();
        if (data != null) {
            boolean hideAdd = shouldHideAdd();
            for (ILightSceneDetailEntity entity : data) {
                if (hideAdd && entity.getItem() != null && "add".equals(entity.getItem().getId())) {
                    continue;
                }
                entities.add(entity);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Passing a payload routes the update to the partial bind, which only stops the loading state.
     */
    public void notifyClearAnimation(int bindingAdapterPosition) {
        notifyItemChanged(bindingAdapterPosition, "clearAnimation");
    }

    public void notifySuccessAnimation(int bindingAdapterPosition) {
        notifyItemChanged(bindingAdapterPosition, "successAnimation");
    }

    /**
     * Phones use the screen width. Pads use the longer screen side in landscape and the shorter
     * side otherwise; for example, a 1600x2560 screen gives 1600 in portrait and 2560 in
     * landscape.
     */
    public final int computeDefaultWidth() {
        if (!isPad) {
            return ThingScreenUtils.getScreenWidth();
        }
        int width = Math.min(ThingScreenUtils.getScreenWidth(), ThingScreenUtils.getScreenHeight());
        return ThingPadUtil.isLandscape() ? Math.max(ThingScreenUtils.getScreenWidth(), ThingScreenUtils.getScreenHeight()) : width;
    }

    public void setOverrideWidth(int overrideWidth) {
        this.overrideWidth = Math.max(overrideWidth, 0);
    }

    public interface OnSceneItemClickListener {

        void onSceneSelected(View view, LightSceneDetailBean scene, int position);
        void onSceneLongPressed(View view, LightSceneDetailBean scene);

        void onBrightnessDragging(boolean dragging);

        void onBrightnessChanged(int bindingAdapterPosition, LightSceneDetailBean bean, int originBright, int curBright);


    }

    /**
     * Inner class, so it reads the adapter's flags and width helpers and writes the shared dialog
     * field. The brightness fields hold the state of one long-press drag.
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView backgroundImage;
        public CardView cardView;
        public TextView nameText;
        public ImageView typeIcon;
        public SimpleDraweeView iconImage;
        public FrameLayout brightnessContainer;
        public VerticalSeekBar brightnessBar;
        public ConstraintLayout rootLayout;
        public SimpleDraweeView sceneIcon;
        public LinearLayout labelContainer;
        public View divider;
        public FrameLayout squareContainer;
        public ImageView loadingIcon;
        public ImageView successIcon;
        public final int primaryColor = ContextCompat.getColor(itemView.getContext(), R.color.primary_color);
        public final int cachedPosition = -1;
        /**
         * 0 means no drag move has been handled since the last long press opened the dialog; the
         * release handler reports nothing in that case.
         */
        public int newBrightness = 0;
        /**
         * Last value written to the bean by the delayed update, so an unchanged value is not
         * written again.
         */
        public int lastBrightness = 1;
        public int originBrightness = 1;
        /**
         * Y of the first touch seen while the dialog is showing; every drag offset is measured
         * from it. first is reset only when a release happens with the dialog still showing.
         */
        public float startY = 0;
        public boolean first = true;
        public ObjectAnimator animator;
        /**
         * Adapter position from the last full bind; it is used for the click callback and the
         * brightness event.
         */
        public int position;
        /**
         * Set in bind. When true, the background image carries the scene icon, so the loading
         * logic leaves iconImage hidden.
         */
        public boolean hasBackground = false;
        /**
         * Colour of a scene without a background image; null for image scenes. Only the TV focus
         * styling applies it to the card.
         */
        public Integer backgroundColor = null;
        public View rootView;

        public SceneViewHolder(@NonNull View itemView, OnSceneItemClickListener listener) {
            super(itemView);
            this.nameText = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.tv_scene_name);
            this.typeIcon = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.iv_scene_type);
            this.iconImage = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.iv_scene_icon);
            this.brightnessBar = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.seek_bar_bright);
            this.cardView = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.card_scene);
            this.backgroundImage = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.iv_scene_background);
            this.brightnessContainer = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.fl_bright);
            this.rootLayout = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.cl_root);
            this.sceneIcon = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.iv_scene_cover_icon);
            this.labelContainer = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.ll_scene_label);
            this.divider = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.v_divider);
            this.loadingIcon = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.iv_loading);
            this.successIcon = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.iv_success);
            this.squareContainer = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.fl_icon_container);
            this.rootView = itemView;
            // On TV, cards must take focus for remote navigation, and each focus change restyles
            // the card.
            if (hideAddEntry) {
                this.rootView.setFocusable(true);
                this.rootView.setFocusableInTouchMode(true);
                this.rootView.setOnFocusChangeListener(this::onFocusChanged);
            }
            // The brightness area shares this listener, so a short tap there also activates the
            // scene.
            View.OnClickListener clickListener = view -> onItemClick(listener, view);
            ViewUtil.setOnClickListener(this.rootView, clickListener);

            this.rootView.setOnLongClickListener(view -> onItemLongClick(listener, view));

            // Returns false so normal click and long-click handling still runs; it only releases
            // the intercept lock set by a long press.
            this.rootView.setOnTouchListener(this::onItemTouch);
            // The bar only displays the value; brightness is changed by dragging over the
            // container while the dialog is open.
            brightnessBar.setEnabled(false);
            brightnessContainer.setOnClickListener(clickListener);
            brightnessContainer.setOnLongClickListener(view -> onBrightnessLongClick(listener, view));
            brightnessContainer.setOnTouchListener((view, motionEvent) -> onBrightnessTouch(listener, view, motionEvent));
        }

        public final void onFocusChanged(View view, boolean hasFocus) {
            applyFocusStyle(hasFocus);
        }

        /**
         * While any scene animation runs, clicks are ignored. The lock set here is released only
         * in clearLoading or at the end of the success pulse, so the caller must send one of the
         * two payload notifications.
         */
        public final void onItemClick(OnSceneItemClickListener listener, View view) {
            if (AnimationStateManager.INSTANCE.isAnimating()) {
                L.i("LightSceneList", "Animation already in progress, ignoring click");
                return;
            }

            LightSceneDetailBean bean = (LightSceneDetailBean) view.getTag();
            // On TV the tapped scene id is stored as the focus anchor.
            if (hideAddEntry && bean != null) {
                LightTvFocusAnchor.setAnchorSceneId(bean.getId());
            }
            startLoading();
            AnimationStateManager.INSTANCE.startAnimation();
            if (listener != null) {
                listener.onSceneSelected(view, bean, position);
            }
        }

        public final boolean onItemLongClick(OnSceneItemClickListener listener, View itemView) {
            // Stops the parent from intercepting this gesture until onItemTouch sees the release.
            brightnessContainer.getParent().requestDisallowInterceptTouchEvent(true);
            VibrateUtil.vibrate();
            LightSceneDetailBean scene = (LightSceneDetailBean) itemView.getTag();
            if (listener != null) {
                listener.onSceneLongPressed(itemView, scene);
            }
            return true;
        }

        public final boolean onItemTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                brightnessContainer.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }

        /**
         * Runs only after the admin permission check passes. It tells the listener dragging is
         * off, takes the starting value from the bean in the tag and resets newBrightness. The
         * dialog may be null if the context is neither an Activity nor a Service, and then the
         * drag is ignored.
         */
        public final boolean onBrightnessLongClick(OnSceneItemClickListener listener, View itemView) {
            VibrateUtil.vibrate();
            LightHomeUtil.checkAdminPermission(context, () -> {
                if (listener != null) {
                    listener.onBrightnessDragging(false);
                }

                originBrightness = ((LightSceneDetailBean) itemView.getTag()).getBrightPercent();
                newBrightness = 0;
                dialog = createBrightnessDialog(context, originBrightness);
                return null;
            });
            return true;
        }

        /**
         * The drag continues the long-press gesture. An upward move raises the value, and half the
         * screen height equals 100 points. Example: screen 2000px, origin 50, finger up 300px:
         * 50-(-300*100/1000)=80. Moving down 1200px gives -70, which is clamped to 1. While the
         * dialog shows, the event is consumed.
         */
        public final boolean onBrightnessTouch(OnSceneItemClickListener listener, View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (dialog != null && dialog.isShowing()) {
                    if (first) {
                        startY = motionEvent.getY();
                        first = false;
                    }
                    float movedHeight = motionEvent.getY() - startY;
                    double ratio = 0.5;
                    int percent = (int) (originBrightness - movedHeight * 100 / (ThingScreenUtils.getScreenHeight() * ratio));
                    // Keep the value between 1 and 100
                    if (percent < 1) {
                        percent = 1;
                    }
                    if (percent > 100) {
                        percent = 100;
                    }
                    newBrightness = percent;
                    if (ptrAffairLightingManager != null) {
                        ptrAffairLightingManager.updateBright(newBrightness);
                    }
                    if (listener != null) {
                        // The bean write is delayed by 200ms and uses whatever newBrightness holds
                        // when it runs.
                        view.postDelayed(() -> {
                            if (lastBrightness != newBrightness) {
                                lastBrightness = newBrightness;
                                LightSceneDetailBean clickBean = (LightSceneDetailBean) view.getTag();
                                clickBean.setBrightPercent(newBrightness);
                            }
                        }, 200);
                    }
                    return true;
                }
            }
            // Any release frees the parent's intercept; only when the dialog is still showing does
            // it dismiss the dialog and report.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
                if (dialog != null && dialog.isShowing()) {
                    first = true;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onBrightnessDragging(true);
                        // Reporting is skipped while newBrightness is still 0, meaning this
                        // holder has not handled any drag move since the dialog opened.
                        if (newBrightness > 0) {
                            LightSceneDetailBean clickBean = (LightSceneDetailBean) view.getTag();
                            clickBean.setBrightPercent(newBrightness);
                            // The event carries the position from bind, while the listener gets
                            // the current adapter position.
                            ThingSdk.getEventBus().post(new LightSceneBrightEventModel(newBrightness, position));
                            listener.onBrightnessChanged(getBindingAdapterPosition(), clickBean, originBrightness, newBrightness);
                            brightnessBar.setProgress(newBrightness);
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Scenes with a background already have iconImage hidden from bind. The rotation is posted
         * to the loading icon's queue, so it starts after this click handler returns.
         */
        private void startLoading() {
            if (hasBackground) {
                //do nothing
            } else {
                iconImage.setVisibility(View.GONE);
            }
            loadingIcon.setVisibility(View.VISIBLE);

            loadingIcon.post(this::startRotation);
        }

        /**
         * 500ms per turn, repeating until end() is called by clearLoading or by the start of the
         * success pulse. The end listener then hides the spinner.
         */
        public final void startRotation() {
            animator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
            animator.setDuration(500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    loadingIcon.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Fade-in of 500ms, whose start stops the spinner. When it ends, the fade-out runs after a
         * 1500ms delay for 500ms, so the icon is visible about 2.5s in all. The fade-out end
         * restores iconImage for scenes without a background and releases the animation lock.
         */
        public final void startSuccessPulse() {
            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(successIcon, "alpha", 0f, 1f);
            fadeInAnim.setDuration(500);
            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(successIcon, "alpha", 1f, 0f);
            fadeOutAnim.setDuration(500);
            fadeOutAnim.setStartDelay(1500);
            fadeInAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (animator != null && animator.isRunning()) {
                        animator.end();
                    }
                    successIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fadeOutAnim.start();
                }
            });
            fadeOutAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    successIcon.setVisibility(View.GONE);

                    if (!hasBackground) {
                        iconImage.setVisibility(View.VISIBLE);
                    }

                    AnimationStateManager.INSTANCE.endAnimation();
                }
            });

            fadeInAnim.start();
        }

        /**
         * The icon square's side is the item width divided by 2.5; for example, 304px gives 121px.
         */
        public final void updateContainerSize() {
            int containerWidth = computeItemWidth(itemView);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) squareContainer.getLayoutParams();
            int height = (int) (containerWidth / 2.5);
            layoutParams.width = height;
            layoutParams.height = height;
            squareContainer.setLayoutParams(layoutParams);
        }

        /**
         * The card is square, with both sides equal to the computed item width.
         */
        private void updateCardSize() {
            int containerWidth = computeItemWidth(itemView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            params.width = containerWidth;
            params.height = containerWidth;
            cardView.setLayoutParams(params);
        }

        /**
         * Delays the pulse so the spinner runs about one second overall. Example: 300ms of
         * spinning gives a 700ms delay; 1400ms gives |1000-1400|=400ms; with no animator the value
         * 1000 gives no delay.
         */
        public void playSuccessAnimation() {
            long loadingTime = animator != null ? animator.getCurrentPlayTime() : 1000;
            L.i("LightSceneList", "loadingTime:" + loadingTime);
            successIcon.setVisibility(View.GONE); //reset
            successIcon.postDelayed(this::startSuccessPulse, Math.abs(1000 - loadingTime));
        }

        /**
         * Holders are recycled, so the spinner and success icon are reset first. The bean is
         * stored as the tag on both the root and the brightness container, and the click,
         * long-press and drag handlers read it from there.
         */
        public void bind(ILightSceneDetailEntity data, int position) {
            L.i("LightSceneList", "adapt update，position: " + position + ", sceneName: " + data.getItem().getName());

            this.position = position;
            LightSceneDetailBean scene = data.getItem();

            loadingIcon.setVisibility(View.GONE);
            successIcon.setVisibility(View.GONE);

            // Setup item data
            rootView.setTag(scene);
            nameText.setText(scene.getName());
            // Scene types 6 and 7 get their own badge; any other type hides it.
            if (scene.getSceneType() == 6) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(com.calverex.smart.light.scene.home.R.drawable.ic_scene_type_6);
            } else if (scene.getSceneType() == 7) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(com.calverex.smart.light.scene.home.R.drawable.ic_scene_type_7);
            } else {
                typeIcon.setVisibility(View.GONE);
            }

            brightnessContainer.setTag(scene);
            brightnessBar.setProgress(scene.getBrightPercent());

            // Brightness controls appear only when the entity supports brightness and the scene
            // marks them visible.
            if (data.isBrightSupported()) {
                brightnessBar.setVisibility(scene.isBrightVisible() ? View.VISIBLE : View.GONE);
                brightnessContainer.setVisibility(scene.isBrightVisible() ? View.VISIBLE : View.GONE);
            } else {
                brightnessBar.setVisibility(View.GONE);
                brightnessContainer.setVisibility(View.GONE);
            }

            updateCardSize();

            // A non-empty background URI selects the image layout, with the icon drawn over the
            // image; otherwise the icon sits on a default background.
            hasBackground = !TextUtils.isEmpty(data.getItem().getBackground());
            if (hasBackground) {
                sceneIcon.setVisibility(View.VISIBLE);
                sceneIcon.setImageURI(Uri.parse(scene.getIcon()));
                sceneIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), com.calverex.smart.uispecs.R.color.scene_icon_tint));
                iconImage.setVisibility(View.GONE);
                backgroundImage.setImageURI(data.getItem().getBackground());
                backgroundImage.setVisibility(View.VISIBLE);
                labelContainer.setBackgroundResource(com.calverex.smart.light.scene.home.R.drawable.bg_scene_label);
                divider.setVisibility(View.GONE);
                cardView.setCardBackgroundColor(cardView.getResources().getColor(com.calverex.smart.base.R.color.scene_card_background));
                backgroundColor = null;
            } else {
                iconImage.setVisibility(View.VISIBLE);
                iconImage.setColorFilter(ContextCompat.getColor(itemView.getContext(), com.calverex.smart.uispecs.R.color.scene_icon_tint));
                iconImage.setImageURI(Uri.parse(scene.getIcon()));
                sceneIcon.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.VISIBLE);
                backgroundImage.setImageResource(com.calverex.smart.light.scene.home.R.drawable.bg_scene_default);
                if (!TextUtils.isEmpty(data.getItem().getDisplayColor())) {
                    int fit = LightColorTempUtils.parseDisplayColor(data.getItem().getDisplayColor());
                    // -1 is the int form of opaque white; it is logged but still used.
                    if (fit == -1) {
                        L.w("LightSceneList", "scene bg is WHITE");
                    }
                    backgroundColor = fit;
                } else {
                    // Gray fallback when the scene has no display colour.
                    backgroundColor = Color.parseColor("#5B5B5B");
                }

                labelContainer.setBackground(null);
                divider.setVisibility(hideAddEntry ? View.GONE : View.VISIBLE);
            }

            updateContainerSize();
            // Restyles with the root's current focus so a recycled card matches its focus state.
            applyFocusStyle(rootView.isFocused());
        }

        /**
         * Applies to TV only. Image scenes show the background at full brightness when focused and
         * 40% otherwise; colour scenes use a value of 1.0 or 0.2. Icons and text are forced to
         * white.
         */
        private void applyFocusStyle(boolean hasFocus) {
            if (!hideAddEntry) {
                return;
            }
            nameText.setTextColor(Color.WHITE);
            if (hasBackground) {
                sceneIcon.setColorFilter(Color.WHITE);
                float grayscaleValue = hasFocus ? 1.0f : 0.4f;
                applyGrayscale(grayscaleValue);
            } else {
                iconImage.setColorFilter(Color.WHITE);
                if (backgroundColor != null) {
                    int adjustedColor = adjustColorValue(backgroundColor, hasFocus ? 1.0f : 0.2f);
                    cardView.setCardBackgroundColor(adjustedColor);
                }
            }
            cardView.setForeground(createRoundedForeground(hasFocus));
        }

        /**
         * Replaces only the HSV value and keeps hue, saturation and alpha. Example: #5B5B5B at
         * factor 0.2 becomes #333333 (0.2*255=51).
         */
        public final int adjustColorValue(int color, float factor) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] = Math.max(0.0f, Math.min(1.0f, factor));
            return Color.HSVToColor(Color.alpha(color), hsv);
        }

        /**
         * Scales each RGB channel by the clamped factor; at 0.4 a channel of 200 becomes 80. The
         * hierarchy filter is preferred so it applies to the loaded image itself.
         */
        public final void applyGrayscale(float brightness) {
            float factor = Math.max(0.0f, Math.min(1.0f, brightness));

            // Scale the RGB channels by the factor, keep alpha
            float[] colorMatrixValues = {
                    factor, 0, 0, 0, 0,
                    0, factor, 0, 0, 0,
                    0, 0, factor, 0, 0,
                    0, 0, 0, 1, 0
            };

            ColorMatrix colorMatrix = new ColorMatrix(colorMatrixValues);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            if (backgroundImage.getHierarchy() != null) {
                backgroundImage.getHierarchy().setActualImageColorFilter(filter);
            } else {
                backgroundImage.setColorFilter(filter);
            }
        }

        /**
         * Ends the spinner, releases the shared animation lock and shows iconImage again for
         * scenes without a background.
         */
        public void clearLoading() {
            if (animator != null && animator.isRunning()) {
                animator.end();
            }

            loadingIcon.setVisibility(View.GONE);
            AnimationStateManager.INSTANCE.endAnimation();
            if (hasBackground) {
                //do nothing
            } else {
                iconImage.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A transparent drawable with 13dp corners is returned whatever the focus value.
         */
        public final GradientDrawable createRoundedForeground(boolean isFocused) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(ThingSizeUtils.dp2px(itemView.getContext(), 13.0F));
            drawable.setColor(Color.TRANSPARENT);//without color
            return drawable;
        }
    }

    /**
     * parentRegionId is set by bind and sent as "roomId" when the tile is tapped.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout addLayout;
        public long parentRegionId = 0;
        public AddViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            this.addLayout = itemView.findViewById(com.calverex.smart.light.scene.home.R.id.cl_root);
            ViewUtil.setOnClickListener(addLayout, view -> onAddClick(context, view));
        }

        /**
         * The route opens only after the admin permission check passes.
         */
        public final void onAddClick(Context context, View view) {
            LightHomeUtil.checkAdminPermission(context, () -> {
                Bundle bundle = new Bundle();
                bundle.putLong("roomId", parentRegionId);
                UrlRouter.open(context, "ThingSmart://miniApp?uniqueCode=YOUR_MINI_APP_CODE", bundle);
                return null;
            });

        }


        /**
         * A non-numeric region id throws inside the try; the error is logged, and both
         * parentRegionId and the tile size keep their earlier values. A full-width tile uses
         * computeAddItemWidth, otherwise one column, and the height is always one column width.
         */
        public void bind(ILightSceneDetailEntity data) {
            try {
                parentRegionId = Long.parseLong(data.getItem().getParentRegionId());
                int containerWidth = computeItemWidth(itemView);
                int addItemWidth = data.isFullWidth() ? computeAddItemWidth(itemView) : containerWidth;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) addLayout.getLayoutParams();
                params.width = addItemWidth;
                params.height = computeItemWidth(itemView);
                addLayout.setLayoutParams(params);
                addLayout.setBackground(ContextCompat.getDrawable(itemView.getContext(), isCompact ? com.calverex.smart.light.scene.home.R.drawable.bg_scene_add_compact : com.calverex.smart.light.scene.home.R.drawable.bg_scene_add));
            } catch (Exception e) {
                L.e("LightSceneList", e.getMessage());
            }
        }
    }

    /**
     * Returns null unless the context is an Activity or a Service. Each call replaces the shared
     * lighting manager, which the builder attaches to the dialog it shows.
     */
    private Dialog createBrightnessDialog(Context context, int defaultBright) {
        if (context == null || !(context instanceof Activity || context instanceof Service)) {
            return null;
        }
        ptrAffairLightingManager = new SceneCustomerLightingManager(context);

        return SceneLightingDialog.Builder.newBuilder()
                .setBright(defaultBright)
                .setLightingManager(ptrAffairLightingManager)
                .build()
                .show(context);
    }

}
