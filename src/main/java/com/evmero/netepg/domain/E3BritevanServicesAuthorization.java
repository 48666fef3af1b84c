/*
 * Holds one process-wide set of authorization state: an account status code, a TV guide token with
 * its endpoint URLs and expiry, a second set of client, user and endpoint fields, cached login and
 * password, and status and error strings. The instance is created lazily by the static factory
 * with double-checked locking. Values are written through the setters. The package-private checks
 * decide whether either set of credentials is complete and unexpired, judged against the current
 * wall-clock time.
 */
package com.evmero.netepg.domain;

public class E3BritevanServicesAuthorization {

	/**
	 * Volatile so that a thread reading it outside the lock in the factory sees a fully built
	 * object. Being public, it can also be read or reassigned directly.
	 */
	public static volatile E3BritevanServicesAuthorization e3BritevanServicesAuthorization;

	/** account not activated */
	public static final int accountNotActive = 101;
	/** account activated */
	public static final int accountActive = 102;
	/** account expired */
	public static final int accountExpired = 103;

	/**
	 * Holds one of the three codes above. The constructor starts it at accountNotActive (101), and
	 * nothing else in this class changes it.
	 */
	public int accountStatu;

	String mTVGuideAuthorizationToken;
	String mTVGuideCPSEndpointURL;
    String mTVGuideEPGEndpointURL;
    String mTVGuideAuthorizationExpirationDate;
    /**
     * Milliseconds on the same clock as System.currentTimeMillis, since both validity checks
     * compare against that. The default 0 makes both checks false.
     */
    long mTVGuideAuthorizationExpirationTime;
    int mTVGuideMaxDays;
    String mGracenoteClientID;
    String mGracenoteUserID;
    String mGracenoteEndpointURL;
    String gracenote_tvtv_migrated;
    boolean mTVTVTransferCompleted;
    String mExpirationDate;
    String mUpdateLink;
    String mErrorString;
	String status;

	String sCachedLogin;
	String sCachedPassword;

	/**
	 * Private, so the factory below is the only way to obtain an instance from outside the class.
	 */
	private E3BritevanServicesAuthorization() {
		super();
		this.accountStatu = accountNotActive;
	}

	/**
	 * The first null check skips the lock once the instance exists. The second check, inside the
	 * lock, stops two threads that both saw null from each building an instance.
	 */
	public static E3BritevanServicesAuthorization getInstanceE3BritevanServicesAuthorization() {

		if (e3BritevanServicesAuthorization == null) {

			synchronized (E3BritevanServicesAuthorization.class) {

				if (e3BritevanServicesAuthorization == null) {

					e3BritevanServicesAuthorization = new E3BritevanServicesAuthorization();
				}
			}
		}
		return e3BritevanServicesAuthorization;
	}

	public String getmTVGuideAuthorizationToken() {
		return mTVGuideAuthorizationToken;
	}

	public void setmTVGuideAuthorizationToken(String mTVGuideAuthorizationToken) {
		this.mTVGuideAuthorizationToken = mTVGuideAuthorizationToken;
	}

	public String getmTVGuideCPSEndpointURL() {
		return mTVGuideCPSEndpointURL;
	}

	public void setmTVGuideCPSEndpointURL(String mTVGuideCPSEndpointURL) {
		this.mTVGuideCPSEndpointURL = mTVGuideCPSEndpointURL;
	}

	public String getmTVGuideEPGEndpointURL() {
		return mTVGuideEPGEndpointURL;
	}

	public void setmTVGuideEPGEndpointURL(String mTVGuideEPGEndpointURL) {
		this.mTVGuideEPGEndpointURL = mTVGuideEPGEndpointURL;
	}

	public int getmTVGuideMaxDays() {
		return mTVGuideMaxDays;
	}

	public void setmTVGuideMaxDays(int mTVGuideMaxDays) {
		this.mTVGuideMaxDays = mTVGuideMaxDays;
	}

	public long getmTVGuideAuthorizationExpirationTime() {
		return mTVGuideAuthorizationExpirationTime;
	}

