// Stand-in for the activity push API's tabs that can show a pushed activity.
package com.calverex.smart.activitypush.api;

public enum AdTabEnum {
    SMART_SCENE
}
