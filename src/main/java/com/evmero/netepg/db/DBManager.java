/*
 * Gives the app one shared gateway to NetEpg.db through the xUtils DbManager. The constructor
 * builds a DaoConfig holding the database name, a directory from FileStorgeUtil, version 3, an
 * open hook that turns on write-ahead logging, and an upgrade hook that drops the four entity
 * tables; it then passes that config to x.getDb. The save, update and delete wrappers catch
 * DbException and only log it, while selector passes the exception on to its caller.
 */
package com.evmero.netepg.db;

import android.content.Context;

import com.britevan.eyetv.Log;
import com.evmero.netepg.util.FileStorgeUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.util.GlobalUtils;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBManager {
    //key 1.数据库名
    String dbName = "NetEpg.db";
    // key 2.升级数据库的版本号 - VarForUpdateDB
    int dbVersion = 3;
    public String TAG = "DBManager";
    //key 3.单例
    private static volatile DBManager epgDBManager = null;
    //key 4.设置单例的db管理类
    DbManager dbManager;
    DbManager.DaoConfig daoConfig;
    //key 5.mContext
    Context mContext;
    //key 6.db的存储路径
    String dbStorgePath;

    /**
     * 单例类的mContext ,为了处理获取Context的问题
     *
     * @param mContext
     */
    DBManager(Context mContext) {
        this.mContext = mContext;
        // Must come before getDbManager, which reads daoConfig; daoConfig stays null until
        // initDataBase assigns it.
        initDataBase();
        dbManager = getDbManager();
    }

    /**
     * 单例类
     *
     * @param mContext
     * @return
     */
    public static DBManager getEpgDBManagerInstance(Context mContext) {
        // Double-checked locking: the first, unsynchronised check skips the lock once the instance
        // exists, the second check inside the lock stops two threads from both constructing it,
        // and volatile makes the finished object visible to other threads. Only the first Context
        // is kept, and later ones are ignored.
        if (null == epgDBManager) {
            synchronized (DBManager.class) {
                if (null == epgDBManager) {
                    epgDBManager = new DBManager(mContext);
                }
            }
        }
        return epgDBManager;
    }

    private void initDataBase() {
        MyLogUtils.debug(MyLogUtils.TAG, "DBManager--initDataBase");
        //key 11.存储db的路径
        dbStorgePath = FileStorgeUtil.getStorgePath(mContext);
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "--initDataBase  dbStorgePath= " + dbStorgePath);
        // 升级数据库时删除所有表 VarForUpdateDB
        daoConfig = new DbManager.DaoConfig().setDbName(dbName).setDbDir(new File(dbStorgePath)).setDbVersion(dbVersion).setDbOpenListener(new DbManager.DbOpenListener() {
            // Runs each time the database is opened; write-ahead logging lets readers keep working
            // while a write is in progress.
            @Override
            public void onDbOpened(DbManager dbManager) {
                MyLogUtils.debug(MyLogUtils.TAG, "DBManager--onDbOpened");
                // 开启WAL
                dbManager.getDatabase().enableWriteAheadLogging();
            }
        }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                MyLogUtils.debug(MyLogUtils.TAG, "DBManager--onUpgrade");
                // Runs for any version rise, whatever oldVersion is, and drops the tables without
                // copying their rows, so stored data is lost. All four drops share one try block,
                // so if one fails, the drops after it are skipped.
                try {
                    db.dropTable(ChannelSource.class);
                    db.dropTable(NetEpgProgram.class);
                    db.dropTable(EpgSource.class);
                    db.dropTable(ScheduleRecordingSource.class);
                } catch (DbException e) {
                    MyLogUtils.LogExec(MyLogUtils.TAG, "DBManager--onUpgrade", e);
                }
            }
        });


    }

    /**
     * 通过daoConfig获取DbManager
     *
     * @return
     */
    public DbManager getDbManager() {
        return x.getDb(daoConfig);
    }

    /**
     * saveOrUpdate()和save。主意有些地方调用的逻辑。注意、主键约束、unique等多方问题
     *
     * @param object
     */
    public void saveOrUpdate(Object object) {
        // On failure the exception is only logged, so the caller gets no sign of whether the row
        // was written.
        try {
            dbManager.saveOrUpdate(object);
        } catch (DbException e) {
            MyLogUtils.LogExec(MyLogUtils.TAG, "DBManager--delete", e);
        }
    }

    /**
     * 最好不要save，使用saveOrUpdate()
     *
     * @param object
     */
    public void save(Object object) {
        try {
            dbManager.save(object);
        } catch (DbException e) {
            MyLogUtils.LogExec(MyLogUtils.TAG, "DBManager--delete", e);
        }
    }

    /**
     * 通过指定条件删除数据
     *
     * @param clz,     从指定的表名称删除数据
     * @param builder, 通过 WhereBuilder  指定条件删除数据
     */
    public void delete(Class<?> clz, WhereBuilder builder) {
        try {
            dbManager.delete(clz, builder);
        } catch (DbException e) {
            MyLogUtils.LogExec(MyLogUtils.TAG, "DBManager--delete", e);
        }
    }

    /**
     * 删除表内所有的数据
     *
     * @param clz, 指定需要删除的表名
     */
    public void delete(Class<?> clz) {
        try {
            dbManager.delete(clz);
        } catch (DbException e) {
            MyLogUtils.LogExec(MyLogUtils.TAG, "DBManager--delete", e);
        }
    }

    /**
     * 通过保存实体删除实体对应的数据,
     * FYI,一般不要使用这个方法，因为这个方法，将涉及到获取实体的主键值
     *
     * @param entity 保存实体的对象
     */
    public void delete(Object entity) {
        try {
            dbManager.delete(entity);
        } catch (DbException e) {
            MyLogUtils.LogExec(MyLogUtils.TAG, "DBManager--delete", e);
        }
    }

    /**
     * 更新实体的指定列
     *
     * @param entity  update 添加
     * @param strings update 添加
     */
    public void update(Object entity, String... strings) {
        try {
            dbManager.update(entity, strings);
        } catch (DbException e) {
            MyLogUtils.LogExec(MyLogUtils.TAG, "DBManager--update", e);
        }
    }

    /**
     * 按条件更新数据
     *
     * @param clz
     * @param builder
     * @param values
     */
    public void update(Class<?> clz, WhereBuilder builder, KeyValue... values) {
        try {
            // The returned count of changed rows is only logged, and a failure goes to
            // printStackTrace instead of MyLogUtils.
            int affectple = dbManager.update(clz, builder,
                    values);
            MyLogUtils.debug(MyLogUtils.TAG, "DBManager--update" + affectple);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示查询数据库中的数据
     *
     * @param clz
     * @param <T>
     * @return
     * @throws DbException
     */
    public <T> Selector<T> selector(Class<T> clz) throws DbException {
        // The only wrapper here that lets DbException reach the caller; the query itself runs when
        // a method such as findAll is called on the returned Selector.
        MyLogUtils.debug(MyLogUtils.TAG, "DBManager--selector");
        return dbManager.selector(clz);
    }

    public void textDb() {
        // Fetches the singleton rather than using this, then loads every NetEpgProgram and
        // ChannelSource row into memory and logs each one through its toString; for an empty table
        // only the count 0 is logged.
        DBManager manager = DBManager.getEpgDBManagerInstance(mContext);
        //test
        try {
            List<NetEpgProgram> list = manager.selector(NetEpgProgram.class).findAll();
            Log.i(TAG, "EyeTVMain-onCreate list" + list.size());
            for (int i = 0; i < list.size(); i++) {
                Log.i(TAG, "EyeTVMain-onCreate list NetEpgProgram" + list.get(i).toString());
            }
            List<ChannelSource> listChannelSource = manager.selector(ChannelSource.class).findAll();
            for (int i = 0; i < listChannelSource.size(); i++) {
                Log.i(TAG, "EyeTVMain-onCreate list ChannelSource" + listChannelSource.get(i).toString());
            }
            Log.i(TAG, "EyeTVMain-onCreate list" + listChannelSource.size());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
