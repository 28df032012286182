package com.calverex.smart.homepage.logic.api;

public final class R {}
