/*
 * Stores order line items in the SQLite table order_item through Room, and streams the items of
 * one order as an RxJava Flowable. The constructor builds an insert-or-replace adapter, a
 * delete-by-id adapter, an update-by-id adapter and two shared delete statements, all tied to the
 * one RoomDatabase kept in __db. Each write method checks that it is not inside a suspending
 * transaction, opens a transaction, runs its statement, marks success and ends the transaction in
 * finally, so an exception rolls the write back. getList runs its query again each time Room
 * reports a change to order_item.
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

import br.com.dorlato.mobypharma.data.model.OrderItemModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderItemDao_Impl extends OrderItemDao {
  // Every adapter and statement below is created against this database, and each write method
  // opens and closes its own transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OrderItemModel> __insertionAdapterOfOrderItemModel;

  private final EntityDeletionOrUpdateAdapter<OrderItemModel> __deletionAdapterOfOrderItemModel;

  private final EntityDeletionOrUpdateAdapter<OrderItemModel> __updateAdapterOfOrderItemModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByOrderID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderItemModel = new EntityInsertionAdapter<OrderItemModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so the table can choose the id for an unsaved
        // item, while any other id is kept: id 0 becomes NULL, id 7 stays 7. OR REPLACE overwrites
        // a row that clashes on a key instead of failing.
        return "INSERT OR REPLACE INTO `order_item` (`id`,`orderID`,`descricao`,`precoTotal`,`precoUnitario`,`quantidade`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderItemModel value) {
        // Binding order follows the column list in createQuery: orderID and descricao are nullable
        // and are bound as NULL when absent, while the two prices and the quantity are primitives
        // and always bound.
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescricao());
        }
        stmt.bindDouble(4, value.getPrecoTotal());
        stmt.bindDouble(5, value.getPrecoUnitario());
        stmt.bindLong(6, value.getQuantidade());
      }
    };
    this.__deletionAdapterOfOrderItemModel = new EntityDeletionOrUpdateAdapter<OrderItemModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the other fields of the passed model play no part in
        // the delete.
        return "DELETE FROM `order_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderItemModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOrderItemModel = new EntityDeletionOrUpdateAdapter<OrderItemModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement; an id that matches no row
        // updates nothing and raises no error.
        return "UPDATE OR ABORT `order_item` SET `id` = ?,`orderID` = ?,`descricao` = ?,`precoTotal` = ?,`precoUnitario` = ?,`quantidade` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderItemModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrderID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrderID());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescricao());
        }
        stmt.bindDouble(4, value.getPrecoTotal());
        stmt.bindDouble(5, value.getPrecoUnitario());
        stmt.bindLong(6, value.getQuantidade());
        // The seventh parameter fills the WHERE clause with the same id bound to SET `id`, so the
        // row is found by its current id and the id itself stays the same.
        stmt.bindLong(7, value.getId());
      }
    };
    // A shared statement is compiled once and reused; callers must acquire it, bind, execute and
    // release it, and only one caller holds it between acquire and release.
    this.__preparedStmtOfDeleteByOrderID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `order_item` where orderID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row of the table.
        final String _query = "delete from order_item";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<OrderItemModel> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per item, in the same order as items; every item is written in one
      // transaction, so either all commit or none do.
      List<Long> _result = __insertionAdapterOfOrderItemModel.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<OrderItemModel> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same insert-or-replace as insertAll, but the rowids are not returned.
      __insertionAdapterOfOrderItemModel.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final OrderItemModel item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the row written for this item.
      long _result = __insertionAdapterOfOrderItemModel.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<OrderItemModel> model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each model by its id in one transaction; models whose id matches no row are passed
      // over without error.
      __deletionAdapterOfOrderItemModel.handleMultiple(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final OrderItemModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderItemModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OrderItemModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows changed, but the count is dropped here, so a caller cannot
      // tell whether the id existed.
      __updateAdapterOfOrderItemModel.handle(model);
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
    // The order id is bound before the transaction opens; the statement is released in finally
    // after the transaction ends, so it returns to the pool even when execution throws.
    _stmt.bindLong(_argIndex, orderID);
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; an order with no items deletes nothing.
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
  public Flowable<List<OrderItemModel>> getList(final long orderID) {
    final String _sql = "select * from `order_item` where orderID = ?";
    // The second argument is the number of bind parameters, here 1 for orderID; this single query
    // object is reused by every run of the Callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderID);
    // false means the query is not wrapped in a transaction; listing order_item makes Room call
    // call() again after any write to that table and emit the fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"order_item"}, new Callable<List<OrderItemModel>>() {
      @Override
      public List<OrderItemModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per run, so select * works whatever the column order; a
          // missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "orderID");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfPrecoTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "precoTotal");
          final int _cursorIndexOfPrecoUnitario = CursorUtil.getColumnIndexOrThrow(_cursor, "precoUnitario");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          // The list is sized to the row count up front, and an order with no items yields an
          // empty list, not null.
          final List<OrderItemModel> _result = new ArrayList<OrderItemModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OrderItemModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpOrderID;
            // isNull is checked first so a NULL orderID becomes null rather than a number.
            if (_cursor.isNull(_cursorIndexOfOrderID)) {
              _tmpOrderID = null;
            } else {
              _tmpOrderID = _cursor.getLong(_cursorIndexOfOrderID);
            }
            final String _tmpDescricao;
            if (_cursor.isNull(_cursorIndexOfDescricao)) {
              _tmpDescricao = null;
            } else {
              _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            }
            final double _tmpPrecoTotal;
            // Prices and quantity are read with no null check because the model takes them as
            // primitives.
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            final double _tmpPrecoUnitario;
            _tmpPrecoUnitario = _cursor.getDouble(_cursorIndexOfPrecoUnitario);
            final int _tmpQuantidade;
            _tmpQuantidade = _cursor.getInt(_cursorIndexOfQuantidade);
            _item = new OrderItemModel(_tmpId,_tmpOrderID,_tmpDescricao,_tmpPrecoTotal,_tmpPrecoUnitario,_tmpQuantidade);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is returned to Room's pool only when this Callable is finalized,
        // because every new emission reuses it.
        _statement.release();
      }
    });
  }

  // The entity uses no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
