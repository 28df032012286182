/*
 * Response type of the track statistics query; declares no fields.
 */
package com.calverex.smart.outdoor.bean.resp;

public class TrackStatisticInfo {
}
