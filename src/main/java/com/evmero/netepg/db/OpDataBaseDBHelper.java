/*
 * Runs one subclass-defined operation inside a transaction on a lazily opened SQLite database. All
 * subclasses share the static connection and one read/write lock. The result then goes to an
 * optional callback.
 */
package com.evmero.netepg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class OpDataBaseDBHelper<T> {
	static SQLiteDatabase database;
	public static final int isRead = 0;
	/**
	 * Both constants are 0, and any permission other than 1 takes the write lock.
	 */
	public static final int isWrite = 0;
	static ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	DBOperatorFuture<T> dbOperatorFuture = null;

	public void setDbOperatorFuture(DBOperatorFuture<T> dbOperatorFuture) {
		this.dbOperatorFuture = dbOperatorFuture;
	}

	// DBoperatorPermission 为 1 时取读锁，否则取写锁
	public void startExecDatabase(Context context, int DBoperatorPermission) {
		if (DBoperatorPermission == 1) {
			rwl.readLock().lock();
		} else {
			rwl.writeLock().lock();
		}
		// ReentrantReadWriteLock cannot upgrade a read lock. The reader therefore drops it, takes
		// the write lock and checks again, then downgrades by taking the read lock before
		// releasing the write lock.
		if (database == null) {
			if (DBoperatorPermission == 1) {
				rwl.readLock().unlock();
				rwl.writeLock().lock();// 获取写锁
				if (database == null) {
					database = DBOperatorDBHelper.getWritableDatabase(context);
				}
				rwl.readLock().lock();
				rwl.writeLock().unlock();
			} else {
				database = DBOperatorDBHelper.getWritableDatabase(context);
			}

		}
		T result;
		try {
			database.beginTransaction();
			result = execDatabaseOp(database);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			if (DBoperatorPermission == 1) {
				rwl.readLock().unlock();
			} else {
				rwl.writeLock().unlock();
			}
		}
		// The callback runs after the transaction has ended and the lock is released.
		if (dbOperatorFuture != null)
			dbOperatorFuture.call(result);
	}


	/**
	 * 数据库操作完成后的回调
	 * 
	 */
	public static interface DBOperatorFuture<T> {
		public void call(T result);
	}

	public abstract T execDatabaseOp(SQLiteDatabase db);
}
