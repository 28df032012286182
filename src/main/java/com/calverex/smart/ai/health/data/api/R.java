package com.calverex.smart.ai.health.data.api;

public final class R {
}
