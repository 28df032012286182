/*
 * The kinds of business entry; each name, lower-cased, forms part of a preference key, so renaming
 * a constant changes which stored switch it reads.
 */
package com.calverex.smart.commonbiz.business;

public enum BusinessEntryType {
    ENTRY_TYPE_FIXED,
    ENTRY_TYPE_MORE_SERVICES_CARDS
}
