/*
 * Model with one action: fetching resources, taking nothing and returning nothing.
 */
package com.calverex.smart.multilingual.model;

public interface ISpecificResourceMode {
    void fetchResources();
}
