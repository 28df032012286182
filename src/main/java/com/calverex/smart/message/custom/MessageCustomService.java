/*
 * Abstract micro-service whose subclasses build the message pager adapter from the FragmentManager
 * they are given.
 */
package com.calverex.smart.message.custom;

import androidx.fragment.app.FragmentManager;

import com.calverex.smart.api.service.MicroService;

public abstract class MessageCustomService extends MicroService {

    /**
     * 创建ViewPager适配器
     */
    public abstract IMessageViewPagerAdapter createPagerAdapter(FragmentManager fm);
}
