package com.calverex.smart.activator.scan;

import android.app.Activity;
import android.os.Bundle;

import com.calverex.smart.multimedia.qrcode.ScanQRCodeOptions;
import com.calverex.smart.multimedia.qrcode.api.ScanQRCodeService;
import com.calverex.smart.multimedia.qrcode.api.ScanResultListener;
import com.calverex.smart.thingmodule_annotation.ThingService;

/** The camera: reads {@link #code} as soon as a scan starts. */
@ThingService
public class FixtureScanService extends ScanQRCodeService {
    static String code;
    static ScanQRCodeOptions lastOptions;

    @Override
    public void startScan(Activity activity, ScanQRCodeOptions options, Bundle bundle, ScanResultListener listener) {
        lastOptions = options;
        listener.onScanResult(activity, code);
    }

    @Override
    public void stopScan() {
    }
}
