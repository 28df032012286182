package com.calverex.android.universal.base;

import com.calverex.android.universal.base.bean.TUNIReportBean;

/**
 * A report listener that receives the whole report.
 */
public interface ITUNIChainListener extends ITUNIPluginCallListener {

    void onChainReport(TUNIReportBean reportBean);
}
