/*
 * Stores, changes and reads rows of the SQLite table `order` through Room, mapping each row's 37
 * columns to and from an OrderModel. The constructor builds three statement adapters (insert,
 * delete, update) and one shared delete-all statement, all bound to the same database. Each write
 * method wraps its work in a database transaction, so a failure part-way through a list commits
 * nothing. Reads return RxJava Flowables that run their query when subscribed and again whenever
 * Room reports a write to `order`, rebuilding each model column by column with explicit NULL
 * checks. Parameters are matched by position only, so the column order in the insert and update
 * SQL must stay in step with the numbered bind calls.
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

import br.com.dorlato.mobypharma.data.model.OrderModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete data-access object for OrderModel rows. It holds no cached rows of its own: every read
 * goes to SQLite, and every write goes through one of the adapters below. All the reusable state
 * lives in the final fields set by the constructor.
 */
public final class OrderDao_Impl extends OrderDao {
  /**
   * Database every statement and query here runs against. The transaction calls and the change
   * tracking used by the Flowables both go through this single handle, so all methods share one
   * connection pool and one invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Prepared INSERT OR REPLACE used by insert, insertAll and upsertAll. It is compiled on first
   * use and then reused, and each call rebinds all 37 parameters from the model passed in.
   */
  private final EntityInsertionAdapter<OrderModel> __insertionAdapterOfOrderModel;

  /**
   * Prepared delete keyed on `id` only, used by delete and deleteList. No other field of the model
   * affects which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<OrderModel> __deletionAdapterOfOrderModel;

  /**
   * Prepared full-row update keyed on `id`, used by update. It rewrites every column from the
   * model, so fields left null in the model become NULL in the row.
   */
  private final EntityDeletionOrUpdateAdapter<OrderModel> __updateAdapterOfOrderModel;

