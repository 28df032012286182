package com.calverex.smart.model.manager.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.model.manager.api.bean.ModelCallback;
import com.calverex.smart.model.manager.api.bean.ModelInfoCallback;

public abstract class AiModelManagerService extends MicroService {

    /** Loads the model named modelName, downloading it first when it is not on the device. */
    public abstract void loadModel(String modelName, ModelInfoCallback callback);

    /** Asks for the newest version of the model named modelName and loads it. */
    public abstract void fetchModelInfo(String modelName, ModelInfoCallback callback);

    public abstract String generateTraceId();

    /** Downloads the model of this type if needed and answers its local path. */
    public abstract void downloadModel(String modelType, ModelCallback callback);
}
