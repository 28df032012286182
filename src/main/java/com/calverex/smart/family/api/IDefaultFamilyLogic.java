package com.calverex.smart.family.api;

/** The default home logic of a page: what a page does for a user without a home of their own. */
public interface IDefaultFamilyLogic {
}