  /**
   * Reusable statement that empties the whole table. Callers take it with acquire and must hand it
   * back with release so the next deleteAll can reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds all four statements against the given database. Nothing is executed here; the SQL text
   * each one returns from createQuery is compiled only when the statement is first acquired.
   */
  public OrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderModel = new EntityInsertionAdapter<OrderModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a model that has not yet been given a key
        // lets SQLite choose one when `id` is the table's integer primary key. OR REPLACE means a
        // row that clashes on a unique key, such as an existing id, is deleted and the new row is
        // inserted in its place instead of the insert failing.
        return "INSERT OR REPLACE INTO `order` (`id`,`apiid`,`numeroPedido`,`tituloPedido`,`statusPedidoId`,`statusPedidoDescricao`,`statusMensagensPedidoId`,`statusPedidoPago`,`precoTotal`,`dataCriacao`,`porcentagemAdcional`,`valorAdicional`,`porcentagemDesconto`,`valorDesconto`,`tipoLiberacaoPagamento`,`tipoRetiradaPedido`,`novasMensagensCount`,`lojaVirtualPedidoId`,`canalId`,`filialId`,`flagLido`,`sync`,`enderecoId`,`observacoesAdicionais`,`valorItens`,`valorTotal`,`tipoEnderecoId`,`endereco`,`cidade`,`estado`,`cep`,`numero`,`bairro`,`complemento`,`formaPagamentoID`,`valorPagamento`,`ultimaMensagem`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one model into the 37 placeholders in the same order as the column list above.
      // Boxed fields that are null are bound as SQL NULL; primitive fields are bound directly, so
      // they can never produce NULL. The model itself is only read here: its id is not changed by
      // an insert.
      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModel value) {
        // Bound as-is; the nullif in the SQL, not this code, turns 0 into NULL. For example, id 0
        // is stored as NULL and gets a new key, while id 12 is stored as 12 and replaces any row
        // already keyed 12.
        stmt.bindLong(1, value.getId());
        // Boxed Integer field: a null reference must go through bindNull, because unboxing it for
        // bindLong would throw a NullPointerException.
        if (value.getApiid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiid());
        }
        // Primitive int field, so it has no null case and a model that never set it is stored as
        // 0.
        stmt.bindLong(3, value.getNumeroPedido());
        if (value.getTituloPedido() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTituloPedido());
        }
        // Positions 5, 7 and 8 are primitive ints and are bound without a null check, in the same
        // way as position 3.
        stmt.bindLong(5, value.getStatusPedidoId());
        if (value.getStatusPedidoDescricao() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatusPedidoDescricao());
        }
        stmt.bindLong(7, value.getStatusMensagensPedidoId());
        stmt.bindLong(8, value.getStatusPedidoPago());
        // Primitive double, so an unset price is stored as 0.0 rather than NULL.
        stmt.bindDouble(9, value.getPrecoTotal());
        // Text columns follow the same rule as the boxed numbers: a null String becomes SQL NULL,
        // anything else is bound as text unchanged, including an empty string.
        if (value.getDataCriacao() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDataCriacao());
        }
        // Positions 11 to 14 are nullable Doubles; keeping NULL distinct from 0.0 lets a reader
        // tell a missing percentage or amount apart from a real zero.
        if (value.getPorcentagemAdcional() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getPorcentagemAdcional());
        }
        if (value.getValorAdicional() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getValorAdicional());
        }
        if (value.getPorcentagemDesconto() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getPorcentagemDesconto());
        }
        if (value.getValorDesconto() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getValorDesconto());
        }
        // Positions 15 to 17 are primitive ints and are bound without a null check.
        stmt.bindLong(15, value.getTipoLiberacaoPagamento());
        stmt.bindLong(16, value.getTipoRetiradaPedido());
        stmt.bindLong(17, value.getNovasMensagensCount());
        // Positions 18 to 20 are nullable Integers bound as 64-bit longs; the widening from int to
        // long never changes their value.
        if (value.getLojaVirtualPedidoId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getLojaVirtualPedidoId());
        }
        if (value.getCanalId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCanalId());
        }
        if (value.getFilialId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getFilialId());
        }
        // flagLido is a three-state Boolean. It is first mapped to an Integer (true to 1, false to
        // 0, null stays null) and then bound, so the column holds 1, 0 or NULL. The readers below
        // reverse this mapping.
        final Integer _tmp;
        if (value.getFlagLido() == null) {
          _tmp = null;
        } else {
          _tmp = value.getFlagLido() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp);
        }
        // sync is a primitive boolean, so the column only ever receives 1 or 0 from this adapter
        // and never NULL.
        stmt.bindLong(22, value.getSync() ? 1 : 0);
        // enderecoId is a Long, so ids beyond the int range are kept intact in the column.
        if (value.getEnderecoId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getEnderecoId());
        }
        if (value.getObservacoesAdicionais() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getObservacoesAdicionais());
        }
        // Positions 25 and 26 are nullable Doubles and follow the same null rule as the other
        // amounts.
        if (value.getValorItens() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.getValorItens());
        }
        if (value.getValorTotal() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.getValorTotal());
        }
        if (value.getTipoEnderecoId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getTipoEnderecoId());
        }
        // Positions 28 to 34 are the address texts, each bound as NULL when its field is null.
        if (value.getEndereco() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getEndereco());
        }
        if (value.getCidade() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCidade());
        }
        if (value.getEstado() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEstado());
        }
        if (value.getCep() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCep());
        }
        if (value.getNumero() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getNumero());
        }
        if (value.getBairro() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getBairro());
        }
        if (value.getComplemento() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getComplemento());
        }
        if (value.getFormaPagamentoID() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getFormaPagamentoID());
        }
        // Positions 35 and 36 are a nullable Integer and a nullable Double, each bound as NULL
        // when absent.
        if (value.getValorPagamento() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getValorPagamento());
        }
        // Position 37 is the last placeholder; adding a column to the SQL means adding a matching
        // bind here at the next position, or every later value shifts.
        if (value.getUltimaMensagem() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getUltimaMensagem());
        }
      }
    };
    // Removes the row whose key matches the model's id. A model whose id matches no row deletes
    // nothing and raises no error.
    this.__deletionAdapterOfOrderModel = new EntityDeletionOrUpdateAdapter<OrderModel>(__db) {
      @Override
      public String createQuery() {
        // Only the key is compared, so a stale or partly filled model still deletes the stored row
        // with the same id.
        return "DELETE FROM `order` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModel value) {
        // The single placeholder takes the model's id; no other getter is read.
        stmt.bindLong(1, value.getId());
      }
    };
    // Rewrites an existing row in full from the model, matching it by id.
    this.__updateAdapterOfOrderModel = new EntityDeletionOrUpdateAdapter<OrderModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception instead of
        // changing anything; that exception then escapes update before the transaction is marked
        // successful, so it is rolled back. If no row has the given id, nothing is changed and no
        // error is raised. The row is never created here; that is the job of the insert adapter.
        return "UPDATE OR ABORT `order` SET `id` = ?,`apiid` = ?,`numeroPedido` = ?,`tituloPedido` = ?,`statusPedidoId` = ?,`statusPedidoDescricao` = ?,`statusMensagensPedidoId` = ?,`statusPedidoPago` = ?,`precoTotal` = ?,`dataCriacao` = ?,`porcentagemAdcional` = ?,`valorAdicional` = ?,`porcentagemDesconto` = ?,`valorDesconto` = ?,`tipoLiberacaoPagamento` = ?,`tipoRetiradaPedido` = ?,`novasMensagensCount` = ?,`lojaVirtualPedidoId` = ?,`canalId` = ?,`filialId` = ?,`flagLido` = ?,`sync` = ?,`enderecoId` = ?,`observacoesAdicionais` = ?,`valorItens` = ?,`valorTotal` = ?,`tipoEnderecoId` = ?,`endereco` = ?,`cidade` = ?,`estado` = ?,`cep` = ?,`numero` = ?,`bairro` = ?,`complemento` = ?,`formaPagamentoID` = ?,`valorPagamento` = ?,`ultimaMensagem` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModel value) {
        // Positions 1 to 37 bind the same values in the same order as the insert adapter; the
        // difference is the 38th parameter at the end, which selects the row.
        stmt.bindLong(1, value.getId());
        if (value.getApiid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiid());
        }
        stmt.bindLong(3, value.getNumeroPedido());
        if (value.getTituloPedido() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTituloPedido());
        }
        stmt.bindLong(5, value.getStatusPedidoId());
        if (value.getStatusPedidoDescricao() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatusPedidoDescricao());
        }
        stmt.bindLong(7, value.getStatusMensagensPedidoId());
        stmt.bindLong(8, value.getStatusPedidoPago());
        stmt.bindDouble(9, value.getPrecoTotal());
        if (value.getDataCriacao() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDataCriacao());
        }
        if (value.getPorcentagemAdcional() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getPorcentagemAdcional());
        }
        if (value.getValorAdicional() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getValorAdicional());
        }
        if (value.getPorcentagemDesconto() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getPorcentagemDesconto());
        }
        if (value.getValorDesconto() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getValorDesconto());
        }
        stmt.bindLong(15, value.getTipoLiberacaoPagamento());
        stmt.bindLong(16, value.getTipoRetiradaPedido());
        stmt.bindLong(17, value.getNovasMensagensCount());
        if (value.getLojaVirtualPedidoId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getLojaVirtualPedidoId());
        }
        if (value.getCanalId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCanalId());
        }
        if (value.getFilialId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getFilialId());
        }
        // Same three-state mapping as in the insert adapter: true to 1, false to 0, null to NULL.
        final Integer _tmp;
        if (value.getFlagLido() == null) {
          _tmp = null;
        } else {
          _tmp = value.getFlagLido() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp);
        }
        // Primitive boolean again, so sync is rewritten as 1 or 0 on every update.
        stmt.bindLong(22, value.getSync() ? 1 : 0);
        if (value.getEnderecoId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getEnderecoId());
        }
        if (value.getObservacoesAdicionais() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getObservacoesAdicionais());
        }
        if (value.getValorItens() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.getValorItens());
        }
        if (value.getValorTotal() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.getValorTotal());
        }
        if (value.getTipoEnderecoId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getTipoEnderecoId());
        }
        if (value.getEndereco() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getEndereco());
        }
        if (value.getCidade() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCidade());
        }
        if (value.getEstado() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEstado());
        }
        if (value.getCep() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCep());
        }
        if (value.getNumero() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getNumero());
        }
        if (value.getBairro() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getBairro());
        }
        if (value.getComplemento() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getComplemento());
        }
        if (value.getFormaPagamentoID() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getFormaPagamentoID());
        }
        if (value.getValorPagamento() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getValorPagamento());
        }
        if (value.getUltimaMensagem() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getUltimaMensagem());
        }
        // Position 38 fills the WHERE clause with the same id bound at position 1, so the row
        // keeps its key while every other column is overwritten. For example, a model with id 7
        // sets `id` to 7 in the row whose `id` is 7.
        stmt.bindLong(38, value.getId());
      }
    };
    // Shared statement used only by deleteAll. Unlike the read queries, it takes no parameters, so
    // the same compiled statement can be reused for every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row of the table is removed on each execution.
        final String _query = "delete from `order`";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces every model in the list and returns the row ids in the same order as the
   * input. For example, two models with ids 0 and 9 may yield ids 5 and 9 when 4 was the largest
   * key already present and `id` is the integer key. An empty list commits an empty transaction
   * and returns an empty list.
   */
  @Override
  public List<Long> insertAll(final List<OrderModel> orders) {
    // Room's guard that throws when this blocking call is made from inside a suspending
    // transaction on the wrong thread, where it could deadlock.
    __db.assertNotSuspendingTransaction();
    // One transaction around the whole list makes the batch all-or-nothing: if any row fails, none
    // of the earlier rows in the list is kept.
    __db.beginTransaction();
    try {
      // Runs the shared insert statement once per model, rebinding it each time, and collects each
      // returned row id.
      final List<Long> _result = __insertionAdapterOfOrderModel.insertAndReturnIdsList(orders);
      // Reached only if every insert succeeded; without this mark, endTransaction rolls back all
      // of the inserts.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, even after an exception, so the transaction is closed; it commits only if
      // setTransactionSuccessful was called above.
      __db.endTransaction();
    }
  }

  /**
   * Same insert-or-replace as insertAll, in one transaction, but the new row ids are discarded. An
   * existing id is replaced as a whole row, not merged, so fields left null in the model become
   * NULL.
   */
  @Override
  public void upsertAll(final List<OrderModel> orders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the insert statement for each model in list order; if a later model shares an id with
      // an earlier one, the later one is what remains.
      __insertionAdapterOfOrderModel.insert(orders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one model and returns its row id. Since the model is not updated here, the
   * returned value is the only way a caller learns the key chosen for a model inserted with id 0.
   */
  @Override
  public long insert(final OrderModel orderModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the rowid that SQLite assigned to the new row.
      final long _result = __insertionAdapterOfOrderModel.insertAndReturnId(orderModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each model's row by id in one transaction, so the list is removed as a unit or not at
   * all. Ids with no matching row are skipped without error.
   */
  @Override
  public void deleteList(final List<OrderModel> ordermodels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete statement once for each element; duplicates in the list just delete
      // nothing on the second pass.
      __deletionAdapterOfOrderModel.handleMultiple(ordermodels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the single row whose id equals the model's id; any other field of the model is
   * ignored.
   */
  @Override
  public void delete(final OrderModel orderModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOrderModel.handle(orderModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has the model's id with all of the model's fields. Nothing is
   * inserted when the id is absent, and the count of changed rows is not passed back to the
   * caller.
   */
  @Override
  public void update(final OrderModel orderModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure raised by OR ABORT propagates out of here, skipping
      // setTransactionSuccessful, so the finally block rolls back.
      __updateAdapterOfOrderModel.handle(orderModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table inside a transaction. Active Flowables on `order` then re-run and emit empty
   * results where they emit at all.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and returned only after it ends, so no
    // other caller can reuse it while this delete is in progress.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Executes the delete; the number of removed rows it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement for reuse; this must happen even when the delete throws, which is
      // why it sits in the finally block.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Streams every row of the table as a list of models. The list is rebuilt from a fresh query
   * each time the table changes, so each emission is a complete new snapshot rather than just the
   * changes.
   */
  @Override
  public Flowable<List<OrderModel>> getList() {
    // No ORDER BY is given, so the order of the rows in the list is whatever SQLite returns and
    // should not be relied on.
    final String _sql = "select * from `order`";
    // Borrows a query object from Room's shared pool, sized for 0 bind arguments; it is handed
    // back to the pool in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs the Callable on Room's query executor whenever a write to the table named `order` is
    // recorded; false means the query is not wrapped in a transaction. The table name must match
    // the one in the SQL, or writes would not trigger a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"order"}, new Callable<List<OrderModel>>() {
      @Override
      public List<OrderModel> call() throws Exception {
        // false asks for the cursor to be used directly rather than copied into memory first, and
        // null means no cancellation signal is attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up each column's position by name, so the layout that select * returns does not
          // matter; a missing column throws instead of silently reading a wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfApiid = CursorUtil.getColumnIndexOrThrow(_cursor, "apiid");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfTituloPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloPedido");
          final int _cursorIndexOfStatusPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoId");
          final int _cursorIndexOfStatusPedidoDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoDescricao");
          final int _cursorIndexOfStatusMensagensPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMensagensPedidoId");
          final int _cursorIndexOfStatusPedidoPago = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoPago");
          final int _cursorIndexOfPrecoTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "precoTotal");
          final int _cursorIndexOfDataCriacao = CursorUtil.getColumnIndexOrThrow(_cursor, "dataCriacao");
          final int _cursorIndexOfPorcentagemAdcional = CursorUtil.getColumnIndexOrThrow(_cursor, "porcentagemAdcional");
          final int _cursorIndexOfValorAdicional = CursorUtil.getColumnIndexOrThrow(_cursor, "valorAdicional");
          final int _cursorIndexOfPorcentagemDesconto = CursorUtil.getColumnIndexOrThrow(_cursor, "porcentagemDesconto");
          final int _cursorIndexOfValorDesconto = CursorUtil.getColumnIndexOrThrow(_cursor, "valorDesconto");
          final int _cursorIndexOfTipoLiberacaoPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoLiberacaoPagamento");
          final int _cursorIndexOfTipoRetiradaPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoRetiradaPedido");
          final int _cursorIndexOfNovasMensagensCount = CursorUtil.getColumnIndexOrThrow(_cursor, "novasMensagensCount");
          final int _cursorIndexOfLojaVirtualPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "lojaVirtualPedidoId");
          final int _cursorIndexOfCanalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canalId");
          final int _cursorIndexOfFilialId = CursorUtil.getColumnIndexOrThrow(_cursor, "filialId");
          final int _cursorIndexOfFlagLido = CursorUtil.getColumnIndexOrThrow(_cursor, "flagLido");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          final int _cursorIndexOfEnderecoId = CursorUtil.getColumnIndexOrThrow(_cursor, "enderecoId");
          final int _cursorIndexOfObservacoesAdicionais = CursorUtil.getColumnIndexOrThrow(_cursor, "observacoesAdicionais");
          final int _cursorIndexOfValorItens = CursorUtil.getColumnIndexOrThrow(_cursor, "valorItens");
          final int _cursorIndexOfValorTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "valorTotal");
          final int _cursorIndexOfTipoEnderecoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoEnderecoId");
          final int _cursorIndexOfEndereco = CursorUtil.getColumnIndexOrThrow(_cursor, "endereco");
          final int _cursorIndexOfCidade = CursorUtil.getColumnIndexOrThrow(_cursor, "cidade");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfCep = CursorUtil.getColumnIndexOrThrow(_cursor, "cep");
          final int _cursorIndexOfNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "numero");
          final int _cursorIndexOfBairro = CursorUtil.getColumnIndexOrThrow(_cursor, "bairro");
          final int _cursorIndexOfComplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "complemento");
          final int _cursorIndexOfFormaPagamentoID = CursorUtil.getColumnIndexOrThrow(_cursor, "formaPagamentoID");
          final int _cursorIndexOfValorPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "valorPagamento");
          final int _cursorIndexOfUltimaMensagem = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaMensagem");
          // getCount is used as the starting capacity, so the list does not need to grow while the
          // rows are added.
          final List<OrderModel> _result = new ArrayList<OrderModel>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty table skips the loop and returns
          // an empty list.
          while(_cursor.moveToNext()) {
            final OrderModel _item;
            _item = new OrderModel();
            final long _tmpId;
            // The key is read as a long to match how it was bound; no null check is needed because
            // it is treated as always present.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Integer _tmpApiid;
            // Nullable columns are checked with isNull first because getInt on a NULL value
            // returns 0, which would be indistinguishable from a stored 0. For example, a NULL
            // apiid gives a null Integer here, while a stored 0 gives 0.
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _item.setApiid(_tmpApiid);
            final int _tmpNumeroPedido;
            // Primitive fields skip the null check; a NULL in such a column would be read as 0.
            _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            _item.setNumeroPedido(_tmpNumeroPedido);
            final String _tmpTituloPedido;
            if (_cursor.isNull(_cursorIndexOfTituloPedido)) {
              _tmpTituloPedido = null;
            } else {
              _tmpTituloPedido = _cursor.getString(_cursorIndexOfTituloPedido);
            }
            _item.setTituloPedido(_tmpTituloPedido);
            final int _tmpStatusPedidoId;
            _tmpStatusPedidoId = _cursor.getInt(_cursorIndexOfStatusPedidoId);
            _item.setStatusPedidoId(_tmpStatusPedidoId);
            final String _tmpStatusPedidoDescricao;
            if (_cursor.isNull(_cursorIndexOfStatusPedidoDescricao)) {
              _tmpStatusPedidoDescricao = null;
            } else {
              _tmpStatusPedidoDescricao = _cursor.getString(_cursorIndexOfStatusPedidoDescricao);
            }
            _item.setStatusPedidoDescricao(_tmpStatusPedidoDescricao);
            final int _tmpStatusMensagensPedidoId;
            _tmpStatusMensagensPedidoId = _cursor.getInt(_cursorIndexOfStatusMensagensPedidoId);
            _item.setStatusMensagensPedidoId(_tmpStatusMensagensPedidoId);
            final int _tmpStatusPedidoPago;
            _tmpStatusPedidoPago = _cursor.getInt(_cursorIndexOfStatusPedidoPago);
            _item.setStatusPedidoPago(_tmpStatusPedidoPago);
            final double _tmpPrecoTotal;
            // Read as a primitive double, matching how the price was bound.
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _item.setPrecoTotal(_tmpPrecoTotal);
            final String _tmpDataCriacao;
            if (_cursor.isNull(_cursorIndexOfDataCriacao)) {
              _tmpDataCriacao = null;
            } else {
              _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            }
            _item.setDataCriacao(_tmpDataCriacao);
            final Double _tmpPorcentagemAdcional;
            // Nullable Doubles are read only when the cell is not NULL, keeping the absent and
            // zero cases apart.
            if (_cursor.isNull(_cursorIndexOfPorcentagemAdcional)) {
              _tmpPorcentagemAdcional = null;
            } else {
              _tmpPorcentagemAdcional = _cursor.getDouble(_cursorIndexOfPorcentagemAdcional);
            }
            _item.setPorcentagemAdcional(_tmpPorcentagemAdcional);
            final Double _tmpValorAdicional;
            if (_cursor.isNull(_cursorIndexOfValorAdicional)) {
              _tmpValorAdicional = null;
            } else {
              _tmpValorAdicional = _cursor.getDouble(_cursorIndexOfValorAdicional);
            }
            _item.setValorAdicional(_tmpValorAdicional);
            final Double _tmpPorcentagemDesconto;
            if (_cursor.isNull(_cursorIndexOfPorcentagemDesconto)) {
              _tmpPorcentagemDesconto = null;
            } else {
              _tmpPorcentagemDesconto = _cursor.getDouble(_cursorIndexOfPorcentagemDesconto);
            }
            _item.setPorcentagemDesconto(_tmpPorcentagemDesconto);
            final Double _tmpValorDesconto;
            if (_cursor.isNull(_cursorIndexOfValorDesconto)) {
              _tmpValorDesconto = null;
            } else {
              _tmpValorDesconto = _cursor.getDouble(_cursorIndexOfValorDesconto);
            }
            _item.setValorDesconto(_tmpValorDesconto);
            final int _tmpTipoLiberacaoPagamento;
            _tmpTipoLiberacaoPagamento = _cursor.getInt(_cursorIndexOfTipoLiberacaoPagamento);
            _item.setTipoLiberacaoPagamento(_tmpTipoLiberacaoPagamento);
            final int _tmpTipoRetiradaPedido;
            _tmpTipoRetiradaPedido = _cursor.getInt(_cursorIndexOfTipoRetiradaPedido);
            _item.setTipoRetiradaPedido(_tmpTipoRetiradaPedido);
            final int _tmpNovasMensagensCount;
            _tmpNovasMensagensCount = _cursor.getInt(_cursorIndexOfNovasMensagensCount);
            _item.setNovasMensagensCount(_tmpNovasMensagensCount);
            final Integer _tmpLojaVirtualPedidoId;
            if (_cursor.isNull(_cursorIndexOfLojaVirtualPedidoId)) {
              _tmpLojaVirtualPedidoId = null;
            } else {
              _tmpLojaVirtualPedidoId = _cursor.getInt(_cursorIndexOfLojaVirtualPedidoId);
            }
            _item.setLojaVirtualPedidoId(_tmpLojaVirtualPedidoId);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _item.setCanalId(_tmpCanalId);
            final Integer _tmpFilialId;
            if (_cursor.isNull(_cursorIndexOfFilialId)) {
              _tmpFilialId = null;
            } else {
              _tmpFilialId = _cursor.getInt(_cursorIndexOfFilialId);
            }
            _item.setFilialId(_tmpFilialId);
            // Reverses the three-state mapping used on write: NULL gives null, 0 gives false, and
            // any other integer gives true. For example, a stored 1 or 2 both read as true.
            final Boolean _tmpFlagLido;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagLido)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagLido);
            }
            if (_tmp == null) {
              _tmpFlagLido = null;
            } else {
              _tmpFlagLido = _tmp != 0;
            }
            _item.setFlagLido(_tmpFlagLido);
            final boolean _tmpSync;
            final int _tmp_1;
            // sync has no NULL branch; any non-zero value reads as true and 0, or a NULL read as
            // 0, reads as false.
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp_1 != 0;
            _item.setSync(_tmpSync);
            // enderecoId is read with getLong, so values above the int range survive the round
            // trip.
            final Long _tmpEnderecoId;
            if (_cursor.isNull(_cursorIndexOfEnderecoId)) {
              _tmpEnderecoId = null;
            } else {
              _tmpEnderecoId = _cursor.getLong(_cursorIndexOfEnderecoId);
            }
            _item.setEnderecoId(_tmpEnderecoId);
            final String _tmpObservacoesAdicionais;
            if (_cursor.isNull(_cursorIndexOfObservacoesAdicionais)) {
              _tmpObservacoesAdicionais = null;
            } else {
              _tmpObservacoesAdicionais = _cursor.getString(_cursorIndexOfObservacoesAdicionais);
            }
            _item.setObservacoesAdicionais(_tmpObservacoesAdicionais);
            final Double _tmpValorItens;
            if (_cursor.isNull(_cursorIndexOfValorItens)) {
              _tmpValorItens = null;
            } else {
              _tmpValorItens = _cursor.getDouble(_cursorIndexOfValorItens);
            }
            _item.setValorItens(_tmpValorItens);
            final Double _tmpValorTotal;
            if (_cursor.isNull(_cursorIndexOfValorTotal)) {
              _tmpValorTotal = null;
            } else {
              _tmpValorTotal = _cursor.getDouble(_cursorIndexOfValorTotal);
            }
            _item.setValorTotal(_tmpValorTotal);
            final Integer _tmpTipoEnderecoId;
            if (_cursor.isNull(_cursorIndexOfTipoEnderecoId)) {
              _tmpTipoEnderecoId = null;
            } else {
              _tmpTipoEnderecoId = _cursor.getInt(_cursorIndexOfTipoEnderecoId);
            }
            _item.setTipoEnderecoId(_tmpTipoEnderecoId);
            final String _tmpEndereco;
            if (_cursor.isNull(_cursorIndexOfEndereco)) {
              _tmpEndereco = null;
            } else {
              _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            }
            _item.setEndereco(_tmpEndereco);
            final String _tmpCidade;
            if (_cursor.isNull(_cursorIndexOfCidade)) {
              _tmpCidade = null;
            } else {
              _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            }
            _item.setCidade(_tmpCidade);
            final String _tmpEstado;
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _tmpEstado = null;
            } else {
              _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            }
            _item.setEstado(_tmpEstado);
            final String _tmpCep;
            if (_cursor.isNull(_cursorIndexOfCep)) {
              _tmpCep = null;
            } else {
              _tmpCep = _cursor.getString(_cursorIndexOfCep);
            }
            _item.setCep(_tmpCep);
            final String _tmpNumero;
            if (_cursor.isNull(_cursorIndexOfNumero)) {
              _tmpNumero = null;
            } else {
              _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            }
            _item.setNumero(_tmpNumero);
            final String _tmpBairro;
            if (_cursor.isNull(_cursorIndexOfBairro)) {
              _tmpBairro = null;
            } else {
              _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            }
            _item.setBairro(_tmpBairro);
            final String _tmpComplemento;
            if (_cursor.isNull(_cursorIndexOfComplemento)) {
              _tmpComplemento = null;
            } else {
              _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            }
            _item.setComplemento(_tmpComplemento);
            final Integer _tmpFormaPagamentoID;
            if (_cursor.isNull(_cursorIndexOfFormaPagamentoID)) {
              _tmpFormaPagamentoID = null;
            } else {
              _tmpFormaPagamentoID = _cursor.getInt(_cursorIndexOfFormaPagamentoID);
            }
            _item.setFormaPagamentoID(_tmpFormaPagamentoID);
            final Double _tmpValorPagamento;
            if (_cursor.isNull(_cursorIndexOfValorPagamento)) {
              _tmpValorPagamento = null;
            } else {
              _tmpValorPagamento = _cursor.getDouble(_cursorIndexOfValorPagamento);
            }
            _item.setValorPagamento(_tmpValorPagamento);
            final String _tmpUltimaMensagem;
            if (_cursor.isNull(_cursorIndexOfUltimaMensagem)) {
              _tmpUltimaMensagem = null;
            } else {
              _tmpUltimaMensagem = _cursor.getString(_cursorIndexOfUltimaMensagem);
            }
            _item.setUltimaMensagem(_tmpUltimaMensagem);
            // Each row gets its own new OrderModel, so no model instance is shared between
            // emissions or between rows.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws, so a failed read does not keep the
          // cursor open.
          _cursor.close();
        }
      }

      // The pooled query is released only when the Callable is garbage-collected, which keeps the
      // bound query valid for every re-run while the Flowable is still reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Streams the row with the given id, re-reading it after every write to `order`. When no row
   * matches, the Callable returns null, and Room's Flowable then emits nothing for that run
   * instead of emitting a null.
   */
  @Override
  public Flowable<OrderModel> get(final long id) {
    // limit 1 stops the query after the first match; a lookup by key finds at most one row anyway.
    final String _sql = "select * from `order` where id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, here, and the same bound query is reused for every re-run.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[]{"order"}, new Callable<OrderModel>() {
      @Override
      public OrderModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfApiid = CursorUtil.getColumnIndexOrThrow(_cursor, "apiid");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfTituloPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloPedido");
          final int _cursorIndexOfStatusPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoId");
          final int _cursorIndexOfStatusPedidoDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoDescricao");
          final int _cursorIndexOfStatusMensagensPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMensagensPedidoId");
          final int _cursorIndexOfStatusPedidoPago = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoPago");
          final int _cursorIndexOfPrecoTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "precoTotal");
          final int _cursorIndexOfDataCriacao = CursorUtil.getColumnIndexOrThrow(_cursor, "dataCriacao");
          final int _cursorIndexOfPorcentagemAdcional = CursorUtil.getColumnIndexOrThrow(_cursor, "porcentagemAdcional");
          final int _cursorIndexOfValorAdicional = CursorUtil.getColumnIndexOrThrow(_cursor, "valorAdicional");
          final int _cursorIndexOfPorcentagemDesconto = CursorUtil.getColumnIndexOrThrow(_cursor, "porcentagemDesconto");
          final int _cursorIndexOfValorDesconto = CursorUtil.getColumnIndexOrThrow(_cursor, "valorDesconto");
          final int _cursorIndexOfTipoLiberacaoPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoLiberacaoPagamento");
          final int _cursorIndexOfTipoRetiradaPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoRetiradaPedido");
          final int _cursorIndexOfNovasMensagensCount = CursorUtil.getColumnIndexOrThrow(_cursor, "novasMensagensCount");
          final int _cursorIndexOfLojaVirtualPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "lojaVirtualPedidoId");
          final int _cursorIndexOfCanalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canalId");
          final int _cursorIndexOfFilialId = CursorUtil.getColumnIndexOrThrow(_cursor, "filialId");
          final int _cursorIndexOfFlagLido = CursorUtil.getColumnIndexOrThrow(_cursor, "flagLido");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          final int _cursorIndexOfEnderecoId = CursorUtil.getColumnIndexOrThrow(_cursor, "enderecoId");
          final int _cursorIndexOfObservacoesAdicionais = CursorUtil.getColumnIndexOrThrow(_cursor, "observacoesAdicionais");
          final int _cursorIndexOfValorItens = CursorUtil.getColumnIndexOrThrow(_cursor, "valorItens");
          final int _cursorIndexOfValorTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "valorTotal");
          final int _cursorIndexOfTipoEnderecoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoEnderecoId");
          final int _cursorIndexOfEndereco = CursorUtil.getColumnIndexOrThrow(_cursor, "endereco");
          final int _cursorIndexOfCidade = CursorUtil.getColumnIndexOrThrow(_cursor, "cidade");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfCep = CursorUtil.getColumnIndexOrThrow(_cursor, "cep");
          final int _cursorIndexOfNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "numero");
          final int _cursorIndexOfBairro = CursorUtil.getColumnIndexOrThrow(_cursor, "bairro");
          final int _cursorIndexOfComplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "complemento");
          final int _cursorIndexOfFormaPagamentoID = CursorUtil.getColumnIndexOrThrow(_cursor, "formaPagamentoID");
          final int _cursorIndexOfValorPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "valorPagamento");
          final int _cursorIndexOfUltimaMensagem = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaMensagem");
          final OrderModel _result;
          // moveToFirst is false when the query found no row, which leads to the null result
          // below.
          if(_cursor.moveToFirst()) {
            _result = new OrderModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final Integer _tmpApiid;
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _result.setApiid(_tmpApiid);
            final int _tmpNumeroPedido;
            _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            _result.setNumeroPedido(_tmpNumeroPedido);
            final String _tmpTituloPedido;
            if (_cursor.isNull(_cursorIndexOfTituloPedido)) {
              _tmpTituloPedido = null;
            } else {
              _tmpTituloPedido = _cursor.getString(_cursorIndexOfTituloPedido);
            }
            _result.setTituloPedido(_tmpTituloPedido);
            final int _tmpStatusPedidoId;
            _tmpStatusPedidoId = _cursor.getInt(_cursorIndexOfStatusPedidoId);
            _result.setStatusPedidoId(_tmpStatusPedidoId);
            final String _tmpStatusPedidoDescricao;
            if (_cursor.isNull(_cursorIndexOfStatusPedidoDescricao)) {
              _tmpStatusPedidoDescricao = null;
            } else {
              _tmpStatusPedidoDescricao = _cursor.getString(_cursorIndexOfStatusPedidoDescricao);
            }
            _result.setStatusPedidoDescricao(_tmpStatusPedidoDescricao);
            final int _tmpStatusMensagensPedidoId;
            _tmpStatusMensagensPedidoId = _cursor.getInt(_cursorIndexOfStatusMensagensPedidoId);
            _result.setStatusMensagensPedidoId(_tmpStatusMensagensPedidoId);
            final int _tmpStatusPedidoPago;
            _tmpStatusPedidoPago = _cursor.getInt(_cursorIndexOfStatusPedidoPago);
            _result.setStatusPedidoPago(_tmpStatusPedidoPago);
            final double _tmpPrecoTotal;
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _result.setPrecoTotal(_tmpPrecoTotal);
            final String _tmpDataCriacao;
            if (_cursor.isNull(_cursorIndexOfDataCriacao)) {
              _tmpDataCriacao = null;
            } else {
              _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            }
            _result.setDataCriacao(_tmpDataCriacao);
            final Double _tmpPorcentagemAdcional;
            if (_cursor.isNull(_cursorIndexOfPorcentagemAdcional)) {
              _tmpPorcentagemAdcional = null;
            } else {
              _tmpPorcentagemAdcional = _cursor.getDouble(_cursorIndexOfPorcentagemAdcional);
            }
            _result.setPorcentagemAdcional(_tmpPorcentagemAdcional);
            final Double _tmpValorAdicional;
            if (_cursor.isNull(_cursorIndexOfValorAdicional)) {
              _tmpValorAdicional = null;
            } else {
              _tmpValorAdicional = _cursor.getDouble(_cursorIndexOfValorAdicional);
            }
            _result.setValorAdicional(_tmpValorAdicional);
            final Double _tmpPorcentagemDesconto;
            if (_cursor.isNull(_cursorIndexOfPorcentagemDesconto)) {
              _tmpPorcentagemDesconto = null;
            } else {
              _tmpPorcentagemDesconto = _cursor.getDouble(_cursorIndexOfPorcentagemDesconto);
            }
            _result.setPorcentagemDesconto(_tmpPorcentagemDesconto);
            final Double _tmpValorDesconto;
            if (_cursor.isNull(_cursorIndexOfValorDesconto)) {
              _tmpValorDesconto = null;
            } else {
              _tmpValorDesconto = _cursor.getDouble(_cursorIndexOfValorDesconto);
            }
            _result.setValorDesconto(_tmpValorDesconto);
            final int _tmpTipoLiberacaoPagamento;
            _tmpTipoLiberacaoPagamento = _cursor.getInt(_cursorIndexOfTipoLiberacaoPagamento);
            _result.setTipoLiberacaoPagamento(_tmpTipoLiberacaoPagamento);
            final int _tmpTipoRetiradaPedido;
            _tmpTipoRetiradaPedido = _cursor.getInt(_cursorIndexOfTipoRetiradaPedido);
            _result.setTipoRetiradaPedido(_tmpTipoRetiradaPedido);
            final int _tmpNovasMensagensCount;
            _tmpNovasMensagensCount = _cursor.getInt(_cursorIndexOfNovasMensagensCount);
            _result.setNovasMensagensCount(_tmpNovasMensagensCount);
            final Integer _tmpLojaVirtualPedidoId;
            if (_cursor.isNull(_cursorIndexOfLojaVirtualPedidoId)) {
              _tmpLojaVirtualPedidoId = null;
            } else {
              _tmpLojaVirtualPedidoId = _cursor.getInt(_cursorIndexOfLojaVirtualPedidoId);
            }
            _result.setLojaVirtualPedidoId(_tmpLojaVirtualPedidoId);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _result.setCanalId(_tmpCanalId);
            final Integer _tmpFilialId;
            if (_cursor.isNull(_cursorIndexOfFilialId)) {
              _tmpFilialId = null;
            } else {
              _tmpFilialId = _cursor.getInt(_cursorIndexOfFilialId);
            }
            _result.setFilialId(_tmpFilialId);
            final Boolean _tmpFlagLido;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagLido)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagLido);
            }
            if (_tmp == null) {
              _tmpFlagLido = null;
            } else {
              _tmpFlagLido = _tmp != 0;
            }
            _result.setFlagLido(_tmpFlagLido);
            final boolean _tmpSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp_1 != 0;
            _result.setSync(_tmpSync);
            final Long _tmpEnderecoId;
            if (_cursor.isNull(_cursorIndexOfEnderecoId)) {
              _tmpEnderecoId = null;
            } else {
              _tmpEnderecoId = _cursor.getLong(_cursorIndexOfEnderecoId);
            }
            _result.setEnderecoId(_tmpEnderecoId);
            final String _tmpObservacoesAdicionais;
            if (_cursor.isNull(_cursorIndexOfObservacoesAdicionais)) {
              _tmpObservacoesAdicionais = null;
            } else {
              _tmpObservacoesAdicionais = _cursor.getString(_cursorIndexOfObservacoesAdicionais);
            }
            _result.setObservacoesAdicionais(_tmpObservacoesAdicionais);
            final Double _tmpValorItens;
            if (_cursor.isNull(_cursorIndexOfValorItens)) {
              _tmpValorItens = null;
            } else {
              _tmpValorItens = _cursor.getDouble(_cursorIndexOfValorItens);
            }
            _result.setValorItens(_tmpValorItens);
            final Double _tmpValorTotal;
            if (_cursor.isNull(_cursorIndexOfValorTotal)) {
              _tmpValorTotal = null;
            } else {
              _tmpValorTotal = _cursor.getDouble(_cursorIndexOfValorTotal);
            }
            _result.setValorTotal(_tmpValorTotal);
            final Integer _tmpTipoEnderecoId;
            if (_cursor.isNull(_cursorIndexOfTipoEnderecoId)) {
              _tmpTipoEnderecoId = null;
            } else {
              _tmpTipoEnderecoId = _cursor.getInt(_cursorIndexOfTipoEnderecoId);
            }
            _result.setTipoEnderecoId(_tmpTipoEnderecoId);
            final String _tmpEndereco;
            if (_cursor.isNull(_cursorIndexOfEndereco)) {
              _tmpEndereco = null;
            } else {
              _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            }
            _result.setEndereco(_tmpEndereco);
            final String _tmpCidade;
            if (_cursor.isNull(_cursorIndexOfCidade)) {
              _tmpCidade = null;
            } else {
              _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            }
            _result.setCidade(_tmpCidade);
            final String _tmpEstado;
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _tmpEstado = null;
            } else {
              _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            }
            _result.setEstado(_tmpEstado);
            final String _tmpCep;
            if (_cursor.isNull(_cursorIndexOfCep)) {
              _tmpCep = null;
            } else {
              _tmpCep = _cursor.getString(_cursorIndexOfCep);
            }
            _result.setCep(_tmpCep);
            final String _tmpNumero;
            if (_cursor.isNull(_cursorIndexOfNumero)) {
              _tmpNumero = null;
            } else {
              _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            }
            _result.setNumero(_tmpNumero);
            final String _tmpBairro;
            if (_cursor.isNull(_cursorIndexOfBairro)) {
              _tmpBairro = null;
            } else {
              _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            }
            _result.setBairro(_tmpBairro);
            final String _tmpComplemento;
            if (_cursor.isNull(_cursorIndexOfComplemento)) {
              _tmpComplemento = null;
            } else {
              _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            }
            _result.setComplemento(_tmpComplemento);
            final Integer _tmpFormaPagamentoID;
            if (_cursor.isNull(_cursorIndexOfFormaPagamentoID)) {
              _tmpFormaPagamentoID = null;
            } else {
              _tmpFormaPagamentoID = _cursor.getInt(_cursorIndexOfFormaPagamentoID);
            }
            _result.setFormaPagamentoID(_tmpFormaPagamentoID);
            final Double _tmpValorPagamento;
            if (_cursor.isNull(_cursorIndexOfValorPagamento)) {
              _tmpValorPagamento = null;
            } else {
              _tmpValorPagamento = _cursor.getDouble(_cursorIndexOfValorPagamento);
            }
            _result.setValorPagamento(_tmpValorPagamento);
            final String _tmpUltimaMensagem;
            if (_cursor.isNull(_cursorIndexOfUltimaMensagem)) {
              _tmpUltimaMensagem = null;
            } else {
              _tmpUltimaMensagem = _cursor.getString(_cursorIndexOfUltimaMensagem);
            }
            _result.setUltimaMensagem(_tmpUltimaMensagem);
          } else {
            // A null result means no row matched; subscribers see no emission rather than an
            // error, and will receive the row if a later write creates it.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same pool hand-back as in getList, tied to the lifetime of this Callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Streams the first row whose apiid equals the given value, re-reading it after every write to
   * `order`. As with get, no match gives a null result and so no emission.
   */
  @Override
  public Flowable<OrderModel> getByApiID(final int apiid) {
    // If several rows share an apiid, limit 1 picks whichever SQLite returns first, with no ORDER
    // BY to decide. A row whose apiid is NULL never matches, because NULL = ? is not true for any
    // value.
    final String _sql = "select * from `order` where apiid = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened to long to be bound; its value is unchanged.
    _statement.bindLong(_argIndex, apiid);
    return RxRoom.createFlowable(__db, false, new String[]{"order"}, new Callable<OrderModel>() {
      @Override
      public OrderModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfApiid = CursorUtil.getColumnIndexOrThrow(_cursor, "apiid");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfTituloPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloPedido");
          final int _cursorIndexOfStatusPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoId");
          final int _cursorIndexOfStatusPedidoDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoDescricao");
          final int _cursorIndexOfStatusMensagensPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMensagensPedidoId");
          final int _cursorIndexOfStatusPedidoPago = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoPago");
          final int _cursorIndexOfPrecoTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "precoTotal");
          final int _cursorIndexOfDataCriacao = CursorUtil.getColumnIndexOrThrow(_cursor, "dataCriacao");
          final int _cursorIndexOfPorcentagemAdcional = CursorUtil.getColumnIndexOrThrow(_cursor, "porcentagemAdcional");
          final int _cursorIndexOfValorAdicional = CursorUtil.getColumnIndexOrThrow(_cursor, "valorAdicional");
          final int _cursorIndexOfPorcentagemDesconto = CursorUtil.getColumnIndexOrThrow(_cursor, "porcentagemDesconto");
          final int _cursorIndexOfValorDesconto = CursorUtil.getColumnIndexOrThrow(_cursor, "valorDesconto");
          final int _cursorIndexOfTipoLiberacaoPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoLiberacaoPagamento");
          final int _cursorIndexOfTipoRetiradaPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoRetiradaPedido");
          final int _cursorIndexOfNovasMensagensCount = CursorUtil.getColumnIndexOrThrow(_cursor, "novasMensagensCount");
          final int _cursorIndexOfLojaVirtualPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "lojaVirtualPedidoId");
          final int _cursorIndexOfCanalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canalId");
          final int _cursorIndexOfFilialId = CursorUtil.getColumnIndexOrThrow(_cursor, "filialId");
          final int _cursorIndexOfFlagLido = CursorUtil.getColumnIndexOrThrow(_cursor, "flagLido");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          final int _cursorIndexOfEnderecoId = CursorUtil.getColumnIndexOrThrow(_cursor, "enderecoId");
          final int _cursorIndexOfObservacoesAdicionais = CursorUtil.getColumnIndexOrThrow(_cursor, "observacoesAdicionais");
          final int _cursorIndexOfValorItens = CursorUtil.getColumnIndexOrThrow(_cursor, "valorItens");
          final int _cursorIndexOfValorTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "valorTotal");
          final int _cursorIndexOfTipoEnderecoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoEnderecoId");
          final int _cursorIndexOfEndereco = CursorUtil.getColumnIndexOrThrow(_cursor, "endereco");
          final int _cursorIndexOfCidade = CursorUtil.getColumnIndexOrThrow(_cursor, "cidade");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfCep = CursorUtil.getColumnIndexOrThrow(_cursor, "cep");
          final int _cursorIndexOfNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "numero");
          final int _cursorIndexOfBairro = CursorUtil.getColumnIndexOrThrow(_cursor, "bairro");
          final int _cursorIndexOfComplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "complemento");
          final int _cursorIndexOfFormaPagamentoID = CursorUtil.getColumnIndexOrThrow(_cursor, "formaPagamentoID");
          final int _cursorIndexOfValorPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "valorPagamento");
          final int _cursorIndexOfUltimaMensagem = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaMensagem");
          final OrderModel _result;
          // Only the first row is mapped; any further rows in the cursor are ignored.
          if(_cursor.moveToFirst()) {
            _result = new OrderModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final Integer _tmpApiid;
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _result.setApiid(_tmpApiid);
            final int _tmpNumeroPedido;
            _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            _result.setNumeroPedido(_tmpNumeroPedido);
            final String _tmpTituloPedido;
            if (_cursor.isNull(_cursorIndexOfTituloPedido)) {
              _tmpTituloPedido = null;
            } else {
              _tmpTituloPedido = _cursor.getString(_cursorIndexOfTituloPedido);
            }
            _result.setTituloPedido(_tmpTituloPedido);
            final int _tmpStatusPedidoId;
            _tmpStatusPedidoId = _cursor.getInt(_cursorIndexOfStatusPedidoId);
            _result.setStatusPedidoId(_tmpStatusPedidoId);
            final String _tmpStatusPedidoDescricao;
            if (_cursor.isNull(_cursorIndexOfStatusPedidoDescricao)) {
              _tmpStatusPedidoDescricao = null;
            } else {
              _tmpStatusPedidoDescricao = _cursor.getString(_cursorIndexOfStatusPedidoDescricao);
            }
            _result.setStatusPedidoDescricao(_tmpStatusPedidoDescricao);
            final int _tmpStatusMensagensPedidoId;
            _tmpStatusMensagensPedidoId = _cursor.getInt(_cursorIndexOfStatusMensagensPedidoId);
            _result.setStatusMensagensPedidoId(_tmpStatusMensagensPedidoId);
            final int _tmpStatusPedidoPago;
            _tmpStatusPedidoPago = _cursor.getInt(_cursorIndexOfStatusPedidoPago);
            _result.setStatusPedidoPago(_tmpStatusPedidoPago);
            final double _tmpPrecoTotal;
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _result.setPrecoTotal(_tmpPrecoTotal);
            final String _tmpDataCriacao;
            if (_cursor.isNull(_cursorIndexOfDataCriacao)) {
              _tmpDataCriacao = null;
            } else {
              _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            }
            _result.setDataCriacao(_tmpDataCriacao);
            final Double _tmpPorcentagemAdcional;
            if (_cursor.isNull(_cursorIndexOfPorcentagemAdcional)) {
              _tmpPorcentagemAdcional = null;
            } else {
              _tmpPorcentagemAdcional = _cursor.getDouble(_cursorIndexOfPorcentagemAdcional);
            }
            _result.setPorcentagemAdcional(_tmpPorcentagemAdcional);
            final Double _tmpValorAdicional;
            if (_cursor.isNull(_cursorIndexOfValorAdicional)) {
              _tmpValorAdicional = null;
            } else {
              _tmpValorAdicional = _cursor.getDouble(_cursorIndexOfValorAdicional);
            }
            _result.setValorAdicional(_tmpValorAdicional);
            final Double _tmpPorcentagemDesconto;
            if (_cursor.isNull(_cursorIndexOfPorcentagemDesconto)) {
              _tmpPorcentagemDesconto = null;
            } else {
              _tmpPorcentagemDesconto = _cursor.getDouble(_cursorIndexOfPorcentagemDesconto);
            }
            _result.setPorcentagemDesconto(_tmpPorcentagemDesconto);
            final Double _tmpValorDesconto;
            if (_cursor.isNull(_cursorIndexOfValorDesconto)) {
              _tmpValorDesconto = null;
            } else {
              _tmpValorDesconto = _cursor.getDouble(_cursorIndexOfValorDesconto);
            }
            _result.setValorDesconto(_tmpValorDesconto);
            final int _tmpTipoLiberacaoPagamento;
            _tmpTipoLiberacaoPagamento = _cursor.getInt(_cursorIndexOfTipoLiberacaoPagamento);
            _result.setTipoLiberacaoPagamento(_tmpTipoLiberacaoPagamento);
            final int _tmpTipoRetiradaPedido;
            _tmpTipoRetiradaPedido = _cursor.getInt(_cursorIndexOfTipoRetiradaPedido);
            _result.setTipoRetiradaPedido(_tmpTipoRetiradaPedido);
            final int _tmpNovasMensagensCount;
            _tmpNovasMensagensCount = _cursor.getInt(_cursorIndexOfNovasMensagensCount);
            _result.setNovasMensagensCount(_tmpNovasMensagensCount);
            final Integer _tmpLojaVirtualPedidoId;
            if (_cursor.isNull(_cursorIndexOfLojaVirtualPedidoId)) {
              _tmpLojaVirtualPedidoId = null;
            } else {
              _tmpLojaVirtualPedidoId = _cursor.getInt(_cursorIndexOfLojaVirtualPedidoId);
            }
            _result.setLojaVirtualPedidoId(_tmpLojaVirtualPedidoId);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _result.setCanalId(_tmpCanalId);
            final Integer _tmpFilialId;
            if (_cursor.isNull(_cursorIndexOfFilialId)) {
              _tmpFilialId = null;
            } else {
              _tmpFilialId = _cursor.getInt(_cursorIndexOfFilialId);
            }
            _result.setFilialId(_tmpFilialId);
            final Boolean _tmpFlagLido;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagLido)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagLido);
            }
            if (_tmp == null) {
              _tmpFlagLido = null;
            } else {
              _tmpFlagLido = _tmp != 0;
            }
            _result.setFlagLido(_tmpFlagLido);
            final boolean _tmpSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp_1 != 0;
            _result.setSync(_tmpSync);
            final Long _tmpEnderecoId;
            if (_cursor.isNull(_cursorIndexOfEnderecoId)) {
              _tmpEnderecoId = null;
            } else {
              _tmpEnderecoId = _cursor.getLong(_cursorIndexOfEnderecoId);
            }
            _result.setEnderecoId(_tmpEnderecoId);
            final String _tmpObservacoesAdicionais;
            if (_cursor.isNull(_cursorIndexOfObservacoesAdicionais)) {
              _tmpObservacoesAdicionais = null;
            } else {
              _tmpObservacoesAdicionais = _cursor.getString(_cursorIndexOfObservacoesAdicionais);
            }
            _result.setObservacoesAdicionais(_tmpObservacoesAdicionais);
            final Double _tmpValorItens;
            if (_cursor.isNull(_cursorIndexOfValorItens)) {
              _tmpValorItens = null;
            } else {
              _tmpValorItens = _cursor.getDouble(_cursorIndexOfValorItens);
            }
            _result.setValorItens(_tmpValorItens);
            final Double _tmpValorTotal;
            if (_cursor.isNull(_cursorIndexOfValorTotal)) {
              _tmpValorTotal = null;
            } else {
              _tmpValorTotal = _cursor.getDouble(_cursorIndexOfValorTotal);
            }
            _result.setValorTotal(_tmpValorTotal);
            final Integer _tmpTipoEnderecoId;
            if (_cursor.isNull(_cursorIndexOfTipoEnderecoId)) {
              _tmpTipoEnderecoId = null;
            } else {
              _tmpTipoEnderecoId = _cursor.getInt(_cursorIndexOfTipoEnderecoId);
            }
            _result.setTipoEnderecoId(_tmpTipoEnderecoId);
            final String _tmpEndereco;
            if (_cursor.isNull(_cursorIndexOfEndereco)) {
              _tmpEndereco = null;
            } else {
              _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            }
            _result.setEndereco(_tmpEndereco);
            final String _tmpCidade;
            if (_cursor.isNull(_cursorIndexOfCidade)) {
              _tmpCidade = null;
            } else {
              _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            }
            _result.setCidade(_tmpCidade);
            final String _tmpEstado;
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _tmpEstado = null;
            } else {
              _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            }
            _result.setEstado(_tmpEstado);
            final String _tmpCep;
            if (_cursor.isNull(_cursorIndexOfCep)) {
              _tmpCep = null;
            } else {
              _tmpCep = _cursor.getString(_cursorIndexOfCep);
            }
            _result.setCep(_tmpCep);
            final String _tmpNumero;
            if (_cursor.isNull(_cursorIndexOfNumero)) {
              _tmpNumero = null;
            } else {
              _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            }
            _result.setNumero(_tmpNumero);
            final String _tmpBairro;
            if (_cursor.isNull(_cursorIndexOfBairro)) {
              _tmpBairro = null;
            } else {
              _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            }
            _result.setBairro(_tmpBairro);
            final String _tmpComplemento;
            if (_cursor.isNull(_cursorIndexOfComplemento)) {
              _tmpComplemento = null;
            } else {
              _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            }
            _result.setComplemento(_tmpComplemento);
            final Integer _tmpFormaPagamentoID;
            if (_cursor.isNull(_cursorIndexOfFormaPagamentoID)) {
              _tmpFormaPagamentoID = null;
            } else {
              _tmpFormaPagamentoID = _cursor.getInt(_cursorIndexOfFormaPagamentoID);
            }
            _result.setFormaPagamentoID(_tmpFormaPagamentoID);
            final Double _tmpValorPagamento;
            if (_cursor.isNull(_cursorIndexOfValorPagamento)) {
              _tmpValorPagamento = null;
            } else {
              _tmpValorPagamento = _cursor.getDouble(_cursorIndexOfValorPagamento);
            }
            _result.setValorPagamento(_tmpValorPagamento);
            final String _tmpUltimaMensagem;
            if (_cursor.isNull(_cursorIndexOfUltimaMensagem)) {
              _tmpUltimaMensagem = null;
            } else {
              _tmpUltimaMensagem = _cursor.getString(_cursorIndexOfUltimaMensagem);
            }
            _result.setUltimaMensagem(_tmpUltimaMensagem);
          } else {
            // A null result here means no row has this apiid yet, so the subscriber receives
            // nothing for this run.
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
   * Streams the rows still waiting to be sent to the API, rebuilt on every write to `order`. Once
   * an update sets sync to true and gives a row an apiid, that row drops out of the next emission.
   */
  @Override
  public Flowable<List<OrderModel>> getListToSyncInAPI() {
    // IS NOT, unlike !=, also matches a NULL sync. A row is listed when sync is anything but 1, or
    // when apiid is missing. For example, sync 0 with apiid 7 is listed, sync 1 with a NULL apiid
    // is listed, and sync 1 with apiid 7 is not.
    final String _sql = "select * from `order` where sync is not 1 or apiid is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"order"}, new Callable<List<OrderModel>>() {
      @Override
      public List<OrderModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfApiid = CursorUtil.getColumnIndexOrThrow(_cursor, "apiid");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfTituloPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "tituloPedido");
          final int _cursorIndexOfStatusPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoId");
          final int _cursorIndexOfStatusPedidoDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoDescricao");
          final int _cursorIndexOfStatusMensagensPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMensagensPedidoId");
          final int _cursorIndexOfStatusPedidoPago = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPedidoPago");
          final int _cursorIndexOfPrecoTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "precoTotal");
          final int _cursorIndexOfDataCriacao = CursorUtil.getColumnIndexOrThrow(_cursor, "dataCriacao");
          final int _cursorIndexOfPorcentagemAdcional = CursorUtil.getColumnIndexOrThrow(_cursor, "porcentagemAdcional");
          final int _cursorIndexOfValorAdicional = CursorUtil.getColumnIndexOrThrow(_cursor, "valorAdicional");
          final int _cursorIndexOfPorcentagemDesconto = CursorUtil.getColumnIndexOrThrow(_cursor, "porcentagemDesconto");
          final int _cursorIndexOfValorDesconto = CursorUtil.getColumnIndexOrThrow(_cursor, "valorDesconto");
          final int _cursorIndexOfTipoLiberacaoPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoLiberacaoPagamento");
          final int _cursorIndexOfTipoRetiradaPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoRetiradaPedido");
          final int _cursorIndexOfNovasMensagensCount = CursorUtil.getColumnIndexOrThrow(_cursor, "novasMensagensCount");
          final int _cursorIndexOfLojaVirtualPedidoId = CursorUtil.getColumnIndexOrThrow(_cursor, "lojaVirtualPedidoId");
          final int _cursorIndexOfCanalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canalId");
          final int _cursorIndexOfFilialId = CursorUtil.getColumnIndexOrThrow(_cursor, "filialId");
          final int _cursorIndexOfFlagLido = CursorUtil.getColumnIndexOrThrow(_cursor, "flagLido");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          final int _cursorIndexOfEnderecoId = CursorUtil.getColumnIndexOrThrow(_cursor, "enderecoId");
          final int _cursorIndexOfObservacoesAdicionais = CursorUtil.getColumnIndexOrThrow(_cursor, "observacoesAdicionais");
          final int _cursorIndexOfValorItens = CursorUtil.getColumnIndexOrThrow(_cursor, "valorItens");
          final int _cursorIndexOfValorTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "valorTotal");
          final int _cursorIndexOfTipoEnderecoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoEnderecoId");
          final int _cursorIndexOfEndereco = CursorUtil.getColumnIndexOrThrow(_cursor, "endereco");
          final int _cursorIndexOfCidade = CursorUtil.getColumnIndexOrThrow(_cursor, "cidade");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfCep = CursorUtil.getColumnIndexOrThrow(_cursor, "cep");
          final int _cursorIndexOfNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "numero");
          final int _cursorIndexOfBairro = CursorUtil.getColumnIndexOrThrow(_cursor, "bairro");
          final int _cursorIndexOfComplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "complemento");
          final int _cursorIndexOfFormaPagamentoID = CursorUtil.getColumnIndexOrThrow(_cursor, "formaPagamentoID");
          final int _cursorIndexOfValorPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "valorPagamento");
          final int _cursorIndexOfUltimaMensagem = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaMensagem");
          // An empty result, meaning nothing waits to be sent, still returns an empty list rather
          // than null.
          final List<OrderModel> _result = new ArrayList<OrderModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderModel _item;
            _item = new OrderModel();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Integer _tmpApiid;
            if (_cursor.isNull(_cursorIndexOfApiid)) {
              _tmpApiid = null;
            } else {
              _tmpApiid = _cursor.getInt(_cursorIndexOfApiid);
            }
            _item.setApiid(_tmpApiid);
            final int _tmpNumeroPedido;
            _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            _item.setNumeroPedido(_tmpNumeroPedido);
            final String _tmpTituloPedido;
            if (_cursor.isNull(_cursorIndexOfTituloPedido)) {
              _tmpTituloPedido = null;
            } else {
              _tmpTituloPedido = _cursor.getString(_cursorIndexOfTituloPedido);
            }
            _item.setTituloPedido(_tmpTituloPedido);
            final int _tmpStatusPedidoId;
            _tmpStatusPedidoId = _cursor.getInt(_cursorIndexOfStatusPedidoId);
            _item.setStatusPedidoId(_tmpStatusPedidoId);
            final String _tmpStatusPedidoDescricao;
            if (_cursor.isNull(_cursorIndexOfStatusPedidoDescricao)) {
              _tmpStatusPedidoDescricao = null;
            } else {
              _tmpStatusPedidoDescricao = _cursor.getString(_cursorIndexOfStatusPedidoDescricao);
            }
            _item.setStatusPedidoDescricao(_tmpStatusPedidoDescricao);
            final int _tmpStatusMensagensPedidoId;
            _tmpStatusMensagensPedidoId = _cursor.getInt(_cursorIndexOfStatusMensagensPedidoId);
            _item.setStatusMensagensPedidoId(_tmpStatusMensagensPedidoId);
            final int _tmpStatusPedidoPago;
            _tmpStatusPedidoPago = _cursor.getInt(_cursorIndexOfStatusPedidoPago);
            _item.setStatusPedidoPago(_tmpStatusPedidoPago);
            final double _tmpPrecoTotal;
            _tmpPrecoTotal = _cursor.getDouble(_cursorIndexOfPrecoTotal);
            _item.setPrecoTotal(_tmpPrecoTotal);
            final String _tmpDataCriacao;
            if (_cursor.isNull(_cursorIndexOfDataCriacao)) {
              _tmpDataCriacao = null;
            } else {
              _tmpDataCriacao = _cursor.getString(_cursorIndexOfDataCriacao);
            }
            _item.setDataCriacao(_tmpDataCriacao);
            final Double _tmpPorcentagemAdcional;
            if (_cursor.isNull(_cursorIndexOfPorcentagemAdcional)) {
              _tmpPorcentagemAdcional = null;
            } else {
              _tmpPorcentagemAdcional = _cursor.getDouble(_cursorIndexOfPorcentagemAdcional);
            }
            _item.setPorcentagemAdcional(_tmpPorcentagemAdcional);
            final Double _tmpValorAdicional;
            if (_cursor.isNull(_cursorIndexOfValorAdicional)) {
              _tmpValorAdicional = null;
            } else {
              _tmpValorAdicional = _cursor.getDouble(_cursorIndexOfValorAdicional);
            }
            _item.setValorAdicional(_tmpValorAdicional);
            final Double _tmpPorcentagemDesconto;
            if (_cursor.isNull(_cursorIndexOfPorcentagemDesconto)) {
              _tmpPorcentagemDesconto = null;
            } else {
              _tmpPorcentagemDesconto = _cursor.getDouble(_cursorIndexOfPorcentagemDesconto);
            }
            _item.setPorcentagemDesconto(_tmpPorcentagemDesconto);
            final Double _tmpValorDesconto;
            if (_cursor.isNull(_cursorIndexOfValorDesconto)) {
              _tmpValorDesconto = null;
            } else {
              _tmpValorDesconto = _cursor.getDouble(_cursorIndexOfValorDesconto);
            }
            _item.setValorDesconto(_tmpValorDesconto);
            final int _tmpTipoLiberacaoPagamento;
            _tmpTipoLiberacaoPagamento = _cursor.getInt(_cursorIndexOfTipoLiberacaoPagamento);
            _item.setTipoLiberacaoPagamento(_tmpTipoLiberacaoPagamento);
            final int _tmpTipoRetiradaPedido;
            _tmpTipoRetiradaPedido = _cursor.getInt(_cursorIndexOfTipoRetiradaPedido);
            _item.setTipoRetiradaPedido(_tmpTipoRetiradaPedido);
            final int _tmpNovasMensagensCount;
            _tmpNovasMensagensCount = _cursor.getInt(_cursorIndexOfNovasMensagensCount);
            _item.setNovasMensagensCount(_tmpNovasMensagensCount);
            final Integer _tmpLojaVirtualPedidoId;
            if (_cursor.isNull(_cursorIndexOfLojaVirtualPedidoId)) {
              _tmpLojaVirtualPedidoId = null;
            } else {
              _tmpLojaVirtualPedidoId = _cursor.getInt(_cursorIndexOfLojaVirtualPedidoId);
            }
            _item.setLojaVirtualPedidoId(_tmpLojaVirtualPedidoId);
            final Integer _tmpCanalId;
            if (_cursor.isNull(_cursorIndexOfCanalId)) {
              _tmpCanalId = null;
            } else {
              _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
            }
            _item.setCanalId(_tmpCanalId);
            final Integer _tmpFilialId;
            if (_cursor.isNull(_cursorIndexOfFilialId)) {
              _tmpFilialId = null;
            } else {
              _tmpFilialId = _cursor.getInt(_cursorIndexOfFilialId);
            }
            _item.setFilialId(_tmpFilialId);
            final Boolean _tmpFlagLido;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagLido)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagLido);
            }
            if (_tmp == null) {
              _tmpFlagLido = null;
            } else {
              _tmpFlagLido = _tmp != 0;
            }
            _item.setFlagLido(_tmpFlagLido);
            final boolean _tmpSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            // Rows come back here with sync 0 or with a missing apiid; this field reads false for
            // the first kind and may read true for the second.
            _tmpSync = _tmp_1 != 0;
            _item.setSync(_tmpSync);
            final Long _tmpEnderecoId;
            if (_cursor.isNull(_cursorIndexOfEnderecoId)) {
              _tmpEnderecoId = null;
            } else {
              _tmpEnderecoId = _cursor.getLong(_cursorIndexOfEnderecoId);
            }
            _item.setEnderecoId(_tmpEnderecoId);
            final String _tmpObservacoesAdicionais;
            if (_cursor.isNull(_cursorIndexOfObservacoesAdicionais)) {
              _tmpObservacoesAdicionais = null;
            } else {
              _tmpObservacoesAdicionais = _cursor.getString(_cursorIndexOfObservacoesAdicionais);
            }
            _item.setObservacoesAdicionais(_tmpObservacoesAdicionais);
            final Double _tmpValorItens;
            if (_cursor.isNull(_cursorIndexOfValorItens)) {
              _tmpValorItens = null;
            } else {
              _tmpValorItens = _cursor.getDouble(_cursorIndexOfValorItens);
            }
            _item.setValorItens(_tmpValorItens);
            final Double _tmpValorTotal;
            if (_cursor.isNull(_cursorIndexOfValorTotal)) {
              _tmpValorTotal = null;
            } else {
              _tmpValorTotal = _cursor.getDouble(_cursorIndexOfValorTotal);
            }
            _item.setValorTotal(_tmpValorTotal);
            final Integer _tmpTipoEnderecoId;
            if (_cursor.isNull(_cursorIndexOfTipoEnderecoId)) {
              _tmpTipoEnderecoId = null;
            } else {
              _tmpTipoEnderecoId = _cursor.getInt(_cursorIndexOfTipoEnderecoId);
            }
            _item.setTipoEnderecoId(_tmpTipoEnderecoId);
            final String _tmpEndereco;
            if (_cursor.isNull(_cursorIndexOfEndereco)) {
              _tmpEndereco = null;
            } else {
              _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            }
            _item.setEndereco(_tmpEndereco);
            final String _tmpCidade;
            if (_cursor.isNull(_cursorIndexOfCidade)) {
              _tmpCidade = null;
            } else {
              _tmpCidade = _cursor.getString(_cursorIndexOfCidade);
            }
            _item.setCidade(_tmpCidade);
            final String _tmpEstado;
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _tmpEstado = null;
            } else {
              _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            }
            _item.setEstado(_tmpEstado);
            final String _tmpCep;
            if (_cursor.isNull(_cursorIndexOfCep)) {
              _tmpCep = null;
            } else {
              _tmpCep = _cursor.getString(_cursorIndexOfCep);
            }
            _item.setCep(_tmpCep);
            final String _tmpNumero;
            if (_cursor.isNull(_cursorIndexOfNumero)) {
              _tmpNumero = null;
            } else {
              _tmpNumero = _cursor.getString(_cursorIndexOfNumero);
            }
            _item.setNumero(_tmpNumero);
            final String _tmpBairro;
            if (_cursor.isNull(_cursorIndexOfBairro)) {
              _tmpBairro = null;
            } else {
              _tmpBairro = _cursor.getString(_cursorIndexOfBairro);
            }
            _item.setBairro(_tmpBairro);
            final String _tmpComplemento;
            if (_cursor.isNull(_cursorIndexOfComplemento)) {
              _tmpComplemento = null;
            } else {
              _tmpComplemento = _cursor.getString(_cursorIndexOfComplemento);
            }
            _item.setComplemento(_tmpComplemento);
            final Integer _tmpFormaPagamentoID;
            if (_cursor.isNull(_cursorIndexOfFormaPagamentoID)) {
              _tmpFormaPagamentoID = null;
            } else {
              _tmpFormaPagamentoID = _cursor.getInt(_cursorIndexOfFormaPagamentoID);
            }
            _item.setFormaPagamentoID(_tmpFormaPagamentoID);
            final Double _tmpValorPagamento;
            if (_cursor.isNull(_cursorIndexOfValorPagamento)) {
              _tmpValorPagamento = null;
            } else {
              _tmpValorPagamento = _cursor.getDouble(_cursorIndexOfValorPagamento);
            }
            _item.setValorPagamento(_tmpValorPagamento);
            final String _tmpUltimaMensagem;
            if (_cursor.isNull(_cursorIndexOfUltimaMensagem)) {
              _tmpUltimaMensagem = null;
            } else {
              _tmpUltimaMensagem = _cursor.getString(_cursorIndexOfUltimaMensagem);
            }
            _item.setUltimaMensagem(_tmpUltimaMensagem);
            // The row is added in cursor order; like getList, the order is not defined by the
            // query.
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

  /**
   * Returns an empty list because every field is mapped with built-in SQLite types, with Booleans
   * stored as 0 or 1; no type converter takes part in the mapping here.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
