package com.calverex.smart.ai.image.generation.api;

public final class R {
}
