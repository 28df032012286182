/*
 * Three factories fix the report type to invoke, invokeCB or invokeFail, and the private
 * constructor admits no other type. convertParams adds the namespace and method name to the common
 * fields, plus the code and the failing parameters only when they are set.
 */
package com.calverex.android.universal.base.bean;

import java.util.Map;

/**
 * A plugin method call: invoked, answered with a code, or failed with its parameters.
 */
public class TUNIMethodReportBean extends TUNIReportBean {
    public final String type;
    public final String namespace;
    public final String methodName;
    /**
     * Set by toInvokeCB; params is set by toInvokeFail. Both fields are public, so they can still
     * change before convertParams runs.
     */
    public String code;
    public Map<String, Object> params;

    private TUNIMethodReportBean(String type, String appVersion, String contextId, String namespace, String methodName) {
        super(appVersion, contextId);
        this.type = type;
        this.namespace = namespace;
        this.methodName = methodName;
    }

    public static TUNIMethodReportBean toInvoke(String appVersion, String contextId, String namespace, String methodName) {
        return new TUNIMethodReportBean("invoke", appVersion, contextId, namespace, methodName);
    }

    public static TUNIMethodReportBean toInvokeCB(String appVersion, String contextId, String namespace, String methodName, String code) {
        TUNIMethodReportBean bean = new TUNIMethodReportBean("invokeCB", appVersion, contextId, namespace, methodName);
        bean.code = code;
        return bean;
    }

    public static TUNIMethodReportBean toInvokeFail(String appVersion, String contextId, String namespace, String methodName, Map<String, Object> params) {
        TUNIMethodReportBean bean = new TUNIMethodReportBean("invokeFail", appVersion, contextId, namespace, methodName);
        bean.params = params;
        return bean;
    }

    @Override
    public String getReportType() {
        return type;
    }

    @Override
    public Map<String, Object> convertParams() {
        Map<String, Object> map = super.convertParams();
        map.put("namespace", namespace);
        map.put("methodName", methodName);
        // Unset fields leave their keys out, unlike appVersion and contextId, which the base
        // always puts. Example: toInvokeCB(v, id, ns, m, "0") converts to appVersion, contextId,
        // namespace, methodName and code, with no params key.
        if (code != null) {
            map.put("code", code);
        }
        if (params != null) {
            map.put("params", params);
        }
        return map;
    }
}
