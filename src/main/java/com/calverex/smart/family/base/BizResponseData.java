package com.calverex.smart.family.base;

/**
 * A family business answer carrying its data.
 */
public class BizResponseData<T> {
    public T data;

    public BizResponseData() {
    }

    public BizResponseData(T data) {
        this.data = data;
    }

    public static <T> BizResponseData<T> create(T data) {
        return new BizResponseData<>(data);
    }
}
