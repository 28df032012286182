package com.calverex.smart.commonbiz.api.family.bean;

/** Extra information the cloud keeps for a home, stored and read back as JSON by the family service. */
public class FamilyExtraInfoBean {
}
