/*
 * Implements dispatch-record access for the Disptach table. Three adapters built in the
 * constructor hold fixed insert, delete and update statements, and each write method runs one of
 * them in its own transaction. findByPhone binds the phone into a pooled query and copies the
 * first row, if there is one, into a new entity. It then closes the cursor and releases the query
 * in a finally block. Rows are addressed by phone in each statement.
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

import cn.com.dorvotro.logistics.sql.Entity.DisptachEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DispatchDao_Impl implements DispatchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DisptachEntity> __insertionAdapterOfDisptachEntity;

  private final EntityDeletionOrUpdateAdapter<DisptachEntity> __deletionAdapterOfDisptachEntity;

  private final EntityDeletionOrUpdateAdapter<DisptachEntity> __updateAdapterOfDisptachEntity;

  public DispatchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Name and then phone are bound to match the column list, and null strings become SQL NULL.
    this.__insertionAdapterOfDisptachEntity = new EntityInsertionAdapter<DisptachEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Disptach` (`name`,`phone`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisptachEntity value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.phone == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.phone);
        }
      }
    };
    this.__deletionAdapterOfDisptachEntity = new EntityDeletionOrUpdateAdapter<DisptachEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion binds only phone, so a record is removed whatever its name holds.
        return "DELETE FROM `Disptach` WHERE `phone` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisptachEntity value) {
        if (value.phone == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.phone);
        }
      }
    };
    this.__updateAdapterOfDisptachEntity = new EntityDeletionOrUpdateAdapter<DisptachEntity>(__db) {
      @Override
      public String createQuery() {
        // phone is bound both as the new value and as the WHERE match. An update can therefore
        // change name but cannot move a record to another phone; that takes a delete and then an
        // insert.
        return "UPDATE OR ABORT `Disptach` SET `name` = ?,`phone` = ? WHERE `phone` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisptachEntity value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.phone == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.phone);
        }
        if (value.phone == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.phone);
        }
      }
    };
  }

  @Override
  public void insert(final DisptachEntity disptachEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An OR ABORT failure such as a conflicting row throws here, which skips
      // setTransactionSuccessful, so endTransaction rolls back.
      __insertionAdapterOfDisptachEntity.insert(disptachEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DisptachEntity disptachEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Affected rows are not checked, so an unmatched phone deletes nothing without any error.
      // Update behaves the same way.
      __deletionAdapterOfDisptachEntity.handle(disptachEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DisptachEntity disptachEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDisptachEntity.handle(disptachEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DisptachEntity findByPhone(String phone) {
    final String _sql = "SELECT * FROM disptach WHERE phone = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phone binds NULL, which matches no row, so the result is null.
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, and a missing one throws before any row is read.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final DisptachEntity _result;
      // Only the first row is used. An empty result gives null, which callers must handle.
      if(_cursor.moveToFirst()) {
        _result = new DisptachEntity();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // This runs on success and on failure, closing the cursor and then returning the query
      // object to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
