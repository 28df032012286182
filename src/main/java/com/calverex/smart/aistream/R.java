package com.calverex.smart.aistream;

public final class R {
}
