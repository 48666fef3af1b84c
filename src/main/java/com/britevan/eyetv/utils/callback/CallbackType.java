/*
 * Lists the global callback event kinds: hiding a popup, plus schedule list, delete and pause
 * events.
 */
package com.britevan.eyetv.utils.callback;

/**
 * 全局回调事件
 */

public enum CallbackType {
    /**
     * 隐藏窗口
     */
    POPUP_HIDE,

    SCHEDULE_GET_LIST,
    SCHEDULE_GET_RECORD_LIST,
    SCHEDULE_DELETE,
    SCHEDULE_PAUSE_CLICK,
    SCHEDULE_PAUSE
}
