package com.evmero.netepg.util;

/**
 * The EPG classes' name for the app's one thread pool: getThreadManagerInstance() and
 * threadManageExe() are those of com.evmero.util.ThreadManager.
 */
public class ThreadManager extends com.evmero.util.ThreadManager {
}
