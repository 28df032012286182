/*
 * Request body of the track statistics query; declares no fields.
 */
package com.calverex.smart.outdoor.bean.req;

public class TrackStatisticReq {
}
