package com.calverex.smart.personal.core.bean;

/**
 * The home assistants authorized on the user's account.
 */
public class HomeAssistantBean {
}
