package com.calverex.smart.personal.third.service.api;

public final class R {
}
