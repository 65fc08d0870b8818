/*
 * Implements the car-type count access on a Room database by binding entity fields or query
 * arguments to SQL statements. Three adapters built in the constructor hold fixed insert, delete
 * and update statements. Each write method runs one adapter call inside its own transaction. The
 * two reads bind arguments into a pooled query, copy each cursor row into a new entity by column
 * name, and then close the cursor and hand the query back to the pool. The database handle and the
 * adapters are the only state, and all of it is set once in the constructor.
 */
package cn.com.dorvotro.logistics.sql.Dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.com.dorvotro.logistics.sql.Entity.CarTypeCountEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CarTypeCountDao_Impl implements CarTypeCountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CarTypeCountEntity> __insertionAdapterOfCarTypeCountEntity;

  private final EntityDeletionOrUpdateAdapter<CarTypeCountEntity> __deletionAdapterOfCarTypeCountEntity;

  private final EntityDeletionOrUpdateAdapter<CarTypeCountEntity> __updateAdapterOfCarTypeCountEntity;

  public CarTypeCountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 5 follow the INSERT column order. Null strings are bound as SQL NULL
    // because bindString rejects null, while count is a primitive and is bound every time.
    this.__insertionAdapterOfCarTypeCountEntity = new EntityInsertionAdapter<CarTypeCountEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that breaks a table constraint fail the statement and throw, and
        // the transaction opened by insert then rolls back.
        return "INSERT OR ABORT INTO `CarTypeCount` (`phone`,`lineId`,`carTypeId`,`count`,`UpdateDate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarTypeCountEntity value) {
        if (value.phone == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.phone);
        }
        if (value.lineId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lineId);
        }
        if (value.carTypeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.carTypeId);
        }
        stmt.bindLong(4, value.count);
        if (value.UpdateDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.UpdateDate);
        }
      }
    };
    // Only phone, lineId and carTypeId are bound, so rows are matched on these three values and
    // the entity's count and UpdateDate play no part.
    this.__deletionAdapterOfCarTypeCountEntity = new EntityDeletionOrUpdateAdapter<CarTypeCountEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CarTypeCount` WHERE `phone` = ? AND `lineId` = ? AND `carTypeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarTypeCountEntity value) {
        if (value.phone == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.phone);
        }
        if (value.lineId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lineId);
        }
        if (value.carTypeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.carTypeId);
        }
      }
    };
    // The first five placeholders carry the new values and the last three locate the row, all read
    // from the same entity, so the key columns are rewritten with the values they already hold.
    // For example, an entity with phone p, line L and type T changes only count and UpdateDate of
    // row (p, L, T). Moving a count to another key needs a delete and then an insert.
    this.__updateAdapterOfCarTypeCountEntity = new EntityDeletionOrUpdateAdapter<CarTypeCountEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CarTypeCount` SET `phone` = ?,`lineId` = ?,`carTypeId` = ?,`count` = ?,`UpdateDate` = ? WHERE `phone` = ? AND `lineId` = ? AND `carTypeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarTypeCountEntity value) {
        if (value.phone == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.phone);
        }
        if (value.lineId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lineId);
        }
        if (value.carTypeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.carTypeId);
        }
        stmt.bindLong(4, value.count);
        if (value.UpdateDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.UpdateDate);
        }
        // Placeholders 6 to 8 repeat the key fields for the WHERE clause. A null in any of them
        // matches no row, since NULL = NULL is not true in SQL.
        if (value.phone == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.phone);
        }
        if (value.lineId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lineId);
        }
        if (value.carTypeId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.carTypeId);
        }
      }
    };
  }

  @Override
  public void insert(final CarTypeCountEntity carTypeCountEntity) {
    // This is Room's guard against blocking calls made from a suspending transaction's context; it
    // throws in that case.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls back, so a failed insert leaves the table unchanged as the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCarTypeCountEntity.insert(carTypeCountEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CarTypeCountEntity carTypeCountEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but that count is dropped here, so deleting an
      // entity that matches no row completes without any signal.
      __deletionAdapterOfCarTypeCountEntity.handle(carTypeCountEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CarTypeCountEntity carTypeCountEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCarTypeCountEntity.handle(carTypeCountEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CarTypeCountEntity> findByLineId(String phone, String lineId) {
    // SQLite ignores case in table names, so cartypecount is the same table the adapters write as
    // CarTypeCount.
    final String _sql = "SELECT * FROM cartypecount WHERE phone = ? AND lineId = ? ORDER BY count DESC";
    // The query object comes from a shared pool, sized here for two arguments. It must be released
    // in the finally block and not used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null phone or lineId is bound as NULL, and phone = NULL never holds, so such a call
    // returns an empty list.
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop. A missing column throws
      // IllegalArgumentException rather than reading the wrong field.
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "lineId");
      final int _cursorIndexOfCarTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "carTypeId");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateDate");
      // The list is sized to the row count and starts empty, so no match gives an empty list,
      // never null.
      final List<CarTypeCountEntity> _result = new ArrayList<CarTypeCountEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CarTypeCountEntity _item;
        _item = new CarTypeCountEntity();
        _item.phone = _cursor.getString(_cursorIndexOfPhone);
        _item.lineId = _cursor.getString(_cursorIndexOfLineId);
        _item.carTypeId = _cursor.getString(_cursorIndexOfCarTypeId);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.UpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs on success and on failure alike, so the cursor is closed and the pooled query is
      // handed back on every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CarTypeCountEntity findByLineIdCarTypeId(String phone, String lineId, String carTypeId) {
    final String _sql = "SELECT * FROM cartypecount WHERE phone = ? AND lineId = ? AND carTypeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    _argIndex = 3;
    if (carTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, carTypeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "lineId");
      final int _cursorIndexOfCarTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "carTypeId");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateDate");
      final CarTypeCountEntity _result;
      // Only the first matching row is read. When nothing matches, the result is null, which
      // callers must check before use.
      if(_cursor.moveToFirst()) {
        _result = new CarTypeCountEntity();
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
        _result.lineId = _cursor.getString(_cursorIndexOfLineId);
        _result.carTypeId = _cursor.getString(_cursorIndexOfCarTypeId);
        _result.count = _cursor.getInt(_cursorIndexOfCount);
        _result.UpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
