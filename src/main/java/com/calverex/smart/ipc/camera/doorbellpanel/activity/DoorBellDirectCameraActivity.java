package com.calverex.smart.ipc.camera.doorbellpanel.activity;

/**
 * The doorbell's direct call page for door locks and the old call style: the same page as
 * NewDoorBellDirectCameraActivity.
 */
public class DoorBellDirectCameraActivity extends NewDoorBellDirectCameraActivity {
}
