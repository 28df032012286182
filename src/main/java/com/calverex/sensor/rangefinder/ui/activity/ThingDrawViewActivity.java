/*
 * Hosts the rangefinder drawing screen: the user draws lines or rectangles over a background or
 * photo, attaches distances from device readings, a history list or typed input, adds text marks,
 * and saves or leaves. onCreate reads the intent extras, builds the views, asks the presenter for
 * the distance history and device setup, prepares the canvas, and locks an existing drawing. The
 * presenter and canvas then report back through the IThingDrawView and listener methods, which
 * open stored drawings, load images, upload pictures and close the screen. resourceId, newDraw,
 * picturePath, imageKey and rangeFinderUnit are shared across these callbacks and pick which save,
 * upload and unlock path runs.
 */
package com.calverex.sensor.rangefinder.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.calverex.sensor.rangefinder.R;
import com.calverex.sensor.rangefinder.base.ThingDrawConstant;
import com.calverex.sensor.rangefinder.base.ThingDrawItemBase;
import com.calverex.sensor.rangefinder.base.ThingRangefinderTouchGestureListener;
import com.calverex.sensor.rangefinder.bean.distance.ThingRangeFinderDistanceBean;
import com.calverex.sensor.rangefinder.bean.drawView.ThingDrawDataInfoBean;
import com.calverex.sensor.rangefinder.core.IThingDrawInfo;
import com.calverex.sensor.rangefinder.core.IThingDrawInfoItem;
import com.calverex.sensor.rangefinder.core.IThingDrawView;
import com.calverex.sensor.rangefinder.core.ThingDrawColor;
import com.calverex.sensor.rangefinder.core.ThingDrawPen;
import com.calverex.sensor.rangefinder.core.ThingDrawShape;
import com.calverex.sensor.rangefinder.core.ThingMeasurementUnit;
import com.calverex.sensor.rangefinder.core.callback.IThingDrawReadyListener;
import com.calverex.sensor.rangefinder.core.callback.IThingUndoSizeListener;
import com.calverex.sensor.rangefinder.core.callback.ItemClickListener;
import com.calverex.sensor.rangefinder.presenter.ThingDrawViewPresenter;
import com.calverex.sensor.rangefinder.ui.adapter.ThingSensorDistanceAdapter;
import com.calverex.sensor.rangefinder.util.BitMapUtil;
import com.calverex.sensor.rangefinder.util.ColorUtil;
import com.calverex.sensor.rangefinder.util.ImageUtils;
import com.calverex.sensor.rangefinder.util.LogUtil;
import com.calverex.sensor.rangefinder.util.RegularUtil;
import com.calverex.sensor.rangefinder.util.StatEventUtils;
import com.calverex.sensor.rangefinder.util.ThingSensorDialogUtil;
import com.calverex.sensor.rangefinder.util.ThingUnitConversionUtils;
import com.calverex.sensor.rangefinder.view.draw.ThingCanvasView;
import com.calverex.sensor.rangefinder.view.draw.ThingDrawText;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.base.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for every toolbar view, the canvas ready listener, the
 * presenter's view, and the distance adapter's value callback, so all user and network events end
 * up in this class.
 */
