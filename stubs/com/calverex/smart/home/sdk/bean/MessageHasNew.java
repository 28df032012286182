// Stand-in for the maker's home SDK: whether the message center holds unread messages.
package com.calverex.smart.home.sdk.bean;

public class MessageHasNew {
}
