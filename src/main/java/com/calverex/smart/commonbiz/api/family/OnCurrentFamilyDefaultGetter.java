/*
 * Adds no methods to OnCurrentFamilyGetter; it only marks one kind of getter.
 */
package com.calverex.smart.commonbiz.api.family;

public interface OnCurrentFamilyDefaultGetter extends OnCurrentFamilyGetter {
}
