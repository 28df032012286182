/*
 * Declares an abstract microservice for image generation. It offers a synchronous getter for a
 * PixelImageClassBean and two callback-based requests, one with no inputs and one taking style,
 * size, seed and prompt.
 */
package com.calverex.smart.ai.image.generation.api;

import com.calverex.smart.ai.image.generation.api.bean.PixelImageClassBean;
import com.calverex.smart.api.service.MicroService;

public abstract class AiImageGenerationService extends MicroService {

    public abstract PixelImageClassBean getPixelImageClass();

     public abstract void requestGeneration(AiImageGenerationCallback callback);

     public abstract void generateImage(String style, int width, int height, int seed, String prompt, AiImageGenerationCallback callback);

}
