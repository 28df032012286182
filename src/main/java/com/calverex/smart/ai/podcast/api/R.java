package com.calverex.smart.ai.podcast.api;

public final class R {
}
