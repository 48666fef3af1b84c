/*
 * Debug notification calls have no effect: showDbgNotification returns -1 for any input, and both
 * hideDbgNotification overloads return without doing anything.
 */
package com.britevan.eyetv;

import android.annotation.SuppressLint;

public class UiNotification
{
	public static enum NOTIFICATION_TYPE
	{
		SERVICE_STATUS,
		DEVICE_STATUS,
		EPG_STATUS,
		OTHER,
	};

	private int									mNotificationId;

	public UiNotification()
	{
		mNotificationId = 1000;
	}

	// Debug notifications are disabled.
	@SuppressLint("NewApi")
	public int showDbgNotification(NOTIFICATION_TYPE type, String text)
	{
		int newNotificationId = -1;

		return newNotificationId;
	}

	public void hideDbgNotification(NOTIFICATION_TYPE type)
	{
	}

	public void hideDbgNotification(int id)
	{
	}
}
