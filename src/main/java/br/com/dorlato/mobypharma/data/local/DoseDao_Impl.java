/*
 * Stores and reads the rows of the `dose` table through Room for DoseModel objects, and streams
 * query results as RxJava Flowables. Each write method opens a transaction on the shared
 * RoomDatabase and runs one of the adapters or shared statements built once in the constructor.
 * Each read method binds its arguments into a RoomSQLiteQuery and hands RxRoom a Callable that
 * runs the query again whenever the `dose` table is invalidated. Date fields are turned into Long
 * timestamps on the way in and turned back into dates on the way out by the same TypeConverters
 * instance.
 */
package br.com.dorlato.mobypharma.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.dorlato.mobypharma.data.model.DoseModel;
import br.com.dorlato.mobypharma.data.model.DoseTotalizadoresModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DoseDao_Impl extends DoseDao {
  /**
   * Database that every adapter and shared statement is bound to, and on which each write method
   * begins and ends its transaction.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertAll, upsertAll and insert alike, so all three have the same INSERT OR REPLACE
   * conflict behaviour and differ only in what they return.
   */
  private final EntityInsertionAdapter<DoseModel> __insertionAdapterOfDoseModel;

  private final EntityDeletionOrUpdateAdapter<DoseModel> __deletionAdapterOfDoseModel;

  private final EntityDeletionOrUpdateAdapter<DoseModel> __updateAdapterOfDoseModel;

  /**
   * Compiled once and reused; each acquire in a method is paired with a release in its finally
   * block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAlarmID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Instantiated here rather than supplied from outside, which is why getRequiredConverters
   * returns an empty list.
   */
  private final TypeConverters __typeConverters = new TypeConverters();

  public DoseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDoseModel = new EntityInsertionAdapter<DoseModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns the key. For example, a
        // DoseModel with id 0 becomes a new row, while one with id 7 replaces any existing row 7
        // because of OR REPLACE.
        return "INSERT OR REPLACE INTO `dose` (`id`,`alarmID`,`data`,`dataTomada`,`notificationID`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoseModel value) {
        // Parameter indexes follow the column order in the query above: 1 id, 2 alarmID, 3 data, 4
        // dataTomada, 5 notificationID.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAlarmID());
        // The converter's result may be null, and in that case SQL NULL is bound instead of
        // calling bindLong with a null Long.
        final Long _tmp;
        _tmp = __typeConverters.dateToTimestamp(value.getData());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __typeConverters.dateToTimestamp(value.getDataTomada());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // notificationID is a boxed value, so it is checked for null before bindLong unboxes it.
        if (value.getNotificationID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNotificationID());
        }
      }
    };
    this.__deletionAdapterOfDoseModel = new EntityDeletionOrUpdateAdapter<DoseModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only, so the model's other fields have no effect on which row
        // is removed.
        return "DELETE FROM `dose` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoseModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDoseModel = new EntityDeletionOrUpdateAdapter<DoseModel>(__db) {
      @Override
      public String createQuery() {
        // The WHERE id is bound to the same value as the SET id, so the key never changes. A model
        // whose id has no row updates nothing, and a constraint conflict aborts the statement.
        return "UPDATE OR ABORT `dose` SET `id` = ?,`alarmID` = ?,`data` = ?,`dataTomada` = ?,`notificationID` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoseModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAlarmID());
        final Long _tmp;
        _tmp = __typeConverters.dateToTimestamp(value.getData());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __typeConverters.dateToTimestamp(value.getDataTomada());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        if (value.getNotificationID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNotificationID());
        }
        // Parameter 6 is the WHERE clause key and reuses the model's own id.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByAlarmID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every dose linked to the given alarm, whatever its dates.
        final String _query = "delete from dose where alarmID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from dose";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<DoseModel> models) {
    // setTransactionSuccessful is reached only after every model has been inserted, so an
    // exception leaves the transaction unmarked and endTransaction rolls back the whole batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned row ids come back in the same order as models.
      final List<Long> _result = __insertionAdapterOfDoseModel.insertAndReturnIdsList(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<DoseModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same statement as insertAll; only the generated ids are dropped.
      __insertionAdapterOfDoseModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final DoseModel dose) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For a model with id 0, this is the key that the database assigned.
      final long _result = __insertionAdapterOfDoseModel.insertAndReturnId(dose);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<DoseModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per model inside the single transaction, so either all are removed or
      // none.
      __deletionAdapterOfDoseModel.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DoseModel dose) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDoseModel.handle(dose);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DoseModel dose) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows that handle returns is discarded, so an update that matched no
      // row is not reported.
      __updateAdapterOfDoseModel.handle(dose);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAlarmID(final long alarmID) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins. It is released in
    // finally after endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAlarmID.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, alarmID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAlarmID.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Has no parameters to bind, so the statement is executed exactly as acquired.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<DoseModel>> getList(final long id) {
    // The parameter is matched against alarmID, not the dose's own id.
    final String _sql = "select * from dose where alarmID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Passing false means the query is not wrapped in a transaction. Listing "dose" makes any
    // write to that table, including those above, re-run call and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"dose"}, new Callable<List<DoseModel>>() {
      @Override
      public List<DoseModel> call() throws Exception {
        // A new cursor is opened on each run and closed in finally, so a mapping error does not
        // leak it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run; a missing column throws instead of
          // reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAlarmID = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmID");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfDataTomada = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTomada");
          final int _cursorIndexOfNotificationID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationID");
          // Sized from the cursor's row count, so an alarm with no doses yields an empty list
          // rather than null.
          final List<DoseModel> _result = new ArrayList<DoseModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DoseModel _item;
            _item = new DoseModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpAlarmID;
            _tmpAlarmID = _cursor.getLong(_cursorIndexOfAlarmID);
            _item.setAlarmID(_tmpAlarmID);
            final Long _tmpData;
            // A NULL column becomes a null Long, which is then passed to fromTimestamp along with
            // non-null values.
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getLong(_cursorIndexOfData);
            }
            _item.setData(__typeConverters.fromTimestamp(_tmpData));
            final Long _tmpDataTomada;
            if (_cursor.isNull(_cursorIndexOfDataTomada)) {
              _tmpDataTomada = null;
            } else {
              _tmpDataTomada = _cursor.getLong(_cursorIndexOfDataTomada);
            }
            _item.setDataTomada(__typeConverters.fromTimestamp(_tmpDataTomada));
            final Integer _tmpNotificationID;
            // Read with getInt, matching the Integer type of the model's field.
            if (_cursor.isNull(_cursorIndexOfNotificationID)) {
              _tmpNotificationID = null;
            } else {
              _tmpNotificationID = _cursor.getInt(_cursorIndexOfNotificationID);
            }
            _item.setNotificationID(_tmpNotificationID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is released only when this Callable is finalized, not after each run,
      // because the Flowable may call it again on every table change.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<DoseModel>> getList() {
    final String _sql = "select * from dose";
    // No placeholders, so the query is acquired with an argument count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"dose"}, new Callable<List<DoseModel>>() {
      @Override
      public List<DoseModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAlarmID = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmID");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfDataTomada = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTomada");
          final int _cursorIndexOfNotificationID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationID");
          // An empty table gives an empty list.
          final List<DoseModel> _result = new ArrayList<DoseModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DoseModel _item;
            _item = new DoseModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpAlarmID;
            _tmpAlarmID = _cursor.getLong(_cursorIndexOfAlarmID);
            _item.setAlarmID(_tmpAlarmID);
            final Long _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getLong(_cursorIndexOfData);
            }
            _item.setData(__typeConverters.fromTimestamp(_tmpData));
            final Long _tmpDataTomada;
            if (_cursor.isNull(_cursorIndexOfDataTomada)) {
              _tmpDataTomada = null;
            } else {
              _tmpDataTomada = _cursor.getLong(_cursorIndexOfDataTomada);
            }
            _item.setDataTomada(__typeConverters.fromTimestamp(_tmpDataTomada));
            final Integer _tmpNotificationID;
            if (_cursor.isNull(_cursorIndexOfNotificationID)) {
              _tmpNotificationID = null;
            } else {
              _tmpNotificationID = _cursor.getInt(_cursorIndexOfNotificationID);
            }
            _item.setNotificationID(_tmpNotificationID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<DoseModel> get(final long id) {
    // Filters on the dose's own id, and limit 1 returns at most one row.
    final String _sql = "select * from dose where id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[]{"dose"}, new Callable<DoseModel>() {
      @Override
      public DoseModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAlarmID = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmID");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfDataTomada = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTomada");
          final int _cursorIndexOfNotificationID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationID");
          final DoseModel _result;
          // When no row has this id, call returns null instead of building a model.
          if(_cursor.moveToFirst()) {
            _result = new DoseModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final long _tmpAlarmID;
            _tmpAlarmID = _cursor.getLong(_cursorIndexOfAlarmID);
            _result.setAlarmID(_tmpAlarmID);
            final Long _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getLong(_cursorIndexOfData);
            }
            _result.setData(__typeConverters.fromTimestamp(_tmpData));
            final Long _tmpDataTomada;
            if (_cursor.isNull(_cursorIndexOfDataTomada)) {
              _tmpDataTomada = null;
            } else {
              _tmpDataTomada = _cursor.getLong(_cursorIndexOfDataTomada);
            }
            _result.setDataTomada(__typeConverters.fromTimestamp(_tmpDataTomada));
            final Integer _tmpNotificationID;
            if (_cursor.isNull(_cursorIndexOfNotificationID)) {
              _tmpNotificationID = null;
            } else {
              _tmpNotificationID = _cursor.getInt(_cursorIndexOfNotificationID);
            }
            _result.setNotificationID(_tmpNotificationID);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<DoseTotalizadoresModel> getTotalizadores(final Long alarmID) {
    // count(x) counts only non-null x. qtd_total counts rows with an alarmID, qtd_tomada counts
    // rows with a dataTomada, and the last two count the same things for the given alarm. For
    // example, with rows (alarm 1, taken), (alarm 1, not taken), (alarm 2, taken) and argument 1,
    // the results are 3, 2, 2, 1.
    final String _sql = "select count(alarmID) as qtd_total, count(case when dataTomada is null then null else alarmID end) as qtd_tomada, count(case when alarmID = ? then alarmID else null end) as qtd_total_do_id, count(case when alarmID = ? and dataTomada is not null then alarmID else null end) as qtd_tomada_do_id from dose";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same value fills both placeholders. When it is null, `alarmID = NULL` is never true, so
    // both per-alarm counts come out 0.
    if (alarmID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, alarmID);
    }
    _argIndex = 2;
    if (alarmID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, alarmID);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"dose"}, new Callable<DoseTotalizadoresModel>() {
      @Override
      public DoseTotalizadoresModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfQtdTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "qtd_total");
          final int _cursorIndexOfQtdTomada = CursorUtil.getColumnIndexOrThrow(_cursor, "qtd_tomada");
          final int _cursorIndexOfQtdTotalDoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qtd_total_do_id");
          final int _cursorIndexOfQtdTomadaDoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qtd_tomada_do_id");
          final DoseTotalizadoresModel _result;
          // An aggregate query without GROUP BY always yields exactly one row, so this branch is
          // taken even when the table is empty and all four counts are 0.
          if(_cursor.moveToFirst()) {
            final int _tmpQtdTotal;
            _tmpQtdTotal = _cursor.getInt(_cursorIndexOfQtdTotal);
            final int _tmpQtdTomada;
            _tmpQtdTomada = _cursor.getInt(_cursorIndexOfQtdTomada);
            final int _tmpQtdTotalDoId;
            _tmpQtdTotalDoId = _cursor.getInt(_cursorIndexOfQtdTotalDoId);
            final int _tmpQtdTomadaDoId;
            _tmpQtdTomadaDoId = _cursor.getInt(_cursorIndexOfQtdTomadaDoId);
            // The constructor arguments follow the column order of the query: total, taken, total
            // for the alarm, taken for the alarm.
            _result = new DoseTotalizadoresModel(_tmpQtdTotal,_tmpQtdTomada,_tmpQtdTotalDoId,_tmpQtdTomadaDoId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because the only converter used is the TypeConverters instance created
   * in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
