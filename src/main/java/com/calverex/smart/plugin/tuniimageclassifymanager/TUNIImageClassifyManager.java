/*
 * Runs an oral image check for the plugin channel. oralDiseaseInit downloads the two oral models
 * one after the other and reports their combined progress as a named event.
 * oralDiseasePredictionRun gates the input image with the binary model and, only when it is
 * labelled oral, classifies it with the disease model and writes filtered copies. Both methods
 * look up their services through MicroContext on every call and report UNDEFINED_SERVICE_ERROR
 * when one is missing. Every stage starts inside the previous stage's success callback, and any
 * stage's error goes straight to errorCallback as INTERNAL_ERROR.
 */
package com.calverex.smart.plugin.tuniimageclassifymanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.ai.image.classify.api.AiImageClassifyService;
import com.calverex.smart.ai.image.classify.api.bean.ClassificationResult;
import com.calverex.smart.ai.image.classify.api.callback.OralDiseaseCallback;
import com.calverex.smart.ai.image.classify.api.callback.OralGatekeeperCallback;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.model.manager.api.AiModelManagerService;
import com.calverex.smart.model.manager.api.bean.ModelCallback;
import com.calverex.smart.model.manager.api.utils.ModelUtils;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniimageclassifymanager.bean.OralDiseaseParams;
import com.calverex.smart.plugin.tuniimageclassifymanager.bean.OralDiseaseResult;
import com.calverex.smart.plugin.tuniimageclassifymanager.bean.OralModelDownProgressEvent;
import com.calverex.smart.plugin.tuniimageclassifymanager.utils.OralImageFilterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 图片分类能力
 **/
public class TUNIImageClassifyManager extends ThingBaseUniPlugin implements ITUNIImageClassifyManagerSpec {
    /**
     * Model type keys passed to downloadModel: the binary model's path feeds the gatekeeper check,
     * and the disease model's path feeds the disease classifier.
     */
    private static final String ORAL_BINARY_MODEL_TYPE = "OralBinaryClassifierModel";
    private static final String ORAL_DISEASE_MODEL_TYPE = "OralDiseaseClassifierModel";

    public TUNIImageClassifyManager(TUNIContext uniAppContext) {
        super(uniAppContext);
    }

    /**
     * Forwards a progress event to the front end under a fixed event name; the event is dropped
     * when there is no uni context.
     */
    public void onOralModelDownProgress(OralModelDownProgressEvent progress) {
        if (getUniContext() != null) {
            TUNIEventBus.sendNamedEvent(getUniContext(), "TUNIImageClassifyManager.onOralModelDownProgress", progress);
        }
    }

    /**
     * The disease model is downloaded only after the binary model succeeds, so callback fires
     * once, after both downloads; a failure in either download goes to errorCallback and ends the
     * chain.
     */
    public void oralDiseaseInit(ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AiModelManagerService aiModelManagerService = MicroContext.findServiceByName(AiModelManagerService.class.getName());
        if (aiModelManagerService == null) {
            TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "-1", "AiModelManagerService is null");
            return;
        }
        aiModelManagerService.downloadModel(ORAL_BINARY_MODEL_TYPE,  new ModelCallback() {
            @Override
            public void onSuccess(String path) {
                // The first model's path is not used here; only the second download's success
                // completes init.
                aiModelManagerService.downloadModel(ORAL_DISEASE_MODEL_TYPE, new ModelCallback() {
                    @Override
                    public void onSuccess(String path) {
                        TUNIResultUtil.callbackSuccess(callback);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMessage);
                    }
                    @Override
                    public void onProgress(String modelType, int progress) {
                        OralModelDownProgressEvent event = new OralModelDownProgressEvent();
                        // The second download fills the 50 to 100 half of the shared scale:
                        // progress 40 gives 50 + 20 = 70, and the cast truncates, so 33 gives 66.
                        event.progress = (int) (50 + progress * 0.5);
                        onOralModelDownProgress(event);
                    }
                });

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                 TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMessage);
            }

