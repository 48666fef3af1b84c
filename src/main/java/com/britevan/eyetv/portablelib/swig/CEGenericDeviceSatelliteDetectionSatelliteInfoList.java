/*
 * Wraps a native list of eCEGenericDeviceSatelliteDetectionSatelliteInfo entries by address and
 * forwards each list operation to pglueJNI along with the stored pointer. Elements cross the
 * boundary as pointers taken with getCPtr. get hands back a wrapper that does not own its element.
 * The list itself is freed at most once, by delete or finalize, and only if this wrapper owns its
 * memory.
 */
package com.britevan.eyetv.portablelib.swig;

public class CEGenericDeviceSatelliteDetectionSatelliteInfoList {
	
	private long swigCPtr;
	
	protected boolean swigCMemOwn;
	
	public CEGenericDeviceSatelliteDetectionSatelliteInfoList(long cPtr , boolean cMemOwn){
		swigCMemOwn = cMemOwn;
		swigCPtr = cPtr;
	}
	
	/**
	 * Returns 0 for null, so a missing wrapper reaches native code as a null pointer.
	 */
	public static long getCPtr(CEGenericDeviceSatelliteDetectionSatelliteInfoList obj)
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
			// Ownership is cleared before the native delete, so a second call cannot free the list
			// again.
			if(swigCMemOwn)
			{
				swigCMemOwn = false;
				pglueJNI.delete_CEGenericDeviceSatelliteDetectionSatelliteInfoList(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	public CEGenericDeviceSatelliteDetectionSatelliteInfoList(){
		this(pglueJNI.new_CEGenericDeviceSatelliteDetectionSatelliteInfoList__SWIG_0(), true);
	}
	
	public CEGenericDeviceSatelliteDetectionSatelliteInfoList(long pCount){
		this(pglueJNI.new_CEGenericDeviceSatelliteDetectionSatelliteInfoList__SWIG_1(pCount), true);
	}
	
	public long size(){
		return pglueJNI.CEGenericDeviceSatelliteDetectionSatelliteInfoList_size(swigCPtr, this);
	}
	
	public long capacity(){
		return pglueJNI.CEGenericDeviceSatelliteDetectionSatelliteInfoList_capacity(swigCPtr, this);
	}
	
	public void reserve(long pCount){
		pglueJNI.CEGenericDeviceSatelliteDetectionSatelliteInfoList_reserve(swigCPtr, this, pCount);
	}
	
	public boolean isEmpty(){
		return pglueJNI.CEGenericDeviceSatelliteDetectionSatelliteInfoList_isEmpty(swigCPtr, this);
	}
	
	public void clear(){
		pglueJNI.CEGenericDeviceSatelliteDetectionSatelliteInfoList_clear(swigCPtr, this);
	}
	
	/**
	 * Both the element's pointer and the Java object go to the native call; a null x becomes
	 * pointer 0.
	 */
	public void add(eCEGenericDeviceSatelliteDetectionSatelliteInfo x){
		pglueJNI.CEGenericDeviceSatelliteDetectionSatelliteInfoList_add(swigCPtr, this, eCEGenericDeviceSatelliteDetectionSatelliteInfo.getCPtr(x), x);
	}
	
	/**
	 * The result is built with ownership false, so deleting or finalizing it never frees the
	 * native element.
	 */
	public eCEGenericDeviceSatelliteDetectionSatelliteInfo get(int i){
		return new eCEGenericDeviceSatelliteDetectionSatelliteInfo(pglueJNI.CEGenericDeviceSatelliteDetectionSatelliteInfoList_get(swigCPtr, this, i), false);
	}
	
	/**
	 * As in add, val goes across as pointer plus object, and a null val maps to 0.
	 */
	public void set(int i, eCEGenericDeviceSatelliteDetectionSatelliteInfo val){
		pglueJNI.CEGenericDeviceSatelliteDetectionSatelliteInfoList_set(swigCPtr, this, i, eCEGenericDeviceSatelliteDetectionSatelliteInfo.getCPtr(val), val);
	}
}
