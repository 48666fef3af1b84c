/*
 * Turns channel data into what the channel lists display, and saves channel preview images.
 * updateDisplayChannelNumbers writes display numbers into each Channel of a ChannelList.
 * createListItems and createListItemsForPopup wrap each Channel in a list item and attach the
 * Channel as the item's extra object, refreshing the current and next EPG entries from the
 * database when they are stale. savePreview copies a channel screenshot on a background thread and
 * writes two scaled PNG files through getScaledRect and scaleAndSaveBitmap.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.ListItemChannel;
import com.britevan.eyetv.ui.controls.ListItemChannelPopup;
import com.britevan.eyetv.ui.controls.flat.FlatItemChannel;

import java.io.FileOutputStream;
import java.util.Vector;

public class ChannelUtils
{
    private static final String TAG = "CHANNELLIST";

    /*---------------------------------------------------------------------------------------------
     * public static void updateDisplayChannelNumbers( ChannelList channelList )
     *
     * 功能描述： 更新频道在表中的排序（频道号）
     *-------------------------------------------------------------------------------------------*/
    public static void updateDisplayChannelNumbers(ChannelList channelList)
    {
        // set displayed channel numbers for all channels
        int index = 0;
        // The next number handed to a channel without its own number. It starts at 1 and restarts
        // one above each numbered channel, so unnumbered channels continue the sequence from the
        // last numbered one before them.
        int channelIndex = 1;
        Channel currentChannel = null;

        for (index = 0; index < channelList.getCount(); index++)
        {
            currentChannel = channelList.getChannel(index);
            currentChannel.setDisplayChannelNumber(currentChannel.getChannelNumberMajor());
            currentChannel.setDisplayChannelNumberMinor(currentChannel.getChannelNumberMinor());

            // Example: majors 5, 5, 0, 0, all with minor 0. Index 0 sets the counter to 6. Index 1
            // matches the previous major, so the previous channel shows minor 1 and the current
            // one minor 2, giving 5.1 and 5.2. Indexes 2 and 3 have no number and are shown as 6
            // and 7.
            if (currentChannel.getChannelNumberMajor() > 0)
            {
                // initialize next channel index
                channelIndex = currentChannel.getChannelNumberMajor() + 1;

                if (index > 0)
                {
                    Channel previousChannel = channelList.getChannel(index - 1);
                    if ((previousChannel.getChannelNumberMajor() == currentChannel
                            .getChannelNumberMajor()) && (0 == currentChannel.getChannelNumberMinor()))
                    {
                        // The check uses the previous channel's stored minor, not its display
                        // minor. A stored minor of 0 means the duplicate pair is numbered 1 and 2;
                        // otherwise the current channel continues from the stored value, so 7.3
                        // followed by 7.0 shows 7.4.
                        if (0 == previousChannel.getChannelNumberMinor())
                        {
                            previousChannel.setDisplayChannelNumberMinor(1);
                            currentChannel.setDisplayChannelNumberMinor(2);
                        } else
                        {
                            currentChannel.setDisplayChannelNumberMinor(
                                    previousChannel.getChannelNumberMinor() + 1);
                        }
                    }
                }
            } else
            {
                // set index as channel number (for this list only)
                currentChannel.setDisplayChannelNumber(channelIndex);

                // increment channel index
                channelIndex++;
            }
        }
    }


    public static void updateCurrentNextFromDatabase(Channel pchan)
    {
        long time = 0L;
        Vector<EPGEntry> epgs = null;
        EPGEntry pepgNow = null;
        EPGEntry pepgNext = null;

        if(pchan == null){
            return;
        }
        // The current event is the one that covers the present time in seconds, and the next event
        // is looked up relative to it in the same list. Both are stored on the channel, and list
        // items read them back from there.
        time = EPGUtils.getCurrentTimeSec();
        epgs = Globals.getEpgForChannel(pchan, false, time, -1L);
        pepgNow = EPGUtils.getCurrentEvent(time, epgs);
        pepgNext = EPGUtils.getNextEvent(epgs, pepgNow);
        pchan.setEpgCurrent(pepgNow);
        pchan.setEpgNext(pepgNext);
    }

    /*---------------------------------------------------------------------------------------------
     * public static ListItem createListItem( Channel channel, boolean showIndexAsChannelNumber,
     *                                        boolean showEpgNow, boolean showEpgNext )
     *
     * 功能描述： 创建一个频道的列表项
     *-------------------------------------------------------------------------------------------*/
    public static ListItem createListItem(Channel channel, boolean showIndexAsChannelNumber,
            boolean showEpgNow, boolean showEpgNext)
    {
        EPGEntry epgCurrent = null;
        EPGEntry epgNext = null;

        if (true == Feature.EpgCurrentNext)
        {
            // The database lookup runs only for rows within the EPG budget and only when the
            // channel reports stale EPG data, which keeps long lists from querying every channel.
            if (showEpgNow && (false == channel.isEpgUptodate()))
            {
                updateCurrentNextFromDatabase(channel);
            }
            // current and next EPG entries are both shown only when showEpgNext is set
            if (showEpgNext)
            {
                epgCurrent = channel.getEpgCurrent();
                epgNext = channel.getEpgNext();
            }
        }
        return (Config.isFlatUiEnabled())
                ? new FlatItemChannel(channel, showIndexAsChannelNumber, epgCurrent, epgNext)
                : new ListItemChannel(channel, showIndexAsChannelNumber, epgCurrent, epgNext);
    }

    /*---------------------------------------------------------------------------------------------
     * public static ListItem[] createListItems( ChannelList channelList, int maxEpgItems, int maxEpgNextItems )
     *
     * 功能描述： 将频道列表创建为列表项
     *-------------------------------------------------------------------------------------------*/
    public static ListItem[] createListItems(ChannelList channelList, int maxEpgItems,
            int maxEpgNextItems)
    {
        int index = 0;
        int count = 0;
        Channel channel = null;
        ListItem listItem = null;
        boolean showIndexAsChannelNumber = true;
        ListItem[] listItems = null;
        boolean showEpgNow;
        boolean showEpgNext;

        count = channelList.getCount();
        listItems = new ListItem[count];

        // Channels are numbered by list position unless the list carries logical channel numbers.
        showIndexAsChannelNumber = !channelList.usesLogicalChannelNumbers();
        Log.d(TAG, String
                .format("%s: Show index as channel number = %s", TAG, (showIndexAsChannelNumber) ?
                        "true" : "false"));

        // go through channel list
        for (index = 0; index < channelList.getCount(); index++)
        {
            channel = channelList.getChannel(index);

            // A negative limit means no limit. For example, maxEpgItems 10 refreshes EPG data for
            // indexes 0 to 9 only, while -1 refreshes it for every channel.
            showEpgNow = ((index < maxEpgItems) || (maxEpgItems < 0));
            showEpgNext = ((index < maxEpgNextItems) || (maxEpgNextItems < 0));

            // create list item
            listItem = createListItem(channel, showIndexAsChannelNumber, showEpgNow, showEpgNext);

            // set db channel object as extra in ListItem object
            listItem.setExtraObject(channel);

            // add list item to list
            listItems[index] = listItem;
        }

        return (listItems);
    }

    public static ListItem[] createListItemsForPopup(Context context, ChannelList channelList)
    {
        Channel channel = null;
        ListItem listItem = null;
        boolean showIndexAsChannelNumber = true;
        ListItem[] listItems = new ListItem[channelList.getCount()];

        // set whether to show index or logical channel number
        showIndexAsChannelNumber = !channelList.usesLogicalChannelNumbers();

        final Resources resources = EyeTVApp.getAppResources();
        Log.d(TAG,
                String.format("%s: Show index as channel number = %s", TAG,
                        (showIndexAsChannelNumber) ? "true" : "false"));

        // The icon size is derived from 40 and the display density by UIUtils, so the icon keeps
        // the same physical size on screens of different density.
        int channelIconsSizeInPixels = UIUtils
                .getPixelsFromDensity(40.0,
                        context.getResources().getDisplayMetrics().density);

        // go through channel list
        for (int index = 0; index < channelList.getCount(); index++)
        {
            // get channel
            channel = channelList.getChannel(index);

            // create list item
            listItem = new ListItemChannelPopup(channel, showIndexAsChannelNumber, resources,
                    channelIconsSizeInPixels);

            // set db channel object as extra in ListItem object
            listItem.setExtraObject(channel);

            // add list item to list
            listItems[index] = listItem;
        }

        return (listItems);
    }

    /*---------------------------------------------------------------------------------------------
     *  public static Rect getScaledRect( Rect inRect, int outWidth )
     * 入参：原始的矩形及输出的宽度
     * 功能描述：按指定宽度（不超过原始宽度），按原始的比例换算高度。
     *-------------------------------------------------------------------------------------------*/
    public static Rect getScaledRect( Rect inRect, int outWidth)
    {
        // The width is capped at the source width, so the image is only shrunk, never enlarged.
        // The source width must not be 0, since it is the divisor.
        final int width = (outWidth > inRect.width()) ? inRect.width() : outWidth;
        // Integer division truncates. For example, 1920x1080 at width 300 gives 300*1080/1920 =
        // 168.75, so the result is 300x168.
        final int height = width * inRect.height() / inRect.width(); // preserve aspect ratio
        return( new Rect(0, 0, width, height) );
    }

    public static Bitmap scaleAndSaveBitmap( Bitmap screenshot, Rect outRect, String filePath )
    {
        // calculate scale factor
        final float scaleX = (float) outRect.width() / screenshot.getWidth();
        // The scale factors can differ on each axis because the output height was rounded down;
        // the resulting bitmap is about the size of outRect.
        final float scaleY = (float) outRect.height() / screenshot.getHeight();
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        // create scaled bitmap
        Bitmap bitmap = Bitmap.createBitmap( screenshot, 0, 0,
                screenshot.getWidth(), screenshot.getHeight(), matrix, false );

        try
        {
            FileOutputStream out = new FileOutputStream(filePath);
            try
            {
                // PNG is lossless, so the quality argument 80 has no effect on the file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            } finally
            {
                out.close();
            }
        } catch (Exception ex)
        {
            // A failed write is only logged. The scaled bitmap is still returned, so the thumbnail
            // step can go on even if the details file was not written.
            Log.exception(TAG, ex);
        }
        return( bitmap );
    }

    /*---------------------------------------------------------------------------------------------
     * public static void savePreview( StoredChannelSWI storedChannel, String filePathDetails, String filePathThumbnail )
     *
     * 功能描述： 将选台器的通道截图保存为图片
     *-------------------------------------------------------------------------------------------*/
    public static void savePreview
        ( final StoredChannelSWI storedChannel, final String filePathDetails, final String filePathThumbnail )
    {
        // Runs on a new thread so the copy, scaling and file writes stay off the caller's thread.
        // There is no callback, so callers cannot tell when the files exist.
        new Thread()
        {
            @Override
            public void run()
            {
                // create bitmap based on screenshot size
                final int screenshotSize = storedChannel.getScreenshotSize();
                // The size packs the width into the high 16 bits and the height into the low 16
                // bits. For example, 0x07800438 gives 1920x1080.
                final Rect sourceRect = new Rect( 0, 0, screenshotSize >> 16, screenshotSize & 0xFFFF );
                // No screenshot means a zero dimension. Returning here also keeps getScaledRect
                // from dividing by zero.
                if( sourceRect.width()==0 || sourceRect.height() ==0 ) {
                    return;
                }
                final Bitmap.Config config = Config.Soc.getOpenGLBitmapConfig();
                final Bitmap screenshot = Bitmap.createBitmap( sourceRect.width(), sourceRect.height(), config );

                // copy screenshot to bitmap
                storedChannel.updateScreenshotBitmap(screenshot);

                // scale and save screenshot; the thumbnail is scaled from the details image
                final Rect outRectDetails = getScaledRect( sourceRect, 300 );
                // The thumbnail is scaled from the details rectangle, not from the source. A
                // 300x168 details image gives 100*168/300 = 56, so the thumbnail is 100x56.
                final Rect outRectThumb = getScaledRect( outRectDetails, 100 );
                final Bitmap details = scaleAndSaveBitmap( screenshot, outRectDetails, filePathDetails );
                scaleAndSaveBitmap( details, outRectThumb, filePathThumbnail );
            }
        }.start();
    }
}
