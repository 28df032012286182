package com.calverex.smart.scene.pedestal;

public final class R {
}
