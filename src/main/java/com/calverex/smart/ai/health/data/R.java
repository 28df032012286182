package com.calverex.smart.ai.health.data;

public final class R {
}
