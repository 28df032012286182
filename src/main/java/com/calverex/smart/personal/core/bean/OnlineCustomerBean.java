package com.calverex.smart.personal.core.bean;

/**
 * The entrance of the online customer service.
 */
public class OnlineCustomerBean {
}
