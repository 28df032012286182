package com.calverex.smart.mesh;

public final class R {
}