            @Override
            public void onProgress(String modelType, int progress) {
                    OralModelDownProgressEvent event = new OralModelDownProgressEvent();
                    // The first download fills the 0 to 50 half: progress 40 gives 20, 33 gives 16
                    // after truncation, and 100 gives 50.
                    event.progress = (int) (progress * 0.5);
                    onOralModelDownProgress(event);
            }
        });
    }

    /**
     * Calls downloadModel for each model just before using it. Its progress callbacks are empty,
     * so a prediction run never sends progress events.
     */
    @Override
    public void oralDiseasePredictionRun(@NonNull OralDiseaseParams params, ITUNIChannelCallback<ThingPluginResult<OralDiseaseResult>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Both services are checked before anything starts, so a missing one fails before any
        // download.
        AiModelManagerService aiModelManagerService = MicroContext.findServiceByName(AiModelManagerService.class.getName());
        if (aiModelManagerService == null) {
            TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "-1", "AiModelManagerService is null");
            return;
        }
        AiImageClassifyService aiImageClassifyService = MicroContext.findServiceByName(AiImageClassifyService.class.getName());
        if (aiImageClassifyService == null) {
            TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "-1", "AiImageClassifyService is null");
            return;
        }
        aiModelManagerService.downloadModel(ORAL_BINARY_MODEL_TYPE,  new ModelCallback() {
            @Override
            public void onSuccess(String path) {
                // The gatekeeper receives the input image path and the binary model's path; its
                // label decides which branch follows.
                aiImageClassifyService.checkOralGatekeeper(params.inputImagePath, path, new OralGatekeeperCallback() {
                    @Override
                    public void onSuccess(ClassificationResult result, Long timeConsumed) {
                        // Only the exact label "oral" goes on to disease classification. Any other
                        // label, or a null one, returns success with nonOral set.
                        if (TextUtils.equals(result.getLabel(), "oral")) {
                            aiModelManagerService.downloadModel(ORAL_DISEASE_MODEL_TYPE, new ModelCallback() {
                                @Override
                                public void onSuccess(String path) {
                                    aiImageClassifyService.classifyOralDisease(getContext(), path, params.inputImagePath,  new OralDiseaseCallback() {
                                            @Override
                                            public void onSuccess(Pair<List<ClassificationResult>, Bitmap> resultPair, Long timeConsumed) {
                                                // The input file is decoded again here, and the same
                                                // source bitmap is passed to each of the three
                                                // filters; the sunlight filter uses a fixed factor
                                                // of 1.5.
                                                Bitmap inputBitmap = BitmapFactory.decodeFile(params.inputImagePath);
                                                Bitmap chromaBitmap =  OralImageFilterUtils.chroma(getContext(), inputBitmap);
                                                Bitmap grayscaleBitmap = OralImageFilterUtils.grayscale(getContext(), inputBitmap);
                                                Bitmap sunlightBitmap = OralImageFilterUtils.sunlight(getContext(), inputBitmap, 1.5F);
                                                OralDiseaseResult oralDiseaseResult = new OralDiseaseResult();
                                                oralDiseaseResult.diseaseType = new ArrayList<>();
                                                // Labels scoring above 0.3 are kept in result order.
                                                // For example, scores 0.31, 0.3 and 0.7 keep the
                                                // first and third, since 0.3 is not above the
                                                // threshold. If none passes, diseaseType stays an
                                                // empty list.
                                                for(ClassificationResult classificationResult: resultPair.first) {
                                                    if (classificationResult.getScore() > 0.3) {
                                                        oralDiseaseResult.diseaseType.add(classificationResult.getLabel());
                                                    }
                                                }
                                                // nonOral is set false explicitly so the two
                                                // branches always send a defined value.
                                                oralDiseaseResult.nonOral = false;
                                                // All four images are saved into outImagePath under
                                                // fixed file names, so runs sharing that directory
                                                // use the same names. The heat map is the
                                                // classifier's own bitmap, not a filter output.
                                                oralDiseaseResult.grayscalePath = ModelUtils.saveBitmap(params.outImagePath, "oralGrayscale.jpg", grayscaleBitmap);
                                                oralDiseaseResult.chromaPath = ModelUtils.saveBitmap(params.outImagePath, "oralChroma.jpg", chromaBitmap);
                                                oralDiseaseResult.sunlightPath = ModelUtils.saveBitmap(params.outImagePath, "oralSunlight.jpg", sunlightBitmap);
                                                oralDiseaseResult.heatMapPath = ModelUtils.saveBitmap(params.outImagePath, "oralHeatMap.jpg", resultPair.second);
                                                // Success is reported only after all four saves have
                                                // returned.
                                                TUNIResultUtil.callbackSuccessData(callback, oralDiseaseResult);
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMessage) {
                                                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMessage);
                                            }
                                        });
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMessage);
                                }

                                @Override
                                public void onProgress(String modelType, int progress) {}
                            });
                        } else {
                            // The non-oral result leaves diseaseType and all image paths unset,
                            // and neither the disease model download nor any file writing takes
                            // place.
                            OralDiseaseResult oralDiseaseResult = new OralDiseaseResult();
                            oralDiseaseResult.nonOral = true;
                            TUNIResultUtil.callbackSuccessData(callback, oralDiseaseResult);
                        }

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMessage);
                    }

                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMessage);
            }

            @Override
            public void onProgress(String modelType, int progress) {}
        });
    }
}
