package com.calverex.smart.ai.image.denoise;

public final class R {
}
