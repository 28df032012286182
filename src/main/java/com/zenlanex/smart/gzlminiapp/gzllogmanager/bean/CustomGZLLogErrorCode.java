/*
 * Defines an immutable log code value whose code, level, module, message and event flag are set
 * through a Builder. The Builder starts from defaults (level "info", empty module and message,
 * event off) and build copies its current fields into a new instance. That level default means a
 * built code is logged at info and labelled by its code suffix unless setLevel changes it.
 */
package com.zenlanex.smart.gzlminiapp.gzllogmanager.bean;

import androidx.annotation.NonNull;

/**
 * 自定义错误码实现类
 * <p>
 * 支持灵活配置各个字段，使用建造者模式创建
 */
public class CustomGZLLogErrorCode implements IGZLLogErrorCode {

    /**
     * Final and copied from the builder at construction, so later setter calls on the same builder
     * do not change instances already built.
     */
    public final String code;
    public final String level;
    public final String module;
    public final String msg;
    public final boolean event;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public boolean getEvent() {
        return event;
    }

    @Override
    public String getLevel() {
        return level;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    /**
     * Private, so instances come only from Builder.build, which checks the code first; the builder
     * can be reused to build further codes.
     */
    private CustomGZLLogErrorCode(Builder builder) {
        this.code = builder.code;
        this.level = builder.level;
        this.module = builder.module;
        this.msg = builder.msg;
        this.event = builder.event;
    }

    /**
     * 建造者类 使用建造者模式创建 CustomGZLLogErrorCode 实例
     */
    public static class Builder {

        /**
         * No default, so build fails unless setCode is called or the public field is assigned.
         */
        public String code;

        public boolean event = false;

        /**
         * Matches one of the level names dispatchLog switches on; any other text is also logged at
         * info.
         */
        public String level = "info";

        public String module = "";

        public String msg = "";

        /**
         * 构建 CustomGZLLogErrorCode 实例
         * 
         * @return 新的 CustomGZLLogErrorCode 实例
         */
        public @NonNull CustomGZLLogErrorCode build() {
            // Only null and empty are rejected; a code of only spaces passes.
            if (code == null || code.isEmpty()) {
                throw new IllegalArgumentException("Error code cannot be null or empty");
            }

            return new CustomGZLLogErrorCode(this);
        }

        /**
         * 设置错误码
         * 
         * @param code 错误码
         * @return Builder 实例
         */
        public @NonNull Builder setCode(@NonNull String code) {
            this.code = code;
            return this;
        }

        /**
         * 设置是否为事件
         * 
         * @param event 是否为事件
         * @return Builder 实例
         */
        public @NonNull Builder setEvent(boolean event) {
            this.event = event;
            return this;
        }

        /**
         * 设置日志级别
         * 
         * @param level 日志级别
         * @return Builder 实例
         */
        public @NonNull Builder setLevel(@NonNull String level) {
            this.level = level;
            return this;
        }

        /**
         * 设置模块名称
         * 
         * @param module 模块名称
         * @return Builder 实例
         */
        public @NonNull Builder setModule(@NonNull String module) {
            this.module = module;
            return this;
        }

        /**
         * 设置错误消息
         * 
         * @param msg 错误消息
         * @return Builder 实例
         */
        public @NonNull Builder setMsg(@NonNull String msg) {
            this.msg = msg;
            return this;
        }
    }
}
