/*
 * Wraps a native transponder record by address, and each getter and setter reads or writes one
 * named field through pglueJNI using the stored pointer. Enum fields travel as integers, via
 * swigValue() going in and swigToEnum coming out. Numeric and boolean fields pass directly. A
 * wrapper from the no-arg constructor owns its native object, which delete or finalize frees once.
 */
package com.britevan.eyetv.portablelib.swig;

public class CStreamScannerTransponder {

	private long swigCPtr;
	
	protected boolean swigCMemOwn;
	
	public CStreamScannerTransponder(long cPtr , boolean cMemOwn){
		swigCMemOwn = cMemOwn;
		swigCPtr = cPtr;
	}
	
	public static long getCPtr(CStreamScannerTransponder obj)
	{
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	@Override
	protected void finalize(){
		delete();
	}
	
	/**
	 * Ownership and pointer are both cleared, so a second call, such as the one from finalize,
	 * does nothing.
	 */
	public synchronized void delete(){
		if(swigCPtr!=0)
		{
			if(swigCMemOwn)
			{
				swigCMemOwn = false;
				pglueJNI.delete_CStreamScannerTransponder(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	public CStreamScannerTransponder(){
		this(pglueJNI.new_CStreamScannerTransponder(), true);
	}
	
	/**
	 * A null argument is passed as pointer 0; the similarity test itself is performed by the
	 * native call.
	 */
	public boolean IsSimilar(final CStreamScannerTransponder transponder){
		return pglueJNI.CStreamScannerTransponder_IsSimilar(swigCPtr, this, CStreamScannerTransponder.getCPtr(transponder), transponder);
	}
	
	public String GetDescription(){
		return pglueJNI.CStreamScannerTransponder_GetDescription(swigCPtr, this);
	}
	
	public boolean IsValid(){
		return pglueJNI.CStreamScannerTransponder_IsValid(swigCPtr, this);
	}
	
	/**
	 * pType must be non-null because swigValue() is called on it; the same applies to every enum
	 * setter in this class.
	 */
	public void setMType(tCESystemType pType){
		pglueJNI.CStreamScannerTransponder_mType_set(swigCPtr, this, pType.swigValue());
	}
	
	public tCESystemType getMType(){
		// swigToEnum converts the stored integer back; how it treats an unknown value is up to
		// tCESystemType.
		return tCESystemType.swigToEnum(pglueJNI.CStreamScannerTransponder_mType_get(swigCPtr, this));
	}
	
	public void setMOrigin(eStreamScannerTransponderOrigin pValue){
		pglueJNI.CStreamScannerTransponder_mOrigin_set(swigCPtr, this, pValue.swigValue());
	}
	
	public eStreamScannerTransponderOrigin getMOrigin(){
		return eStreamScannerTransponderOrigin.swigToEnum(pglueJNI.CStreamScannerTransponder_mOrigin_get(swigCPtr, this));
	}
	
	public void setMDiseqcPosition(int pValue){
		pglueJNI.CStreamScannerTransponder_mDiseqcPosition_set(swigCPtr, this, pValue);
	}
	
	public int getMDiseqcPosition(){
		return pglueJNI.CStreamScannerTransponder_mDiseqcPosition_get(swigCPtr, this);
	}
	
	/**
	 * This writes only through the mFrequencyKHz entry; the hertz field has its own setter and is
	 * not touched here.
	 */
	public void setMFrequencyKHz(int nValue){
		pglueJNI.CStreamScannerTransponder_mFrequencyKHz_set(swigCPtr, this, nValue);
	}
	
	public int getMFrequencyKHz(){
		return pglueJNI.CStreamScannerTransponder_mFrequencyKHz_get(swigCPtr, this);
	}
	
	public void setMFrequencyHz(int pValue){
		pglueJNI.CStreamScannerTransponder_mFrequencyHz_set(swigCPtr, this, pValue);
	}
	
	public int getMFrequencyHz(){
		return pglueJNI.CStreamScannerTransponder_mFrequencyHz_get(swigCPtr, this);
	}
	
	/**
	 * The value is passed as a Java int with no range check on this side, as with every integer
	 * setter here.
	 */
	public void setMBandwidthMHz(int pValue){
		pglueJNI.CStreamScannerTransponder_mBandwidthMHz_set(swigCPtr, this, pValue);
	}
	
	public int getMBandwidthMHz(){
		return pglueJNI.CStreamScannerTransponder_mBandwidthMHz_get(swigCPtr, this);
	}
	
	public void setMSymbolRateKsym(int pValue){
		pglueJNI.CStreamScannerTransponder_mSymbolRateKsym_set(swigCPtr, this, pValue);
	}
	
	public int getMSymbolRateKsym(){
		return pglueJNI.CStreamScannerTransponder_mSymbolRateKsym_get(swigCPtr, this);
	}
	
	public void setMPolarization(eStreamScannerTransponderPolarization pValue){
		pglueJNI.CStreamScannerTransponder_mPolarization_set(swigCPtr, this, pValue.swigValue());
	}
	
	public eStreamScannerTransponderPolarization getMPolarization(){
		return eStreamScannerTransponderPolarization.swigToEnum(pglueJNI.CStreamScannerTransponder_mPolarization_get(swigCPtr, this));
	}
	
	public void setMModulation(eStreamScannerTransponderModulation pValue){
		pglueJNI.CStreamScannerTransponder_mModulation_set(swigCPtr, this, pValue.swigValue());
	}
	
	public eStreamScannerTransponderModulation getMModulation(){
		return eStreamScannerTransponderModulation.swigToEnum(pglueJNI.CStreamScannerTransponder_mModulation_get(swigCPtr, this));
	}
	
	public void setMModulationSystem(eStreamScannerTransponderModulationSystem pValue){
		pglueJNI.CStreamScannerTransponder_mModulationSystem_set(swigCPtr, this, pValue.swigValue());
	}
	
	public eStreamScannerTransponderModulationSystem getMModulationSystem(){
		return eStreamScannerTransponderModulationSystem.swigToEnum(pglueJNI.CStreamScannerTransponder_mModulationSystem_get(swigCPtr, this));
	}
	
	public void setMInversion(eStreamScannerTransponderInversion pValue){
		pglueJNI.CStreamScannerTransponder_mInversion_set(swigCPtr, this, pValue.swigValue());
	}
	
	public eStreamScannerTransponderInversion getMInversion(){
		return eStreamScannerTransponderInversion.swigToEnum(pglueJNI.CStreamScannerTransponder_mInversion_get(swigCPtr, this));
	}
	
	/**
	 * The code rate is split across two fields, so a rate written 3/4 takes setMFECnumer(3) and
	 * setMFECdenom(4).
	 */
	public void setMFECnumer(int pValue){
		pglueJNI.CStreamScannerTransponder_mFECnumer_set(swigCPtr, this, pValue);
	}
	
	public int getMFECnumer(){
		return pglueJNI.CStreamScannerTransponder_mFECnumer_get(swigCPtr, this);
	}
	
	public void setMFECdenom(int pValue){
		pglueJNI.CStreamScannerTransponder_mFECdenom_set(swigCPtr, this, pValue);
	}
	
	public int getMFECdenom(){
		return pglueJNI.CStreamScannerTransponder_mFECdenom_get(swigCPtr, this);
	}
	
	public void setMOrbitalPosition(int pValue){
		pglueJNI.CStreamScannerTransponder_mOrbitalPosition_set(swigCPtr, this, pValue);
	}
	
	public int getMOrbitalPosition(){
		return pglueJNI.CStreamScannerTransponder_mOrbitalPosition_get(swigCPtr, this);
	}
	
	public void setMTransponderID(int pValue){
		pglueJNI.CStreamScannerTransponder_mTransponderID_set(swigCPtr, this, pValue);
	}
	
	public int getMTransponderID(){
		return pglueJNI.CStreamScannerTransponder_mTransponderID_get(swigCPtr, this);
	}
	
	/**
	 * mScanned is a plain native flag; no method in this class sets it except this one.
	 */
	public void setMScanned(boolean pValue){
		pglueJNI.CStreamScannerTransponder_mScanned_set(swigCPtr, this, pValue);
	}
	
	public boolean getMScanned(){
		return pglueJNI.CStreamScannerTransponder_mScanned_get(swigCPtr, this);
	}
	
	/**
	 * Signal quality is a double passed straight through, with no scaling or clamping in Java.
	 */
	public void setMSignalQuality(double pValue){
		pglueJNI.CStreamScannerTransponder_mSignalQuality_set(swigCPtr, this, pValue);
	}
	
	public double getMSignalQuality(){
		return pglueJNI.CStreamScannerTransponder_mSignalQuality_get(swigCPtr, this);
	}
}
