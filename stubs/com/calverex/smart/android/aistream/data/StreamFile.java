// Stand-in for the maker's AI stream SDK: a file packet.
package com.calverex.smart.android.aistream.data;

public class StreamFile extends StreamData {
}
