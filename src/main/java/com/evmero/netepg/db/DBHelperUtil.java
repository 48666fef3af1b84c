/*
 * Runs raw SQL against an Android SQLiteDatabase and turns the first result row into a map or a
 * JSON object keyed by lower-cased column name, with SQL NULL stored as an empty string. The
 * methods that take a SQLiteDatabase work on it directly. The ones that take a Context wrap the
 * same work in an anonymous OpDataBaseDBHelper and call startExecDatabase with 0, so they touch
 * whatever database that helper supplies. Each method that opens a cursor closes it before
 * returning normally.
 */
package com.evmero.netepg.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DBHelperUtil {

    /**
     * Only the first row is read, and an empty result gives an empty map. Because keys are
     * lower-cased, columns "Id" and "ID" in one result both land on key "id", and the later
     * column's value is kept.
     */
    public static Map<String, String> getMapStrStr(SQLiteDatabase db,
                                                   String SqlStr, String args[]) {
        Map<String, String> temMap = new HashMap<String, String>();
        Cursor cursorTem = db.rawQuery(SqlStr, args);
        if (cursorTem.moveToFirst()) {
            int coutMove = 0;
            while (coutMove < cursorTem.getColumnCount()) {
                if (cursorTem.getString(coutMove) == null) {
                    temMap.put(cursorTem.getColumnName(coutMove).toLowerCase(),
                            "");
                } else {
                    temMap.put(
                            cursorTem.getColumnName(coutMove).toLowerCase(),
                            cursorTem.getString(coutMove));
                }
                coutMove++;
            }
        }
        cursorTem.close();
        return temMap;
    }

    /**
     * True when the query returns at least one row. getCount makes the cursor walk the whole
     * result to count it, so a query that can match many rows is cheaper with LIMIT 1.
     */
    public static Boolean isExistData(SQLiteDatabase db,
                                      String SqlStr, String args[]) {
        Boolean temMap = false;
        Cursor cursorTem = db.rawQuery(SqlStr, args);
        if (null != cursorTem && cursorTem.getCount() > 0) {
            temMap = true;
        }
        cursorTem.close();
        return temMap;
    }

    /**
     * Reads the same way as getMapStrStr but writes into the caller's map: matching keys are
     * overwritten and other entries stay. A null map receives nothing, but the query still runs.
     */
    static void setMapStrStr(SQLiteDatabase db,
                             String SqlStr, String args[], Map<String, String> temMap) {
        Cursor cursorTem = db.rawQuery(SqlStr, args);
        if (cursorTem.moveToFirst() && null != temMap) {
            int coutMove = 0;
            while (coutMove < cursorTem.getColumnCount()) {
                if (cursorTem.getString(coutMove) == null) {
                    temMap.put(cursorTem.getColumnName(coutMove).toLowerCase(),
                            "");
                } else {
                    temMap.put(
                            cursorTem.getColumnName(coutMove).toLowerCase(),
                            cursorTem.getString(coutMove));
                }
                coutMove++;
            }
        }
        cursorTem.close();
    }

    public static void setOneDataToMap(Context mContext,
                                       final String sqlStr, final String strings[],
                                       final Map<String, String> retMap) {
        // The parameters are final so this anonymous subclass can capture them, and retMap is
        // filled as a side effect rather than returned.
        new OpDataBaseDBHelper<Void>(){
            @Override
            public Void execDatabaseOp(SQLiteDatabase db) {
                setMapStrStr(db, sqlStr, strings, retMap);
                return null;
            }
        }.startExecDatabase(mContext, 0);
    }

    public static void setOneDataJsonObject(Context mContext,
                                            final String sqlStr, final String strings[],
                                            final JSONObject retJsonObject) {
        new OpDataBaseDBHelper<Void>(){
            @Override
            public Void execDatabaseOp(SQLiteDatabase db) {
                Cursor cursorTem = db.rawQuery(sqlStr, strings);
                if (cursorTem.moveToFirst() && null != retJsonObject) {
                    int coutMove = 0;
                    while (coutMove < cursorTem.getColumnCount()) {
                        // A JSONException on one column is printed and the loop moves on to the
                        // next column, so the object may end up holding only some of the row.
                        try {
                            if (cursorTem.getString(coutMove) == null) {
                                retJsonObject.put(cursorTem.getColumnName(coutMove).toLowerCase(),
                                        "");
                            } else {
                                retJsonObject.put(
                                        cursorTem.getColumnName(coutMove).toLowerCase(),
                                        cursorTem.getString(coutMove));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        coutMove++;
                    }
                }
                cursorTem.close();
                return null;
            }
        }.startExecDatabase(mContext, 0);
    }
    /**
     * Unlike setOneDataJsonObject, this returns a fresh object and lets JSONException reach the
     * caller.
     */
    public static JSONObject getJsonObject(SQLiteDatabase db, String SqlStr, String args[]) throws JSONException {
        JSONObject retJsonObject = new JSONObject();

        Cursor cursorTem = db.rawQuery(SqlStr, args);
        if (cursorTem.moveToFirst() && null != retJsonObject) {
            int coutMove = 0;
            while (coutMove < cursorTem.getColumnCount()) {
                if (cursorTem.getString(coutMove) == null) {
                    retJsonObject.put(cursorTem.getColumnName(coutMove).toLowerCase(),
                            "");
                } else {
                    retJsonObject.put(
                            cursorTem.getColumnName(coutMove).toLowerCase(),
                            cursorTem.getString(coutMove));
                }
                coutMove++;
            }
        }
        cursorTem.close();
        return retJsonObject;
    }


    /**
     * Runs one statement that returns no rows and binds the elements of objects to its ?
     * placeholders in order, e.g. "UPDATE t SET a=? WHERE b=?" with {1, "x"}. Like the other
     * Context-based methods, it hands the work to OpDataBaseDBHelper.
     */
    public static void execSqL(final String sqlStr, final Object[] objects,
                               Context context) {
        new OpDataBaseDBHelper<Void>() {
            @Override
            public Void execDatabaseOp(SQLiteDatabase db) {
                db.execSQL(sqlStr, objects);
                return null;
            }
        }.startExecDatabase(context, 0);
    }

}
