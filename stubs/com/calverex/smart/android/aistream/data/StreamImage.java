// Stand-in for the maker's AI stream SDK: a image packet.
package com.calverex.smart.android.aistream.data;

public class StreamImage extends StreamData {
}
