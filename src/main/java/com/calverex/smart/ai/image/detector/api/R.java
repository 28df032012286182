package com.calverex.smart.ai.image.detector.api;

public final class R {
}
