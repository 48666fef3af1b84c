/*
 * Picks a base directory path: the external storage root when its state is mounted, otherwise the
 * app's internal files directory. The chosen path is logged.
 */
package com.evmero.netepg.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileStorgeUtil {

    public static String getStorgePath(Context context)
    {
        String fileDir = getFileDir(context);
        MyLogUtils.debug(MyLogUtils.TAG, "FileStorgeUtil--getEPGStorgePath fileDir=" + fileDir);
        return fileDir;
    }

    private static String getFileDir(Context context)
    {
        File fp = null;
        if( isExistedSD()  )
        {
            fp = Environment.getExternalStorageDirectory();//这里定义的是一个文件夹的路径地址
        }
        else
        {
            fp = context.getFilesDir();
        }
        return fp.toString();
    }

    private static boolean isExistedSD()
    {
        // Only the exact MEDIA_MOUNTED state counts. A read-only or any other state falls back to
        // internal storage.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
    }

}
