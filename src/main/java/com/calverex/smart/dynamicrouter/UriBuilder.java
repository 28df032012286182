package com.calverex.smart.dynamicrouter;

/**
 * Builds the target of one routing request.
 */
public class UriBuilder {
}
