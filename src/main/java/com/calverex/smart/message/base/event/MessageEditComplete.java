/*
 * An empty event; its type alone is its content, with no fields.
 */
package com.calverex.smart.message.base.event;

public class MessageEditComplete {
}
