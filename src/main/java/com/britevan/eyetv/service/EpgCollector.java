/*
 * Runs EPG collection for a list of channels on one background thread: for each channel it tunes
 * the current device when needed, then polls the EPG entry count until current/next is found, data
 * stops arriving, or a time limit passes, reporting progress through the event handler. Callers
 * and the thread coordinate through two Request flag pairs: a termination request that ends the
 * thread, and a list-update request that makes the running thread drop its current list and take
 * the parameters most recently stored in newParams. startEpgCollection either hands new parameters
 * to a running thread or starts a new one, and stopEpgCollection waits for the thread before
 * releasing the player.
 */
package com.britevan.eyetv.service;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.utils.ChannelUtils;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.ThreadUtils;

public class EpgCollector {
    private static final String TAG = "EPG EpgCollector";
    
    /**
     * Pause between two reads of the EPG entry count; the wait is done in 20 ms slices so a stop
     * or list update cuts it short.
     */
    private static final int statusPollIntervalMsec = 800;  // for EPG status reading
    /**
     * Measured from the last poll that found new entries; at 800 ms polling this is about seven or
     * eight polls without growth.
     */
    private static final int maxWaitWithoutNewDataMsec = 6000;  // stop current scan if no data found since ... ms of checking
    private static final int tuneTimeoutMsec = 3000;
    /**
     * 3000 + 200 = 3200 ms, leaving 200 ms past a full tune for the thread to reach a Requested
     * check and set Done.
     */
    private static final int threadStopTimeoutMsec = tuneTimeoutMsec + 200;  // longer than a tune, which the thread cannot break off

    


    /**
     * Set only by playerInit and cleared only by playerRelease; the thread skips all collection
     * while it is false.
     */
    private boolean mPlayerInitialized = false;
    /**
     * Read by the thread between polls; any new start clears it.
     */
    private boolean mIsPaused = false;
    /**
     * Done starts true, meaning no thread runs; startEpgCollection and stopEpgCollection test it
     * to decide whether a thread exists.
     */
    private Request mTerminateRequest = new Request("Thread termination");
    /**
     * Raised by startEpgCollection while a thread runs; the thread acknowledges by setting Done
     * after copying newParams.
     */
    private Request mListUpdateRequest = new Request("Channellist update");


    /**
     * Per-channel ceiling, counted from the end of tuning.
     */
    private int maxCollectDurationMsec = 60000;
    
    
    /**
     * Written by startEpgCollection before the update request is raised or a thread is started,
     * and read by the thread at the top of each outer loop pass.
     */
    Parameters newParams;
    
    
    /**
     * Both callbacks run on the collection thread, not on the caller's thread.
     */
    public static interface EpgCollectorEventHandler {
        void onNewEvents(int totalNumEntries, int newEntries, Channel channel );
        void onEpgCurrentNextComplete(Channel channel);
    }
    
    
    public EpgCollector() {
    }
    
    
    /**
     * Wraps the single channel in a new ChannelList and delegates.
     */
    public void startEpgCollection(Channel channel, EpgCollectorEventHandler eventHandler, boolean collectFullEpg) {
        ChannelList channelList = new ChannelList();
        channelList.addChannel(channel);
        
        startEpgCollection(channelList, eventHandler, collectFullEpg );
    }


    
    /**
     * With a thread running, raises the list-update request and waits up to 2 s for the thread to
     * take the new parameters; on timeout it stops the thread fully and starts a fresh one. With
     * no thread, it resets the termination flags and starts one.
     */
    public void startEpgCollection(ChannelList scanChannels, EpgCollectorEventHandler eventHandler, boolean collectFullEpg) {
        this.newParams = new Parameters();
        newParams.scanChannels = scanChannels;
        newParams.eventHandler = eventHandler;
        newParams.mCollectFullEpg=collectFullEpg;
        // Any start resumes a paused collection.
        mIsPaused = false;
        
        boolean doSwitch = true;
        
        if (!mTerminateRequest.Done) {     // handle switching EPG scan if EPG collection is still running
            Log.i(TAG, "EpgCollector.startEpgCollection() - update parameters" );
            doSwitch = false;
            boolean success = mListUpdateRequest.RequestAndWait(2000);
            Log.i(TAG, "EpgCollector.startEpgCollection() - mListUpdateRequest returned success=" + ( success ? "1" : "0" ) );
            if ( !success ) {
                stopEpgCollection();        // complete shutdown in case of Timeout
                doSwitch = true;
            }
        }  
        
        if ( doSwitch ) {
            Log.i(TAG, "EpgCollector.startEpgCollection() - start thread" );
            // Resetting both flags before the thread starts means a stop or start call made right
            // after sees a running collection rather than an idle one.
            mTerminateRequest.Requested = mTerminateRequest.Done = false;
            doCollect(); 
        }
    }
    
    
    /**
     * Done true means no thread is running, so there is nothing to wait for or release.
     */
    public void stopEpgCollection(){
        if ( mTerminateRequest.Done ) {
            Log.d(TAG, "EpgCollector.stopEpgCollection() - thread is already stopped" );
        }
        else {
            Log.i(TAG, "\\ EpgCollector.stopEpgCollection() - wait for thread termination" );
            // Waits longer than a tune can block the thread. On timeout the request is marked done
            // anyway and the player is released.
            mTerminateRequest.RequestAndWait(threadStopTimeoutMsec);
            Log.i(TAG, "/ EpgCollector.stopEpgCollection() - thread is terminated" );
            // Release follows the wait, so a thread that stopped in time no longer uses the
            // player.
            playerRelease();
        }
    }


