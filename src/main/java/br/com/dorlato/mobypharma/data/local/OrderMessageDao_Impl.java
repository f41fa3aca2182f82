/*
 * Stores order messages in the SQLite table order_message through Room, and streams the messages
 * of one order as an RxJava Flowable. The constructor prepares, against the shared RoomDatabase in
 * __db, an insert-or-replace adapter, delete and update adapters keyed on id, and two reusable
 * delete statements. Each write runs inside its own transaction that is marked successful only
 * after the statement completes, with endTransaction in finally so a failure rolls back. Every
 * field except id may be NULL, so each binding and each cursor read checks for null first. getList
 * re-queries whenever order_message changes and emits the new list.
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

import br.com.dorlato.mobypharma.data.model.OrderMessageModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderMessageDao_Impl extends OrderMessageDao {
  // Every adapter and shared statement is built on this database, and each write opens and closes
  // its own transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OrderMessageModel> __insertionAdapterOfOrderMessageModel;

  private final EntityDeletionOrUpdateAdapter<OrderMessageModel> __deletionAdapterOfOrderMessageModel;

  private final EntityDeletionOrUpdateAdapter<OrderMessageModel> __updateAdapterOfOrderMessageModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByOrderID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderMessageModel = new EntityInsertionAdapter<OrderMessageModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the table can pick the id for a new message:
        // id 0 becomes NULL, id 12 stays 12. OR REPLACE overwrites a row that clashes on a key
        // rather than failing.
        return "INSERT OR REPLACE INTO `order_message` (`id`,`orderID`,`mensagem`,`dataCriacao`,`canalId`,`statusMensagemId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderMessageModel value) {
        // Only id is bound unconditionally; the other five values are objects and go in as NULL
        // when absent, in the column order of createQuery.
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getMensagem() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMensagem());
        }
        if (value.getDataCriacao() == null) {
          stmt.bindNull(4);
        } else {
          // dataCriacao is stored as text exactly as the model holds it; this code does no date
          // parsing or formatting.
          stmt.bindString(4, value.getDataCriacao());
        }
        if (value.getCanalId() == null) {
          stmt.bindNull(5);
        } else {
          // canalId and statusMensagemId are bound as long here but read back with getInt in
          // getList, so values outside the int range would not come back unchanged.
          stmt.bindLong(5, value.getCanalId());
        }
        if (value.getStatusMensagemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStatusMensagemId());
        }
      }
    };
    this.__deletionAdapterOfOrderMessageModel = new EntityDeletionOrUpdateAdapter<OrderMessageModel>(__db) {
      @Override
      public String createQuery() {
        // Only the id of the passed model is used to find the row to delete.
        return "DELETE FROM `order_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderMessageModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOrderMessageModel = new EntityDeletionOrUpdateAdapter<OrderMessageModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint violation; an id with no row updates
        // nothing and raises no error.
        return "UPDATE OR ABORT `order_message` SET `id` = ?,`orderID` = ?,`mensagem` = ?,`dataCriacao` = ?,`canalId` = ?,`statusMensagemId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderMessageModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getMensagem() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMensagem());
        }
        if (value.getDataCriacao() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDataCriacao());
        }
        if (value.getCanalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCanalId());
        }
        if (value.getStatusMensagemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStatusMensagemId());
        }
        // Parameter seven is the WHERE id, equal to the SET id, so the row is matched by its
        // current id and keeps it.
        stmt.bindLong(7, value.getId());
      }
    };
    // Shared statements are compiled once; each use must acquire, bind, execute and release, and
    // only one caller may hold one between acquire and release.
    this.__preparedStmtOfDeleteByOrderID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `order_message` where orderID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every message of every order is removed.
        final String _query = "delete from order_message";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<OrderMessageModel> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per message, in input order; the whole list commits in one transaction
      // or not at all.
      List<Long> _result = __insertionAdapterOfOrderMessageModel.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<OrderMessageModel> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same insert-or-replace as insertAll, without returning rowids.
      __insertionAdapterOfOrderMessageModel.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final OrderMessageModel item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the row written for this message.
      long _result = __insertionAdapterOfOrderMessageModel.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<OrderMessageModel> model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each model is deleted by id inside one transaction; ids with no matching row are passed
      // over silently.
      __deletionAdapterOfOrderMessageModel.handleMultiple(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final OrderMessageModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderMessageModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OrderMessageModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is dropped, so an update of an id that does not exist
      // goes unnoticed.
      __updateAdapterOfOrderMessageModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByOrderID(final long orderID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOrderID.acquire();
    int _argIndex = 1;
    // The order id is bound before the transaction begins, and the statement is released in
    // finally after endTransaction, even if the delete throws.
    _stmt.bindLong(_argIndex, orderID);
    __db.beginTransaction();
    try {
      // The number of deleted rows is not returned; an order with no messages deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByOrderID.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public Flowable<List<OrderMessageModel>> getList(final long orderID) {
    final String _sql = "select * from `order_message` where orderID = ?";
    // The 1 is the count of bind parameters; this one query object serves every run of the
    // Callable, so it must not be released after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderID);
    // false runs the query outside a transaction; naming order_message makes Room call call()
    // again after each write to that table and push the new list downstream.
    return RxRoom.createFlowable(__db, false, new String[]{"order_message"}, new Callable<List<OrderMessageModel>>() {
      @Override
      public List<OrderMessageModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once per run so select * does not depend on
          // column order; an absent column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "orderID");
          final int _cursorIndexOfMensagem = CursorUtil.getColumnIndexOrThrow(_cursor, "mensagem");
          final int _cursorIndexOfDataCriacao = CursorUtil.getColumnIndexOrThrow(_cursor, "dataCriacao");
          final int _cursorIndexOfCanalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canalId");
          final int _cursorIndexOfStatusMensagemId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMensagemId");
          // Sized to the row count; an order without messages gives an empty list.
          final List<OrderMessageModel> _result = new ArrayList<OrderMessageModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OrderMessageModel _item;
            final int _tmpId;
            // id is the only column read without a null check, because the model takes it as a
            // primitive int.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpOrderID;
            if (_cursor.isNull(_cursorIndexOfOrderID)) {
              _tmpOrderID = null;
            } else {
              _tmpOrderID = _cursor.getLong(_cursorIndexOfOrderID);
            }
            final String _tmpMensagem;
            if (_cursor.isNull(_cursorIndexOfMensagem)) {
              _tmpMensagem = null;
            } else {
              _tmpMensagem = _cursor.getString(_cursorIndexOfMensagem);
            }
            final String _tmpDataCriacao;
            if (_cursor.isNull(_cursorIndexOfDataCriacao)) {
              _tmpDataCriacao = null;
            } else {
              _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            }
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              // canalId and statusMensagemId are read as int and boxed as Integer, with NULL kept
              // as null.
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            final Integer _tmpStatusMensagemId;
            if (_cursor.isNull(_cursorIndexOfStatusMensagemId)) {
              _tmpStatusMensagemId = null;
            } else {
              _tmpStatusMensagemId = _cursor.getInt(_cursorIndexOfStatusMensagemId);
            }
            // Constructor arguments follow the same order as the insert column list: id, orderID,
            // mensagem, dataCriacao, canalId, statusMensagemId.
            _item = new OrderMessageModel(_tmpId,_tmpOrderID,_tmpMensagem,_tmpDataCriacao,_tmpCanalId,_tmpStatusMensagemId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a row fails.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to Room's pool only when this Callable is finalized, since each new
        // emission reuses it.
        _statement.release();
      }
    });
  }

  // The entity needs no type converters, so an empty list is returned.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
