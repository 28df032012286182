/*
 * Screen for entering a room name, either typed or picked from a grid of recommended names, and
 * handing it to UpdateNamePresenter to add a room. onCreate binds the views, reads the "type"
 * extra, sets up the toolbar, reads the remaining extras and creates the presenter, then adds the
 * save button. The order matters because the toolbar and the save label both branch on type. The
 * text watcher and the recommendation click both write the shared roomName field. onConfirm
 * validates and sends that field, and the presenter's success callbacks put it, or the returned
 * room, into the result Intent before finishing.
 */
package com.calverex.smart.family.main.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.base.R;
import com.calverex.smart.family.base.utils.SizeUtils;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.TRoomBean;
import com.calverex.smart.family.main.presenter.UpdateNamePresenter;
import com.calverex.smart.family.main.view.adapter.RoomRecommendListAdapter;
import com.calverex.smart.family.main.view.api.view.IUpdateNameView;
import com.calverex.smart.family.utils.StatUtil;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.component.edittext.CleanEditText;
import com.calverex.smart.uispecs.component.util.ViewUtil;
import com.calverex.smart.utils.CommonUtil;
import com.calverex.smart.utils.DensityUtil;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.utils.ActivityUtils;

import java.util.HashMap;
import java.util.List;

public class UpdateNameActivity extends BaseActivity implements IUpdateNameView {

    public static final String PAGE_NAME = UpdateNameActivity.class.getSimpleName();
    /**
     * Current name, seeded in initData from the "update_value" extra and then replaced on every
     * text change, so onConfirm and the result callbacks always see what the field shows.
     */
    public String roomName = "";
    public FamilyBean familyBean;
    public UpdateNamePresenter presenter;
    /**
     * Mode string from the "type" extra. "add_room" and "add_other_room" pick the presenter call
     * in onConfirm and turn on recommendation loading, and "add_room" alone changes the toolbar,
     * save label and finish argument.
     */
    public String type;
    public CleanEditText nameEditText;
    public TextView nameTipView;
    public RoomRecommendListAdapter recommendAdapter;

