/*
 * Groups static checks on channel types and country strings; each converts its argument and
 * forwards it to pglueJNI. The instance part only holds and frees a native pointer, which none of
 * the static methods use. Enum arguments go over as their swigValue() integers. The
 * character-coding lookup maps the returned integer back with swigToEnum.
 */
package com.britevan.eyetv.portablelib.swig;

public class CEplStreamScannerUtils{

	private long swigCPtr;
	
	protected boolean swigCMemOwn;
	
	public CEplStreamScannerUtils(long cPtr , boolean cMemOwn){
		swigCMemOwn = cMemOwn;
		swigCPtr = cPtr;
	}
	
	public static long getCPtr(CEplStreamScannerUtils obj)
	{
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	@Override
	protected void finalize(){
		delete();
	}
	
	public synchronized void delete(){
		if(swigCPtr!=0)
		{
			if(swigCMemOwn)
			{
				swigCMemOwn = false;
				pglueJNI.delete_CEplStreamScannerUtils(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	/**
	 * pChannelType must not be null, since swigValue() is called on it; the same holds for every
	 * channel-type method here.
	 */
	public static boolean IsRadioChannel(eStreamScannerChannelType pChannelType){
		return pglueJNI.CEplStreamScannerUtils_IsRadioChannel(pChannelType.swigValue());
	}
	
	public static boolean IsTvChannel(eStreamScannerChannelType pChannelType){
		return pglueJNI.CEplStreamScannerUtils_IsTvChannel(pChannelType.swigValue());
	}
	
	public static boolean IsTvChannel_Hdtv(eStreamScannerChannelType pChannelType){
		return pglueJNI.CEplStreamScannerUtils_IsTvChannel_Hdtv(pChannelType.swigValue());
	}
	
	public static boolean IsTvChannel_H264(eStreamScannerChannelType pChannelType){
		return pglueJNI.CEplStreamScannerUtils_IsTvChannel_H264(pChannelType.swigValue());
	}
	
	/**
	 * Returns the string the native side produces for the type's integer value.
	 */
	public static String ChannelTypeToString(eStreamScannerChannelType pChannelType){
		return pglueJNI.CEplStreamScannerUtils_ChannelTypeToString(pChannelType.swigValue());
	}
	
	/**
	 * The country string is passed unchanged; how it is matched is decided natively, as for each
	 * Country check.
	 */
	public static boolean CountryHasAtsc(String pCountry){
		return pglueJNI.CEplStreamScannerUtils_CountryHasAtsc(pCountry);
	}
	
	public static boolean CountryHasCmmb(String pCountry){
		return pglueJNI.CEplStreamScannerUtils_CountryHasCmmb(pCountry);
	}
	
	public static boolean CountryHasIsdbt(String pCountry){
		return pglueJNI.CEplStreamScannerUtils_CountryHasIsdbt(pCountry);
	}
	
	public static boolean CountryHasIsdbtJapan(String pCountry){
		return pglueJNI.CEplStreamScannerUtils_CountryHasIsdbtJapan(pCountry);
	}
	
	public static boolean CountryHasIsdbtBrazil(String pCountry){
		return pglueJNI.CEplStreamScannerUtils_CountryHasIsdbtBrazil(pCountry);
	}
	
	/**
	 * The native result is an integer that swigToEnum turns back into an
	 * eStreamScannerCharacterCoding.
	 */
	public static eStreamScannerCharacterCoding GetCharacterCodingForCountry(String pCountry){
		return eStreamScannerCharacterCoding.swigToEnum(pglueJNI.CEplStreamScannerUtils_GetCharacterCodingForCountry(pCountry));
	}
	
	/**
	 * Creates and owns a new native instance, which delete or finalize frees.
	 */
	public CEplStreamScannerUtils(){
		this(pglueJNI.new_CEplStreamScannerUtils(), true);
	}
}
