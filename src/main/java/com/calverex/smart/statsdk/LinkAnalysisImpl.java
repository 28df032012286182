/*
 * Records multi-step links, each identified by a cache key object, and stores each one as an event
 * when it ends. start builds a LinkBigData whose attributes hold a "list" of step maps and a
 * "data" list of state maps, and caches it in an LRU under the id from getEventId. track appends
 * to a cached record. end removes the record, appends the last step, runs an interceptor over the
 * attributes and hands the record to FileCore for async insertion. All three methods lock on the
 * instance and return at once for a null key, and track or end only act on a record that start
 * cached earlier under the same id.
 */
package com.calverex.smart.statsdk;

import android.util.LruCache;

import androidx.annotation.Keep;

import com.calverex.smart.android.common.utils.MD5Util;
import com.calverex.smart.encrypteddb.set.LogSetAsyn;
import com.calverex.smart.event.stat.debug.ThingLogDebugTool;
import com.calverex.smart.statsdk.bean.BigData;
import com.calverex.smart.statsdk.bean.LinkBigData;
import com.calverex.smart.statsdk.intercept.DefaultLinkInterceptor;
import com.calverex.smart.statsdkapi.api.LinkAnalysis;
import com.calverex.smart.statsdkapi.intercept.ILinkInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
class LinkAnalysisImpl implements LinkAnalysis {
    private static final Long DEFAULT_TIME_OUT = 2 * 60L;

    private static final String TAG = "LinkAnalysisImpl";

    private static final String KEY_BEGIN_TIME = "beginTime";
    private static final String KEY_END_TIME = "endTime";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_APM = "list";
    private static final String KEY_DATA = "data";

    /**
     * Holds at most 200 open links; when a 201st is started, the least recently used one is
     * evicted, and a later track or end for it finds nothing and stores nothing.
     */
    private LruCache<String, BigData> mLinkMap = new LruCache<>(200);
    private Long currentTimeStamp = (long)0;
    /**
     * Used by end only when the caller passes no interceptor of its own.
     */
    private ILinkInterceptor mLinkInterceptor = new DefaultLinkInterceptor();

    public static LinkAnalysis getInstance() {
        return LinkAnalysisFactory.instance;
    }

    private LinkAnalysisImpl() {
    }

    @Override
    public void end(Map<String,Object> link, Map<String, Object> stateData, Object linkCacheKey, ILinkInterceptor linkInterceptor) {
        synchronized (this) {
            if (linkCacheKey == null) {
                return;
            }

            if (link == null) {
                link = new HashMap<>();
            }
            // The timestamp is written into the caller's map even when no open link matches, so
            // the caller's map is changed either way.
            link.put(KEY_TIMESTAMP, System.currentTimeMillis());
            final String eventId = getEventId(linkCacheKey);
            // Removing closes the link, so a second end with the same key finds no record and does
            // nothing.
            BigData bigData = mLinkMap.remove(eventId);
            if (bigData != null) {
                // The casts rely on start having stored ArrayLists under "list" and "data".
                List linkList = (List) bigData.getAttributes().get(KEY_APM);
                linkList.add(link);
                bigData.setTimestamp(String.valueOf(System.currentTimeMillis()));
                // Null or empty state maps are skipped, so "data" only holds non-empty snapshots.
                if (stateData != null && stateData.size() > 0) {
                    ((List) bigData.getAttributes().get(KEY_DATA)).add(stateData);
                }
                if (linkInterceptor == null) {
                    mLinkInterceptor.onInterceptor(bigData.getAttributes());
                } else {
                    linkInterceptor.onInterceptor(bigData.getAttributes());
                }
                // The listener receives the row id once the asynchronous insert finishes and
                // reports it to the debug tool together with the record.
                FileCore.getInstance().insertEvent(bigData, new LogSetAsyn.InsertFinishListener() {
                    @Override
                    public void onInsertFinish(final long id) {
                        ThingLogDebugTool.onEventInserted(id, bigData);
                    }
                });
            }

        }
    }

    /**
     * 获取链路表的id
     */
    @Override
    public String getEventId(Object linkCacheKey) {
        // String keys are used unchanged; any other object is turned into class name plus "@" plus
        // hex hashCode, then MD5-hashed to Base64. The same object therefore maps to the same id
        // while its hashCode stays the same, and two objects of one class with equal hashCodes
        // share an id.
        String eventId = "";
        if (linkCacheKey instanceof String) {
            eventId = (String) linkCacheKey;
        } else {
            final String s = linkCacheKey.getClass().getName() + "@" + Integer.toHexString(linkCacheKey.hashCode());
            eventId = MD5Util.md5AsBase64(s);
        }
        return eventId;
    }



    @Override
    public void start(String event, Map<String,Object> link, Map<String,Object> stateData, Object linkCacheKey, Long timeout) {
        synchronized (this) {

            if (linkCacheKey == null) {
                return;
            }
            if (link == null) {
                link = new HashMap<>();
            }
            link.put(KEY_TIMESTAMP, System.currentTimeMillis());
            final String eventId = getEventId(linkCacheKey);

            LinkBigData linkBigData = new LinkBigData();
            linkBigData.setEvent(event);
            linkBigData.setTimestamp(String.valueOf(System.currentTimeMillis()));
            // A null timeout leaves whatever default LinkBigData already holds.
            if (timeout != null) {
                linkBigData.timeout = timeout;
            }
            linkBigData.setEventID(eventId);
            linkBigData.setAttributes(new HashMap());

            List linkList = new ArrayList();
            linkList.add(link);
            linkBigData.getAttributes().put(KEY_APM, linkList);

            List dataList = new ArrayList();
            if (stateData != null && stateData.size() > 0) {
                dataList.add(stateData);
            }
            linkBigData.getAttributes().put(KEY_DATA, dataList);
            // Starting again with a key that is already open replaces the old record, dropping its
            // collected steps.
            mLinkMap.put(eventId, linkBigData);
        }
    }

    @Override
    public void track(Map<String,Object> link, Map<String, Object> stateData, Object linkCacheKey) {
        synchronized (this) {
            if (linkCacheKey == null) {
                return;
            }

            if (link == null) {
                link = new HashMap<>();
            }
            link.put(KEY_TIMESTAMP, System.currentTimeMillis());
            final String eventId = getEventId(linkCacheKey);
            // get rather than remove, so the link stays open for more track calls and the entry
            // becomes most recently used.
            BigData bigData = mLinkMap.get(eventId);
            if (bigData != null) {
                List linkList = (List) bigData.getAttributes().get(KEY_APM);
                linkList.add(link);

                if (stateData != null && stateData.size() > 0) {
                    ((List) bigData.getAttributes().get(KEY_DATA)).add(stateData);
                }
                mLinkMap.put(eventId, bigData);
            }

        }

    }


    /**
     * The instance is created when this holder is first initialised, which the JVM does once and
     * thread-safely.
     */
    public interface LinkAnalysisFactory {
        LinkAnalysisImpl instance = new LinkAnalysisImpl();
    }
}
