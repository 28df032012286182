package com.calverex.smart.ipc.panel.api.cloud.bean;

/**
 * Outcome of deleting cloud recordings, and the check the page answers before a delete runs.
 */
public class CloudDeleteStatus {

    public enum DeleteStatus {
        DELETE_TIME_SUCCESS,
        DELETE_TIME_ERROR
    }

    public interface DeleteCheckListener {
        void onDeleteCheck(boolean canDelete);
    }

    public interface IDeleteStatusListener {
        void onDeleteStatusCheck(DeleteStatus status, long startTime, long endTime, boolean needAuth,
                                 boolean tfDelete, DeleteCheckListener deleteCheckListener);
    }
}
