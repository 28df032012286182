/*
 * Lists the AI protection messages of one group and plays the selected one in an embedded player
 * above the list. onCreate reads groupId, timeZone and title from the intent, builds the views,
 * creates the presenter and asks it for messages; results are handed to the UI thread, where the
 * first playable message starts automatically. Row clicks and the player container's callbacks all
 * go through playMessage, which adds the player fragment on the first playable URL, resets it when
 * the URL changes, and binds the message. playingUrl, selectedMessage and playerVisible carry the
 * player state between calls, and the fullscreen callbacks hide the list while the player fills
 * the screen.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.camera.base.activity.BaseCameraActivity;
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.NewMessageCenterMessageAdapter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.fragment.MediaPlayerFragmentContainer;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter.AiProtectPresenter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.FragmentContainerManager;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.FullscreenUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.NmcMediaUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.TouchInterceptorLayout;
import com.calverex.smart.ipc.messagecenter.utils.ThingCameraTheme;
import com.calverex.smart.ipc.messagecenter.utils.TypeParseUtil;

import java.util.List;

public class AiProtectMessageActivity extends BaseCameraActivity
        implements MediaPlayerFragmentContainer.OnFragmentClickEventListener {

    // Business related
    public AiProtectPresenter presenter;
    private static final String TAG = "AiProtectMessageActivity";

    // UI related
    public NewMessageCenterMessageAdapter adapter;
    public TouchInterceptorLayout playerLayout;
    public FrameLayout playerContainerView;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public TextView titleView;
    public MediaPlayerFragmentContainer playerContainer;
    public FrameLayout contentLayout;

    // Data related
    public String groupId;
    public String timeZone;
    public String title;
    /**
     * Replaced by the value FragmentContainerManager.updateContainer returns on each showPlayer,
     * and handed to the configuration-change handling.
     */
    public FragmentContainerManager.ContainerMetrics containerMetrics = new FragmentContainerManager.ContainerMetrics();
    /**
     * Reset to 103 by resetPlayer and overwritten with the parsed message type in
     * bindPlayerMessage.
     */
    public int flipMode = 103;
    /**
     * URL the player fragment was created or last reset for; playMessage compares against it so
     * the same URL does not reset the player again.
     */
    public String playingUrl;
    public CameraMessageBean selectedMessage;
    /**
     * Time of the last accepted row click, used by selectMessage to drop clicks closer than 300
     * ms.
     */
    public long lastSelectTime = 0L;
    public boolean playerVisible = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
    }

    /**
     * Missing extras leave the fields null; a null or empty title falls back to "AI Protect" in
     * the toolbar and page name.
     */
    private void readBundleData() {
        this.groupId = getIntent().getStringExtra("groupId");
        this.timeZone = getIntent().getStringExtra("timeZone");
        this.title = getIntent().getStringExtra("title");
        L.i(TAG, "getBundleData - groupId: " + groupId + ", timeZone: " + timeZone);
    }

    private void initPresenter() {
        presenter = new AiProtectPresenter(groupId, timeZone);
    }

    private void prepareExtras() {
    }

    /**
     * Hides the controls this screen does not use and disables the toggle rather than hiding it;
     * each lookup is null-checked, so a layout without one of these views is still fine.
     */
    private void bindViews() {
        contentLayout = findViewById(R.id.ic);
        titleView = findViewById(R.id.Zb);
        recyclerView = findViewById(R.id.g1);
        emptyView = findViewById(R.id.c4);
        playerContainerView = findViewById(R.id.G4);
        FullscreenUtils.applyStatusBar(this, playerContainerView);
        playerLayout = findViewById(R.id.qc);

        View deviceView = findViewById(R.id.m9);
        if (deviceView != null) {
            deviceView.setVisibility(View.GONE);
        }
        View actionBarLayout = findViewById(R.id.a4);
        if (actionBarLayout != null) {
            actionBarLayout.setVisibility(View.GONE);
        }
        View batchView = findViewById(R.id.F);
        if (batchView != null) {
            batchView.setVisibility(View.GONE);
        }
        View deleteView = findViewById(R.id.Y);
        if (deleteView != null) {
            deleteView.setVisibility(View.GONE);
        }
        View totalPlayIcon = findViewById(R.id.vb);
        if (totalPlayIcon != null) {
            totalPlayIcon.setVisibility(View.GONE);
        }

        View saveView = findViewById(R.id.T8);
        if (saveView != null) {
            saveView.setVisibility(View.GONE);
        }
        View downloadView = findViewById(R.id.P5);
        if (downloadView != null) {
            downloadView.setVisibility(View.GONE);
        }
        View shareView = findViewById(R.id.Fe);
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
        View selectView = findViewById(R.id.W1);
        if (selectView != null) {
            selectView.setVisibility(View.GONE);
        }
        View filterView = findViewById(R.id.N5);
        if (filterView != null) {
            filterView.setVisibility(View.GONE);
        }
        View toggleView = findViewById(R.id.U8);
        if (toggleView != null) {
            toggleView.setEnabled(false);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row clicks go through selectMessage so they are debounced and checked against the
        // presenter's list.
        adapter = new NewMessageCenterMessageAdapter(this, "", new NewMessageCenterMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CameraMessageBean message) {
                selectMessage(message);
            }
        }, true);
        adapter.setAiMode(true);
        adapter.setItemSize(getScreenWidth(), getScreenHeight());
        recyclerView.setAdapter(adapter);
        // Restyles each row as it attaches, including recycled rows, so the layout changes are
        // applied again every time a row is reused.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                TextView title = view.findViewById(R.id.xd);
                TextView value = view.findViewById(R.id.ke);
                // Rows missing either view, or whose title is not inside a ConstraintLayout, keep
                // their own layout.
                if (title != null && value != null && title.getParent() instanceof ConstraintLayout) {
                    value.setGravity(Gravity.END);
                    value.setEllipsize(TextUtils.TruncateAt.END);
                    value.setMaxLines(1);

                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) value.getLayoutParams();
                    lp.startToEnd = R.id.xd;
                    float density = getResources().getDisplayMetrics().density;
                    int marginInDp = 16;
                    // The 16 dp margin is scaled by screen density; at density 2.75 it becomes
                    // (int) 44.0 = 44 px.
                    int marginInPx = (int) (marginInDp * density);
                    lp.setMarginStart(marginInPx);
                    // A width of 0 lets the constraints size the value, so it fills the space
                    // after the title and ellipsizes when the text is too long.
                    lp.width = 0;
                    value.setLayoutParams(lp);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private void initUi() {
        ThingCameraTheme.setLightTheme(CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Light);

        bindViews();
        initToolbar();
        setupRecyclerView();

        // Posted so the 16:9 height is computed after the views have been laid out.
        schedulePlayerResize();
    }

    /**
     * Both callbacks switch to the UI thread before touching views; a failure shows the same empty
     * state as an empty list.
     */
    private void loadMessages() {
        presenter.loadMessages(new AiProtectPresenter.Callback() {
            @Override
            public void onSuccess(List<CameraMessageBean> list, int totalCount) {
                runOnUiThread(() -> showMessages(list));
            }

            @Override
            public void onFailure(Exception exception) {
                runOnUiThread(() -> showEmptyState());
            }
        });
    }

    /**
     * Auto-plays the first playable message; if none is playable the list is shown and the player
     * is left as it was.
     */
    private void showMessages(List<CameraMessageBean> list) {
        if (list == null || list.isEmpty()) {
            showEmptyState();
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.updateData(list);
        int targetIndex = findPlayableIndex(list);
        if (targetIndex >= 0) {
            playMessage(list.get(targetIndex), targetIndex);
        }
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        setPlayerVisible(false);
    }

    /**
     * A click within 300 ms of the last accepted click is dropped without updating the timestamp;
     * e.g. accepted at 1000, ignored at 1200, accepted at 1350. Messages not found in the
     * presenter's list, and a repeat click on the selected message with the same id, do nothing.
     */
    private void selectMessage(CameraMessageBean message) {
        long now = System.currentTimeMillis();
        if (now - lastSelectTime < 300) {
            return;
        }
        lastSelectTime = now;

        if (message == null) {
            return;
        }

        int position = presenter.getMessages().indexOf(message);
        if (position == -1) {
            return;
        }
        if (adapter.getSelectedPosition() == position && selectedMessage != null
                && message.getId() != null && message.getId().equals(selectedMessage.getId())) {
            return;
        }

        playMessage(message, position);
    }

    /**
     * The row is highlighted first, but a message that is not playable goes through resetPlayer,
     * which hides the player and clears that highlight again.
     */
    public final void playMessage(CameraMessageBean message, int position) {
        if (message == null) {
            return;
        }
        adapter.selectItem(position);

        if (!isPlayable(message)) {
            resetPlayer();
            return;
        }

        String url = AiProtectPresenter.getMediaUrl(message);

        // The fragment is created only once, on the first non-empty URL; showPlayerFragment sets
        // playingUrl, so the block below skips a reset for that same URL.
        if (playerContainer == null && !TextUtils.isEmpty(url)) {
            showPlayerFragment(url);
            adapter.setFlipType(presenter.getFlipMode(url));
        }

        // A different URL reuses the existing fragment, resetting it to the device id the
        // presenter derives from the URL.
        if (!TextUtils.isEmpty(url) && !url.equals(playingUrl) && playerContainer != null) {
            playerContainer.resetWithDeviceId(presenter.getDeviceId(url));
            playingUrl = url;
            CameraFlipMode flipType = presenter.getFlipMode(url);
            adapter.setFlipType(flipType);
        }

        // bindPlayerMessage only acts once a fragment exists.
        showPlayer();
        bindPlayerMessage(message);
    }

    /**
     * Returns the index of the first playable message, or -1 for a null or empty list or when none
     * is playable.
     */
    private int findPlayableIndex(List<CameraMessageBean> list) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            CameraMessageBean item = list.get(i);
            if (isPlayable(item)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isPlayable(CameraMessageBean message) {
        return NmcMediaUtils.isPlayable(message);
    }

    /**
     * Each call adds a new fragment, so playMessage calls it only while playerContainer is null;
     * commitNow attaches it at once, so showMedia can run right after in the same call, and the
     * state-loss variant also allows the commit after state was saved.
     */
    public final void showPlayerFragment(String url) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        playerContainer = MediaPlayerFragmentContainer.newInstance(103, presenter.getDeviceId(url));
        playerContainer.setFragmentClickListener(this);
        playerContainer.setEmbedded(true);

        fragmentManager.beginTransaction()
                .add(R.id.G4, playerContainer, "media_player_container")
                .commitNowAllowingStateLoss();

        playingUrl = url;
    }

    /**
     * Stops playback but keeps the fragment, so the next playable message reuses it.
     */
    private void resetPlayer() {
        if (playerContainer != null) {
            playerContainer.stopCurrentMedia();
        }
        setPlayerVisible(false);
        flipMode = 103;
        selectedMessage = null;
    }

    /**
     * The container layout is recomputed on every play, not only when the player first appears.
     */
    private void showPlayer() {
        if (!playerVisible) {
            setPlayerVisible(true);
        }
        containerMetrics = FragmentContainerManager.updateContainer(
                playerContainerView,
                playerLayout,
                recyclerView,
                containerMetrics);
    }

    /**
     * Hiding the player also clears the adapter's selection, so every path that hides it drops the
     * row highlight.
     */
    private void setPlayerVisible(boolean visible) {
        playerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        playerVisible = visible;
        if (!visible) {
            adapter.clearSelectedPosition();
        }
    }

    public final void bindPlayerMessage(CameraMessageBean message) {
        if (message != null && playerContainer != null) {
            playerContainer.showMedia(message);
            setPlayerVisible(true);
            flipMode = TypeParseUtil.INSTANCE.getMessageType(message);
            selectedMessage = message;
        }
    }

    /**
     * Moves by offset from the selected message's index in the presenter's list without wrapping;
     * with 5 messages and index 4 selected, offset +1 gives 5, which is out of range and ignored.
     * It bypasses the click debounce and scrolls the list to the new row.
     */
    public final void playAdjacent(int offset) {
        if (selectedMessage == null) {
            return;
        }
        List<CameraMessageBean> list = presenter.getMessages();
        int current = list.indexOf(selectedMessage);
        if (current < 0) {
            return;
        }
        int target = current + offset;
        if (target < 0 || target >= list.size()) {
            return;
        }
        CameraMessageBean nextMessage = list.get(target);
        playMessage(nextMessage, target);
        recyclerView.scrollToPosition(target);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the presenter needs groupId and timeZone from readBundleData, and the
        // adapter and views built in initUi must exist before loadMessages delivers results.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        L.i(TAG, "onCreate");
        FullscreenUtils.hideNavigationBar(this);
        readBundleData();
        initUi();
        initPresenter();
        prepareExtras();
        loadMessages();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns whether the new configuration is fullscreen; the list is hidden then, and the
        // portrait 16:9 height is applied again when leaving it.
        boolean isFullscreen = FullscreenUtils.handleConfigurationChanged(
                this,
                newConfig,
                playerContainerView,
                containerMetrics,
                playerLayout,
                R.id.ic);

        FullscreenUtils.hideNavigationBar(this);
        setControlsVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        if (!isFullscreen) {
            schedulePlayerResize();
        }
    }

    private void schedulePlayerResize() {
        if (playerContainerView == null) {
            return;
        }
        playerContainerView.post(this::resizePlayerHeight);
    }

    /**
     * Sets a 16:9 height from the screen width in portrait; e.g. width 720 gives 720 / (16/9) =
     * 405 px. Landscape, a finishing activity, or a zero width leaves the size unchanged.
     */
    public final void resizePlayerHeight() {
        if (isFinishing()) {
            return;
        }

        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        int width = getScreenWidth();
        if (width <= 0) {
            return;
        }

        // 16:9 player area
        float ratio = 16 / 9f;
        int h = Math.round(width / ratio);

        if (h <= 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = playerContainerView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // Layout params are set again only when the height differs, which avoids a needless layout
        // request.
        if (layoutParams.height != h) {
            layoutParams.height = h;
            playerContainerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * GONE hides the list and the empty view together; VISIBLE shows the empty view when there is
     * no presenter or its list is null or empty, and the list otherwise.
     */
    public final void setControlsVisibility(int visibility) {
        if (contentLayout != null) {
            contentLayout.setVisibility(visibility);
        }
        if (visibility == View.GONE) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            boolean showEmpty = presenter == null || presenter.getMessages() == null || presenter.getMessages().isEmpty();
            if (recyclerView != null) {
                recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void checkDevId() {
    }

    @Override
    public String getPageName() {
        return TextUtils.isEmpty(title) ? "AI Protect" : title;
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.pc);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // The navigation icon acts like the system back button.
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }

        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(title) ? "AI Protect" : title);
        }

        if (contentLayout != null) {
            // Any theme other than R.style.Camera_Theme_Light counts as dark. This is the same test used for the
            // light-theme flag in initUi.
            boolean isDarkTheme = CameraUIThemeUtils.getCurrentThemeResId() != R.style.Camera_Theme_Light;
            contentLayout.setBackgroundColor(isDarkTheme ? Color.BLACK : Color.WHITE);
        }
    }

    public final void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Leaves fullscreen, brings the list or empty view back and reapplies the 16:9 height once
     * layout settles.
     */
    @Override
    public void onOverlayDismissed() {
        FullscreenUtils.exitFullscreen(
                this,
                playerContainerView,
                playerLayout,
                R.id.ic);
        setControlsVisibility(View.VISIBLE);
        schedulePlayerResize();
    }

    /**
     * Enters fullscreen and hides the list and empty view.
     */
    @Override
    public void onMediaHidden() {
        FullscreenUtils.enterFullscreen(
                this,
                playerContainerView,
                playerLayout,
                R.id.ic);
        setControlsVisibility(View.GONE);
    }

    /**
     * Plays the previous message in the list.
     */
    @Override
    public void onBackPressed2() {
        playAdjacent(-1);
    }

    @Override
    public void onPlayerClick() {
        playAdjacent(1);
    }

    @Override
    public void onPlaybackStateChanged(boolean isPlaying) {
        L.i(TAG, "onPlaybackStateChanged: " + isPlaying);
    }

}
