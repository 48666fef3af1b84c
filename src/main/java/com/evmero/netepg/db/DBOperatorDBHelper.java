/*
 * Opens and versions a separate SQLite file, epg.db, through Android's SQLiteOpenHelper, with
 * hand-written SQL for two tables whose columns mirror EPGProgram and ChannelLineUp. onCreate
 * builds both tables the first time the file is opened. onUpgrade runs when version is higher than
 * the version stored in the file; it drops both tables and reruns onCreate, so stored rows are
 * discarded. The static getWritableDatabase reaches the database through the lazily created
 * singleton.
 */
package com.evmero.netepg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOperatorDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "epg.db";
    private static final int version = 9;// VarForUpdateDB
    private static DBOperatorDBHelper dbOperatorDBHelper ;
    /**
     * Public, so instances can also be created directly, outside the singleton.
     */
    public DBOperatorDBHelper(Context context) {
        super(context, DB_NAME, null, version);

    }


    /**
     * Lazy singleton, created under the class lock. Only the first Context passed is kept.
     */
    public static synchronized DBOperatorDBHelper getDBOperatorDBHelperInstance(Context mContext){
        if(null == dbOperatorDBHelper){
            dbOperatorDBHelper = new DBOperatorDBHelper(mContext);
        }
        return dbOperatorDBHelper;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        final StringBuffer T_EPG_PROGRAM = new StringBuffer();
        T_EPG_PROGRAM.append(" CREATE TABLE t_epg_program ");
        T_EPG_PROGRAM.append(" ( ");
        // The first column is named TIMESTAMP and declared as type date. SQLite gives that type
        // name NUMERIC affinity and does not enforce VARCHAR lengths, so TITLE can hold more than
        // 50 characters.
        T_EPG_PROGRAM.append("  TIMESTAMP  date,");
        T_EPG_PROGRAM.append("  UNIQUEID  INTEGER, ") ;
        T_EPG_PROGRAM.append("  SOURCEID  INTEGER, ");
        T_EPG_PROGRAM.append("  PROGID  INTEGER,");
        T_EPG_PROGRAM.append("\tCHANNELID  INTEGER,");
        T_EPG_PROGRAM.append("\tSTARTTIME  INTEGER,");
        T_EPG_PROGRAM.append("\tSTOPTIME  INTEGER,");
        T_EPG_PROGRAM.append("\tDURATION  INTEGER,");
        T_EPG_PROGRAM.append("\tTITLE  VARCHAR(50),");
        T_EPG_PROGRAM.append("\tABSTRACT  VARCHAR(50),");
        T_EPG_PROGRAM.append("\tDESCRIPTION  VARCHAR(50),");
        T_EPG_PROGRAM.append("\tFSK  INTEGER,");
        T_EPG_PROGRAM.append("\tCOLOR  INTEGER,");
        T_EPG_PROGRAM.append("\tCONTENT  VARCHAR(200),");
        T_EPG_PROGRAM.append("\tTV_RATING  VARCHAR(20),");
        T_EPG_PROGRAM.append("\tURLS  VARCHAR(50),");
        T_EPG_PROGRAM.append("\tLINKAGE  VARCHAR(20)");
        T_EPG_PROGRAM.append(" ); ");
        db.execSQL(T_EPG_PROGRAM.toString());

        final StringBuffer T_EPG_CHANNELLINEUPS = new StringBuffer();
        // Clears the first buffer: delete clamps its end index to the current length, and capacity
        // is never less than length, so everything is removed.
        T_EPG_PROGRAM.delete(0, T_EPG_PROGRAM.capacity());
        T_EPG_CHANNELLINEUPS.append(" CREATE TABLE t_epg_channelLineUps ");
        T_EPG_CHANNELLINEUPS.append(" ( ");
        T_EPG_CHANNELLINEUPS.append("  PROVIDERID  INTEGER, ") ;
        T_EPG_CHANNELLINEUPS.append("  SOURCEID  INTEGER, ");
        T_EPG_CHANNELLINEUPS.append("  SHORTNAME  VARCHAR(50),");
        T_EPG_CHANNELLINEUPS.append("\tFULLNAME  VARCHAR(50),");
        T_EPG_CHANNELLINEUPS.append("\tCALLLETTERS  VARCHAR(20),");
        // INTEGER affinity turns text that looks like an integer, e.g. "7", into the number 7 on
        // insert, while text such as "7a" stays text.
        T_EPG_CHANNELLINEUPS.append("\tOTACHANNELNUMBER  INTEGER,");
        T_EPG_CHANNELLINEUPS.append("\tVIRTUALCHANNELNUMBER  DOUBLE,");
        T_EPG_CHANNELLINEUPS.append("\tSERVICETYPE  VARCHAR(50),");
        T_EPG_CHANNELLINEUPS.append("\tAFFILIATIONNAME  VARCHAR(50)");
        T_EPG_CHANNELLINEUPS.append(" ); ");
        db.execSQL(T_EPG_CHANNELLINEUPS.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps a drop from failing when a table is missing. Both tables are dropped
        // whatever oldVersion was, and onCreate then recreates them.
        db.execSQL("DROP TABLE IF EXISTS t_epg_program;");
        db.execSQL("DROP TABLE IF EXISTS t_epg_channelLineUps;");
        onCreate(db);
    }
    /**
     * Overloads the inherited no-argument getWritableDatabase. The Context matters only on the
     * very first call, when it is used to create the singleton.
     */
    public static SQLiteDatabase getWritableDatabase(Context context){
        return getDBOperatorDBHelperInstance(context).getWritableDatabase();
    }
}
