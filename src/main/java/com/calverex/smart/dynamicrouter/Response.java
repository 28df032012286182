package com.calverex.smart.dynamicrouter;

/**
 * The outcome of one routing request.
 */
public class Response {
}
