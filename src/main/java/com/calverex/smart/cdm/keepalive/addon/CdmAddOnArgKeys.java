/*
 * Declares an empty final class with no members.
 */
package com.calverex.smart.cdm.keepalive.addon;

public final class CdmAddOnArgKeys {
}
