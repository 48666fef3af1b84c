/*
 * Carries one programme-guide entry: sixteen upper-case fields named like the columns of the
 * t_epg_program table that DBOperatorDBHelper creates, plus provider_id and start_date, which have
 * no column of those names there. Every field has a plain getter and setter. toString joins all
 * the fields, comma-separated and starting with provider_id and start_date, for logging. Start
 * time, stop time and duration are separate ints, and nothing here keeps them consistent, so
 * duration is never derived from the other two.
 */
package com.evmero.netepg.bean;

import java.sql.Timestamp;

public class EPGProgram {
	/**
	 * The int fields default to 0 when never set, so an unset value cannot be told apart from a
	 * stored 0.
	 */
	int UNIQUEID ;
    int SOURCEID ;
    int PROGID ;
    int CHANNELID ;
    int STARTTIME ;
    int STOPTIME ;
    int DURATION ;
    String TITLE ;
    String ABSTRACT ;
    String DESCRIPTION ;
    int FSK ;
    int COLOR ;
    String CONTENT ;
    String TV_RATING ;
    String URLS ;
    String LINKAGE ;
    
    String provider_id;
    /**
     * Printed by toString through Timestamp.toString in yyyy-mm-dd hh:mm:ss.fffffffff form, or as
     * "null" when unset.
     */
    Timestamp start_date;
    
    
	public String getProvider_id() {
		return provider_id;
	}
	public void setProvider_id(String provider_id) {
		this.provider_id = provider_id;
	}
	public Timestamp getStart_date() {
		return start_date;
	}
	public void setStart_date(Timestamp start_date) {
		this.start_date = start_date;
	}
	public int getUNIQUEID() {
		return UNIQUEID;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the
	 * unqualified assignment writes the field. The other setters rely on the same pattern, and
	 * naming a parameter exactly like its field would turn the line into a self-assignment.
	 */
	public void setUNIQUEID(int uNIQUEID) {
		UNIQUEID = uNIQUEID;
	}
	public int getSOURCEID() {
		return SOURCEID;
	}
	public void setSOURCEID(int sOURCEID) {
		SOURCEID = sOURCEID;
	}
	public int getPROGID() {
		return PROGID;
	}
	public void setPROGID(int pROGID) {
		PROGID = pROGID;
	}
	public int getCHANNELID() {
		return CHANNELID;
	}
	public void setCHANNELID(int cHANNELID) {
		CHANNELID = cHANNELID;
	}
	public int getSTARTTIME() {
		return STARTTIME;
	}
	public void setSTARTTIME(int sTARTTIME) {
		STARTTIME = sTARTTIME;
	}
	public int getSTOPTIME() {
		return STOPTIME;
	}
	public void setSTOPTIME(int sTOPTIME) {
		STOPTIME = sTOPTIME;
	}
	public int getDURATION() {
		return DURATION;
	}
	public void setDURATION(int dURATION) {
		DURATION = dURATION;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getABSTRACT() {
		return ABSTRACT;
	}
	public void setABSTRACT(String aBSTRACT) {
		ABSTRACT = aBSTRACT;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public int getFSK() {
		return FSK;
	}
	public void setFSK(int fSK) {
		FSK = fSK;
	}
	public int getCOLOR() {
		return COLOR;
	}
	public void setCOLOR(int cOLOR) {
		COLOR = cOLOR;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getTV_RATING() {
		return TV_RATING;
	}
	public void setTV_RATING(String tV_RATING) {
		TV_RATING = tV_RATING;
	}
	public String getURLS() {
		return URLS;
	}
	public void setURLS(String uRLS) {
		URLS = uRLS;
	}
	public String getLINKAGE() {
		return LINKAGE;
	}
	public void setLINKAGE(String lINKAGE) {
		LINKAGE = lINKAGE;
	}
	@Override
    public String toString() {
		String info ="provider_id="+provider_id;
		info +=",start_date="+start_date;
		info +=",UNIQUEID="+UNIQUEID;
		info +=",SOURCEID="+SOURCEID;
		info +=",PROGID="+PROGID;
		info +=",CHANNELID="+CHANNELID;
		info +=",STARTTIME="+STARTTIME;
		info +=",STOPTIME="+STOPTIME;
		info +=",DURATION="+DURATION;
		info +=",TITLE="+TITLE;
		info +=",ABSTRACT="+ABSTRACT;
		info +=",DESCRIPTION="+DESCRIPTION;
		info +=",FSK="+FSK;
		info +=",COLOR="+COLOR;
		info +=",CONTENT="+CONTENT;
		info +=",TV_RATING="+TV_RATING;
		info +=",URLS="+URLS;
		info +=",LINKAGE="+LINKAGE;
    	return info;
    }

}
