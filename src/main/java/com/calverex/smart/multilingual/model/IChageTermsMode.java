/*
 * Model with one action: fetching terms, with no argument or result.
 */
package com.calverex.smart.multilingual.model;

public interface IChageTermsMode {
    void fetchTerms();
}
