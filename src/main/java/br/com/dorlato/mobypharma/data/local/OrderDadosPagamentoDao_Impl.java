/*
 * Stores OrderDadosPagamentoModel rows, each holding an orderID with a boletoUrl and
 * barCodeNumber, in the order_dados_pagamento table through Room. The constructor prepares insert,
 * delete, update and delete-all statements on the given database. Each write method runs its
 * statement in its own transaction, so list writes commit every entity or none. get reads the row
 * for one order as an RxJava Flowable that re-queries whenever the table changes.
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

import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class OrderDadosPagamentoDao_Impl extends OrderDadosPagamentoDao {
  private final RoomDatabase __db;

  /**
   * insertAll, upsertAll and insert all share this adapter, so all three run the same INSERT OR
   * REPLACE statement.
   */
  private final EntityInsertionAdapter<OrderDadosPagamentoModel> __insertionAdapterOfOrderDadosPagamentoModel;

  private final EntityDeletionOrUpdateAdapter<OrderDadosPagamentoModel> __deletionAdapterOfOrderDadosPagamentoModel;

  private final EntityDeletionOrUpdateAdapter<OrderDadosPagamentoModel> __updateAdapterOfOrderDadosPagamentoModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderDadosPagamentoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderDadosPagamentoModel = new EntityInsertionAdapter<OrderDadosPagamentoModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the key, while OR REPLACE
        // overwrites a row whose key already exists. For example, id 0 becomes a new row, while id
        // 3 writes or replaces row 3.
        return "INSERT OR REPLACE INTO `order_dados_pagamento` (`id`,`orderID`,`boletoUrl`,`barCodeNumber`) VALUES (nullif(?, 0),?,?,?)";
      }

      // orderID, boletoUrl and barCodeNumber may be null and are then bound as SQL NULL; id is
      // always bound as a number.
      @Override
      public void bind(SupportSQLiteStatement stmt, OrderDadosPagamentoModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getBoletoUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBoletoUrl());
        }
        if (value.getBarCodeNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBarCodeNumber());
        }
      }
    };
    this.__deletionAdapterOfOrderDadosPagamentoModel = new EntityDeletionOrUpdateAdapter<OrderDadosPagamentoModel>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so rows are matched by key alone, and an id with no row deletes
        // nothing.
        return "DELETE FROM `order_dados_pagamento` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderDadosPagamentoModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOrderDadosPagamentoModel = new EntityDeletionOrUpdateAdapter<OrderDadosPagamentoModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 5 repeats the id for the WHERE clause, so SET id = ? rewrites the same key.
        // A missing id changes no row and raises no error, while a constraint violation aborts the
        // statement.
        return "UPDATE OR ABORT `order_dados_pagamento` SET `id` = ?,`orderID` = ?,`boletoUrl` = ?,`barCodeNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderDadosPagamentoModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getBoletoUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBoletoUrl());
        }
        if (value.getBarCodeNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBarCodeNumber());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This has no WHERE clause, so it removes the rows for every order.
        final String _query = "delete from order_dados_pagamento";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(List<OrderDadosPagamentoModel> list) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the batch back.
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in list order; an entity with id 0 gets its new key here.
      List<Long> _result = __insertionAdapterOfOrderDadosPagamentoModel.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<OrderDadosPagamentoModel> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes exactly like insertAll but returns nothing.
      __insertionAdapterOfOrderDadosPagamentoModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(OrderDadosPagamentoModel orderDadosPagamentoModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfOrderDadosPagamentoModel.insertAndReturnId(orderDadosPagamentoModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(List<OrderDadosPagamentoModel> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple deletes each entity by id inside this single transaction, so either all the
      // deletes apply or none do.
      __deletionAdapterOfOrderDadosPagamentoModel.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(OrderDadosPagamentoModel orderDadosPagamentoModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderDadosPagamentoModel.handle(orderDadosPagamentoModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(OrderDadosPagamentoModel orderDadosPagamentoModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOrderDadosPagamentoModel.handle(orderDadosPagamentoModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally after the transaction ends, so it is returned
    // for reuse even when the delete fails.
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
  public Flowable<List<OrderDadosPagamentoModel>> get(long orderID) {
    // limit 1 means the emitted list holds at most one entry. If several rows share an orderID,
    // only one of them is returned, and which one is not fixed by any ordering.
    final String _sql = "select * from `order_dados_pagamento` where orderID = ? limit 1";
    // The query is bound once and reused for every re-run of the Flowable, until finalize releases
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderID);
    // Any committed change to order_dados_pagamento, including rows of other orders, reruns this
    // query and emits again.
    return RxRoom.createFlowable(__db, false, new String[]{"order_dados_pagamento"}, new Callable<List<OrderDadosPagamentoModel>>() {
      @Override
      public List<OrderDadosPagamentoModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "orderID");
          final int _cursorIndexOfBoletoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "boletoUrl");
          final int _cursorIndexOfBarCodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "barCodeNumber");
          // With no row for the orderID, the result is an empty list, not null.
          final List<OrderDadosPagamentoModel> _result = new ArrayList<OrderDadosPagamentoModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderDadosPagamentoModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpOrderID;
            // orderID is nullable, so NULL is checked before getLong to keep it null instead of a
            // number.
            if (_cursor.isNull(_cursorIndexOfOrderID)) {
              _tmpOrderID = null;
            } else {
              _tmpOrderID = _cursor.getLong(_cursorIndexOfOrderID);
            }
            final String _tmpBoletoUrl;
            if (_cursor.isNull(_cursorIndexOfBoletoUrl)) {
              _tmpBoletoUrl = null;
            } else {
              _tmpBoletoUrl = _cursor.getString(_cursorIndexOfBoletoUrl);
            }
            final String _tmpBarCodeNumber;
            if (_cursor.isNull(_cursorIndexOfBarCodeNumber)) {
              _tmpBarCodeNumber = null;
            } else {
              _tmpBarCodeNumber = _cursor.getString(_cursorIndexOfBarCodeNumber);
            }
            // Arguments follow the constructor's order: id, orderID, boletoUrl, barCodeNumber.
            _item = new OrderDadosPagamentoModel(_tmpId,_tmpOrderID,_tmpBoletoUrl,_tmpBarCodeNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the bound query to Room's pool once this callable is finalized.
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because no field in this table is stored through a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
