package com.calverex.smart.ai.image.denoise.api;

public final class R {
}
