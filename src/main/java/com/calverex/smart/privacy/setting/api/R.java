package com.calverex.smart.privacy.setting.api;

public final class R {}
