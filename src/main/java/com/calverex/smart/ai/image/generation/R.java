package com.calverex.smart.ai.image.generation;

public final class R {
}
