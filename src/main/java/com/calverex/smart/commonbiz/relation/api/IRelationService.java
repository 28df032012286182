/*
 * Reads the id of the current home and of the current relation.
 */
package com.calverex.smart.commonbiz.relation.api;

public interface IRelationService {
    long getCurrentHomeId();

    long getCurrentRelationId();
}
