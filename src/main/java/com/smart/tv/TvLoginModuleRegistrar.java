package com.smart.tv;

/**
 * TV 登录模块注册入口。
 */
public final class TvLoginModuleRegistrar {
}
