/*
 * Maps one row of the EpgSource table through xUtils annotations: a provider/source pair under a
 * given server type and provider type, plus the state of its last EPG update.
 * DBWrapper.getEpgSource fills it, and updateEpgSourceStatu later rewrites only the status column
 * by key.
 */
package com.evmero.netepg.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "EpgSource")
public class EpgSource {
    /**
     * Primary key, holding the concatenation from DBWrapper.getEpgSourceId; the database does not
     * generate it.
     */
    @Column(name = "epgSourceId", isId = true)
    private String epgSourceId;
    @Column(name = "source_ID")
    private String source_ID;
    @Column(name = "provider_ID")
    private String provider_ID;
    @Column(name = "server_Type")
    private int server_Type;
    @Column(name = "serverProviderType")
    private int serverProviderType;
    @Column(name = "epg_updateStartTime")
    private String epg_updateStartTime;
    @Column(name = "epg_updateTimeLength")
    private long epg_updateTimeLength;
    /**
     * DBWrapper.updateEpgSourceStatu writes this column on its own; the getter widens the stored
     * int to long.
     */
    @Column(name = "epg_updateStatu")
    private int epg_updateStatu;


    public String getEpgSourceId() {
        return epgSourceId;
    }

    public void setEpgSourceId(String epgSourceId) {
        this.epgSourceId = epgSourceId;
    }

    public String getSource_ID() {
        return source_ID;
    }

    public void setSource_ID(String source_ID) {
        this.source_ID = source_ID;
    }

    public String getProvider_ID() {
        return provider_ID;
    }

    public void setProvider_ID(String provider_ID) {
        this.provider_ID = provider_ID;
    }

    public int getServer_Type() {
        return server_Type;
    }

    public void setServer_Type(int server_Type) {
        this.server_Type = server_Type;
    }

    public int getServerProviderType() {
        return serverProviderType;
    }

    public void setServerProviderType(int serverProviderType) {
        this.serverProviderType = serverProviderType;
    }

    public String getEpg_updateStartTime() {
        return epg_updateStartTime;
    }

    public void setEpg_updateStartTime(String epg_updateStartTime) {
        this.epg_updateStartTime = epg_updateStartTime;
    }

    public long getEpg_updateTimeLength() {
        return epg_updateTimeLength;
    }

    public void setEpg_updateTimeLength(long epg_updateTimeLength) {
        this.epg_updateTimeLength = epg_updateTimeLength;
    }

    public long getEpg_updateStatu() {
        return epg_updateStatu;
    }

    public void setEpg_updateStatu(int epg_updateStatu) {
        this.epg_updateStatu = epg_updateStatu;
    }

}
