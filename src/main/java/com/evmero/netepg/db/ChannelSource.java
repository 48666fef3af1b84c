/*
 * Maps one row of the ChannelSource table for the xUtils ORM: each annotated field becomes a
 * column with the given name, and channelSourceId is the primary key that xUtils uses to find the
 * row in saveOrUpdate and delete(entity). DBManager drops this table whenever its database version
 * rises.
 */
package com.evmero.netepg.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ChannelSource")
public class ChannelSource {
	@Column(name = "channelSourceId", isId = true)
	private String channelSourceId;

	@Column(name = "channel_Id")
	private String channel_Id;

	@Column(name = "source_ID")
	private String source_ID;

	@Column(name = "provider_ID")
	private String provider_ID;

	@Column(name = "server_Type")
	private int server_Type;

	@Column(name = "serverProviderType")
	private int serverProviderType;

	public String getChannelSourceId() {
		return channelSourceId;
	}

	public void setChannelSourceId(String channelSourceId) {
		this.channelSourceId = channelSourceId;
	}

	public String getChannel_Id() {
		return channel_Id;
	}

	public void setChannel_Id(String channel_Id) {
		this.channel_Id = channel_Id;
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

	@Override
	public String toString() {
		// The string leaves out channelSourceId and provider_ID, so two rows that differ only in
		// those fields print the same.
		String info = "serverProviderType=" + serverProviderType;
		info += ",server_Type=" + server_Type;
		info += ",source_ID=" + source_ID;
		info += ",channel_Id=" + channel_Id;
		return info;
	}

}
