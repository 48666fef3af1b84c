/*
 * Holds one Version entry of the update catalog as strings copied from XML attributes by
 * ConvertProduct. RouterImpl.checkVersion reads VersionNumber in the form time_version, such as
 * "1500_7". When no update applies it returns a fresh instance with every field null, so a null
 * version number marks that case.
 */
package com.britevan.eyetv.utils.router.upgrade;

public class ProductVersion {
    /**
     * Field names keep the catalog's capitalised attribute spelling, and every value, including
     * Size, stays an unparsed string.
     */
    private String Name;
    private String VersionNumber;
    private String ReleaseDate;
    private String ReleaseTime;
    private String DLServer;
    private String DLPath;
    private String DLFile;
    private String Size;
    private String MD5;
    /**
     * Public yet also given accessors; ConvertProduct never fills it.
     */
    public String Comment;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        VersionNumber = versionNumber;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        ReleaseTime = releaseTime;
    }

    public String getDLServer() {
        return DLServer;
    }

    public void setDLServer(String DLServer) {
        this.DLServer = DLServer;
    }

    public String getDLPath() {
        return DLPath;
    }

    public void setDLPath(String DLPath) {
        this.DLPath = DLPath;
    }

    public String getDLFile() {
        return DLFile;
    }

    public void setDLFile(String DLFile) {
        this.DLFile = DLFile;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    /**
     * Used in logging; unset fields print as the text null.
     */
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
