/*
 * Wraps a native stream id whose Java parent is EPL_MPEGTS_STREAM_ID. The constructor gives the
 * parent an upcast pointer and keeps the derived pointer here for its own native calls. On
 * deletion it frees the object through the derived entry point when owned, then runs the parent's
 * delete.
 */
package com.britevan.eyetv.portablelib.swig;

public class CEplMpegTsStreamId extends EPL_MPEGTS_STREAM_ID {
	
	private long swigCPtr;
	
	public CEplMpegTsStreamId(long cPtr, boolean cMemoryOwn)
	{
		// The parent receives the upcast address and the ownership flag; swigCMemOwn, tested in
		// delete, is inherited rather than declared here.
		super(pglueJNI.CEplMpegTsStreamId_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(CEplMpegTsStreamId obj)
	{
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	@Override
	protected void finalize()
	{
		delete();
	}

	@Override
	public synchronized void delete()
	{
		if (swigCPtr != 0)
		{
			if (swigCMemOwn)
			{
				swigCMemOwn = false;
				pglueJNI.delete_CEplMpegTsStreamId(swigCPtr);
			}
			swigCPtr = 0;
		}
		// Runs after the derived pointer is zeroed, whether or not this wrapper owned the object.
		super.delete();
	}
	
	public CEplMpegTsStreamId(){
		this(pglueJNI.new_CEplMpegTsStreamId__SWIG_0(), true);
	}
	
	public CEplMpegTsStreamId(int pCountry , int pPrimarySubId , int pSecondarySubId){
		this(pglueJNI.new_CEplMpegTsStreamId__SWIG_1(pCountry, pPrimarySubId, pSecondarySubId), true);
	}
	
	/**
	 * Taking a CEplMpegTsStreamId, this overloads rather than overrides Object.equals(Object); a
	 * null argument is passed as pointer 0.
	 */
	public boolean equals(CEplMpegTsStreamId in){
		return pglueJNI.CEplMpegTsStreamId_equals(swigCPtr, this, CEplMpegTsStreamId.getCPtr(in), in);
	}
	
	public boolean differsFrom(CEplMpegTsStreamId in){
		return pglueJNI.CEplMpegTsStreamId_differsFrom(swigCPtr, this, CEplMpegTsStreamId.getCPtr(in) , in);
	}
	
	public String ToString(boolean pNoZeros , boolean pSlash){
		return pglueJNI.CEplMpegTsStreamId_ToString__SWIG_0(swigCPtr, this, pNoZeros, pSlash);
	}
	
	public String ToString(boolean pNoZeros){
		return pglueJNI.CEplMpegTsStreamId_ToString__SWIG_1(swigCPtr, this, pNoZeros);
	}
	
	public String ToString(){
		return pglueJNI.CEplMpegTsStreamId_ToString__SWIG_2(swigCPtr, this);
	}
}
