package com.calverex.smart.ipc.panel.api;

import com.calverex.smart.api.service.MicroService;

/** Gives the QR code with which a camera product is paired, where the product pairs that way. */
public abstract class AbsCameraConfigService extends MicroService {

    /** The QR code content for the product, or empty when the product pairs otherwise. */
    public abstract String getConfigQRCode(String productId);
}
