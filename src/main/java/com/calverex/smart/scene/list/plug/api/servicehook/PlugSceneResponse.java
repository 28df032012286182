/*
 * Result wrapper for plug scene calls that carries a consumed flag and an optional result. The
 * boolean constructor sets only the flag and leaves result null; the result constructor stores the
 * value and marks the response consumed.
 */
package com.calverex.smart.scene.list.plug.api.servicehook;

import androidx.annotation.NonNull;

/**
 * 其它业务不感兴趣的事件可通过该对象的 consume 字段告诉其它业务是否消耗此事件
 */
public class PlugSceneResponse<T> {
    public static volatile PlugSceneResponse<Boolean> notConsumed = new PlugSceneResponse(false);
    public static volatile PlugSceneResponse<Boolean> consumed = new PlugSceneResponse(true);

    public boolean consume = false;
    public T result;

    /**
     * new PlugSceneResponse<Boolean>(true) picks this constructor, because an exact primitive
     * match wins before boxing, while passing Boolean.TRUE picks the result constructor.
     */
    public PlugSceneResponse(boolean consume){
        this.consume = consume;
    }

    public PlugSceneResponse(@NonNull T result) {
        this.result = result;
        consume = true;
    }

    public T getResult() {
        return result;
    }

    public boolean isConsume() {
        return consume;
    }

    @Override
    public String toString() {
        return "PlugSceneResponse{" +
                "consume=" + consume +
                ", result=" + result +
                '}';
    }
}
