package com.calverex.smart.ai.voice.service;

public final class R {
}
