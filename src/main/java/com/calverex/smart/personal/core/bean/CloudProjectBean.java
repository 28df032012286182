package com.calverex.smart.personal.core.bean;

/**
 * One cloud project the user's account is bound to.
 */
public class CloudProjectBean {
}
