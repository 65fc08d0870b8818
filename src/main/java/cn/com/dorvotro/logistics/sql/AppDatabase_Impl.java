/*
 * Implements AppDatabase on Room for four tables: CarTypeCount, CarType, Disptach and Line.
 * createOpenHelper gives Room an open helper whose delegate creates, drops and validates those
 * tables at schema version 1. The delegate also records the identity hash that later opens compare
 * against. createInvalidationTracker names the same tables so that observers are told when they
 * are written, and clearAllTables empties them. Each DAO getter creates its implementation on
 * first use and returns that same instance afterwards.
 */
package cn.com.dorvotro.logistics.sql;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cn.com.dorvotro.logistics.sql.Dao.CarTypeCountDao;
import cn.com.dorvotro.logistics.sql.Dao.CarTypeCountDao_Impl;
import cn.com.dorvotro.logistics.sql.Dao.CarTypeDao;
import cn.com.dorvotro.logistics.sql.Dao.CarTypeDao_Impl;
import cn.com.dorvotro.logistics.sql.Dao.DispatchDao;
import cn.com.dorvotro.logistics.sql.Dao.DispatchDao_Impl;
import cn.com.dorvotro.logistics.sql.Dao.LineDao;
import cn.com.dorvotro.logistics.sql.Dao.LineDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile, so the getters' unlocked first read sees an instance that another thread has fully
     * published.
     */
    private volatile CarTypeCountDao _carTypeCountDao;

    private volatile CarTypeDao _carTypeDao;

    private volatile DispatchDao _dispatchDao;

    private volatile LineDao _lineDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1. The two strings after the delegate are the identity
        // hash and the legacy hash, which RoomOpenHelper checks against the hash stored in
        // room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Holds one count per (phone, lineId, carTypeId) combination. Inserting the same
                // three values again collides on the primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CarTypeCount` (`phone` TEXT NOT NULL, `lineId` TEXT NOT NULL, `carTypeId` TEXT NOT NULL, `count` INTEGER NOT NULL, `UpdateDate` TEXT, PRIMARY KEY(`phone`, `lineId`, `carTypeId`))");
                // Keyed by carTypeId alone, so each id has at most one row whatever its phone.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CarType` (`phone` TEXT, `carTypeId` TEXT NOT NULL, PRIMARY KEY(`carTypeId`))");
                // One row per phone.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Disptach` (`name` TEXT, `phone` TEXT NOT NULL, PRIMARY KEY(`phone`))");
                // One row per lindId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Line` (`phone` TEXT, `lindId` TEXT NOT NULL, PRIMARY KEY(`lindId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the identity hash passed to RoomOpenHelper below. Otherwise
                // the next open sees a different schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9420337d3d447d59391b94e2aaffc9d6')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the four entity tables and keeps room_master_table. Then it tells
                // each registered callback about the destructive migration.
                _db.execSQL("DROP TABLE IF EXISTS `CarTypeCount`");
                _db.execSQL("DROP TABLE IF EXISTS `CarType`");
                _db.execSQL("DROP TABLE IF EXISTS `Disptach`");
                _db.execSQL("DROP TABLE IF EXISTS `Line`");
                // mCallbacks may be null when no callbacks were registered, so each notifying loop
                // is guarded.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored before the invalidation tracker starts, because
                // the tracker works on it. Both happen before user callbacks run.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // Each table's expected layout is compared with the layout TableInfo.read finds in
                // the file. The first mismatch returns a failure that shows expected and found,
                // and later tables are not checked. The fourth Column argument is the column's
                // 1-based position in the primary key, or 0 if it is not part of the key. Here
                // phone 1, lineId 2 and carTypeId 3 mirror PRIMARY KEY(phone, lineId, carTypeId).
                final HashMap<String, TableInfo.Column> _columnsCarTypeCount =
                        new HashMap<String, TableInfo.Column>(5);
                _columnsCarTypeCount.put("phone", new TableInfo.Column("phone", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCarTypeCount.put("lineId", new TableInfo.Column("lineId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCarTypeCount.put("carTypeId", new TableInfo.Column("carTypeId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCarTypeCount.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // UpdateDate is the only column here that allows null, matching its TEXT
                // declaration without NOT NULL in createAllTables.
                _columnsCarTypeCount.put("UpdateDate", new TableInfo.Column("UpdateDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCarTypeCount = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCarTypeCount = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCarTypeCount = new TableInfo("CarTypeCount", _columnsCarTypeCount, _foreignKeysCarTypeCount, _indicesCarTypeCount);
                final TableInfo _existingCarTypeCount = TableInfo.read(_db, "CarTypeCount");
                if (!_infoCarTypeCount.equals(_existingCarTypeCount)) {
                    return new RoomOpenHelper.ValidationResult(false, "CarTypeCount(cn.com.dorvotro.logistics.sql.Entity.CarTypeCountEntity).\n"
                            + " Expected:\n" + _infoCarTypeCount + "\n"
                            + " Found:\n" + _existingCarTypeCount);
                }
                final HashMap<String, TableInfo.Column> _columnsCarType =
                        new HashMap<String, TableInfo.Column>(2);
                _columnsCarType.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // These descriptions must stay consistent with the CREATE statements in
                // createAllTables, because a freshly created table is validated against them.
                _columnsCarType.put("carTypeId", new TableInfo.Column("carTypeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCarType = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCarType = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCarType = new TableInfo("CarType", _columnsCarType, _foreignKeysCarType, _indicesCarType);
                final TableInfo _existingCarType = TableInfo.read(_db, "CarType");
                if (!_infoCarType.equals(_existingCarType)) {
                    return new RoomOpenHelper.ValidationResult(false, "CarType(cn.com.dorvotro.logistics.sql.Entity.CarTypeEntity).\n"
                            + " Expected:\n" + _infoCarType + "\n"
                            + " Found:\n" + _existingCarType);
                }
                final HashMap<String, TableInfo.Column> _columnsDisptach =
                        new HashMap<String, TableInfo.Column>(2);
                _columnsDisptach.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDisptach.put("phone", new TableInfo.Column("phone", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDisptach = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDisptach = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDisptach = new TableInfo("Disptach", _columnsDisptach, _foreignKeysDisptach, _indicesDisptach);
                final TableInfo _existingDisptach = TableInfo.read(_db, "Disptach");
                if (!_infoDisptach.equals(_existingDisptach)) {
                    return new RoomOpenHelper.ValidationResult(false, "Disptach(cn.com.dorvotro.logistics.sql.Entity.DisptachEntity).\n"
                            + " Expected:\n" + _infoDisptach + "\n"
                            + " Found:\n" + _existingDisptach);
                }
                final HashMap<String, TableInfo.Column> _columnsLine =
                        new HashMap<String, TableInfo.Column>(2);
                _columnsLine.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLine.put("lindId", new TableInfo.Column("lindId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLine = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLine = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLine = new TableInfo("Line", _columnsLine, _foreignKeysLine, _indicesLine);
                final TableInfo _existingLine = TableInfo.read(_db, "Line");
                if (!_infoLine.equals(_existingLine)) {
                    return new RoomOpenHelper.ValidationResult(false, "Line(cn.com.dorvotro.logistics.sql.Entity.LineEntity).\n"
                            + " Expected:\n" + _infoLine + "\n"
                            + " Found:\n" + _existingLine);
                }
                // Reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9420337d3d447d59391b94e2aaffc9d6", "2329489b5ecae96527f2b8455e32cda2");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration builds the actual SQLite helper from the database
        // name and the callback above.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only the four
        // table names are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this,
                _shadowTablesMap, _viewTables,
                "CarTypeCount","CarType","Disptach","Line");
    }

    @Override
    public void clearAllTables() {
        // Rejects a call on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction, so either every table is emptied or, if one
            // delete fails, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CarTypeCount`");
            _db.execSQL("DELETE FROM `CarType`");
            _db.execSQL("DELETE FROM `Disptach`");
            _db.execSQL("DELETE FROM `Line`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction even after an exception. Without
            // setTransactionSuccessful, ending it rolls the deletes back.
            super.endTransaction();
            // The full checkpoint moves write-ahead log content into the main database file before
            // VACUUM.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller holds an outer
            // transaction, the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CarTypeCountDao carTypeCountDao() {
        // Double-checked locking: once the DAO exists, the fast path skips the lock. The second
        // check inside the lock stops two racing threads from creating two instances.
        if (_carTypeCountDao != null) {
            return _carTypeCountDao;
        } else {
            synchronized(this) {
                if(_carTypeCountDao == null) {
                    _carTypeCountDao = new CarTypeCountDao_Impl(this);
                }
                return _carTypeCountDao;
            }
        }
    }

    @Override
    public CarTypeDao carTypeDao() {
        // Same lazy single-instance pattern as carTypeCountDao.
        if (_carTypeDao != null) {
            return _carTypeDao;
        } else {
            synchronized(this) {
                if(_carTypeDao == null) {
                    _carTypeDao = new CarTypeDao_Impl(this);
                }
                return _carTypeDao;
            }
        }
    }

    @Override
    public DispatchDao dispatchDao() {
        // Same lazy single-instance pattern as carTypeCountDao.
        if (_dispatchDao != null) {
            return _dispatchDao;
        } else {
            synchronized(this) {
                if(_dispatchDao == null) {
                    _dispatchDao = new DispatchDao_Impl(this);
                }
                return _dispatchDao;
            }
        }
    }

    @Override
    public LineDao lineDao() {
        // Same lazy single-instance pattern as carTypeCountDao.
        if (_lineDao != null) {
            return _lineDao;
        } else {
            synchronized(this) {
                if(_lineDao == null) {
                    _lineDao = new LineDao_Impl(this);
                }
                return _lineDao;
            }
        }
    }
}
