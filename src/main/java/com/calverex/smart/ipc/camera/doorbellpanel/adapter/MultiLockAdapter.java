/*
 * Lists locks as swipeable rows, where dragging the front layer right past three quarters of its
 * travel reports an unlock for that row. Binding numbers the title from 1 and sets text, colors,
 * icons and hints from the lock state. It places the front layer at the start for a locked item or
 * at the far end for an unlocked one. Each bind attaches a touch listener that calls onItemTouch
 * with that holder and bean. The holder keeps the drag's start point in downX and startTranslation
 * between the down and move events. Only a locked item can trigger onLockSelected, and unlocked
 * items always settle back at the end.
 */
package com.calverex.smart.ipc.camera.doorbellpanel.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.panel.api.doorbell.bean.CameraLockBean;

import java.util.List;

/**
 * RecyclerView adapter for displaying multi-lock items.
 * Provides per-item swipe-to-unlock handling.
 */
public class MultiLockAdapter extends RecyclerView.Adapter<MultiLockAdapter.MultiLockViewHolder> {

    /**
     * Lock data source
     */
    public final List<CameraLockBean> locks;

    /**
     * Lock action listener
     */
    public final OnLockAction actionListener;

    /**
     * Action callback interface invoked when the user completes an unlock swipe.
     */
    public interface OnLockAction {
        /**
         * Triggered when a lock item is swiped to unlock
         *
         * @param position Index of the selected lock item
         */
        void onLockSelected(int position);
    }

    public MultiLockAdapter(List<CameraLockBean> locks, OnLockAction actionListener) {
        this.locks = locks;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return locks == null ? 0 : locks.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull MultiLockViewHolder holder, int position) {
        CameraLockBean lock = locks.get(position);
        // Titles are 1-based: position 0 is shown as "1. " followed by the name.
        holder.bind(lock, position + 1);
        L.i("DoorBellDirectVM", "onBindViewHolder position=" + position);
        // Each item registers its own touch listener for swipe handling
        holder.swipeLayout.setOnTouchListener((v, event) -> onItemTouch(holder, lock, v, event));
    }