    /**
     * Takes effect at the next poll; the per-channel timers keep running while paused, so after a
     * pause longer than 60 s the channel ends at the duration check on the first poll after
     * resuming.
     */
    public void pauseEpgCollection(boolean pause) {
        mIsPaused = pause;
    }
    
    
    /**
     * With no current device nothing happens and mPlayerInitialized stays false, so the thread
     * ends without scanning.
     */
    private void playerInit() {
        EyeTVDevice device = Globals.getCurrentDevice();
        if (  device != null ) {
            Log.d(TAG, "initPlayer() - playerInit()" );
            device.playerInit(PlayerMode.PLAYERMODE_EPG, false, null);
            mPlayerInitialized = true;
        } 
    }
    
    
    /**
     * Returns false when no device is selected; otherwise blocks in the device call for up to
     * tuneTimeoutMsec.
     */
    private boolean deviceTune(Channel channel) {
        EyeTVDevice device = Globals.getCurrentDevice();
        return ( device != null ) ? device.selectChannelSync(channel, tuneTimeoutMsec) : false;
    }
    

    /**
     * The flag is cleared even when the device has gone, so the next run initializes the player
     * again.
     */
    private void playerRelease() {
        if ( mPlayerInitialized ) {
            EyeTVDevice device = Globals.getCurrentDevice();
            if (  device != null ) {
                Log.d(TAG,"\\ EpgCollector.playerRelease()");
                device.playerRelease();
                Log.d(TAG,"/ EpgCollector.playerRelease()");
            } 
            mPlayerInitialized = false;
        }
    }



    /**
     * Loads current/next from the database only when the channel's EPG is not already up to date,
     * then reports the refreshed state.
     */
    boolean hasCurrentNext(Channel channel) {
        if ( !channel.isEpgUptodate() ) {  // on first usage EPG might be pre-loaded from Database
            ChannelUtils.updateCurrentNextFromDatabase( channel );
        }
        return channel.isEpgUptodate();
    }
    
    
    

    /**
     * Handshake flags between a caller and the collection thread: the caller sets Requested and
     * the thread polls it, and Done is set by whichever side finishes; both are volatile so each
     * thread sees the other's writes.
     */
    class Request {
        public volatile boolean Requested = false;
        public volatile boolean Done = true;
        
        private String name;
        
        Request( String name ) {
            this.name = name;
        }
        
        public boolean RequestAndWait( long timeoutMsec ) {
            // Done is cleared before Requested is raised so the waiter cannot return on a Done
            // left over from an earlier cycle.
            Done = false;
            Requested = true;
            return WaitForRequest( timeoutMsec );
        }
        
        // Returns true once the request is done, false on timeout (the request is then marked as done)
        public boolean WaitForRequest( long timeoutMsec ) {
            // Checks every 100 ms, so a 2000 ms timeout means about twenty checks before giving
            // up.
            long enterTime = System.currentTimeMillis();
            
            do {
                if ( Done ) {
                    return true;
                }
                ThreadUtils.sleep( 100 );
            } while ( System.currentTimeMillis() - enterTime <= timeoutMsec );
            
            Log.w( TAG, String.format( "%s: - request timed out", name ) );
            // Marking done on timeout makes the next start or stop call treat the collection as
            // ended.
            Done = true;
            return false;
        }
        
    }


        
    /**
     * One start call's settings; the thread keeps its own reference, so a later start replaces
     * newParams without changing the list being scanned.
     */
    class Parameters {
        public ChannelList scanChannels = null;
        public EpgCollectorEventHandler eventHandler = null;
        public boolean mCollectFullEpg = true;
    }

    
    
