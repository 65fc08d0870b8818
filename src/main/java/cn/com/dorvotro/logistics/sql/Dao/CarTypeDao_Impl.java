/*
 * Implements the car-type access by binding CarTypeEntity fields into fixed SQL held by three
 * adapters built in the constructor. Each write runs one adapter call in its own transaction. The
 * lookup reads one row back through a pooled query. The entity's carTypeName field is stored in
 * and read from the column named phone, so the binders and the reader must change together.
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

import cn.com.dorvotro.logistics.sql.Entity.CarTypeEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CarTypeDao_Impl implements CarTypeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CarTypeEntity> __insertionAdapterOfCarTypeEntity;

  private final EntityDeletionOrUpdateAdapter<CarTypeEntity> __deletionAdapterOfCarTypeEntity;

  private final EntityDeletionOrUpdateAdapter<CarTypeEntity> __updateAdapterOfCarTypeEntity;

  public CarTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder 1 takes carTypeName for the phone column and placeholder 2 takes carTypeId, with
    // null fields bound as SQL NULL. A constraint conflict makes the OR ABORT insert throw and
    // roll back.
    this.__insertionAdapterOfCarTypeEntity = new EntityInsertionAdapter<CarTypeEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `CarType` (`phone`,`carTypeId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarTypeEntity value) {
        if (value.carTypeName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.carTypeName);
        }
        if (value.carTypeId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.carTypeId);
        }
      }
    };
    this.__deletionAdapterOfCarTypeEntity = new EntityDeletionOrUpdateAdapter<CarTypeEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on carTypeId alone, so the name held in the entity is ignored.
        return "DELETE FROM `CarType` WHERE `carTypeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarTypeEntity value) {
        if (value.carTypeId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.carTypeId);
        }
      }
    };
    this.__updateAdapterOfCarTypeEntity = new EntityDeletionOrUpdateAdapter<CarTypeEntity>(__db) {
      @Override
      public String createQuery() {
        // carTypeId fills both SET and WHERE from the same field, so only the phone column, which
        // holds carTypeName, really changes.
        return "UPDATE OR ABORT `CarType` SET `phone` = ?,`carTypeId` = ? WHERE `carTypeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarTypeEntity value) {
        if (value.carTypeName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.carTypeName);
        }
        if (value.carTypeId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.carTypeId);
        }
        if (value.carTypeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.carTypeId);
        }
      }
    };
  }

  @Override
  public void insert(final CarTypeEntity carTypeEntity) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCarTypeEntity.insert(carTypeEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CarTypeEntity carTypeEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so a carTypeId with no row goes unreported. An
      // update with an unmatched id likewise changes nothing without error.
      __deletionAdapterOfCarTypeEntity.handle(carTypeEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CarTypeEntity carTypeEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCarTypeEntity.handle(carTypeEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CarTypeEntity findByCarTypeId(String carTypeId) {
    final String _sql = "SELECT * FROM cartype WHERE carTypeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which no row equals, so the method returns null.
    if (carTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, carTypeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The phone column is read into carTypeName, mirroring the binders above.
      final int _cursorIndexOfCarTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfCarTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "carTypeId");
      final CarTypeEntity _result;
      // Only the first row is read, and an empty result gives null.
      if(_cursor.moveToFirst()) {
        _result = new CarTypeEntity();
        _result.carTypeName = _cursor.getString(_cursorIndexOfCarTypeName);
        _result.carTypeId = _cursor.getString(_cursorIndexOfCarTypeId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // This runs on every path, so the cursor closes and the pooled query returns to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
