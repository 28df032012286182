package com.calverex.smart.scene.list.plug.api;

public final class R {
}