    /**
     * Starts a new thread on each call; only the Request flags and mPlayerInitialized connect it
     * to later calls.
     */
    private void doCollect() {
        Thread collectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Priority 3 is below Thread.NORM_PRIORITY (5).
                Thread.currentThread().setPriority(3);
                Log.i(TAG, "Thread started");
                mTerminateRequest.Done = false;
                
                // Skips init when a stop arrived before the thread ran; a player still initialized
                // from an earlier run is reused.
                if ( !mPlayerInitialized && !mTerminateRequest.Requested ) {
                    playerInit();
                }
                
                // Without an initialized player the loop is skipped and the thread just marks
                // itself done.
                if ( mPlayerInitialized ) {
                    do {
                        // Clears Requested, then takes the parameters and acknowledges the update. Clearing
                        // Requested here keeps the new list from being interrupted straight away.
                        mListUpdateRequest.Requested = false;
                        Parameters nextParams = newParams;
                        mListUpdateRequest.Done = true;
                        
                        // Termination is checked after the acknowledgement, so a caller waiting on
                        // the update returns at once instead of timing out.
                        if (true == mTerminateRequest.Requested) {
                            break;
                        }
                        
                        for ( Channel channel : nextParams.scanChannels.getChannels() ) {
                            
                            // Either request abandons the list; an update then leads to the
                            // do-while condition, which reruns with the new parameters.
                            if (mTerminateRequest.Requested || mListUpdateRequest.Requested) {
                                break;
                            }
                            Log.i(TAG, "===================================" );
                            String msg = String.format( "EPG collection for %s", channel.toString() );
                            Log.i(TAG, String.format( "%s", msg ) );
                            
                            
                            EyeTVDevice device = Globals.getCurrentDevice();
                            
                            // No device ends the whole list; with no update pending the thread
                            // then ends.
                            if ( device == null) {
                                break;
                            }
                            else if ( nextParams.mCollectFullEpg || !hasCurrentNext( channel )  ) {
                                if ( !deviceTune(channel) ) {
                                    // A failed tune skips the channel without any callback.
                                    continue;
                                }
                            }
                            
                            
                            // Both timers start after tuning, so tune time counts against neither
                            // limit.
                            long lastDataOutput   = System.currentTimeMillis();
                            long scanStartTime    = lastDataOutput;
                            long currentTime;
                            int numEpgItems       = 0;

                            int  prevNumEpgItems = 0;
                            boolean currentNextFound = false;

                            
                            while ( !mTerminateRequest.Requested && !mListUpdateRequest.Requested ) {  // Inner Loop scanning EPG
                                currentTime = System.currentTimeMillis();

                                if ( currentTime - scanStartTime > maxCollectDurationMsec ) {
                                    Log.i(TAG, "Poll EPG: maximum collection time elapsed -> stop (this channel)" );
                                    break;
                                }
    
                                
                                long startTime = EPGUtils.getCurrentTimeSec();
                                // 604800 s = 7 × 24 × 3600, one week after now; in current/next
                                // mode -1 is passed as the end.
                                long endTime = (nextParams.mCollectFullEpg) ? startTime + 604800L : -1;  // one week ahead

                                
                                // The total for the window is re-read every poll; counts 0, 12,
                                // 12, 20 give callbacks (12, 12) and (20, 8) and none for the
                                // repeated 12.
                                numEpgItems = Globals.getEpgNumEntriesForChannel( channel, nextParams.mCollectFullEpg, startTime, endTime );
                                // A falling count gives a negative difference, treated as no new
                                // data, and prevNumEpgItems keeps the higher value.
                                int numNewItems = numEpgItems - prevNumEpgItems;
                                boolean hasNewEntries = numNewItems > 0;
                                
                                if ( hasNewEntries ) {  // found some EPG data
                                    lastDataOutput = currentTime;
                                    Log.d(TAG, String.format( "%s: %d items available", msg, numEpgItems ) );
                                    if ( nextParams.eventHandler != null )
                                        nextParams.eventHandler.onNewEvents(numEpgItems, numNewItems, channel);
                                    prevNumEpgItems = numEpgItems;
                                } 
                                else if ( currentTime - lastDataOutput > maxWaitWithoutNewDataMsec ) {   // for how long no data
                                    Log.i(TAG, "Poll EPG: no more new data -> stop (this channel)" );
                                    break;
                                } 
    
                                
                                // Needs at least two entries in the window; in full mode
                                // currentNextFound makes the callback fire once per channel while
                                // the scan continues for the rest of the week.
                                if ( ( numEpgItems >= 2 ) && !currentNextFound & hasCurrentNext( channel ) ) {
                                    Log.i(TAG, String.format( "%s: current/next available", msg ) );
                                    if ( nextParams.eventHandler != null )
                                        nextParams.eventHandler.onEpgCurrentNextComplete(channel);

                                    if ( !nextParams.mCollectFullEpg ) {
                                        Log.i(TAG, "Poll EPG: current/next available -> stop (this channel)" );
                                        break;
                                    }
                                    else
                                        currentNextFound = true;
                                }
                                
                                // While paused the channel stays tuned; only a request breaks the
                                // wait.
                                while ( mIsPaused && !mTerminateRequest.Requested && !mListUpdateRequest.Requested ) {
                                    ThreadUtils.sleep( 20 );
                                }

                                
                                //  Check for new events in EPG database with delay
                                long endWaitForPollTime = System.currentTimeMillis() + statusPollIntervalMsec;
                                while ( !mTerminateRequest.Requested && !mListUpdateRequest.Requested && System.currentTimeMillis() <= endWaitForPollTime) {
                                    ThreadUtils.sleep( 20 );
                                }

                                
                            }  // end of scanning events

                        }  // loop over channels
                    }
                    while ( mListUpdateRequest.Requested  );
                }

                // Reached on every exit path, and is what stopEpgCollection and startEpgCollection
                // wait for.
                mTerminateRequest.Done = true;
            }
        });
        
        // The thread object is not kept; only the flags track it.
        collectionThread.start();
        
    }
    
    
    
    
    
    
}
