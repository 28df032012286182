package com.calverex.smart.activator.plug.mesosphere;

public final class R {
}
