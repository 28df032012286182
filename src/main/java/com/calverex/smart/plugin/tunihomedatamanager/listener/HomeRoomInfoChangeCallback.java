/*
 * Room-info callback that keeps the inherited logging and adds nothing.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

public class HomeRoomInfoChangeCallback extends AbstractHomeRoomInfoChangeListener {
    @Override
    public void onEventLogged() {
    }
}
