package com.calverex.smart.ai.image.classify.api;

public final class R {
}
