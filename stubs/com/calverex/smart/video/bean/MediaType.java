// Stands in for the maker's video SDK kind of a message attachment.
package com.calverex.smart.video.bean;

public enum MediaType {
    IMAGE, VIDEO
}
