package com.pelrara.height.entity.event;

/**
 * Describe: 事件tag配置类
 */
public interface EventTagConfig {

    /**
     * Tag values for EventBusBean; each must stay distinct so events are not confused.
     */
    int TAG_TEST_SUCCESS = 10000;//测试是否通信

    int TAG_REFRESH_USER_STATUS = 99999;//刷新用户状态

}
