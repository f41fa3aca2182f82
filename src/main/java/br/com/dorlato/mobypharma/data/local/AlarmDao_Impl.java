/*
 * Maps AlarmModel objects to rows of the SQLite table alarm and back, through a Room database.
 * Writes go through prebuilt insert, delete and update adapters or through shared prepared
 * statements, and each write runs in its own transaction that commits only if the statement
 * finishes without throwing. Two statements recompute an alarm's dosesRestantes and proximaDose
 * from rows of the dose table, so they should run after that alarm's dose rows change. Reads
 * return RxJava Flowables that re-run their query whenever the alarm table is invalidated. They
 * turn each cursor row into an AlarmModel with the same shared date converter used on the write
 * side.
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

import br.com.dorlato.mobypharma.data.model.AlarmModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract AlarmDao; every public method except getRequiredConverters overrides a
 * declaration there, and all of them open their transactions on the RoomDatabase passed to the
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl extends AlarmDao {
  // Database whose transaction methods bracket every write here and whose invalidation of the
  // alarm table drives the Flowables returned by getList and get.
  private final RoomDatabase __db;

  // Writes a whole AlarmModel with INSERT OR REPLACE, so inserting a model whose id already exists
  // deletes the old row and inserts the new one instead of failing.
  private final EntityInsertionAdapter<AlarmModel> __insertionAdapterOfAlarmModel;

  // Deletes by primary key only; every other field of the passed model is ignored.
  private final EntityDeletionOrUpdateAdapter<AlarmModel> __deletionAdapterOfAlarmModel;

  // Rewrites all twelve columns of the row that matches the model's id.
  private final EntityDeletionOrUpdateAdapter<AlarmModel> __updateAdapterOfAlarmModel;

  // One converter instance shared by both bind methods and both read callables, so dates are
  // written and read back through the same pair of conversions.
  private final TypeConverters __typeConverters = new TypeConverters();

  // Compiled once and reused across calls through acquire and release; recomputes both derived
  // dose columns of one alarm.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNextDose;

  // Recomputes only dosesRestantes, leaving proximaDose untouched.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDosesRestantes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds each AlarmModel into one row; insertAll, upsertAll and insert all go through this
    // adapter.
    this.__insertionAdapterOfAlarmModel = new EntityInsertionAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid; for example, a
        // model with id 0 gets a new id, while one with id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `alarm` (`id`,`nome`,`dataInicio`,`intervalo`,`duracao`,`tipo`,`proximaDose`,`dosesRestantes`,`dosagemIntervaloIrregular`,`hora1`,`hora2`,`hora3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        // Placeholder positions 1 to 12 must follow the column order in createQuery; shifting one
        // index would write every later field into the wrong column.
        stmt.bindLong(1, value.getId());
        if (value.getNome() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNome());
        }
        // Dates are stored as Long values from the shared converter; a null result is bound as SQL
        // NULL instead of being passed to bindLong.
        final Long _tmp = __typeConverters.dateToTimestamp(value.getDataInicio());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getIntervalo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIntervalo());
        }
        if (value.getDuracao() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDuracao());
        }
        if (value.getTipo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTipo());
        }
        final Long _tmp_1 = __typeConverters.dateToTimestamp(value.getProximaDose());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        if (value.getDosesRestantes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDosesRestantes());
        }
        // The boolean is stored as 1 or 0 because SQLite has no boolean column type; the read side
        // treats any nonzero value as true.
        final int _tmp_2 = value.getDosagemIntervaloIrregular() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getHora1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHora1());
        }
        if (value.getHora2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHora2());
        }
        if (value.getHora3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHora3());
        }
      }
    };
    this.__deletionAdapterOfAlarmModel = new EntityDeletionOrUpdateAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `alarm` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAlarmModel = new EntityDeletionOrUpdateAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw, which skips
        // setTransactionSuccessful in update so the transaction rolls back.
        return "UPDATE OR ABORT `alarm` SET `id` = ?,`nome` = ?,`dataInicio` = ?,`intervalo` = ?,`duracao` = ?,`tipo` = ?,`proximaDose` = ?,`dosesRestantes` = ?,`dosagemIntervaloIrregular` = ?,`hora1` = ?,`hora2` = ?,`hora3` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        // Position 1 sets id to its current value, and position 13 binds the same id again for the
        // WHERE clause; a model whose id matches no row updates nothing.
        stmt.bindLong(1, value.getId());
        if (value.getNome() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNome());
        }
        final Long _tmp = __typeConverters.dateToTimestamp(value.getDataInicio());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getIntervalo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIntervalo());
        }
        if (value.getDuracao() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDuracao());
        }
        if (value.getTipo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTipo());
        }
        final Long _tmp_1 = __typeConverters.dateToTimestamp(value.getProximaDose());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        if (value.getDosesRestantes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDosesRestantes());
        }
        final int _tmp_2 = value.getDosagemIntervaloIrregular() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getHora1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHora1());
        }
        if (value.getHora2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHora2());
        }
        if (value.getHora3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHora3());
        }
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfUpdateNextDose = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both dose filters use dataTomada is null, meaning doses not yet taken. proximaDose
        // takes, among untaken doses whose id is greater than the id of the taken dose with the
        // latest data, the one with the earliest data; if none qualifies, the scalar subquery
        // yields NULL and proximaDose becomes NULL.
        final String _query = "update alarm set dosesRestantes = (select count(dose.id) from dose where dose.alarmID = ? and dose.dataTomada is null), proximaDose = (select dose.data from dose where dose.alarmID = ? and dose.dataTomada is null and dose.id > (select dsub.id from dose dsub where dsub.dataTomada is not null and dsub.alarmID = ? order by dsub.data desc limit 1) order by dose.data ASC limit 1) where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDosesRestantes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // count never returns NULL, so an alarm with no untaken doses gets dosesRestantes 0; for
        // example, four dose rows with one taken gives 3.
        final String _query = "update alarm set dosesRestantes = (select count(dose.id) from dose where dose.alarmID = ? and dose.dataTomada is null) where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every alarm row is removed.
        final String _query = "delete from alarm";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<AlarmModel> alarme) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input model, in list order; if any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch, so no
      // model from the list is kept.
      List<Long> _result = __insertionAdapterOfAlarmModel.insertAndReturnIdsList(alarme);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<AlarmModel> alarme) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same INSERT OR REPLACE statement as insertAll, so existing ids are overwritten; the
      // resulting row ids are not returned.
      __insertionAdapterOfAlarmModel.insert(alarme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final AlarmModel alarme) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With a model id of 0, the returned value is the rowid SQLite assigned through nullif;
      // otherwise it is the id that was passed in.
      long _result = __insertionAdapterOfAlarmModel.insertAndReturnId(alarme);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<AlarmModel> medicacaoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All models are deleted in one transaction; a model whose id has no row deletes nothing and
      // raises no error.
      __deletionAdapterOfAlarmModel.handleMultiple(medicacaoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AlarmModel alarm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlarmModel.handle(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AlarmModel alarme) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAlarmModel.handle(alarme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNextDose(final long id) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction opens; the shared statement is released in finally,
    // so it is returned for reuse even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNextDose.acquire();
    int _argIndex = 1;
    // The query has four placeholders and each takes the same alarm id: the count filter, the dose
    // filter of proximaDose, the inner taken-dose lookup and the outer WHERE clause.
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNextDose.release(_stmt);
    }
  }

  @Override
  public void updateDosesRestantes(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDosesRestantes.acquire();
    int _argIndex = 1;
    // Two placeholders, the count filter and the WHERE clause, both bound to the same id.
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDosesRestantes.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the reusable DELETE inside its own transaction; the number of deleted rows is not
      // returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<AlarmModel>> getList() {
    final String _sql = "select * from alarm";
    // The query holds no placeholders, so acquire reserves zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing the alarm table name makes Room re-run the callable and emit a fresh list after
    // writes invalidate that table; false means the query itself is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"alarm"}, new Callable<List<AlarmModel>>() {
      @Override
      public List<AlarmModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, not per row, and the lookup throws
          // if a column is missing from the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfDataInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "dataInicio");
          final int _cursorIndexOfIntervalo = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalo");
          final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfProximaDose = CursorUtil.getColumnIndexOrThrow(_cursor, "proximaDose");
          final int _cursorIndexOfDosesRestantes = CursorUtil.getColumnIndexOrThrow(_cursor, "dosesRestantes");
          final int _cursorIndexOfDosagemIntervaloIrregular = CursorUtil.getColumnIndexOrThrow(_cursor, "dosagemIntervaloIrregular");
          final int _cursorIndexOfHora1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hora1");
          final int _cursorIndexOfHora2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hora2");
          final int _cursorIndexOfHora3 = CursorUtil.getColumnIndexOrThrow(_cursor, "hora3");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<AlarmModel> _result = new ArrayList<AlarmModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlarmModel _item;
            final long _tmpId;
            // id is read as a primitive long without a NULL check.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpNome;
            // Nullable columns are checked with isNull first, so a NULL stays null instead of
            // being read as a number or a string.
            if (_cursor.isNull(_cursorIndexOfNome)) {
              _tmpNome = null;
            } else {
              _tmpNome = _cursor.getString(_cursorIndexOfNome);
            }
            final Date _tmpDataInicio;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDataInicio)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDataInicio);
            }
            // The possibly null Long goes through the shared converter to become the Date field.
            _tmpDataInicio = __typeConverters.fromTimestamp(_tmp);
            final String _tmpIntervalo;
            if (_cursor.isNull(_cursorIndexOfIntervalo)) {
              _tmpIntervalo = null;
            } else {
              _tmpIntervalo = _cursor.getString(_cursorIndexOfIntervalo);
            }
            final Integer _tmpDuracao;
            if (_cursor.isNull(_cursorIndexOfDuracao)) {
              _tmpDuracao = null;
            } else {
              _tmpDuracao = _cursor.getInt(_cursorIndexOfDuracao);
            }
            final Integer _tmpTipo;
            if (_cursor.isNull(_cursorIndexOfTipo)) {
              _tmpTipo = null;
            } else {
              _tmpTipo = _cursor.getInt(_cursorIndexOfTipo);
            }
            final Date _tmpProximaDose;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfProximaDose)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfProximaDose);
            }
            _tmpProximaDose = __typeConverters.fromTimestamp(_tmp_1);
            final Integer _tmpDosesRestantes;
            if (_cursor.isNull(_cursorIndexOfDosesRestantes)) {
              _tmpDosesRestantes = null;
            } else {
              _tmpDosesRestantes = _cursor.getInt(_cursorIndexOfDosesRestantes);
            }
            final boolean _tmpDosagemIntervaloIrregular;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDosagemIntervaloIrregular);
            // Any nonzero stored value maps to true; for example, 1 gives true and 0 gives false.
            _tmpDosagemIntervaloIrregular = _tmp_2 != 0;
            final String _tmpHora1;
            if (_cursor.isNull(_cursorIndexOfHora1)) {
              _tmpHora1 = null;
            } else {
              _tmpHora1 = _cursor.getString(_cursorIndexOfHora1);
            }
            final String _tmpHora2;
            if (_cursor.isNull(_cursorIndexOfHora2)) {
              _tmpHora2 = null;
            } else {
              _tmpHora2 = _cursor.getString(_cursorIndexOfHora2);
            }
            final String _tmpHora3;
            if (_cursor.isNull(_cursorIndexOfHora3)) {
              _tmpHora3 = null;
            } else {
              _tmpHora3 = _cursor.getString(_cursorIndexOfHora3);
            }
            // Constructor arguments follow the same twelve-column order used by the insert and
            // update bindings.
            _item = new AlarmModel(_tmpId,_tmpNome,_tmpDataInicio,_tmpIntervalo,_tmpDuracao,_tmpTipo,_tmpProximaDose,_tmpDosesRestantes,_tmpDosagemIntervaloIrregular,_tmpHora1,_tmpHora2,_tmpHora3);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned to Room's pool only when this callable is garbage
        // collected, because every re-run of the Flowable reuses the same query object.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<AlarmModel> get(final long id) {
    // limit 1 caps the result at a single row, matching the single AlarmModel the callable
    // returns.
    final String _sql = "select * from alarm where id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, so every re-run of the Flowable queries the same alarm.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[]{"alarm"}, new Callable<AlarmModel>() {
      @Override
      public AlarmModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfDataInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "dataInicio");
          final int _cursorIndexOfIntervalo = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalo");
          final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfProximaDose = CursorUtil.getColumnIndexOrThrow(_cursor, "proximaDose");
          final int _cursorIndexOfDosesRestantes = CursorUtil.getColumnIndexOrThrow(_cursor, "dosesRestantes");
          final int _cursorIndexOfDosagemIntervaloIrregular = CursorUtil.getColumnIndexOrThrow(_cursor, "dosagemIntervaloIrregular");
          final int _cursorIndexOfHora1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hora1");
          final int _cursorIndexOfHora2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hora2");
          final int _cursorIndexOfHora3 = CursorUtil.getColumnIndexOrThrow(_cursor, "hora3");
          final AlarmModel _result;
          // Only the first row is read; when no alarm has this id, the callable returns null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpNome;
            if (_cursor.isNull(_cursorIndexOfNome)) {
              _tmpNome = null;
            } else {
              _tmpNome = _cursor.getString(_cursorIndexOfNome);
            }
            final Date _tmpDataInicio;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDataInicio)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDataInicio);
            }
            _tmpDataInicio = __typeConverters.fromTimestamp(_tmp);
            final String _tmpIntervalo;
            if (_cursor.isNull(_cursorIndexOfIntervalo)) {
              _tmpIntervalo = null;
            } else {
              _tmpIntervalo = _cursor.getString(_cursorIndexOfIntervalo);
            }
            final Integer _tmpDuracao;
            if (_cursor.isNull(_cursorIndexOfDuracao)) {
              _tmpDuracao = null;
            } else {
              _tmpDuracao = _cursor.getInt(_cursorIndexOfDuracao);
            }
            final Integer _tmpTipo;
            if (_cursor.isNull(_cursorIndexOfTipo)) {
              _tmpTipo = null;
            } else {
              _tmpTipo = _cursor.getInt(_cursorIndexOfTipo);
            }
            final Date _tmpProximaDose;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfProximaDose)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfProximaDose);
            }
            _tmpProximaDose = __typeConverters.fromTimestamp(_tmp_1);
            final Integer _tmpDosesRestantes;
            if (_cursor.isNull(_cursorIndexOfDosesRestantes)) {
              _tmpDosesRestantes = null;
            } else {
              _tmpDosesRestantes = _cursor.getInt(_cursorIndexOfDosesRestantes);
            }
            final boolean _tmpDosagemIntervaloIrregular;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDosagemIntervaloIrregular);
            _tmpDosagemIntervaloIrregular = _tmp_2 != 0;
            final String _tmpHora1;
            if (_cursor.isNull(_cursorIndexOfHora1)) {
              _tmpHora1 = null;
            } else {
              _tmpHora1 = _cursor.getString(_cursorIndexOfHora1);
            }
            final String _tmpHora2;
            if (_cursor.isNull(_cursorIndexOfHora2)) {
              _tmpHora2 = null;
            } else {
              _tmpHora2 = _cursor.getString(_cursorIndexOfHora2);
            }
            final String _tmpHora3;
            if (_cursor.isNull(_cursorIndexOfHora3)) {
              _tmpHora3 = null;
            } else {
              _tmpHora3 = _cursor.getString(_cursorIndexOfHora3);
            }
            _result = new AlarmModel(_tmpId,_tmpNome,_tmpDataInicio,_tmpIntervalo,_tmpDuracao,_tmpTipo,_tmpProximaDose,_tmpDosesRestantes,_tmpDosagemIntervaloIrregular,_tmpHora1,_tmpHora2,_tmpHora3);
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

  // Returns an empty list, so this DAO declares no converter classes that must be supplied to the
  // database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
