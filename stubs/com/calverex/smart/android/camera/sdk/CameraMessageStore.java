// Stand-in for the maker's camera SDK: the cloud's store of camera alarm messages, held in memory.
// A camera's alarm (CameraStore.raiseAlarmEvent) adds a message; queries answer from the stored
// messages, and deleting removes them.
package com.calverex.smart.android.camera.sdk;

import android.text.TextUtils;

import com.calverex.smart.android.camera.sdk.api.IThingCameraMessage;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.messagecenter.bean.AITagBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageClassifyBean;
import com.calverex.smart.ipc.messagecenter.bean.NmcClassifyTypeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class CameraMessageStore implements IThingCameraMessage {
    private static final List<Stored> MESSAGES = new CopyOnWriteArrayList<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private static final class Stored {
        final String devId;
        final CameraMessageBean bean;
        final List<String> tags;
        String protectGroup;

        Stored(String devId, CameraMessageBean bean, List<String> tags) {
            this.devId = devId;
            this.bean = bean;
            this.tags = tags;
        }
    }

    /** An AI protection's event: the cloud keeps it as the camera's message, in the protection's group. */
    static CameraMessageBean addToProtectGroup(String groupId, String devId, String msgCode, String title, String content,
                                               int time, String picUrl, String videoUrl) {
        CameraMessageBean bean = add(devId, msgCode, title, content, time, picUrl, videoUrl);
        for (Stored stored : MESSAGES) {
            if (stored.bean == bean) stored.protectGroup = groupId;
        }
        return bean;
    }

    static CameraMessageBean add(String devId, String msgCode, String title, String content, int time,
                                 String picUrl, String videoUrl, String... tags) {
        CameraMessageBean bean = new CameraMessageBean();
        bean.setId(String.valueOf(NEXT_ID.getAndIncrement()));
        bean.setMsgCode(msgCode);
        bean.setMsgTitle(title);
        bean.setMsgContent(content);
        bean.setTime(time);
        bean.setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time * 1000L)));
        bean.setAttachPics(picUrl);
        if (videoUrl != null) bean.setAttachVideos(new String[]{videoUrl});
        bean.setSourceIds(new String[]{devId});
        MESSAGES.add(new Stored(devId, bean, tags == null ? new ArrayList<>() : Arrays.asList(tags)));
        return bean;
    }

    public static void clear() {
        MESSAGES.clear();
    }

    /** Whether a message of the camera holds the video at url, stored as the url and its key after "@". */
    static boolean holdsVideo(String devId, String url, String key) {
        String video = TextUtils.isEmpty(key) ? url : url + "@" + key;
        for (Stored stored : MESSAGES) {
            String[] videos = stored.bean.getAttachVideos();
            if (stored.devId.equals(devId) && videos != null && Arrays.asList(videos).contains(video)) return true;
        }
        return false;
    }

    public static List<CameraMessageBean> messagesOf(String devId) {
        List<CameraMessageBean> list = new ArrayList<>();
        for (Stored stored : MESSAGES) {
            if (stored.devId.equals(devId)) list.add(stored.bean);
        }
        return list;
    }

    @Override
    public void queryMotionDaysByMonth(String devId, int year, int month, String timeZoneId, IThingResultCallback<List<String>> callback) {
        Calendar calendar = Calendar.getInstance(timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId));
        Set<String> days = new java.util.TreeSet<>();
        for (Stored stored : MESSAGES) {
            if (!stored.devId.equals(devId)) continue;
            calendar.setTimeInMillis(stored.bean.getTime() * 1000L);
            if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) + 1 == month) {
                days.add(String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
            }
        }
        callback.onSuccess(new ArrayList<>(days));
    }

    @Override
    public void queryAlarmDetectionClassify(String devId, IThingResultCallback<List<CameraMessageClassifyBean>> callback) {
        List<CameraMessageClassifyBean> list = new ArrayList<>();
        for (String code : codesOf(devId).keySet()) {
            CameraMessageClassifyBean bean = new CameraMessageClassifyBean();
            bean.setDescribe(code);
            bean.setMsgCode(new String[]{code});
            list.add(bean);
        }
        callback.onSuccess(list);
    }

    @Override
    public void getAlarmDetectionMessageList(String devId, int startTime, int endTime, String[] msgCodes, String[] tags,
                                             int offset, int limit, IThingResultCallback<List<CameraMessageBean>> callback) {
        List<String> codes = msgCodes == null ? new ArrayList<>() : Arrays.asList(msgCodes);
        List<String> tagList = tags == null ? new ArrayList<>() : Arrays.asList(tags);
        List<CameraMessageBean> matched = new ArrayList<>();
        for (Stored stored : MESSAGES) {
            CameraMessageBean bean = stored.bean;
            if (!stored.devId.equals(devId) || bean.getTime() < startTime || bean.getTime() > endTime) continue;
            boolean codeMatch = codes.isEmpty() || codes.contains(bean.getMsgCode());
            boolean tagMatch = false;
            for (String tag : stored.tags) {
                if (tagList.contains(tag)) tagMatch = true;
            }
            if (codes.isEmpty() && tagList.isEmpty() || codeMatch && !codes.isEmpty() || tagMatch) {
                matched.add(bean);
            }
        }
        matched.sort((a, b) -> Integer.compare(b.getTime(), a.getTime()));
        int from = Math.min(Math.max(offset, 0), matched.size());
        int to = limit <= 0 ? matched.size() : Math.min(from + limit, matched.size());
        callback.onSuccess(new ArrayList<>(matched.subList(from, to)));
    }

    @Override
    public void getAiProtectGroupMessages(String groupId, IThingResultCallback<List<CameraMessageBean>> callback) {
        if (groupId == null || groupId.isEmpty()) {
            callback.onError("-1", "no protection group");
            return;
        }
        List<CameraMessageBean> matched = new ArrayList<>();
        for (Stored stored : MESSAGES) {
            if (groupId.equals(stored.protectGroup)) matched.add(stored.bean);
        }
        matched.sort((a, b) -> Integer.compare(b.getTime(), a.getTime()));
        callback.onSuccess(matched);
    }

    @Override
    public void deleteMotionMessageList(List<String> ids, IThingResultCallback<Boolean> callback) {
        for (Stored stored : MESSAGES) {
            if (ids.contains(stored.bean.getId())) MESSAGES.remove(stored);
        }
        callback.onSuccess(true);
    }

    @Override
    public void getMessageAITags(String devId, IThingResultCallback<List<AITagBean>> callback) {
        Set<String> tags = new LinkedHashSet<>();
        for (Stored stored : MESSAGES) {
            if (stored.devId.equals(devId)) tags.addAll(stored.tags);
        }
        List<AITagBean> list = new ArrayList<>();
        for (String tag : tags) list.add(new AITagBean(tag, tag));
        callback.onSuccess(list);
    }

    @Override
    public void queryMessageClassifyTypes(String devId, IThingResultCallback<List<NmcClassifyTypeBean>> callback) {
        // The first type is "all": no code, so picking it filters nothing. Each other type is named
        // by the title of its latest message.
        List<NmcClassifyTypeBean> list = new ArrayList<>();
        NmcClassifyTypeBean all = new NmcClassifyTypeBean();
        all.setClassName("all");
        all.setDescribe("All");
        all.setMsgCode(new ArrayList<>());
        list.add(all);
        for (Map.Entry<String, Set<String>> entry : codesOf(devId).entrySet()) {
            NmcClassifyTypeBean bean = new NmcClassifyTypeBean();
            bean.setClassName(entry.getKey());
            bean.setDescribe(titleOf(devId, entry.getKey()));
            bean.setMsgCode(new ArrayList<>(Arrays.asList(entry.getKey())));
            List<AITagBean> tags = new ArrayList<>();
            for (String tag : entry.getValue()) tags.add(new AITagBean(tag, tag));
            bean.setMsgTagList(tags);
            list.add(bean);
        }
        callback.onSuccess(list);
    }

    private static String titleOf(String devId, String msgCode) {
        String title = msgCode;
        int time = Integer.MIN_VALUE;
        for (Stored stored : MESSAGES) {
            if (stored.devId.equals(devId) && msgCode.equals(stored.bean.getMsgCode())
                    && !TextUtils.isEmpty(stored.bean.getMsgTitle()) && stored.bean.getTime() >= time) {
                title = stored.bean.getMsgTitle();
                time = stored.bean.getTime();
            }
        }
        return title;
    }

    private static Map<String, Set<String>> codesOf(String devId) {
        Map<String, Set<String>> codes = new LinkedHashMap<>();
        for (Stored stored : MESSAGES) {
            if (!stored.devId.equals(devId)) continue;
            Set<String> tags = codes.get(stored.bean.getMsgCode());
            if (tags == null) {
                tags = new LinkedHashSet<>();
                codes.put(stored.bean.getMsgCode(), tags);
            }
            tags.addAll(stored.tags);
        }
        return codes;
    }

    @Override
    public void destroy() {
    }
}
