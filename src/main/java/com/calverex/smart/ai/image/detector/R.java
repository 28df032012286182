package com.calverex.smart.ai.image.detector;

public final class R {
}
