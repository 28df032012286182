package com.calverex.smart.ai.image.classify;

public final class R {
}
