/*
 * Wraps a native vector of booleans held only by its address: every operation forwards the stored
 * pointer, with this object, to pglueJNI. The delete method, also run from finalize, frees the
 * native vector only when this wrapper owns it.
 */
package com.britevan.eyetv.portablelib.swig;

public class BoolVector {
	
	private long swigCPtr;
	protected boolean swigCMemOwn;
	/**
	 * cMemoryOwn decides whether delete frees the native object; the no-arg and count constructors
	 * always pass true.
	 */
	public BoolVector(long cPtr, boolean cMemoryOwn)
	{
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	
	public static long getCPtr(BoolVector obj)
	{
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	@Override
	protected void finalize()
	{
		delete();
	}
	
	public synchronized void delete()
	{
		// Zeroing the pointer makes any later call, including the one from finalize, do nothing.
		if (swigCPtr != 0)
		{
			if (swigCMemOwn)
			{
				swigCMemOwn = false;
				pglueJNI.delete_BoolVector(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	public BoolVector(){
		this(pglueJNI.new_BoolVector__SWIG_0(), true);
	}
	
	/**
	 * pCount is handed unchanged to the native constructor.
	 */
	public BoolVector(long pCount){
		this(pglueJNI.new_BoolVector__SWIG_1(pCount), true);
	}
	
	public long size(){
		return pglueJNI.BoolVector_size(swigCPtr, this);
	}
	
	public long capacity(){
		return pglueJNI.BoolVector_capacity(swigCPtr, this);
	}
	
	public void reserve(long pCount){
		pglueJNI.BoolVector_reserve(swigCPtr, this, pCount);
	}
	
	public boolean isEmpty(){
		return pglueJNI.BoolVector_isEmpty(swigCPtr, this);
	}
	
	public void clear(){
		pglueJNI.BoolVector_clear(swigCPtr, this);
	}
	
	public void add(boolean bool){
		pglueJNI.BoolVector_add(swigCPtr, this, bool);
	}
	
	public boolean get(int pI){
		return pglueJNI.BoolVector_get(swigCPtr, this, pI);
	}
	
	public void set(int pI,boolean pBool){
		pglueJNI.BoolVector_set(swigCPtr, this, pI, pBool);
	}
	
}
