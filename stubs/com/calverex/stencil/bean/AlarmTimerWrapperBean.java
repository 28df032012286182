// Stands in for the UI kit's parcel that hands a timer (and the device or group it belongs to) to
// the timer pages; mode 0 adds a timer, 1 edits alarmTimerBean.
package com.calverex.stencil.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calverex.smart.android.device.bean.AlarmTimerBean;

public class AlarmTimerWrapperBean implements Parcelable {
    private int mode;
    private String devId;
    private long groupId;
    private AlarmTimerBean alarmTimerBean;

    public AlarmTimerWrapperBean() {
    }

    protected AlarmTimerWrapperBean(Parcel in) {
        mode = in.readInt();
        devId = in.readString();
        groupId = in.readLong();
        alarmTimerBean = (AlarmTimerBean) in.readSerializable();
    }

    public static final Creator<AlarmTimerWrapperBean> CREATOR = new Creator<AlarmTimerWrapperBean>() {
        @Override
        public AlarmTimerWrapperBean createFromParcel(Parcel in) {
            return new AlarmTimerWrapperBean(in);
        }

        @Override
        public AlarmTimerWrapperBean[] newArray(int size) {
            return new AlarmTimerWrapperBean[size];
        }
    };

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public AlarmTimerBean getAlarmTimerBean() {
        return alarmTimerBean;
    }

    public void setAlarmTimerBean(AlarmTimerBean alarmTimerBean) {
        this.alarmTimerBean = alarmTimerBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeString(devId);
        dest.writeLong(groupId);
        dest.writeSerializable(alarmTimerBean);
    }
}
