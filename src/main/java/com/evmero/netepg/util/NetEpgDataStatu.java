/*
 * Holds integer status codes marking data as initial, old, new or failed.
 */
package com.evmero.netepg.util;

public class NetEpgDataStatu {
    public static final int oldStatu = 1;//旧数据
    public static final int newStatu = 2;//新数据
    public static final int initStatu = 0; //初始化状态
    public static final int failStatu = -1;//失败返回数据
}
