/*
 * Describes one firmware release with ten public String fields, among them its version, release
 * date and time, download server, path and file, size and MD5. Size and version are text, so
 * comparing them needs parsing first.
 */
package com.evmero.bean;

public class ProductVersion {

    public String Name;
    public String VersionNumber;
    public String ReleaseDate;
    public String ReleaseTime;
    public String DLServer;
    public String DLPath;
    public String DLFile;
    public String Size;
    public String MD5;
    public String Comment;

    @Override
    public String toString() {
        return "ProductVersion{" +
                "Name='" + Name + '\'' +
                ", VersionNumber='" + VersionNumber + '\'' +
                ", ReleaseDate='" + ReleaseDate + '\'' +
                ", ReleaseTime='" + ReleaseTime + '\'' +
                ", DLServer='" + DLServer + '\'' +
                ", DLPath='" + DLPath + '\'' +
                ", DLFile='" + DLFile + '\'' +
                ", Size='" + Size + '\'' +
                ", MD5='" + MD5 + '\'' +
                ", Comment='" + Comment + '\'' +
                '}';
    }
}
