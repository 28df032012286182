package com.calverex.smart.scene.list.plug;

public final class R {
}
