// Stands in for the maker's AI recording cloud behind the network SDK: the upload slots and object
// storage of the recordings' audio, and the transcription, summary and translation tasks of each
// cloud record (its key), and text translation. Its speech model is a plain stand-in: it hears no words, so a transcript
// is one silent segment over the uploaded audio and a summary is titled by the audio's file name.
// The records' cloud sync: each user's sync switch, the records' metadata and audio synced up.
package com.calverex.smart.android.network;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EarphoneCloud {
    static final String STORAGE_PATH = "/storage/";
    private static final int RUNNING = 2;
    private static final int DONE = 3;
    private static final Map<String, List<String>> TEMPLATES = new LinkedHashMap<>();
    /** Upload slots given out: object key to the cloud record key. */
    private static final Map<String, String> slots = new HashMap<>();
    private static final Map<String, byte[]> objects = new HashMap<>();
    private static final Map<String, JSONObject> records = new HashMap<>();
    /** Records synced up: record id to the fields the app sent (with the user's uid). */
    private static final Map<String, JSONObject> syncedRecords = new LinkedHashMap<>();
    /** Each user's cloud sync switch. */
    private static final Map<String, JSONObject> syncSwitches = new HashMap<>();

    static {
        TEMPLATES.put("audio", Arrays.asList("general", "meeting", "interview", "lecture"));
        TEMPLATES.put("note", Arrays.asList("general", "call"));
    }

    private EarphoneCloud() {
    }

    static void register(Map<String, ThingCloud.Api> apis) {
        registerSync(apis);
        apis.put("m.life.ai.record.template.list", (post, gid) -> {
            JSONArray list = new JSONArray();
            for (String name : TEMPLATES.getOrDefault(post.getString("bizType"), TEMPLATES.get("audio"))) {
                JSONObject item = new JSONObject();
                item.put("templateId", name);
                item.put("name", name);
                list.add(item);
            }
            return list.toJSONString();
        });
        apis.put("m.life.ai.record.upload.config", (post, gid) -> {
            String key = need(post, "key");
            need(post, "devId");
            String objectKey = "ai-record/" + key + "/" + need(post, "fileName");
            slots.put(objectKey, key);
            JSONObject config = new JSONObject();
            config.put("objectKey", objectKey);
            config.put("url", "https://" + ThingCloud.HOST + STORAGE_PATH + objectKey);
            return config;
        });
        apis.put("m.life.ai.record.transcribe", (post, gid) -> {
            String key = need(post, "key");
            byte[] audio = objects.get(post.getString("objectKey"));
            if (audio == null) {
                throw new ThingCloud.CloudError("OBJECT_NOT_FOUND", "no uploaded audio " + post.getString("objectKey"));
            }
            String objectKey = post.getString("objectKey");
            long durationMs = post.getLongValue("duration") * 1000L;
            JSONObject segment = new JSONObject();
            segment.put("begin", 0);
            segment.put("end", durationMs);
            segment.put("speaker", post.getBooleanValue("enableSpeaker") ? 1 : 0);
            segment.put("text", "");
            JSONObject transcript = new JSONObject();
            transcript.put("objectKey", objectKey);
            transcript.put("size", audio.length);
            transcript.put("channelMode", post.getString("channelMode"));
            transcript.put("lang", post.getString("lang"));
            transcript.put("segments", Arrays.asList(segment));
            JSONObject record = records.computeIfAbsent(key, k -> new JSONObject());
            record.put("devId", post.getString("devId"));
            record.put("transcript", transcript.toJSONString());
            record.put("transferStatus", DONE);
            record.put("summary", summary(objectKey, post.getString("template"), post.getString("summaryLang")));
            record.put("summaryStatus", DONE);
            return true;
        });
        apis.put("m.life.ai.record.realtime.summary", (post, gid) -> {
            JSONObject record = records.get(need(post, "key"));
            if (record == null || record.getString("transcript") == null) {
                throw new ThingCloud.CloudError("AI_TRANSCRIBE_TEXT_TOO_SHORT", "the record has no transcript to summarise");
            }
            record.put("summaryStatus", RUNNING);
            record.put("summary", summary(post.getString("key"), post.getString("template"), post.getString("summaryLang")));
            record.put("summaryStatus", DONE);
            return true;
        });
        apis.put("m.life.ai.record.translate", (post, gid) -> {
            JSONObject record = records.get(need(post, "key"));
            if (record == null || record.getString("transcript") == null) {
                throw new ThingCloud.CloudError("RECORD_NOT_FOUND", "the record has no transcript to translate");
            }
            record.put("transLang", post.getString("transLang"));
            record.put("translateStatus", DONE);
            return true;
        });
        apis.put("m.life.ai.record.task.status", (post, gid) -> {
            JSONArray list = new JSONArray();
            JSONArray keys = post.getJSONArray("keys");
            for (int i = 0; keys != null && i < keys.size(); i++) {
                JSONObject record = records.get(keys.getString(i));
                if (record == null) {
                    continue;
                }
                JSONObject status = new JSONObject();
                status.put("key", keys.getString(i));
                status.put("transferStatus", record.getInteger("transferStatus"));
                status.put("summaryStatus", record.getInteger("summaryStatus"));
                status.put("translateStatus", record.getInteger("translateStatus"));
                list.add(status);
            }
            return list;
        });
        apis.put("m.life.ai.record.transcribe.result", (post, gid) -> {
            JSONObject record = records.get(need(post, "key"));
            if (record == null || record.getString("transcript") == null) {
                throw new ThingCloud.CloudError("RECORD_NOT_FOUND", "no transcript of " + post.getString("key"));
            }
            return record.getString("transcript");
        });
        apis.put("m.life.ai.record.summary.get", (post, gid) -> {
            JSONObject record = records.get(need(post, "key"));
            if (record == null || record.get("summary") == null) {
                throw new ThingCloud.CloudError("RECORD_NOT_FOUND", "no summary of " + post.getString("key"));
            }
            return record.get("summary");
        });
        // The translation model is a plain stand-in that knows no language: each sentence comes back as it was.
        apis.put("m.life.ai.text.translate", (post, gid) -> {
            String text = need(post, "text");
            JSONArray sentences = new JSONArray();
            for (String sentence : text.split("(?<=[.!?\u3002\uff01\uff1f])\\s*")) {
                JSONObject detail = new JSONObject();
                detail.put("src", sentence);
                detail.put("dst", sentence);
                sentences.add(detail);
            }
            JSONObject result = new JSONObject();
            result.put("from", need(post, "from"));
            result.put("to", need(post, "to"));
            result.put("translateResult", sentences);
            return result;
        });
    }

    private static void registerSync(Map<String, ThingCloud.Api> apis) {
        apis.put("m.life.ai.record.sync.switch.get", (post, gid) -> {
            JSONObject state = syncSwitches.get(post.getString("uid"));
            if (state != null) {
                return state;
            }
            JSONObject unset = new JSONObject();
            unset.put("enabled", false);
            unset.put("syncType", "wifi");
            unset.put("updateTime", -1L);
            return unset;
        });
        apis.put("m.life.ai.record.sync.switch.set", (post, gid) -> {
            JSONObject state = new JSONObject();
            state.put("enabled", post.getBooleanValue("enabled"));
            state.put("syncType", need(post, "syncType"));
            state.put("updateTime", System.currentTimeMillis());
            syncSwitches.put(need(post, "uid"), state);
            return state;
        });
        apis.put("m.life.ai.record.sync.upload", (post, gid) -> {
            JSONObject record = post.getJSONObject("record");
            if (record == null) {
                throw new ThingCloud.CloudError("PARAM_ERROR", "missing record");
            }
            String recordId = need(record, "recordId");
            JSONObject stored = syncedRecords.computeIfAbsent(recordId, k -> new JSONObject());
            String audioObjectKey = stored.getString("audioObjectKey");
            stored.putAll(record);
            if (record.getString("audioObjectKey") == null && audioObjectKey != null) {
                stored.put("audioObjectKey", audioObjectKey);
            }
            stored.put("uid", post.getString("uid"));
            return true;
        });
        apis.put("m.life.ai.record.sync.list", (post, gid) -> {
            JSONArray list = new JSONArray();
            for (JSONObject record : syncedRecords.values()) {
                if (java.util.Objects.equals(record.getString("uid"), post.getString("uid"))) {
                    list.add(record);
                }
            }
            return list;
        });
        apis.put("m.life.ai.record.sync.detail", (post, gid) -> {
            JSONObject record = syncedRecords.get(need(post, "recordId"));
            if (record == null) {
                throw new ThingCloud.CloudError("RECORD_NOT_FOUND", "no record " + post.getString("recordId"));
            }
            return record;
        });
        apis.put("m.life.ai.record.sync.delete", (post, gid) -> {
            JSONArray ids = post.getJSONArray("recordIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject record = syncedRecords.remove(ids.getString(i));
                if (record != null && record.getString("audioObjectKey") != null) {
                    objects.remove(record.getString("audioObjectKey"));
                }
            }
            return true;
        });
        apis.put("m.life.ai.record.sync.audio.config", (post, gid) -> {
            String recordId = need(post, "recordId");
            if (!syncedRecords.containsKey(recordId)) {
                throw new ThingCloud.CloudError("RECORD_NOT_FOUND", "no record " + recordId);
            }
            String objectKey = "ai-record-sync/" + recordId + "/" + need(post, "fileName");
            slots.put(objectKey, recordId);
            JSONObject config = new JSONObject();
            config.put("objectKey", objectKey);
            config.put("url", "https://" + ThingCloud.HOST + STORAGE_PATH + objectKey);
            return config;
        });
        apis.put("m.life.ai.record.sync.audio.commit", (post, gid) -> {
            String objectKey = need(post, "objectKey");
            JSONObject record = syncedRecords.get(need(post, "recordId"));
            byte[] audio = objects.get(objectKey);
            if (record == null || audio == null) {
                throw new ThingCloud.CloudError("OBJECT_NOT_FOUND", "no uploaded audio " + objectKey);
            }
            record.put("audioObjectKey", objectKey);
            record.put("audioSize", audio.length);
            return true;
        });
    }

    private static JSONObject summary(String source, String template, String lang) {
        String name = source.substring(source.lastIndexOf('/') + 1);
        JSONObject summary = new JSONObject();
        summary.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        summary.put("summary", "");
        summary.put("template", template);
        summary.put("lang", lang);
        summary.put("tags", new JSONArray());
        summary.put("imageUrl", "");
        return summary;
    }

    private static String need(JSONObject post, String name) throws ThingCloud.CloudError {
        String value = post.getString(name);
        if (value == null || value.isEmpty()) {
            throw new ThingCloud.CloudError("PARAM_ERROR", "missing " + name);
        }
        return value;
    }

    /** Takes an upload's bytes at a slot the upload config gave out. */
    static boolean store(String path, byte[] bytes) {
        synchronized (ThingCloud.class) {
            String objectKey = path.substring(STORAGE_PATH.length());
            if (!slots.containsKey(objectKey)) {
                return false;
            }
            objects.put(objectKey, bytes);
            return true;
        }
    }

    static void clear() {
        slots.clear();
        objects.clear();
        records.clear();
        syncedRecords.clear();
        syncSwitches.clear();
    }
}
