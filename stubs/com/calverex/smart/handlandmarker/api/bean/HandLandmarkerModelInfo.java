// Stands in for the hand-landmarker SDK's model bean.
package com.calverex.smart.handlandmarker.api.bean;

import java.nio.ByteBuffer;

public class HandLandmarkerModelInfo {
    public ByteBuffer modelBuffer;
    public int maxNumHands;
}
