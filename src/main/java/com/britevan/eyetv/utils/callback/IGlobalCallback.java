/*
 * Declares a generic callback that receives one possibly null argument.
 */
package com.britevan.eyetv.utils.callback;

import android.support.annotation.Nullable;

public interface IGlobalCallback<T> {
    void executeCallback(@Nullable T argument);
}
