package com.calverex.smart.message.custom;

/**
 * The pages of the message center's tabs, as a custom message service builds them.
 */
public interface IMessageViewPagerAdapter {
}
