/*
 * Status callback that keeps the inherited logging and adds nothing.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

public class HomeStatusCallback extends AbstractHomeStatusCallback {
    @Override
    public void onEventLogged() {
    }
}