    // 标记是否点击过推荐上来的房间名
    public boolean recommendClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calverex.smart.family.main.view.R.layout.v);
        // initView must run before initData, which writes nameTipView, and type is read before
        // initToolbar and initRightSaveAction because both branch on it.
        initView();
        type = getIntent().getStringExtra("type");
        initToolbar();
        initData();
        initRightSaveAction();
    }

    /**
     * Builds a grid whose span count is a width in pixels, so each recommended name can claim as
     * many spans as its label needs and short names share a row. Example: a 1080 px screen and a
     * 16 px space dimension give 1080 - 4 * 16 = 1016 spans.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        int spanCount = 4;
        final float spaceWidth = getResources().getDimension(R.dimen.o);
        int recyclerViewWidth = DensityUtil.getScreenWidth(this) - (int) (spaceWidth * spanCount);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, recyclerViewWidth);
        final Paint paint = new Paint();
        // Names are measured at this text size, so span widths follow labels drawn at the same
        // size.
        paint.setTextSize(getResources().getDimension(R.dimen.B0));

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int totalSpanCount = layoutManager.getSpanCount();
                // findViewByPosition returns null for items not laid out yet, so until a view
                // exists the default margin dimension stands in for the measured one.
                View view = layoutManager.findViewByPosition(position);
                int defaultItemMargin = (int) getResources().getDimension(R.dimen.Z);
                int itemMargin = view != null ? getItemHorizontalSpace(view) : defaultItemMargin;
                // A label 60 px wide with 40 px of margin takes 100 spans. The cap matters because
                // GridLayoutManager throws when a span size exceeds the span count, so a very long
                // name fills one row instead.
                return Math.min(totalSpanCount, (int) (paint.measureText(recommendAdapter.getData().get(position)) + itemMargin));
            }
        });
        return layoutManager;
    }

    /**
     * Puts the save button in the toolbar and routes its tap to onConfirm; the button's label
     * depends on whether type is "add_room".
     */
    private void initRightSaveAction() {
        TextView setDisplayRightRedSave = setDisplayRightRedSave(null);
        ViewUtil.setOnClickListener(setDisplayRightRedSave, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        if ("add_room".equals(type)) {
            setDisplayRightRedSave.setText(com.calverex.smart.family.main.view.R.string.L1);
        } else {
            setDisplayRightRedSave.setText(com.calverex.smart.family.main.view.R.string.z);
        }


        if (mToolBar != null) {
            for (int i = 0; i < mToolBar.getChildCount(); i++) {
                View view = mToolBar.getChildAt(i);
                if (view instanceof LinearLayoutCompat) {
                    ((LinearLayoutCompat) view).getChildAt(0);
                }
            }
        }
    }

    /**
     * The launching Intent must carry "type", because it is dereferenced below. "update_name"
     * becomes the hint text above the field, and "familybean" supplies the home id used by
     * onConfirm in add_room mode.
     */
    private void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        roomName = intent.getStringExtra("update_value");
        String updateName = intent.getStringExtra("update_name");
        nameTipView.setText(updateName);
        familyBean = (FamilyBean) intent.getSerializableExtra("familybean");

        String title = intent.getStringExtra("_title_");
        setTitle(title);

        presenter = new UpdateNamePresenter(this, this);
        if (type.equals("add_room") || type.equals("add_other_room")) { // 第一次加载
            presenter.loadRecommendRooms();
        }
    }

    private void initView() {
        nameEditText = findViewById(com.calverex.smart.family.main.view.R.id.D);
        RecyclerView recommendList = findViewById(com.calverex.smart.family.main.view.R.id.n1);
        nameTipView = findViewById(com.calverex.smart.family.main.view.R.id.A2);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeping roomName in step here lets onConfirm read the latest text without
                // querying the view.
                if (s != null) {
                    roomName = s.toString();
                }

                nameEditText.setClearIconVisible(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clear icon starts hidden; the watcher shows it once text appears.
        nameEditText.setClearIconVisible(false);
        nameEditText.setOnRightListener(new CleanEditText.RightDrawableListener() {
            @Override
            public void onRightDrawableClick(View view) {
                // Setting empty text also fires the watcher, which sets roomName to "".
                nameEditText.setText("");
                nameEditText.setClearIconVisible(false);
            }
        });

        recommendAdapter = new RoomRecommendListAdapter(this);
        recommendList.setLayoutManager(createLayoutManager());
        recommendList.setAdapter(recommendAdapter);
        recommendAdapter.setOnRecommendRoomClickListener(new RoomRecommendListAdapter.OnRecommendRoomClickListener() {
            @Override
            public void onRoomClick(String name) {
                if (!TextUtils.isEmpty(name)) {
                    // The text goes through the watcher, so roomName takes the picked name; the
                    // cursor is then moved to the end of it.
                    nameEditText.setText(name);
                    nameEditText.setSelection(name.length());
                    // 标记为已点击
                    recommendClicked = true;
                }
            }
        });
    }

    @Override
    public void showSoftInput2() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEditText, 0);
    }

    /**
     * Hides the keyboard first, then in either add mode rejects an empty name with a toast and
     * otherwise asks the presenter to create the room. add_room needs familyBean for the home id;
     * any other type does nothing.
     */
    public void onConfirm() {
        hideIMM();
        switch (type) {
            case "add_room": {
                if (TextUtils.isEmpty(roomName)) {
                    ToastUtil.showToast(this, com.calverex.smart.family.main.view.R.string.z1);
                    return;
                }
                presenter.addRoom(familyBean.getHomeId(), roomName);
                break;
            }
            case "add_other_room": {
                if (TextUtils.isEmpty(roomName)) {
                    ToastUtil.showToast(this, com.calverex.smart.family.main.view.R.string.z1);
                    return;
                }
                presenter.addOtherRoom(roomName);
                break;
            }
            default: {
            }
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Returns the edited name under "updateName" with result code 1003.
     */
    @Override
    public void onUpdateNameSuccess() {
        Intent intent = new Intent();
        intent.putExtra("updateName", roomName);
        setResult(1003, intent);
        ActivityUtils.finishActivity(this, "add_room".equals(type) ? 4 : 1);

    }

    /**
     * Releases the presenter before finishing; in add_room mode the toolbar cancel button also
     * lands here.
     */
    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        ActivityUtils.finishActivity(UpdateNameActivity.this, "add_room".equals(type) ? 4 : 1);
    }

    @Override
    public void hideIMM() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * show error
     *
     * @param errorCode error code
     * @param errorMsg  error message
     */
    @Override
    public void showError(String errorCode, String errorMsg) {
        NetworkErrorHandler.showErrorTip(this, errorCode, errorMsg);
    }

    @Override
    public void initSystemBarColor() {
        // The status bar takes the theme color, and the last flag is true only when that color is
        // not dark.
        int color = ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d);
        CommonUtil.setSystemBarColor(this, color, true, !ThingTheme.INSTANCE.isDarkColor(color));
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        // add_room shows a cancel button wired to onBackPressed; every other mode shows the up
        // arrow.
        if ("add_room".equals(type)) {
            setDisplayHomeAsCancel();
            if (mToolBar != null) {
                mToolBar.findViewById(com.calverex.smart.family.main.view.R.id.Z1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        } else {
            setDisplayHomeAsUpEnabled();
        }
        hideTitleBarLine();
        getToolBar().setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.d));
    }

    @Override
    public void showRecommendRooms(List<String> rooms) {
        // getSpanSize measures names straight from this list by position.
        recommendAdapter.setData(rooms);
    }

    @Override
    public void onEditRoomResult() {
        Intent intent = new Intent();
        intent.putExtra("roomName", roomName);
        setResult(1004, intent);
        ActivityUtils.finishActivity(this, "add_room".equals(type) ? 4 : 1);
    }

    @Override
    public void onAddRoomSuccess() {
        Intent intent = new Intent();
        intent.putExtra("addRoomName", roomName);
        setResult(1002, intent);
        ActivityUtils.finishActivity(this, "add_room".equals(type) ? 4 : 1);
    }

    @Override
    public void onAddRoomResult(TRoomBean roomBean) {
        Intent intent = new Intent();
        intent.putExtra("addRoomName", roomBean.getName());
        intent.putExtra("addRoomId", roomBean.getRoomId());
        setResult(1002, intent);
        ActivityUtils.finishActivity(this, "add_room".equals(type) ? 4 : 1);

        // 埋点
        HashMap eval = new HashMap<>();
        // The statistics event records the new room id and whether a recommended name was clicked
        // ("1") or not ("0").
        eval.put("roomId", roomBean.getRoomId() + "");
        eval.put("status", recommendClicked ? "1" : "0");
        StatUtil.event("thing_67ep9g3qd5hwkbtb8kkuy8zvxciasuv6", eval);
    }

    /**
     * Horizontal space an item adds around its label: the start and end margins plus padding of
     * its first child. For example, 8 + 8 margin and 12 + 12 padding give 40. An item with no
     * child falls back to 68 dp.
     */
    public final int getItemHorizontalSpace(View itemView) {
        View childView = ((ViewGroup) itemView).getChildAt(0);
        if (childView != null) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            return marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd()
                    + childView.getPaddingStart() + childView.getPaddingEnd();
        }
        return SizeUtils.dp2px(68.0F);
    }


}
