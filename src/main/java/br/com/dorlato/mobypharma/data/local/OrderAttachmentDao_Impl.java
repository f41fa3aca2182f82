/*
 * Stores OrderAttachmentEntity rows in the order_attachment table through Room. The constructor
 * prepares an insert, a delete, an update and a delete-all statement on the given database, and
 * each write method runs one of them inside its own transaction. Entities become statement
 * arguments through bind methods, with null fields written as SQL NULL. getList maps each matching
 * cursor row back into a new entity and delivers the results as an RxJava Flowable that re-queries
 * whenever the table changes.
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

import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class OrderAttachmentDao_Impl extends OrderAttachmentDao {
  private final RoomDatabase __db;

  /**
   * insertAll, upsertAll and insert all share this adapter, so all three run the same INSERT OR
   * REPLACE statement.
   */
  private final EntityInsertionAdapter<OrderAttachmentEntity> __insertionAdapterOfOrderAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<OrderAttachmentEntity> __deletionAdapterOfOrderAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<OrderAttachmentEntity> __updateAdapterOfOrderAttachmentEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderAttachmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderAttachmentEntity = new EntityInsertionAdapter<OrderAttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing key is replaced instead of failing.
        // nullif(?, 0) turns a bound id of 0 into NULL, so an unsaved entity with id 0 gets its
        // key from SQLite. For example, id 0 becomes a new row id, while id 7 writes or replaces
        // row 7.
        return "INSERT OR REPLACE INTO `order_attachment` (`id`,`pedidoId`,`orderAttachmentType`,`title`,`description`,`conteudoArquivo`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      // Placeholders 1 to 6 follow the column list above. Nullable fields are bound as NULL when
      // absent, while id and pedidoId are bound as numbers without a null check.
      @Override
      public void bind(SupportSQLiteStatement stmt, OrderAttachmentEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPedidoId());
        if (value.getOrderAttachmentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getOrderAttachmentType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getConteudoArquivo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConteudoArquivo());
        }
      }
    };
    this.__deletionAdapterOfOrderAttachmentEntity = new EntityDeletionOrUpdateAdapter<OrderAttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // The match is on id alone, so the entity's other fields are ignored, and an id with no
        // row deletes nothing.
        return "DELETE FROM `order_attachment` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderAttachmentEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOrderAttachmentEntity = new EntityDeletionOrUpdateAdapter<OrderAttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, at placeholder 1 in SET and at 7 in WHERE, both from getId(), so
        // the key never changes. OR ABORT fails the statement on a constraint violation, while an
        // id with no matching row updates nothing and raises no error.
        return "UPDATE OR ABORT `order_attachment` SET `id` = ?,`pedidoId` = ?,`orderAttachmentType` = ?,`title` = ?,`description` = ?,`conteudoArquivo` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderAttachmentEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPedidoId());
        if (value.getOrderAttachmentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getOrderAttachmentType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getConteudoArquivo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConteudoArquivo());
        }
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This has no WHERE clause, so it clears attachments for every pedidoId, not just one.
        final String _query = "delete from order_attachment";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(List<OrderAttachmentEntity> list) {
    __db.assertNotSuspendingTransaction();
    // Each write follows the same steps: begin, run, mark successful, then end in finally. If the
    // adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back, so a list
    // is stored all or nothing.
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in list order. For example, [id 0, id 5] yields [n, 5],
      // where n is the newly assigned key.
      List<Long> _result = __insertionAdapterOfOrderAttachmentEntity.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<OrderAttachmentEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the same statement as insertAll but discards the resulting row ids.
      __insertionAdapterOfOrderAttachmentEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(OrderAttachmentEntity orderAttachmentModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id written, which is the new key when the entity had id 0.
      long _result = __insertionAdapterOfOrderAttachmentEntity.insertAndReturnId(orderAttachmentModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(OrderAttachmentEntity orderAttachmentModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderAttachmentEntity.handle(orderAttachmentModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(OrderAttachmentEntity orderAttachmentModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOrderAttachmentEntity.handle(orderAttachmentModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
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
  public Flowable<List<OrderAttachmentEntity>> getList(long pedidoId) {
    final String _sql = "select * from `order_attachment` where pedidoId = ?";
    // The query is bound once here and reused for every re-run of the Flowable; it is released
    // only from finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pedidoId);
    // The only observed table is order_attachment, so a committed change to any row of it,
    // whatever its pedidoId, reruns the query and emits a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"order_attachment"}, new Callable<List<OrderAttachmentEntity>>() {
      @Override
      public List<OrderAttachmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "pedidoId");
          final int _cursorIndexOfOrderAttachmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "orderAttachmentType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfConteudoArquivo = CursorUtil.getColumnIndexOrThrow(_cursor, "conteudoArquivo");
          // The list is sized from getCount; with no matching rows the result is an empty list,
          // not null.
          final List<OrderAttachmentEntity> _result = new ArrayList<OrderAttachmentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderAttachmentEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpPedidoId;
            _tmpPedidoId = _cursor.getLong(_cursorIndexOfPedidoId);
            final Integer _tmpOrderAttachmentType;
            // Nullable columns are checked with isNull first, so SQL NULL maps to null rather than
            // a value read by getInt or getString.
            if (_cursor.isNull(_cursorIndexOfOrderAttachmentType)) {
              _tmpOrderAttachmentType = null;
            } else {
              _tmpOrderAttachmentType = _cursor.getInt(_cursorIndexOfOrderAttachmentType);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpConteudoArquivo;
            if (_cursor.isNull(_cursorIndexOfConteudoArquivo)) {
              _tmpConteudoArquivo = null;
            } else {
              _tmpConteudoArquivo = _cursor.getString(_cursorIndexOfConteudoArquivo);
            }
            // Arguments follow the constructor's order: id, pedidoId, orderAttachmentType, title,
            // description, conteudoArquivo.
            _item = new OrderAttachmentEntity(_tmpId,_tmpPedidoId,_tmpOrderAttachmentType,_tmpTitle,_tmpDescription,_tmpConteudoArquivo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool once this callable is finalized, after nothing
        // references the Flowable any longer.
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every field here is stored without a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