    @NonNull
    @Override
    public MultiLockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.K2, parent, false);
        return new MultiLockViewHolder(view);
    }

    /**
     * Handle touches for each item individually
     */
    public final boolean onItemTouch(MultiLockViewHolder holder, CameraLockBean lock, View v, MotionEvent event) {
        // Maximum distance the front layout can slide to the right
        float backgroundWidth = holder.backLayout.getWidth();
        float swipeWidth = holder.swipeLayout.getWidth();
        ViewGroup.MarginLayoutParams swipeLp = (ViewGroup.MarginLayoutParams) holder.swipeLayout.getLayoutParams();
        // Travel is the back layer's width minus the front layer's width and its horizontal
        // margins. For example, 300 - 100 - 10 - 10 gives 180 px, and the unlock threshold below
        // is then 135 px.
        float maxRightSwipe = backgroundWidth - swipeWidth - swipeLp.leftMargin - swipeLp.rightMargin;

        // Before layout both widths are 0, so the travel is not positive and the event is not
        // consumed.
        if (maxRightSwipe <= 0) {
            // Nothing to slide; let the touch pass through
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the drag distance independent of the row's own
                // translation. The saved start translation lets a drag continue from where the
                // layer sits, for example from 180 on an unlocked row.
                holder.downX = event.getRawX();
                holder.startTranslation = holder.swipeLayout.getTranslationX();
                // This stops the RecyclerView and other ancestors from taking over the gesture as
                // a scroll until it is released on up or cancel.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - holder.downX;
                float newTranslation;

                if (!lock.isUnLock()) {
                    // The new offset is clamped to the range 0 to maxRightSwipe. Starting at 0
                    // with 180 px of travel, a 200 px drag gives 180 and a 50 px leftward drag
                    // gives 0.
                    newTranslation = Math.max(0, Math.min(maxRightSwipe, holder.startTranslation + deltaX));
                } else {
                    newTranslation = Math.max(0, Math.min(maxRightSwipe, holder.startTranslation + deltaX));
                }
                holder.swipeLayout.setTranslationX(newTranslation);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);

                float currentTranslation = holder.swipeLayout.getTranslationX();
                if (!lock.isUnLock()) {
                    // Unlock threshold: move over 75% of max swipe distance
                    float threshold = maxRightSwipe * 0.75f;
                    // With 180 px of travel, releasing at 140 px unlocks and slides to 180, while
                    // releasing at 120 px snaps back to 0.
                    if (currentTranslation >= threshold) {
                        // Perform unlock and slide to the end
                        holder.swipeLayout.animate().translationX(maxRightSwipe).setDuration(150).start();
                        if (actionListener != null) {
                            // The position is read at release time and checked against the list,
                            // because a holder without a current position reports a negative
                            // index.
                            int pos = holder.getAdapterPosition();
                            if (pos >= 0 && pos < locks.size()) {
                                actionListener.onLockSelected(pos);
                            }
                        }
                    } else {
                        // Snap back to initial position
                        holder.swipeLayout.animate().translationX(0f).setDuration(200).start();
                    }
                } else {
                    // Already unlocked: return to the fully swiped position
                    holder.swipeLayout.animate().translationX(maxRightSwipe).setDuration(200).start();
                }
                return true;

            default:
                return false;
        }
    }

    @SuppressLint("SetTextI18n")
    public static class MultiLockViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout backLayout;
        public final FrameLayout swipeLayout;
        public final TextView titleText;
        public final TextView statusText;
        public final ImageView lockIcon;
        public final ImageView stateIcon;
        public final LinearLayout unlockedHint;
        public final LinearLayout lockedHint;

        /**
         * These hold drag state for the current gesture; they are written on ACTION_DOWN and read
         * on each ACTION_MOVE, and a recycled holder overwrites them on its next down event.
         */
        public float downX;
        public float startTranslation;

        public MultiLockViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.sd);
            statusText = itemView.findViewById(R.id.td);
            lockIcon = itemView.findViewById(R.id.o6);
            stateIcon = itemView.findViewById(R.id.q6);
            backLayout = itemView.findViewById(R.id.x4);
            swipeLayout = itemView.findViewById(R.id.t4);
            unlockedHint = itemView.findViewById(R.id.g8);
            lockedHint = itemView.findViewById(R.id.h8);
        }

        public void bind(CameraLockBean lock, int index) {
            titleText.setText(index + ". " + lock.getName());

            if (lock.isUnLock()) {
                // Unlocked state
                statusText.setText(R.string.K5);
                statusText.setTextColor(0xFFFF592A);
                lockIcon.setImageResource(R.drawable.c);
                stateIcon.setImageResource(R.drawable.v1);
                unlockedHint.setVisibility(View.VISIBLE);
                lockedHint.setVisibility(View.GONE);
                // The widths are unknown until layout, so the end offset is applied from a layout
                // callback instead of here.
                setupInitialOffset();
            } else {
                // Locked state
                statusText.setText(R.string.v5);
                statusText.setTextColor(0xFF34C759);
                lockIcon.setImageResource(R.drawable.b);
                stateIcon.setImageResource(R.drawable.u1);
                unlockedHint.setVisibility(View.GONE);
                lockedHint.setVisibility(View.VISIBLE);
                // Locked: front layout back at its start position
                swipeLayout.setTranslationX(0);
            }
        }

        /**
         * Once laid out, slide the front layout to its end position.
         */
        public final void setupInitialOffset() {
            backLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed on the first callback, so the offset is applied once
                    // per bind rather than on every later layout pass.
                    backLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) swipeLayout.getLayoutParams();
                    float offset = backLayout.getWidth() - swipeLayout.getWidth() - lp.leftMargin - lp.rightMargin;
                    // A non-positive offset leaves the translation unchanged, so a row whose front
                    // layer fills the back layer is not moved.
                    if (offset > 0) {
                        swipeLayout.setTranslationX(offset);
                    }
                }
            });
        }
    }
}
