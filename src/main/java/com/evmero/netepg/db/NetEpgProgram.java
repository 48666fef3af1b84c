/*
 * Maps one row of the NetEpgProgram table through xUtils annotations: a single scheduled airing of
 * a program with its listing metadata, nearly all of it stored as text.
 * DBWrapper.getEpgProgramList selects rows by provider_ID, source_ID, server_Type and
 * serverProviderType, and by start_date and start_time compared as GMT strings. After loading,
 * DBWrapper rewrites start_date and start_time of each returned object into the device time zone.
 * An instance may therefore hold either form, depending on where it came from.
 */
package com.evmero.netepg.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "NetEpgProgram")
public class NetEpgProgram {
    /**
     * Primary key string. DBWrapper.getNetEpgProgramId joins serverProviderType, server_Type,
     * source_ID, provider_ID, program_ID, start_date and start_time, so each airing of the same
     * program gets its own row.
     */
    @Column(name = "netEpgProgramId", isId = true)
    private String netEpgProgramId;
    /**
     * Together with source_ID, server_Type and serverProviderType, this links the program to a
     * ChannelSource row; no channel key column exists.
     */
    @Column(name = "provider_ID")
    private String provider_ID;
    @Column(name = "source_ID")
    private String source_ID;
    /**
     * Compared as an int in the query filter, so it must equal the server_type passed to
     * getEpgProgramList.
     */
    @Column(name = "server_Type")
    private int server_Type;
    @Column(name = "serverProviderType")
    private int serverProviderType;
    /**
     * Part of the row key; the same program_ID repeats across different airings.
     */
    @Column(name = "program_ID")
    private String program_ID;
    /**
     * Stored in GMT and compared lexically in queries; after getEpgProgramList it holds the
     * device-zone date instead.
     */
    @Column(name = "start_date")
    private String start_date;
    /**
     * Like start_date, this is GMT when stored and device zone after loading. It is appended after
     * start_date when the two are parsed back into an instant.
     */
    @Column(name = "start_time")
    private String start_time;
    /**
     * DBWrapper does not convert this field, so after loading it keeps its stored form while
     * start_time is in device time.
     */
    @Column(name = "end_time")
    private String end_time;
    @Column(name = "duration")
    private int duration;
    @Column(name = "tv_rating")
    private String tv_rating;
    @Column(name = "tv_advisory")
    private String tv_advisory;
    @Column(name = "closed_captioned")
    private String closed_captioned;
    @Column(name = "program_airing_type")
    private String program_airing_type;
    @Column(name = "program_color_type")
    private String program_color_type;
    @Column(name = "black_white")
    private String black_white;
    @Column(name = "hdtv_level")
    private String hdtv_level;
    @Column(name = "subtitled")
    private String subtitled;
    @Column(name = "genre")
    private String genre;
    @Column(name = "show_type")
    private String show_type;
    @Column(name = "series_ID")
    private String series_ID;
    @Column(name = "short_title")
    private String short_title;
    @Column(name = "long_title")
    private String long_title;
    @Column(name = "subtitle")
    private String subtitle;
    @Column(name = "episode_title")
    private String episode_title;
    /**
     * Held as text, so ordering by rating value would need the strings parsed first.
     */
    @Column(name = "half_stars_rating")
    private String half_stars_rating;
    @Column(name = "release_year")
    private String release_year;
    @Column(name = "mpaa_rating")
    private String mpaa_rating;
    @Column(name = "mpaa_rating_reason")
    private String mpaa_rating_reason;
    @Column(name = "program_languages")
    private String program_languages;
    @Column(name = "medium_title")
    private String medium_title;
    @Column(name = "audio_level")
    private String audio_level;
    @Column(name = "super_max_description")
    private String super_max_description;
    /**
     * Season and season_sequence are text columns; no query here sorts by them.
     */
    @Column(name = "season")
    private String season;
    @Column(name = "season_sequence")
    private String season_sequence;

    public String getNetEpgProgramId() {
        return netEpgProgramId;
    }

    public void setNetEpgProgramId(String netEpgProgramId) {
        this.netEpgProgramId = netEpgProgramId;
    }

    public String getProgram_ID() {
        return program_ID;
    }

    public void setProgram_ID(String program_ID) {
        this.program_ID = program_ID;
    }

