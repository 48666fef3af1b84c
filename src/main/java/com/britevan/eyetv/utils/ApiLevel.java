/*
 * Compare the running device's Build.VERSION.SDK_INT with a given API level, with one method for
 * each relation: greater, greater or equal, equal, less or equal, and less.
 */
package com.britevan.eyetv.utils;

public class ApiLevel
{
    public static boolean isAbove( int level )
    {
        return( android.os.Build.VERSION.SDK_INT > level );
    }

    public static boolean isEqualOrAbove( int level )
    {
        return( android.os.Build.VERSION.SDK_INT >= level );
    }

    public static boolean isEqual( int level )
    {
        return( android.os.Build.VERSION.SDK_INT == level );
    }

    public static boolean isEqualOrBelow( int level )
    {
        return( android.os.Build.VERSION.SDK_INT <= level );
    }

    public static boolean isBelow( int level )
    {
        return( android.os.Build.VERSION.SDK_INT < level );
    }
}
