/*
 * Static helpers that pause the calling thread, for a fixed number of milliseconds or for a random
 * span below it, silently swallowing any exception such as an interruption.
 */
package com.britevan.eyetv.cybergarage.util;

public final class TimerUtil 
{

    public final static void wait(int millisecond)
    {
	    try 
    	{
	        Thread.sleep(millisecond);
	    } 
	    catch (Exception e) 
    	{}
    }

    public final static void waitRandom(int millisecond) 
    {
	    // Math.random() lies in [0,1), so an argument of 1000 sleeps between 0 and 999 ms, and 0
	    // sleeps not at all.
	    long randomMilliSecond = (int)(Math.random() * millisecond);
	    try 
    	{
	        Thread.sleep(randomMilliSecond);
	    } 
    	catch (Exception e) 
	    {}
    }
}