    public String getStart_date() {
        return start_date;
    }

    /**
     * DBWrapper.formatNetEpgPrograms calls this to replace the GMT date with the device-zone date,
     * and saving the object afterwards would store that form.
     */
    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * Also overwritten with the device-zone time by DBWrapper.formatNetEpgPrograms, together with
     * start_date.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTv_rating() {
        return tv_rating;
    }

    public void setTv_rating(String tv_rating) {
        this.tv_rating = tv_rating;
    }

    public String getTv_advisory() {
        return tv_advisory;
    }

    public void setTv_advisory(String tv_advisory) {
        this.tv_advisory = tv_advisory;
    }

    public String getClosed_captioned() {
        return closed_captioned;
    }

    public void setClosed_captioned(String closed_captioned) {
        this.closed_captioned = closed_captioned;
    }

    public String getProgram_airing_type() {
        return program_airing_type;
    }

    public void setProgram_airing_type(String program_airing_type) {
        this.program_airing_type = program_airing_type;
    }

    public String getProgram_color_type() {
        return program_color_type;
    }

    public void setProgram_color_type(String program_color_type) {
        this.program_color_type = program_color_type;
    }

    public String getBlack_white() {
        return black_white;
    }

    public void setBlack_white(String black_white) {
        this.black_white = black_white;
    }

    public String getHdtv_level() {
        return hdtv_level;
    }

    public void setHdtv_level(String hdtv_level) {
        this.hdtv_level = hdtv_level;
    }

    public String getSubtitled() {
        return subtitled;
    }

    public void setSubtitled(String subtitled) {
        this.subtitled = subtitled;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getSeries_ID() {
        return series_ID;
    }

    public void setSeries_ID(String series_ID) {
        this.series_ID = series_ID;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public String getLong_title() {
        return long_title;
    }

    public void setLong_title(String long_title) {
        this.long_title = long_title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getEpisode_title() {
        return episode_title;
    }

    public void setEpisode_title(String episode_title) {
        this.episode_title = episode_title;
    }

    public String getHalf_stars_rating() {
        return half_stars_rating;
    }

    public void setHalf_stars_rating(String half_stars_rating) {
        this.half_stars_rating = half_stars_rating;
    }

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }

    public String getMpaa_rating() {
        return mpaa_rating;
    }

    public void setMpaa_rating(String mpaa_rating) {
        this.mpaa_rating = mpaa_rating;
    }

    public String getMpaa_rating_reason() {
        return mpaa_rating_reason;
    }

    public void setMpaa_rating_reason(String mpaa_rating_reason) {
        this.mpaa_rating_reason = mpaa_rating_reason;
    }

    public String getProgram_languages() {
        return program_languages;
    }

    public void setProgram_languages(String program_languages) {
        this.program_languages = program_languages;
    }

    public String getMedium_title() {
        return medium_title;
    }

    public void setMedium_title(String medium_title) {
        this.medium_title = medium_title;
    }

    public String getAudio_level() {
        return audio_level;
    }

    public void setAudio_level(String audio_level) {
        this.audio_level = audio_level;
    }

    public String getSuper_max_description() {
        return super_max_description;
    }

    public void setSuper_max_description(String super_max_description) {
        this.super_max_description = super_max_description;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getSeason_sequence() {
        return season_sequence;
    }

    public void setSeason_sequence(String season_sequence) {
        this.season_sequence = season_sequence;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    /**
     * Declared after the methods but mapped like every other annotated field, since xUtils reads
     * field annotations regardless of their position.
     */
    @Column(name = "credits")
    private String credits;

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

    public String getSource_ID() {
        return source_ID;
    }

    public void setSource_ID(String source_ID) {
        this.source_ID = source_ID;
    }

    public int getServerProviderType() {
        return serverProviderType;
    }

    public void setServerProviderType(int serverProviderType) {
        this.serverProviderType = serverProviderType;
    }

    /**
     * Prints the key fields except provider_ID and leaves out titles and descriptions, keeping log
     * lines short.
     */
    @Override
    public String toString() {
        return "serverProviderType=" + serverProviderType
                + ",server_Type=" + server_Type + ",source_ID=" + source_ID
                + ",program_ID=" + program_ID + ",start_date=" + start_date
                + ",start_time=" + start_time;
    }

}