	/**
	 * Store milliseconds since the epoch. A value at or below the current time makes both validity
	 * checks fail.
	 */
	public void setmTVGuideAuthorizationExpirationTime(long mTVGuideAuthorizationExpirationTime) {
		this.mTVGuideAuthorizationExpirationTime = mTVGuideAuthorizationExpirationTime;
		if (this.mTVGuideAuthorizationExpirationTime > 0l) {
			System.currentTimeMillis();
		}
	}

	public String getmTVGuideAuthorizationExpirationDate() {
		return mTVGuideAuthorizationExpirationDate;
	}

	public void setmTVGuideAuthorizationExpirationDate(String mTVGuideAuthorizationExpirationDate) {
		this.mTVGuideAuthorizationExpirationDate = mTVGuideAuthorizationExpirationDate;
	}

	public String getmGracenoteClientID() {
		return mGracenoteClientID;
	}

	public void setmGracenoteClientID(String mGracenoteClientID) {
		this.mGracenoteClientID = mGracenoteClientID;
	}

	public String getmGracenoteUserID() {
		return mGracenoteUserID;
	}

	public void setmGracenoteUserID(String mGracenoteUserID) {
		this.mGracenoteUserID = mGracenoteUserID;
	}

	public String getGracenote_tvtv_migrated() {
		return gracenote_tvtv_migrated;
	}

	public void setGracenote_tvtv_migrated(String gracenote_tvtv_migrated) {
		this.gracenote_tvtv_migrated = gracenote_tvtv_migrated;
	}

	public String getmGracenoteEndpointURL() {
		return mGracenoteEndpointURL;
	}

	public void setmGracenoteEndpointURL(String mGracenoteEndpointURL) {
		this.mGracenoteEndpointURL = mGracenoteEndpointURL;
	}

	public boolean ismTVTVTransferCompleted() {
		return mTVTVTransferCompleted;
	}

	public void setmTVTVTransferCompleted(boolean mTVTVTransferCompleted) {
		this.mTVTVTransferCompleted = mTVTVTransferCompleted;
	}

	public String getmExpirationDate() {
		return mExpirationDate;
	}

	public void setmExpirationDate(String mExpirationDate) {
		this.mExpirationDate = mExpirationDate;
	}

	public String getmUpdateLink() {
		return mUpdateLink;
	}

	public void setmUpdateLink(String mUpdateLink) {
		this.mUpdateLink = mUpdateLink;
	}

	public String getmErrorString() {
		return mErrorString;
	}

	public void setmErrorString(String mErrorString) {
		this.mErrorString = mErrorString;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	/**
	 * True if either credential set passes its own check below.
	 */
	boolean IsAuthorizationTokenValid() {
		return IsValidTVGuideAuthorization() || IsValidGracenoteAuthorization();
	}

	/**
	 * All four conditions must hold. For example, a non-null token with both URLs set but an
	 * expiry of now minus 1 ms still returns false.
	 */
	boolean IsValidTVGuideAuthorization() {
		return (mTVGuideAuthorizationToken != null) && (mTVGuideAuthorizationExpirationTime > System.currentTimeMillis())
				&& (mTVGuideCPSEndpointURL != null) && (mTVGuideEPGEndpointURL != null);
	}

	/**
	 * Uses mTVGuideAuthorizationExpirationTime as its expiry too, so setting that one time governs
	 * both checks.
	 */
	boolean IsValidGracenoteAuthorization() {
		return (mGracenoteClientID != null) && (mGracenoteUserID != null) && (mGracenoteEndpointURL != null)
				&& (mTVGuideAuthorizationExpirationTime > System.currentTimeMillis());
	}

	public String getsCachedLogin() {
		return sCachedLogin;
	}

	public void setsCachedLogin(String sCachedLogin) {
		this.sCachedLogin = sCachedLogin;
	}

	public String getsCachedPassword() {
		return sCachedPassword;
	}

	public void setsCachedPassword(String sCachedPassword) {
		this.sCachedPassword = sCachedPassword;
	}

}
