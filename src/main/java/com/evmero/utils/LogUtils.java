package com.evmero.utils;

import com.evmero.util.GlobalUtils;

/**
 * The app's log helper under the name the eyetv classes import: TAG, debug() and LogExec() are
 * GlobalUtils' own, so both names log the same way (debug only when Feature.outPutLog is set).
 */
public class LogUtils extends GlobalUtils {
}
