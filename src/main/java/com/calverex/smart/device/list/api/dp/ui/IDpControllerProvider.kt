package com.calverex.smart.device.list.api.dp.ui

/**
 * What the device list's quick-control (dp) dialog is built from: its factory, its maker and the
 * custom content of its pages.
 */
interface IDpControllerProvider {

    fun provideDpDialogFactory(): IDpDialogFactory

    fun providerDialogMaker(): IDpDialogMaker

    fun customContentProvider(): IDpCustomContentProvider
}
