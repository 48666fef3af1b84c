/*
 * Write-only row object: setters fill the fields, and xUtils reads the annotated fields directly
 * because the class has no getters.
 */
package com.evmero.netepg.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils maps this class to table ScheduleRecordingSource, one row per scheduled recording.
 * DBManager drops the table whenever its dbVersion changes.
 */
@Table(name = "ScheduleRecordingSource")
public class ScheduleRecordingSource {
	/**
	 * Primary key generated by the database (autoGen); rows are told apart by it, not by their
	 * content.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	@Column(name = "title")
	private String title;

	@Column(name = "repeat")
	private String repeat;

	@Column(name = "channel")
	private String channel;

	/**
	 * date, duration and startTime are stored as text, so sorting or comparing them in a query
	 * follows string order rather than time order.
	 */
	@Column(name = "date")
	private String date;

	@Column(name = "duration")
	private String duration;

	@Column(name = "startTime")
	private String startTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
