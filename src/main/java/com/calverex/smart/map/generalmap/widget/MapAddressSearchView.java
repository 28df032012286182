/*
 * Provides a map address search field whose left drawable switches between a default and an active
 * icon and whose right drawable acts as a clear button. Focus changes and text edits both go
 * through updateIcons, which picks the drawables and text color; the hasFocus flag set on focus
 * change decides whether edits refresh the icons. A touch release over an icon becomes an action
 * code that is pushed through actionSubject, throttled, and handed to the registered listeners.
 * The subscription is disposed on detach and rebuilt on attach.
 */
package com.calverex.smart.map.generalmap.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.calverex.smart.map.generalmap.R;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.theme.core.color.ColorTextBlender;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * 地址搜索输入框。
 */
public class MapAddressSearchView extends AppCompatEditText
        implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 输入文字变化回调。
     */
    public interface OnTextChangeListener {
        /**
         * 搜索关键字变化。
         *
         * @param text 当前输入内容
         */
        void onSearchTextChanged(CharSequence text);
    }

    /**
     * 清除按钮回调。
     */
    public interface OnClearListener {
        /**
         * 用户点击了清除按钮。
         */
        void clear();
    }

    /**
     * 左侧区域点击回调。
     */
    public interface OnLeftClickListener {
        /**
         * 用户点击了左侧激活态图标。
         */
        void onBackClick();

        /**
         * 左侧为默认图标时，触摸抬起回调。
         */
        void onSearchIconClick();
    }

    /**
     * Action codes sent from onTouchEvent and matched in subscribeActions to choose the listener
     * call.
     */
    private static final int OPERATION_CLEAR = 1;

    private static final int OPERATION_LEFT_BACK = 2;

    private static final int OPERATION_SEARCH_ICON = 3;

    /**
     * Left drawable for the inactive state, taken from the layout's left compound drawable if one
     * is set, otherwise loaded from resources and tinted.
     */
    public Drawable leftIconDefault;

    /**
     * Left drawable for the active state, always loaded in initialize; compared by reference to
     * tell which left state is showing.
     */
    public Drawable leftIconActive;

    public Drawable clearDrawable;

    /**
     * Last focus state from onFocusChange; onTextChanged refreshes the icons only while this is
     * true.
     */
    public boolean hasFocus;

    public OnClearListener clearListener;

    public OnTextChangeListener textChangeListener;

    public OnLeftClickListener leftClickListener;

    public PublishSubject<Integer> actionSubject;

    public Disposable subscription;

    /**
     * 创建输入框。
     */
    public MapAddressSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        actionSubject = PublishSubject.create();
        subscribeActions();

        // Indexes 0 and 2 of getCompoundDrawables are the left and right drawables.
        leftIconDefault = getCompoundDrawables()[0];

        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.a);
            clearDrawable.setTint(ThingTheme.INSTANCE.B3().getN4());
        }
        if (clearDrawable != null) {
            // Bounds must be set here because updateIcons uses setCompoundDrawables, which draws
            // each drawable at its existing bounds, not at its intrinsic size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }

        if (leftIconDefault == null) {
            leftIconDefault = ContextCompat.getDrawable(getContext(), R.drawable.b);
            leftIconDefault.setTint(ThingTheme.INSTANCE.B3().getN4());
        }
        if (leftIconDefault != null) {
            leftIconDefault.setBounds(0, 0, leftIconDefault.getIntrinsicWidth(), leftIconDefault.getIntrinsicHeight());
        }

        if (leftIconActive == null) {
            leftIconActive = ContextCompat.getDrawable(getContext(), com.calverex.smart.map.R.drawable.a);
            leftIconActive.setTint(ThingTheme.INSTANCE.B3().getN4());
        }
        if (leftIconActive != null) {
            leftIconActive.setBounds(0, 0, leftIconActive.getIntrinsicWidth(), leftIconActive.getIntrinsicHeight());
        }

        // Starts inactive, with the default left icon, no clear button and the dim text color.
        updateIcons(false, false);
        setOnFocusChangeListener(this);

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard search action is reported as handled, so the text view does no
                // default handling for it, and no listener is called.
                if (actionId == KeyEvent.KEYCODE_SEARCH || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    private void subscribeActions() {
        // throttleFirst passes the first code and drops any others for 200 ms, across all three
        // actions; taps at 0, 150 and 250 ms deliver only those at 0 and 250 ms.
        subscription = actionSubject
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer action) {
                        // A code is delivered only if its listener is set at that moment;
                        // otherwise it is dropped.
                        if (action == OPERATION_CLEAR && clearListener != null) {
                            clearListener.clear();
                        } else if (action == OPERATION_LEFT_BACK && leftClickListener != null) {
                            leftClickListener.onBackClick();
                        } else if (action == OPERATION_SEARCH_ICON && leftClickListener != null) {
                            leftClickListener.onSearchIconClick();
                        }
                    }
                });
    }

    /**
     * 当前左侧按钮是否处于激活态。
     *
     * @return `true` 表示左侧为激活态图标
     */
    public boolean isLeftIconActive() {
        // True only while the left drawable is the exact leftIconActive instance.
        return getCompoundDrawables()[0] == leftIconActive;
    }

    /**
     * 根据状态更新左侧与右侧图标。
     *
     * @param leftActive 是否显示左侧激活态图标
     * @param showClear  是否显示清除按钮
     */
    public void updateIcons(boolean leftActive, boolean showClear) {
        // A null right drawable hides the clear button, which also makes onTouchEvent ignore taps
        // in that zone.
        Drawable clearIcon = showClear ? clearDrawable : null;
        Drawable leftIcon = leftActive ? leftIconActive : leftIconDefault;
        Drawable[] old = getCompoundDrawables();
        setCompoundDrawables(leftIcon, old[1], clearIcon, old[3]);

        ColorTextBlender blender = ThingTheme.INSTANCE.B3();
        setTextColor(showClear ? blender.getN1() : blender.getN4());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already subscribes, so this only rebuilds the chain after a detach has
        // disposed it.
        if (subscription == null || subscription.isDisposed()) {
            subscribeActions();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once disposed, icon taps are no longer dispatched until the view is attached again.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        CharSequence text = getText();
        if (hasFocus && text != null) {
            // While focused, any non-null text gives the active left icon because a length is
            // never negative, and the clear button shows only for non-empty text.
            updateIcons(text.length() >= 0, text.length() > 0);
        } else {
            updateIcons(false, false);
        }
        setCursorVisible(hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // TextView calls this on every text change, including the setText in onTouchEvent; icons
        // follow the text only while focused, but the listener hears every change.
        if (hasFocus) {
            updateIcons(text.length() >= 0, text.length() > 0);
        }
        if (textChangeListener != null) {
            textChangeListener.onSearchTextChanged(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The clear zone covers the right drawable and its padding; with width 300, total
            // right padding 60 and padding 12, x must fall between 240 and 288.
            if (event.getX() > getWidth() - getTotalPaddingRight()
                    && (event.getX() < (getWidth() - getPaddingRight()))) {
                if (getCompoundDrawables()[2] != null) {
                    // 点击清除图标前先清空内容，再通过 clearListener 通知上层。
                    setText("");
                    // The text is already empty at this point, even when throttling drops the
                    // clear callback.
                    actionSubject.onNext(OPERATION_CLEAR);
                    return true;
                }
            }
            // The left zone lies between the left padding and the start of the text, and it
            // consumes the release only while the active icon shows.
            if (event.getX() < getTotalPaddingLeft() && event.getX() > getPaddingLeft()) {
                if (getCompoundDrawables()[0] != null && getCompoundDrawables()[0] == leftIconActive) {
                    actionSubject.onNext(OPERATION_LEFT_BACK);
                    return true;
                }
            }
            // Any release not consumed above sends the search-icon code while the default icon
            // shows, wherever it lands, and the event still reaches normal text handling.
            if (getCompoundDrawables()[0] != null && getCompoundDrawables()[0] == leftIconDefault) {
                actionSubject.onNext(OPERATION_SEARCH_ICON);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A null listener makes subscribeActions skip the matching action.
     */
    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }
}
