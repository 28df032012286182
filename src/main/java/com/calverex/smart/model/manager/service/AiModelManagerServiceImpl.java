/*
 * Fetches each model version into app storage once and reads it back as an in-memory model.
 * downloadModel asks ModelStore for the type's current version, writes ModelStore's bytes to
 * files/ai_models/<type>/<version>/model only when that file is missing, and reports the path.
 * loadModel runs downloadModel and wraps the file's bytes in a ModelResponseBean, and
 * fetchModelInfo is just loadModel. All callbacks run on the calling thread.
 */
package com.calverex.smart.model.manager.service;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.model.manager.api.AiModelManagerService;
import com.calverex.smart.model.manager.api.bean.ModelCallback;
import com.calverex.smart.model.manager.api.bean.ModelInfoCallback;
import com.calverex.smart.model.manager.api.bean.ModelResponseBean;
import com.calverex.smart.model.runtime.ModelStore;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Keeps the AI models on the device under files/ai_models, one folder a model type and version,
 * downloading a model from the model server the first time it is asked for.
 */
@ThingService
public class AiModelManagerServiceImpl extends AiModelManagerService {

    @Override
    public void loadModel(String modelName, ModelInfoCallback callback) {
        downloadModel(modelName, new ModelCallback() {
            @Override
            public void onSuccess(String path) {
                ModelResponseBean bean = new ModelResponseBean();
                try {
                    ByteBuffer model = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
                    // The version is the folder's name, e.g. "2.1" for
                    // .../ai_models/face/2.1/model.
                    bean.setVersion(new File(path).getParentFile().getName());
                    bean.setModel(model);
                    // The same buffer is both the main model and the only file entry, named
                    // "model".
                    bean.getFileList().put(new File(path).getName(), model);
                } catch (IOException e) {
                    callback.onError("-1", e.getMessage());
                    return;
                }
                callback.onSuccess(bean);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }

            @Override
            public void onProgress(String modelType, int progress) {
                callback.onProgress(modelType, progress);
            }
        });
    }

    @Override
    public void fetchModelInfo(String modelName, ModelInfoCallback callback) {
        loadModel(modelName, callback);
    }

    @Override
    public String generateTraceId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void downloadModel(String modelType, ModelCallback callback) {
        String version = ModelStore.version(modelType);
        if (version == null) {
            callback.onError("-1", "no model " + modelType);
            return;
        }
        // A new version from ModelStore lands in a new folder, so it is fetched again; older
        // folders are not removed here.
        File file = new File(MicroContext.getApplication().getFilesDir(), "ai_models/" + modelType + "/" + version + "/model");
        if (!file.exists()) {
            byte[] model = ModelStore.fetch(modelType);
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), model);
            } catch (IOException e) {
                // Removing a partly written file keeps the existence check from taking it for a
                // finished download next time.
                file.delete();
                callback.onError("-1", e.getMessage());
                return;
            }
        }
        // Progress comes once, as 100, just before success, for a cached file as for a fresh one.
        callback.onProgress(modelType, 100);
        callback.onSuccess(file.getPath());
    }
}
