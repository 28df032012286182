/*
 * Drives a RecyclerView list of playback time pieces, each item showing a timestamp and a camera
 * thumbnail, and keeps the item being played highlighted and centred. While the list is scrolling,
 * or before onLoadComplete, binds show only placeholders; once scrolling stops, a delayed
 * notifyDataSetChanged rebinds the items so their downloads can start. selectedPoint records the
 * playing item. scrollToTime finds it with a binary search over timePieces and scrolls to it
 * unless the user is touch scrolling, and a delayed runnable posted under key 1 later scrolls back
 * to it. setData and selectPosition keep selectedPoint's index in step with the data.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.sdcard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.calverex.drawee.view.DecryptImageView;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.panelimpl.util.HandlerUtil;
import com.calverex.smart.camera.sdk.R;
import com.calverex.smart.camera.uiview.utils.DensityUtil;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.adapter.CenterLayoutManager;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.adapter.RecyclerScrollListener;
import com.calverex.smart.ipc.camera.panel.ui.storage.imageloader.ImageLoader;
import com.calverex.smart.ipc.camera.panel.ui.storage.imageloader.ImageLoaderImpl;
import com.calverex.smart.ipc.camera.panel.ui.storage.utils.BitmapUtils;
import com.calverex.smart.ipc.messagecenter.CameraPostprocessor;
import com.calverex.smart.ipc.panel.api.playback.contract.IPlayBackPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlaybackEventListAdapter extends RecyclerView.Adapter<PlaybackEventListAdapter.ViewHolder>
        implements RecyclerScrollListener.ScrollStateListener
{

    /**
     * 时间格式化
     */
    public String timeFormat;

    /**
     * 上下文
     */
    public Context context;

    /**
     *  数据集
     */
    public List<TimePieceBean> timePieces;

    /**
     * View的Inflater
     */
    public LayoutInflater inflater;

    /**
     * 列表控件
     */
    public RecyclerView recyclerView;

    /**
     * 画面宽高比
     */
    public float aspectRatio = 1.7777778F;

    /**
     * 缩略图抓取工具
     */
    public final ImageLoaderImpl imageLoader;

    /**
     * 当前选中的点
     */
    public SelectedPoint selectedPoint;

    public CameraFlipMode flipMode = CameraFlipMode.CLOSE;

    /**
     * Set only by onLoadComplete and never cleared in this class; until it is set, every bind
     * shows placeholders only.
     */
    public boolean loadComplete = false;
    /**
     * Mirrors the RecyclerView scroll state reported to setupScrollListener's listener: true for
     * any state other than idle.
     */
    public boolean scrolling = false;

    public CameraPostprocessor postprocessor = new CameraPostprocessor();
    public OnItemClickListener itemClickListener;
    /**
     * Decoded once, at 200x200, in the constructor, and shared by every item as both its
     * placeholder and its failure image.
     */
    public Drawable placeholderDrawable;
    public String dataTag; // 当前的Tag
    /**
     * Only key 1 is used. It holds the delayed scroll-back runnable from onStateChanged, and every
     * explicit scroll and every setData removes it.
     */
    public HandlerUtil handlerUtil = new HandlerUtil();
    /**
     * Passed into CenterLayoutManager.scrollToCenter and replaced by its return value, which
     * carries one scroll's result into the next.
     */
    public int lastVisiblePosition = 0;
    /**
     * True while the user is touch scrolling. In that state scrollToTime records a new selection
     * but does not move the list.
     */
    public boolean touchScrolling = false;

    public PlaybackEventListAdapter(Context context, RecyclerView recyclerView, String timeFormat, OnItemClickListener itemClickListener,IPlayBackPresenter iPlayBackPresenter) {
        this.context = context;
        this.timePieces = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.timeFormat = timeFormat;
        this.recyclerView = recyclerView;
        // A single listener receives both scroll and touch events and reports back through
        // onStateChanged.
        RecyclerScrollListener listener = new RecyclerScrollListener(this);
        recyclerView.addOnScrollListener(listener);
        recyclerView.setOnTouchListener(listener);
        // presenter has to be assigned before the loader is built, because the loader takes its
        // camera from presenter.
        presenter = iPlayBackPresenter;
        imageLoader = new ImageLoaderImpl(presenter.getP2PCamera());
        synchronized (this) {
            this.itemClickListener = itemClickListener;
        }
        Bitmap placeholderBitmap = BitmapUtils.decodeSampledBitmap(
                context,
                R.drawable.e,
                200,
                200
        );
        placeholderDrawable = new BitmapDrawable(context.getResources(), placeholderBitmap);
        setupScrollListener();
    }

    public IPlayBackPresenter presenter;

    // 在 Adapter 中添加滚动监听
    public final void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                scrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);

                // 滚动停止后刷新列表
                if (!scrolling && loadComplete) {
                    // 延迟刷新，刷新前再次确认已停止滚动
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // The state is checked again after the 100 ms delay because scrolling may
                        // have resumed. The rebind lets items that got only placeholders during
                        // the scroll start their downloads.
                        if (!scrolling && loadComplete) {
                            notifyDataSetChanged();
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    public void onStateChanged(int newState) {

        // A positive state schedules a runnable with a 10000 delay; it clears touchScrolling,
        // refreshes lastVisiblePosition and scrolls back to the selected item. Any other state
        // cancels that runnable and sets touchScrolling.
        if (newState > 0) {
            handlerUtil.postDelayed(1, new Runnable() {
                @Override
                public void run() {
                    touchScrolling = false;
                    CenterLayoutManager layoutManager = (CenterLayoutManager) recyclerView.getLayoutManager();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (selectedPoint != null) {
                        smoothScrollToPosition(selectedPoint.position);
                    }
                }
            }, 10000);
        } else {
            handlerUtil.removeMessages(1);
            touchScrolling = true;
        }
    }

    /**
     * Binary search that assumes later times sit at lower indices: a time before a piece moves
     * left up, and a time at or after its end moves right down. For pieces [(300,400),(100,200)],
     * time 150 checks index 0, sets left to 1, then matches index 1. Time 250 ends with left 1 >
     * right 0 and returns null. An empty list returns null at once.
     */
    public SelectedPoint findSelectedPoint(@NonNull List<TimePieceBean> pieceBeans, long timeInSecond) {
        int left = 0;
        int right = pieceBeans.size() - 1;
        while (left <= right) {
            int middle = (right + left)/2;
            int startTime = pieceBeans.get(middle).getStartTime();
            int endTime = pieceBeans.get(middle).getEndTime();
            // A piece whose end comes before its start is treated as zero length, so no time can
            // match it.
            endTime = (endTime < startTime) ? startTime : endTime;
            if (timeInSecond >= startTime && timeInSecond < endTime) {
                return new SelectedPoint(middle,pieceBeans.get(middle));
            }
            if (timeInSecond < endTime) {
                left = middle + 1;
            }
            if (timeInSecond >= startTime) {
                right = middle - 1;
            }
        }

        return null;
    }

    public void scrollToBean(TimePieceBean playTimePiece) {
        L.e("[PLAYBACK]PlaybackEventListAdapter", "scrollSelectedPotion" + ",playTimePiece=" + playTimePiece);
        if (playTimePiece == null) return;
        scrollToTime(playTimePiece.getStartTime());
    }

    public void scrollToTime(long timeInSeconds) {
        SelectedPoint point = findSelectedPoint(timePieces, timeInSeconds);
        // SelectedPoint equality compares only positions, so a time inside the already selected
        // piece does nothing. A time outside every piece leaves the selection unchanged.
        if (point != null && !point.equals(selectedPoint)) {
            L.e("[PLAYBACK]PlaybackEventListAdapter", "scrollSelectedPotion: " + point + " touchScrolling=" + touchScrolling);
            selectedPoint = point;
            // During touch scrolling the list is not moved; the highlight still follows at the
            // next bind through updateSelection.
            if (!touchScrolling) {
                smoothScrollToPosition(selectedPoint.position);
            }
        }
    }



    public void onLoadComplete() {
        loadComplete = true;

        // With no data there is nothing to rebind; a later setData call notifies anyway.
        if (timePieces != null && !timePieces.isEmpty()) {
            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(com.calverex.smart.ipc.camera.panel.ui.R.layout.w, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TimePieceBean timePiece = timePieces.get(position);
        holder.bind(timePiece, position, context);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return timePieces.size();
    }

    /**
     * 用于更新播放的位置信息
     */
    public void selectPosition(int position) {
        selectedPoint = new SelectedPoint(position, timePieces.get(position));
        CenterLayoutManager layoutManager = (CenterLayoutManager) recyclerView.getLayoutManager();
        // If the target is before the stored lastVisiblePosition, that value is refreshed from the
        // last visible item; otherwise it is taken from the first visible item.
        // smoothScrollToPosition then hands it to scrollToCenter.
        if (position < lastVisiblePosition) {
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        } else {
            lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        }
        smoothScrollToPosition(selectedPoint.position);

    }

    public void setData(List<TimePieceBean> timePieces, String tag) {
        // A null list keeps the current items but still updates the tag, resets the touch state
        // and rebinds.
        if (timePieces != null) {
            this.timePieces.clear();
            this.timePieces.addAll(timePieces);
        }
        this.dataTag = tag;
        if (selectedPoint != null) { //更新选中的position
            boolean found = false;
            for (int i = 0; i < this.timePieces.size(); i++) {
                // The match is by reference, so the selection survives only if the same
                // TimePieceBean object is in the new list; an equal-valued copy clears it.
                if (this.timePieces.get(i) == selectedPoint.timePiece) {
                    selectedPoint.position = i;
                    found = true;
                    break;
                }
            }
            if (!found) {
                selectedPoint = null;
            }
        }
        // New data ends any touch-scroll hold and cancels its pending scroll-back.
        touchScrolling = false;
        handlerUtil.removeMessages(1);
        notifyDataSetChanged();
    }

    private void smoothScrollToPosition(int position) {
        L.e("[PLAYBACK]PlaybackEventListAdapter", "smoothScrollToPosition" + position);
        // Negative positions, such as an unset index, are ignored.
        if (position < 0) {
            return;
        }
        handlerUtil.removeMessages(1);
        lastVisiblePosition = ((CenterLayoutManager) recyclerView.getLayoutManager()).scrollToCenter(recyclerView, new RecyclerView.State(), lastVisiblePosition, position);
        // Rebinding every item refreshes the selection highlight that updateSelection applies.
        notifyDataSetChanged();
    }

    public void setFlipType(CameraFlipMode mode) {
        this.flipMode = mode;
        postprocessor.setMode(mode);
    }

    /**
     * 对外点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(TimePieceBean timePiece, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 时间戳
         */
        public final TextView timeText;
        public final TextView secondaryText;
        /**
         * 缩略图
         */
        public final DecryptImageView thumbnail;
        /**
         * 加载动画
         */
        public final LottieAnimationView loadingView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.g5);
            secondaryText = itemView.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.f5);
            thumbnail = itemView.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.U1);
            loadingView = itemView.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.T1);

            // The view with id u3 and the secondary text are hidden for every item.
            itemView.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.u3).setVisibility(View.GONE);
            secondaryText.setVisibility(View.GONE);
        }

        /**
         * Resizes only for ROTATE90 and ROTATE270. With the default ratio 1.7777778 the rotated
         * ratio is 0.5625, which is not above 1, so the width is 40 dp and the height is width /
         * 0.5625, about 1.78 times the width. Other modes leave the layout params unchanged.
         */
        private void adjustThumbnailSize(float recordRatio, CameraFlipMode mode, View thumbnail) {
            if (mode == CameraFlipMode.ROTATE90
                    || mode == CameraFlipMode.ROTATE270) {
                float thumbnailRatio = 1 / recordRatio;
                int width;
                if (thumbnailRatio > 1) {
                    width = DensityUtil.dip2px(102);
                } else {
                    width = DensityUtil.dip2px(40);
                }
                int height = (int) (width / thumbnailRatio);
                ConstraintLayout.LayoutParams itemParams = (ConstraintLayout.LayoutParams) thumbnail.getLayoutParams();
                itemParams.width = width;
                itemParams.height = height;
                thumbnail.setLayoutParams(itemParams);
            }
        }

        public void updateSelection(int position,TextView secondaryText,TextView timeText) {
            if ((selectedPoint != null && position == selectedPoint.position)) {
                timeText.setSelected(true);
                secondaryText.setSelected(true);
            } else {
                timeText.setSelected(false);
                secondaryText.setSelected(false);
            }
        }


        public void bind(TimePieceBean timePiece, int position, Context context) {
            // 设置时间文本
            try {
                // Piece times are in seconds, while formatTime receives milliseconds. If
                // formatting fails, the text keeps its previous value.
                long startTime = timePiece.getStartTime() * 1000L;
                timeText.setText(CameraTimeUtil.formatTime(startTime, timeFormat));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 调整缩略图尺寸
            adjustThumbnailSize(aspectRatio, flipMode, thumbnail);

            // 异步加载缩略图
            String path = IPCCameraUtils.getCachePath(context, timeFormat) + "/playback/storage";
            File file = new File(path);
            // Created on every bind so that the directory exists before the loader checks it for a
            // cached file or downloads into it.
            file.mkdirs();

            // While scrolling, or before load completion, any pending download for this view is
            // cancelled. The matching net flag below makes loadImage show only a cached file or
            // the placeholder.
            if (scrolling || !loadComplete) {
                imageLoader.cancelLoad(thumbnail);
            }
            imageLoader.loadImage(new ImageLoader.LoadImageInfo(timePiece.getStartTime(),
                    timePiece.getEndTime(), 0, null, path, flipMode, postprocessor, placeholderDrawable, placeholderDrawable), thumbnail, scrolling||!loadComplete);
            updateSelection(position, secondaryText,
                    timeText);
            // 保存数据
            itemView.setTag(timePiece);

            // 设置容器的无障碍ID
            itemView.setContentDescription("thing_ipc_sdcard_list");

            // 添加点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, which can differ from the item's
                    // position after later data changes.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(timePiece, position);
                    }
                }
            });
        }

        /**
         * 回收资源
         */
        public void recycle() {
            // Cancelling on recycle stops a download started for the old item from updating the
            // reused view.
            imageLoader.cancelLoad(thumbnail);
        }
    }

    /**
     * 用于记录最后一个选中的点
     */
    public class SelectedPoint {
        public int position;
        public TimePieceBean timePiece;

        public SelectedPoint(int i, TimePieceBean timePieceBean) {
            this.position = i;
            this.timePiece = timePieceBean;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and the hash use only position, so two points at the same index are equal
            // even when their pieces differ.
            if (obj == null || !(obj instanceof SelectedPoint)) return false;
            return ((SelectedPoint) obj).position == position;
        }

        @Override
        public int hashCode() {
            return Objects.hash(position);
        }

        @Override
        public String toString() {
            return "SelectedPoint{" + "position=" + position + ", bean=" + timePiece + '}';
        }
    }
}
