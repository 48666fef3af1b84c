package com.britevan.eyetv.utils;

/**
 * Address of the local HTTP proxy (NasPVRService) through which the player reads and writes
 * recordings on the box's disk: http://ip:port/smb=;user:pwd@host/path.
 */
public class FileUtil {
    public static String ip = "127.0.0.1";
    public static int port = 8090;
}