public class ThingDrawViewActivity extends BaseActivity implements IThingDrawReadyListener, View.OnClickListener, IThingDrawView, ThingSensorDistanceAdapter.DistanceValueCallback {
    public TextView titleView;
    public ImageView rectIcon;
    public ImageView lineIcon;
    public TextView hintText;
    public ImageView undoIcon;
    public ImageView textMarkIcon;
    public RelativeLayout rectButton;
    public RelativeLayout lineButton;
    public LinearLayout undoButton;
    public TextView valueButton;
    public ThingCanvasView canvasView;
    public RelativeLayout editBarLayout;
    public ThingSensorDistanceAdapter distanceAdapter;
    public String devId;
    /**
     * Stays -1 when no "resourceId" extra is given, which initData treats as a new drawing.
     * onPictureReady later overwrites it with the memberId returned for the saved drawing.
     */
    public long resourceId = -1L;
    public ThingDrawViewPresenter presenter;
    /**
     * Set only in initData. It chooses saveNewDraw over updateDraw, skips lock and unlock, and
     * changes the upload path in onPictureReady and onUploadImgSuccess.
     */
    public boolean newDraw = false;
    public ThingRangefinderTouchGestureListener touchGestureListener;
    /**
     * Raw "theme" extra used to tint icons. parseThemeColor may replace it with a resource
     * default.
     */
    public String themeColor;
    /**
     * Photo decoded from picturePath. It stays null when there is no imagePath or decoding fails,
     * and onPictureReady and saveNewDraw branch on whether it is null.
     */
    public Bitmap originBitmap;
    public Bitmap backgroundBitmap;
    public String url;
    public String imagePath;
    /**
     * Local file path of the chosen photo, after any content URI is resolved. Its presence decides
     * whether onUploadImgSuccess uploads the original image.
     */
    public String picturePath;
    /**
     * Image id delivered by onPictureReady and passed back to the presenter when the original
     * photo is uploaded.
     */
    public String imageKey;
    /**
     * Unit for shown and applied distances. It is normalised in initData and replaced by
     * onUnitChanged.
     */
    public String rangeFinderUnit;
    public String drawName = "";
    /**
     * Holds only the lock error dialog, so a repeated lock error can dismiss the earlier dialog
     * before showing a new one.
     */
    public Dialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initView creates distanceAdapter, which initData uses. initData sets
        // imagePath, the unit and resourceId, which initDrawView and startLock read. The presenter
        // must exist before initData calls it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        StatEventUtils.drawPageShow();
        initTitleBar();
        initPresenter();
        initView();
        initData();
        initDrawView();
        startLock();
    }

    /**
     * When mTitleBarColor is -1 the right icon uses one drawable, otherwise another. Both handlers
     * perform the same save call.
     */
    public final void initTitleBar() {
        initToolbar();
        hideTitleBarLine();
        setDisplayHomeAsUpEnabled(this::onBackClicked);
        if (-1 == mTitleBarColor) {
            setDisplayRightIconSecond(R.drawable.k, this::onTitleBarIconClicked);
        } else {
            setDisplayRightIconSecond(R.drawable.j, this::onTitleBarIconAltClicked);
        }
    }

    private void initPresenter() {
        presenter = new ThingDrawViewPresenter(this, this);
    }

    /**
     * Shows the progress dialog at once; initData shows it again and onRangeDataLoaded hides it.
     * The line icon is tinted here because initDrawView selects the line shape as the starting
     * tool.
     */
    private void initView() {
        themeColor = getIntent().getExtras().getString("theme");
        LogUtil.info("ThingDrawViewActivity--initData  themeColor=" + themeColor);
        showProgress();
        distanceAdapter = new ThingSensorDistanceAdapter();
        canvasView = findViewById(R.id.m);
        valueButton = findViewById(R.id.p);
        undoButton = findViewById(R.id.h);
        rectButton = findViewById(R.id.k);
        rectIcon = findViewById(R.id.d);
        lineButton = findViewById(R.id.j);
        lineIcon = findViewById(R.id.c);
        titleView = findViewById(R.id.o);
        hintText = findViewById(R.id.q);
        hintText.setVisibility(View.GONE);
        hintText.setOnClickListener(this);
        rectButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        Drawable drawable = ColorUtil.tintDrawable(this, R.drawable.g, themeColor);
        lineIcon.setBackground(drawable);
        undoIcon = findViewById(R.id.g);
        // The undo icon starts in its disabled look until the canvas reports undo items.
        setUndoIconState(false);
        ImageView textMarkButton = findViewById(R.id.e);
        textMarkIcon = findViewById(R.id.f);
        editBarLayout = findViewById(R.id.i);
        editBarLayout.setVisibility(View.INVISIBLE);
        textMarkButton.setOnClickListener(this);
        valueButton.setOnClickListener(this);
        textMarkIcon.setOnClickListener(this);
        editBarLayout.setOnClickListener(this);
        undoIcon.setOnClickListener(this);
        // Horizontal list of stored distance readings. Tapping one reaches onValueItemClick
        // through the adapter callback.
        RecyclerView distanceListView = findViewById(R.id.l);
        distanceListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        distanceListView.setAdapter(distanceAdapter);
        distanceAdapter.setDistanceValueCallback(this);
    }

    /**
     * The "resourceId" extra is parsed as an int, so "42" gives 42. If it is absent or empty,
     * resourceId stays -1 and the screen opens as a new drawing with the new-drawing title.
     */
    private void initData() {
        if (getIntent().getExtras() != null) {
            String resourceIdString = getIntent().getExtras().getString("resourceId");
            if (!TextUtils.isEmpty(resourceIdString)) {
                resourceId = Integer.parseInt(resourceIdString);
            }
            if (-1 == resourceId) {
                newDraw = true;
                setTitle(R.string.b);
            }
            devId = getIntent().getExtras().getString("devId");
            imagePath = getIntent().getExtras().getString("imagePath");
            rangeFinderUnit = getIntent().getExtras().getString("unit");
            LogUtil.info("ThingDrawViewActivity--initData  mRangeFinderUnit  start=" + rangeFinderUnit);
            // "meter" is shortened to "m", and an empty or missing unit falls back to
            // ThingDrawConstant.DEFAULT_UNIT, so "meter" becomes "m" and "" becomes the default.
            if ("meter".equals(rangeFinderUnit)) {
                rangeFinderUnit = "m";
            }
            LogUtil.info("ThingDrawViewActivity--initData  mRangeFinderUnit=" + rangeFinderUnit);
            if (TextUtils.isEmpty(rangeFinderUnit)) {
                rangeFinderUnit = ThingDrawConstant.DEFAULT_UNIT;
            }
        }
        distanceAdapter.setUnit(rangeFinderUnit);
        showProgress();
        // The history result arrives in onRangeDataLoaded, which fills the adapter and hides the
        // progress dialog.
        presenter.queryRangeFindData(devId);
        presenter.initDevice(devId);
    }

    /**
     * If the asset background cannot be loaded, the user sees an error toast and the screen starts
     * to exit through unlockAndExit.
     */
    public void initDrawView() {
        backgroundBitmap = ImageUtils.getAssetBitmap(this, "bg_draw_home.png");
        if (backgroundBitmap == null) {
            showToast("error");
            unlockAndExit();
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Content URIs have to be resolved to a file path before decoding
            if (imagePath.startsWith("content://")) {
                picturePath = presenter.getRealPathFromUri(this, Uri.parse(imagePath));
                LogUtil.info("ThingDrawViewActivity---initDrawView  realPathFromUri=" + picturePath);
            } else
                picturePath = imagePath;
            originBitmap = BitmapFactory.decodeFile(picturePath);
        }
        LogUtil.info("ThingDrawViewActivity---initDrawView  mOriginBitmap=" + originBitmap);
        // The canvas gets both the background and the optional photo. The activity is passed as
        // context and again as the last argument.
        canvasView.init(this, themeColor, backgroundBitmap, originBitmap, this);
        // Starting tool: white line, width 1.0, brush pen, with circles drawn on nodes. This
        // matches the line icon tinted in initView.
        canvasView.setThingShape(ThingDrawShape.LINE);
        canvasView.setThingPathSize(1.0f);
        canvasView.setThingPathColor(new ThingDrawColor(Color.WHITE));
        canvasView.setThingPen(ThingDrawPen.BRUSH);
        canvasView.setNodeCircle(true);
        canvasView.setCanvasValueUnit(rangeFinderUnit);
        touchGestureListener = new ThingRangefinderTouchGestureListener();
        // Tapping a text item opens the text dialog filled with its current text. A selection
        // change shows the delete bar only while something is selected, and always hides the hint.
        touchGestureListener.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ThingDrawItemBase item) {
                if (item instanceof ThingDrawText) {
                    showTextInputDialog((ThingDrawText) item, ((ThingDrawText) item).getText());
                }
            }

            @Override
            public void onSelectChanged(boolean isSelect) {
                editBarLayout.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
                hintText.setVisibility(View.GONE);
            }
        });
        canvasView.setDefaultTouchDetector(touchGestureListener);
        // The undo icon switches to its active look whenever the canvas reports at least one
        // undoable item.
        canvasView.setUndoItemSizeListener(new IThingUndoSizeListener() {
            @Override
            public void onUndoItemSizeChange(int supportUndoItemSize) {
                LogUtil.info("ThingDrawViewActivity--onUndoItemSizeChange  supportUndoItemSize=" + supportUndoItemSize);
                setUndoIconState(supportUndoItemSize > 0);
            }
        });
        // Called once here so the canvas flag and the icon start in step. Each call flips the flag
        // and picks the icon from the old value.
        updateTextMarkToggle();
    }

    /**
     * Reads the current flag, stores its inverse, and shows drawable c when marks were shown (now
     * hidden) or b when they were hidden (now shown).
     */
    public void updateTextMarkToggle() {
        boolean isShowTextMark = canvasView.isShowTextMark();
        canvasView.setShowTextMark(!isShowTextMark);
        textMarkIcon.setBackgroundResource(isShowTextMark ? R.drawable.c : R.drawable.b);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back goes through confirmExit, so unsaved changes get a save prompt and existing drawings
     * are unlocked before the screen closes.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }


    @Override
    public void onReady(IThingDrawInfo drawViewInfo) {
        LogUtil.info("ThingDrawViewActivity--onReady");
        if (!isNewDraw()) {
            showProgress();
            presenter.initUnit(getRangeFinderUnit());
            presenter.openDrawView(resourceId);
        } else {
            presenter.initUnit(getRangeFinderUnit());
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.q) {
            presenter.handleHintClick();
        } else if (i == R.id.j) {
            canvasView.setThingShape(ThingDrawShape.LINE);
            Drawable drawable = ColorUtil.tintDrawable(this, R.drawable.g, themeColor);
            lineIcon.setBackground(drawable);
            rectIcon.setBackgroundResource(R.drawable.h);
            StatEventUtils.lineClick();
        } else if (i == R.id.k) {
            canvasView.setThingShape(ThingDrawShape.RECT);
            Drawable drawable = ColorUtil.tintDrawable(this, R.drawable.i, themeColor);
            rectIcon.setBackground(drawable);
            lineIcon.setBackgroundResource(R.drawable.f);
            StatEventUtils.rectClick();
        } else if (i == R.id.h) {
            canvasView.clear();
            StatEventUtils.clearClick();
        } else if (i == R.id.e) {
            StatEventUtils.addTextClick();
            showTextInputDialog(null, "");
        } else if (i == R.id.f) {
            updateTextMarkToggle();
        } else if (i == R.id.g) {
            StatEventUtils.undoClick();
            canvasView.undo();
        } else if (i == R.id.i) {
            StatEventUtils.deleteClick();
            canvasView.removeSelectItem(true);
        } else if (i == R.id.p) {
            if (hasSelectedItem()) {
                StatEventUtils.inputValueClick();
                showValueInputDialog();
            }
        }
    }

    /**
     * Switches only the icon drawable. Undo itself is still run by a click on the icon.
     */
    public void setUndoIconState(boolean isSupportUndoAction) {
        if (isSupportUndoAction) {
            undoIcon.setBackgroundResource(R.drawable.d);
        } else {
            undoIcon.setBackgroundResource(R.drawable.e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Fresco's in-memory image caches. Any exception, such as an uninitialised pipeline
        // factory, is only logged.
        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            LogUtil.error("ThingDrawViewActivity--onLowMemory  error=" + e.getMessage());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            // Clears only at TRIM_MEMORY_MODERATE or higher, so TRIM_MEMORY_COMPLETE clears the
            // caches and TRIM_MEMORY_UI_HIDDEN does not.
            if (level >= TRIM_MEMORY_MODERATE) {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            }
        } catch (Exception e) {
            LogUtil.error("ThingDrawViewActivity--onTrimMemory  error=" + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.info("ThingDrawViewActivity--onRequestPermissionsResult");
    }

    @Override
    public void onDestroy() {
        // After release the canvas field is set to null, so late callbacks such as onBitmapLoaded
        // and onUnitChanged see null and return without touching it.
        super.onDestroy();
        presenter.onDestroy();
        BitMapUtil.recycle(backgroundBitmap);
        BitMapUtil.recycle(originBitmap);
        if (null != canvasView) {
            canvasView.release();
            canvasView = null;
        }
        ProgressUtils.hideProgressDialog();
        ProgressUtils.release();
        System.gc();
    }

    @Override
    public void onPictureSelected(String picturePath) {
        StatEventUtils.pictureSelect();
        presenter.processPicture(picturePath);
    }

    @Override
    public void onPictureReady(long memberId, String path, String imageId) {
        showProgress();
        resourceId = memberId;
        imageKey = imageId;
        if (hasOriginBitmap()) {
            if (isNewDraw()) {
                presenter.uploadDrawImage(canvasView, this, path);
            } else {
                presenter.notifyDraw(resourceId);
            }
        } else {
            presenter.uploadDrawImage(canvasView, this, path);
        }
    }

    @Override
    public void onUploadImgSuccess(boolean needSaveToCloud) {
        boolean isNeedUploadOriginImage = needSaveToCloud && hasPicturePath() && isNewDraw();
        LogUtil.info("ThingDrawViewActivity--onUploadImgSuccess  success  isNeedUploadOriginImage=" + isNeedUploadOriginImage);
        if (isNeedUploadOriginImage) {
            showProgress();
            presenter.uploadOriginImage(false, imageKey, new File(picturePath));
        } else {
            presenter.notifyDraw(resourceId);
        }
    }

    @Override
    public void onValueItemClick(double distanceBeanValue) {
        if (hasSelectedItem()) {
            StatEventUtils.valueItemClick();
            LogUtil.info("ThingDrawViewActivity--onValueItemClick  distanceBeanValue=" + distanceBeanValue);
            applyDistanceValue(Double.valueOf(distanceBeanValue).floatValue());
        }
    }

    @Override
    public void onDpValueUpdate(float value) {
        ThingRangeFinderDistanceBean valueBean = new ThingRangeFinderDistanceBean();
        float  unitConversion = ThingUnitConversionUtils.convert(ThingMeasurementUnit.UNIT_M.getUnitName(), rangeFinderUnit, value);
        LogUtil.info("ThingDrawViewActivity--onDpValueUpdate  value=" + value + ",unitConversion=" + unitConversion);
        valueBean.setValue(Double.parseDouble(String.valueOf(unitConversion)));
        valueBean.setUnit(rangeFinderUnit);
        distanceAdapter.getData().add(0, valueBean);
        distanceAdapter.notifyDataSetChanged();
        if (null != canvasView.getCurrentSelectItem()) {
            StatEventUtils.deviceValueApply();
            applyDistanceValue(unitConversion);
        }
    }

    @Override
    public void onRangeDataLoaded(ArrayList<ThingRangeFinderDistanceBean> distanceList) {
        ProgressUtils.hideProgressDialog();
        LogUtil.info("ThingDrawViewActivity---queryRangeFindDataSuccess  size=" + distanceList.size());
        distanceAdapter.setData(distanceList);
    }

    public String getRangeFinderUnit() {
        return rangeFinderUnit;
    }

    public void showValueInputDialog() {
        // On confirm the typed text is parsed with Float.parseFloat and applied to the selected
        // item in the current unit.
        ThingSensorDialogUtil.showNumberInputDialog(this, getString(R.string.d), "", getString(R.string.e), "", getString(R.string.c),
                getString(com.calverex.smart.base.R.string.e2), parseThemeColor(themeColor), new FamilyDialogUtils.SaveListener() {
                    @Override
                    public boolean onConfirm(String content) {
                        float value = Float.parseFloat(content);
                        applyDistanceValue(value);
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public void showLockErrorDialog(String errorCode) {
        // Keeps at most one lock error dialog open. Confirming unlocks and exits.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = ThingSensorDialogUtil.showConfirmDialog(ThingDrawViewActivity.this, "", errorCode, getString(R.string.c),
                parseThemeColor(themeColor), "", false, false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        unlockAndExit();
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                });
    }

    /**
     * A null drawViewItem means a new text mark; otherwise the dialog edits that item, prefilled
     * with measurementX or blank.
     */
    public void showTextInputDialog(IThingDrawInfoItem drawViewItem, String measurementX) {
        ThingSensorDialogUtil.showTextInputDialog(this, getString(R.string.o), "", getString(R.string.e), TextUtils.isEmpty(measurementX) ? "" : measurementX, getString(R.string.c),
                getString(com.calverex.smart.base.R.string.e2), parseThemeColor(themeColor), new FamilyDialogUtils.SaveListener() {
                    @Override
                    public boolean onConfirm(String textInfo) {
                        return saveTextItem(drawViewItem, textInfo);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public boolean saveTextItem(IThingDrawInfoItem drawViewItem, String textInfo) {
        // Text longer than 50 characters shows a toast and returns true without changing anything,
        // so 51 characters is rejected and 50 is accepted. Accepted text returns false after
        // adding a new item or editing the given one.
        if (textInfo.length() > 50) {
            showToast(R.string.p);
            return true;
        } else {
            if (drawViewItem == null)
                addTextItem(textInfo);
            else
                changeDrawTextInfo(drawViewItem, textInfo);
        }
        return false;
    }

    @Override
    public void showLoading() {
        ProgressUtils.showProgressDialogWithMessage(this, getString(R.string.m));
    }


    @Override
    public void onUnitChanged(String thingDrawViewUnit) {
        if (canvasView == null || distanceAdapter == null) {
            return;
        }
        rangeFinderUnit = thingDrawViewUnit;
        distanceAdapter.setUnit(thingDrawViewUnit);
        canvasView.setCanvasValueUnit(thingDrawViewUnit);
    }

    @Override
    public void onLockSuccess() {
        LogUtil.info("ThingDrawViewActivity---lockSuccess");
    }

    @Override
    public void onLockError(String errorCode, String errorMsg) {
        LogUtil.error("ThingDrawViewActivity---lockError  errorCode=" + errorMsg);
        if (errorCode.equals("RALF_RANGE_FINDER_PICTURE_WORKING")) {
            showLockErrorDialog(errorMsg);
        }
    }

    @Override
    public void onUnlockError(String errorMsg) {
        LogUtil.error("ThingDrawViewActivity---unLockError  errorMessage=" + errorMsg);
        ProgressUtils.hideProgressDialog();
        finishActivity();
    }

    @Override
    public void onSaveSuccess() {
        ProgressUtils.hideProgressDialog();
        ProgressUtils.showSuccess(this);
        showToast(R.string.l);
        StatEventUtils.saveSuccess(isNonEmpty(url) || hasPicturePath());
        finishActivity();
    }

    @Override
    public void onSaveFailed(String message) {
        showGenericError();
    }

    /**
     * The value is taken in the current unit by the canvas's selected item; callers check the
     * selection first.
     */
    public void applyDistanceValue(float value) {
        canvasView.setSelectItemValue(value);
    }

    @Override
    public String getPageName() {
        return "ThingDrawViewActivity";
    }

    @Override
    public void onBitmapLoaded(Bitmap loadBitmap) {
        LogUtil.info("ThingDrawViewActivity--urlToBitmap  isMainThread=" + (Thread.currentThread() == getMainLooper().getThread()));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isMainThread = Thread.currentThread() == getMainLooper().getThread();
                LogUtil.info("ThingDrawViewActivity--urlToBitmap  isMainThread=" + isMainThread);
                LogUtil.info("ThingDrawViewActivity--urlToBitmap  bitmap=" + loadBitmap + ",isMainThread=" + isMainThread);
                ProgressUtils.hideProgressDialog();
                if (loadBitmap == null) {
                    return;
                }
                if (canvasView == null) {
                    return;
                }
                canvasView.setDrawBitmap(loadBitmap);
            }
        });
    }

    public void loadUrlBitmap(String url) {
        showProgress();
        presenter.urlToBitmap(url);
    }

    @Override
    public void onDrawErrorCode(String errorCode, String errorMsg) {
        if ("RALF_RANGE_FINDER_PICTURE_NUM".equals(errorCode)) {
            showErrorDialog(errorMsg);
        } else {
            showGenericError();
        }
    }

    /**
     * An empty message falls back to a fixed string. Confirming only closes the dialog, while
     * cancelling unlocks and leaves.
     */
    public void showErrorDialog(String msg) {
        ProgressUtils.hideProgressDialog();
        ThingSensorDialogUtil.showConfirmDialog(this, "", TextUtils.isEmpty(msg) ? getString(R.string.k) : msg, getString(R.string.n),
                parseThemeColor(themeColor), getString(R.string.g), false, false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        unlockAndExit();
                        return true;
                    }
                });
    }

    public void showGenericError() {
        ProgressUtils.hideProgressDialog();
        showErrorDialog("");
    }

    @Override
    public void onDrawNotifyFailed(String errorMsg) {
        LogUtil.error("ThingDrawViewActivity--onDrawNotifyFailed  ");
        showGenericError();
    }

    @Override
    public void onDrawFinished() {
        ProgressUtils.hideProgressDialog();
        finishActivity();
    }

    @Override
    public void onOpenDrawViewSuccess(ThingDrawDataInfoBean drawData) {
        hideProgress();
        LogUtil.info("ThingDrawViewActivity--openDrawViewSuccess  drawDataInfoBean=" + drawData.toString());
        List<IThingDrawInfoItem> infoList = presenter.parseDrawItems(drawData.getLines(), canvasView, rangeFinderUnit);
        LogUtil.debug("ThingDrawViewActivity--openDrawViewSuccess  initSuccess");
        drawName = drawData.getName();
        if (drawName != null) {
            setTitle(drawName);
        }
        url = drawData.getUrl();
        if (isNonEmpty(url)) {
            LogUtil.debug("ThingDrawViewActivity--openDrawViewSuccess  toBitmap");
            loadUrlBitmap(url);
        }
        if (infoList.size() != 0) {
            canvasView.addItems(infoList);
        }
    }

    @Override
    public void onOpenDrawViewFailed(String message) {
        LogUtil.error("ThingDrawViewActivity--openDrawViewFailed error=" + message);
        showErrorDialog(message);
    }

    /**
     * Expects a ThingDrawText, the only type the item click listener passes here.
     */
    public void changeDrawTextInfo(IThingDrawInfoItem targetItem, String textInfo) {
        LogUtil.info("ThingDrawViewActivity---changeDrawTextInfo  textInfo=" + textInfo);
        ThingDrawText selectText = (ThingDrawText) targetItem;
        selectText.setText(textInfo);
    }

    public void addTextItem(String textInfo) {
        // New text marks start at the canvas's screen centre point.
        ThingDrawText drawText = new ThingDrawText(canvasView, textInfo, canvasView.getScreenCenterPoint().x, canvasView.getScreenCenterPoint().y);
        canvasView.addItem(drawText);
    }

    /**
     * When the argument fails the colour check, the themeColor field is reset to the resource
     * default string; the returned int is ColorUtil.parseColor of the argument.
     */
    public int parseThemeColor(String mThemeColor) {
        if (!RegularUtil.isColorString(mThemeColor)) {
            themeColor = getResources().getString(R.string.a);
        }
        return ColorUtil.parseColor(mThemeColor);
    }

    public boolean hasPicturePath() {
        return !TextUtils.isEmpty(picturePath);
    }

    public boolean hasOriginBitmap() {
        return (originBitmap != null);
    }

    public boolean isNewDraw() {
        return newDraw;
    }

    /**
     * Also shows a "nothing selected" toast when it returns false.
     */
    public boolean hasSelectedItem() {
        if (null == canvasView.getCurrentSelectItem()) {
            showToast(R.string.f);
            return false;
        }
        return true;
    }

    public boolean hasUnsavedChanges() {
        // The presenter compares the canvas state to decide whether a save prompt is needed.
        return presenter.hasDrawChanged(canvasView);
    }

    public void confirmExit() {
        // With changes, confirming saves: a new drawing uses saveNewDraw with the device id and
        // whether a photo exists, and an existing one uses updateDraw with its id. Cancelling
        // discards and exits. With no changes the screen exits directly.
        if (hasUnsavedChanges()) {
            ThingSensorDialogUtil.showConfirmDialog(this, "", getString(R.string.h), getString(R.string.i), parseThemeColor(themeColor),
                    getString(R.string.g), true, true, new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            showProgress();
                            if (isNewDraw()) {
                                presenter.saveNewDraw(devId, presenter.getDrawData(), hasOriginBitmap());
                            } else {
                                presenter.updateDraw(resourceId, presenter.getDrawData());
                            }
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            unlockAndExit();
                            return true;
                        }
                    });
        } else {
            unlockAndExit();
        }
    }

    public void unlockAndExit() {
        // An existing drawing is unlocked first and the presenter's reply closes the screen,
        // including onUnlockError. A new drawing has no lock and finishes at once.
        showProgress();
        if (!isNewDraw()) {
            presenter.unlock(resourceId);
        } else {
            finishActivity();
        }
    }

    @Override
    public void showProgress() {
        // Hides any current dialog before showing one, so repeated calls leave a single progress
        // dialog.
        ProgressUtils.hideProgressDialog();
        ProgressUtils.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        ProgressUtils.hideProgressDialog();
    }

    public void startLock() {
        // Only stored drawings are locked; the result arrives in onLockSuccess or onLockError.
        if (!isNewDraw()) {
            LogUtil.info("ThingDrawViewActivity---startLock");
            presenter.lock(resourceId);
        }
    }

    @Override
    public void onShowMessage(String message) {
        ProgressUtils.hideProgressDialog();
        showToast(message);
    }

    public final void onBackClicked(View view) {
        confirmExit();
    }

    /**
     * The presenter gets the name, whether the drawing is new, and the canvas to run the save
     * flow.
     */
    public final void onTitleBarIconClicked(View view) {
        presenter.handleSaveClick(drawName,isNewDraw(), this, canvasView);
    }

    public final void onTitleBarIconAltClicked(View view) {
        presenter.handleSaveClick(drawName,isNewDraw(), this, canvasView);
    }

    /**
     * True only for a non-null, non-empty string.
     */
    public boolean isNonEmpty(String str) {
        return str != null && !TextUtils.isEmpty(str);
    }

}
