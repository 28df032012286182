package com.calverex.smart.ai.local.db;

public final class R {}
