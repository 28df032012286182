// Stand-in for the accessibility (eaa) API's scene service: lets an assistive client list, run and switch scenes.
package com.calverex.smart.eaa.api;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.api.service.MicroService;

public abstract class A11ySceneService extends MicroService {

    public abstract void executeScene(AppCompatActivity activity, String a11ySceneControlParams, ControlCallBack callback);

    public abstract void switchScene(AppCompatActivity activity, String a11ySceneControlParams, ControlCallBack callback);

    public abstract void registerSceneDataChanged(AppCompatActivity activity, ControlCallBack callback);

    public abstract void getSceneAll(AppCompatActivity activity, String homeId, ControlCallBack callback);
}
