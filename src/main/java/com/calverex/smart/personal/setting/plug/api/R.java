package com.calverex.smart.personal.setting.plug.api;

public final class R {
}
