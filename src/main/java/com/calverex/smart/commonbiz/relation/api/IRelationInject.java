/*
 * Lets a relation service receive the injector it works over.
 */
package com.calverex.smart.commonbiz.relation.api;

public interface IRelationInject {
    void registerInjector(IRelationInjector injector);
}
