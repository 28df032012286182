// Stand-in for the maker's AI stream SDK: a video packet.
package com.calverex.smart.android.aistream.data;

public class StreamVideo extends StreamData {
}
