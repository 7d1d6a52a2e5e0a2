package com.jalmezo.jianwei.service;

import com.igexin.sdk.PushService;

/**
 * 继承 PushService 实现个推的后台服务
 */
public class GetuiPushService extends PushService {}
