/*
 * Persists LineEntity rows in the Line table through the Room database given to the constructor.
 * Three statement adapters are built once in the constructor and reused. Insert writes both
 * columns, while delete and update match on lindId only. Each write method runs its adapter inside
 * its own transaction. findByLineId runs one bound query and maps at most the first row back to an
 * entity, and every public method first asserts that it is not inside a suspending transaction.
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

import cn.com.dorvotro.logistics.sql.Entity.LineEntity;

/**
 * Room implementation of LineDao. lindId alone identifies a row in Line.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LineDao_Impl implements LineDao {
  // Database that every adapter and query runs against; it also supplies the begin, success and
  // end transaction calls.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LineEntity> __insertionAdapterOfLineEntity;

  private final EntityDeletionOrUpdateAdapter<LineEntity> __deletionAdapterOfLineEntity;

  private final EntityDeletionOrUpdateAdapter<LineEntity> __updateAdapterOfLineEntity;

  public LineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT: inserting a lindId that already exists fails with a constraint error
    // instead of replacing the stored row.
    this.__insertionAdapterOfLineEntity = new EntityInsertionAdapter<LineEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Line` (`phone`,`lindId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LineEntity value) {
        // Parameter 1 is phone and parameter 2 is lindId, in the column order of the INSERT text;
        // a null field binds SQL NULL.
        if (value.phone == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.phone);
        }
        if (value.lindId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lindId);
        }
      }
    };
    this.__deletionAdapterOfLineEntity = new EntityDeletionOrUpdateAdapter<LineEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Line` WHERE `lindId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LineEntity value) {
        if (value.lindId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.lindId);
        }
      }
    };
    // The WHERE parameter is bound from the same lindId as the SET value, so update can change
    // phone but never moves a row to another lindId; a lindId with no stored row updates nothing.
    this.__updateAdapterOfLineEntity = new EntityDeletionOrUpdateAdapter<LineEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Line` SET `phone` = ?,`lindId` = ? WHERE `lindId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LineEntity value) {
        if (value.phone == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.phone);
        }
        if (value.lindId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lindId);
        }
        if (value.lindId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lindId);
        }
      }
    };
  }

  @Override
  public void insert(final LineEntity lineEntity) {
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end in finally: if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLineEntity.insert(lineEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LineEntity lineEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLineEntity.handle(lineEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LineEntity lineEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLineEntity.handle(lineEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LineEntity findByLineId(String lineId) {
    final String _sql = "SELECT * FROM `Line` WHERE lindId = ?";
    // Query objects come from a shared pool, which is why release in the finally block must always
    // follow acquire.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a missing column throws here instead of reading the wrong
      // field.
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfLindId = CursorUtil.getColumnIndexOrThrow(_cursor, "lindId");
      final LineEntity _result;
      // lindId is the primary key, so at most one row matches; no match returns null, not an empty
      // entity.
      if(_cursor.moveToFirst()) {
        _result = new LineEntity();
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
        _result.lindId = _cursor.getString(_cursorIndexOfLindId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both steps run even when mapping throws, so the cursor is closed and the statement goes
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
