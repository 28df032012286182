/*
 * Adapts one device data point (dp), whose code the subclass supplies through getDpCode(), to the
 * IDpOperator interface. The constructor looks that code up in the device's schema map. It reads
 * the current value from the device's dps map by the schema id and passes both to initOperator,
 * which wraps them in a typed operate bean chosen by the schema type. The getters and setters then
 * delegate to that bean and fall back to -1, an empty string or null when no bean was built. The
 * two send methods report through CameraEventSender with the subclass's action and sub-action.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.camera.devicecontrol.operate.IDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.BoolDpOperateBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.DpOperateBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.EnumDpOperateBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.RawDpOperateBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.StringDpOperateBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.ValueDpOperateBean;
import com.calverex.smart.camera.utils.event.CameraEventSender;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

import java.util.Map;

public abstract class BaseDpOperator implements IDpOperator {

    /**
     * Typed wrapper holding the dp id, code, schema and current value. It stays null when
     * construction bails out early or the schema type is not recognised, and the accessors below
     * check for that.
     */
    public DpOperateBean operateBean;
    /**
     * Set true only after initOperator has created a bean; every early return in the constructor
     * leaves it false.
     */
    public boolean supported = false;
    public String devId;

    /**
     * getDpCode() is called here before any subclass constructor body runs, so an override must
     * not depend on subclass fields; the shown subclasses return string literals.
     */
    public BaseDpOperator(CameraDeviceBean device) {
        if (device == null) {
            supported = false;
            return;
        }

        devId = device.getDevId();

        String dpCode = getDpCode();
        Map<String, SchemaBean> schemaMap = device.getSchemaMap();
        if (schemaMap == null)  {
            supported = false;
            return;
        }

        // The schema map is keyed by dp code, while the dps map below is keyed by the schema's id,
        // so both lookups are needed to reach the current value.
        SchemaBean schemaBean = schemaMap.get(dpCode);
        if (schemaBean == null) {
            supported = false;
            return;
        }

        Object attachedDpValue = null;

        // The doorbell picture is supported even without a current dp value
        if (this instanceof DpDoorBellPicture) {
            Map<String,Object> dps = device.getDeviceBean().getDps();
            if (dps != null) {
                attachedDpValue = dps.get(schemaBean.id);
            }
        } else if (schemaBean.code.equals(dpCode)) {
            Map<String,Object> dps = device.getDeviceBean().getDps();
            if (dps == null) {
                supported = false;
                return;
            }
            attachedDpValue = dps.get(schemaBean.id);
            if (attachedDpValue == null) {
                supported = false;
                return;
            }
        } else {
            supported = false;
            return;
        }

        initOperator(devId, schemaBean, dpCode, attachedDpValue);
    }

    /**
     * A raw getType() is checked first and wins before getSchemaType() is consulted. Otherwise
     * bool, enum, string and value each map to their own bean. Any other schema type returns
     * without setting supported, so operateBean stays null. getSchemaType() must not return null,
     * because switching on a null String throws NullPointerException. The method is final, so
     * subclasses cannot change this mapping.
     */
    public final void initOperator(String devId, SchemaBean schema, String dpCode, Object dpValue) {
        String dpId = schema.id;
        if ("raw".equals(schema.getType())) {
            operateBean = new RawDpOperateBean(devId, dpId, dpCode, dpValue, schema);
            supported = true;
            return;
        }

        String type = schema.getSchemaType();
        switch (type) {
            case "bool":
                operateBean = new BoolDpOperateBean(devId, dpId, dpCode, dpValue, schema);
                break;
            case "enum":
                operateBean = new EnumDpOperateBean(devId, dpId, dpCode, dpValue, schema);
                break;
            case "string":
                operateBean = new StringDpOperateBean(devId, dpId, dpCode, dpValue, schema);
                break;
            case "value":
                operateBean = new ValueDpOperateBean(devId, dpId, dpCode, dpValue, schema);
                break;
            default:
                return;
        }

        supported = true;
    }

    @Override
    public String getName() {
        return getDpCode();
    }

    /*
     * Forces every subclass to publish the dp code it operates on.
     */
    public abstract String getDpCode();

    /*
     * Forces every subclass to publish the action reported with its events.
     */
    public abstract CameraNotifyModel.ACTION getAction();

    /**
     * Every event is reported with SET_STATUS unless a subclass overrides this.
     */
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.SET_STATUS;
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public String getID() {
        return operateBean != null ? operateBean.getDpId() : null;
    }

    /**
     * A result of -1 for max, min and step means no bean exists, that is, the operator is
     * unsupported.
     */
    @Override
    public int getMax() {
        return operateBean == null ? -1 : operateBean.getMax();
    }

    @Override
    public int getMin() {
        return operateBean == null ? -1 : operateBean.getMin();
    }

    @Override
    public int getStep() {
        return operateBean == null ? -1 : operateBean.getStep();
    }

    /**
     * An empty unit or dp string likewise stands for the unsupported case.
     */
    @Override
    public String getUnit() {
        return operateBean == null ? "" : operateBean.getUnit();
    }

    @Override
    public String getDpString(Object dpValue) {
        return operateBean == null ? "" : operateBean.getDps(dpValue);
    }

    @Override
    public Object getCurDpValue() {
        return operateBean == null ? null : operateBean.getCurDpValue();
    }

    @Override
    public void setCurDpValue(Object value) {
        if (operateBean == null) {
            return;
        }

        operateBean.setCurDpValue(value);
    }

    @Override
    public boolean isSupport() {
        return supported;
    }

    /**
     * Sends the value returned by getCurDpValue() together with the caller's status, so a subclass
     * override of that method, such as a decoding step, changes what is sent.
     */
    @Override
    public void sendAction(int status) {
        CameraEventSender.sendValueEvent(getDevId(),
                        getAction(), getSubAction(),
                        getCurDpValue(), status);
    }

    /**
     * Sends an error event carrying the given dp code, status text and result code, not the stored
     * value.
     */
    @Override
    public void sendDpValue(String dpCode, String status, int resultCode) {
        CameraEventSender.sendErrorEvent(getDevId(),
                        getAction(), getSubAction(),
                        dpCode, status, resultCode);
    }
}
