/*
 * Hands out new playback presenters and models for a device id and tracks which device ids are
 * currently in playback. Each getter builds a fresh object on every call and wraps it in a
 * Response. enterPlayback, leavePlayback and isInPlayback share the playbackSessions set, so a
 * device counts as in playback from its enter call until its leave call.
 */
package com.calverex.smart.camera.panelimpl.playback;

import com.calverex.smart.camera.panelimpl.playback.model.PlayBackPanelModel;
import com.calverex.smart.camera.panelimpl.playback.model.PlayBackPanelModelV2;
import com.calverex.smart.camera.panelimpl.playback.presenter.PlayBackPanelPresenter;
import com.calverex.smart.camera.panelimpl.playback.presenter.PlayBackPanelPresenterV2;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.panel.api.base.mircoservice.Response;
import com.calverex.smart.ipc.panel.api.playback.contract.IPlayBackModel;
import com.calverex.smart.ipc.panel.api.playback.contract.IPlayBackPresenter;
import com.calverex.smart.ipc.panel.api.playback.service.IPlayBackPanelMicroService;

import java.util.concurrent.CopyOnWriteArraySet;

public class DefaultIPlayBackPanelMicroServiceImpl implements IPlayBackPanelMicroService {

    /**
     * Because this is a set, entering twice for one device records it once, and a single leave
     * clears it. The copy-on-write set keeps reads and writes from different threads consistent.
     */
    public CopyOnWriteArraySet<String> playbackSessions = new CopyOnWriteArraySet<String>();

    @Override
    public Response<IPlayBackPresenter> getPresenter(String devId) {
        return new Response<>(new PlayBackPanelPresenter(devId));
    }

    @Override
    public Response<IPlayBackPresenter> getPresenterV2(String devId) {
        return new Response<>(new PlayBackPanelPresenterV2(devId));
    }

    @Override
    public Response<IPlayBackModel> getModel(String devId) {
        return new Response<>(new PlayBackPanelModel(devId));
    }

    @Override
    public Response<IPlayBackModel> getModelV2(String devId) {
        return new Response<>(new PlayBackPanelModelV2(devId));
    }

    @Override
    public Response<Boolean> isInPlayback(String devId) {
        boolean result = playbackSessions.contains(devId);
        return new Response<>(result);
    }

    @Override
    public Response<Boolean> enterPlayback(String devId) {
        // add returns false when the id is already present, so a second enterPlayback for "cam1"
        // answers false.
        boolean result = playbackSessions.add(devId);
        L.e("LowPowerOptimizeTime", "enterPlayback," + devId);
        return new Response<>(result);
    }

    @Override
    public Response<Boolean> leavePlayback(String devId) {
        // remove returns false when the id is absent, for example on a leave without a matching
        // enter.
        boolean result = playbackSessions.remove(devId);
        L.e("LowPowerOptimizeTime", "leavePlayback," + devId);
        return new Response<>(result);
    }
}
