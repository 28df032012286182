/*
 * Abstract micro-service contract whose implementations report whether any unread messages exist.
 */
package com.calverex.smart.message.api;

import com.calverex.smart.api.service.MicroService;

public abstract class MessageService extends MicroService {
   public abstract boolean hasUnreadMessages();
}
