/*
 * Requests one page of AI text search results for a single camera and report. It sends the device
 * id, the report id, the page size as limit and the offset to a cloud API. Each response reaches
 * the callback once: either a page with a null error, or a null page with an exception.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.network;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.ipc.panel.api.bean.AiPageInfo;

/** Pages of the recordings an AI text search on a camera found, asked of the cloud. */
public class ThingAiTextSearchService extends Business {

    public interface QueryCallback {
        void onResult(AiPageInfo pageInfo, Exception error);
    }

    private final String devId;

    public ThingAiTextSearchService(String devId) {
        this.devId = devId;
    }

    public void queryFileList(long reportId, int pageSize, int offset, QueryCallback callback) {
        ThingApiParams params = new ThingApiParams("m.ipc.ai.text.search.file.list", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("reportId", reportId);
        params.putPostData("limit", pageSize);
        params.putPostData("offset", offset);
        // The response is requested as AiPageInfo, and the listener turns the two outcomes into
        // the single callback form.
        asyncRequest(params, AiPageInfo.class, new ResultListener<AiPageInfo>() {
            @Override
            public void onFailure(BusinessResponse response, AiPageInfo result, String apiName) {
                // The error text is the server's message when a response exists, or else the API
                // name, so no text is read from a null response.
                callback.onResult(null, new Exception(response != null ? response.getErrorMsg() : apiName));
            }

            @Override
            public void onSuccess(BusinessResponse response, AiPageInfo result, String apiName) {
                callback.onResult(result, null);
            }
        });
    }
}
