package com.calverex.smart.facelandmarker.api;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.facelandmarker.api.bean.Config;
import com.calverex.smart.facelandmarker.api.bean.Result;

/**
 * 面部标记点检测服务类
 */
public abstract class FaceLandmarkerService extends MicroService {
    /**
     * 初始化面部标记点检测器
     *
     * @param context 上下文
     * @param config  配置信息
     */
    public abstract void initialize(Context context, @NonNull Config config);

    /**
     * 检测面部标记点
     *
     * @param bitmap 位图数据
     * @return 检测结果
     */
    public abstract Result detectLandmarks(@NonNull Bitmap bitmap);

    /**
     * 释放资源
     */
    public abstract void release();
}
