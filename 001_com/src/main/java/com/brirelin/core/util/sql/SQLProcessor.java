package com.brirelin.core.util.sql;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.PollingListener;
import com.brirelin.core.util.io.IConnectionManager;
import com.brirelin.core.util.io.IDBInfo;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Aggregates sql statments for creating and reuse batches.
 */
public class SQLProcessor {

  /** the current dbinfo */
  private IDBInfo _dbInfo;
  /** the user  */
  private String _user;
  /** a batch size */
  private int _batchSize = 200;
  /** should we do a batch update */
  private boolean _doBatch = false;
  /** the current count of prepared statements for batch execution */
  private int _batchCount = 0;
  /** the sql statement used for the batch */
  private String _batchStmntSQL;
  /** worklist for statement values */
  private List<Object> _statementWorkList;
  /** should we execute a commit whe using executeBatch */
  private boolean _doCommit = true;
  /** the overall count of processed update/insert calls */
  private int overallCount = 0;

  /**
   * Held weakly: a listener with no other reference may be collected, and progress updates then
   * stop without error.
   */
  private WeakReference<PollingListener> _pl;
  
  /**
   * Shared by every instance in the JVM. Being a ConcurrentHashMap, it throws NullPointerException
   * on null keys.
   */
  private static Map<String, SQLProcessor> _processors =
    new ConcurrentHashMap<String, SQLProcessor>();

  public SQLProcessor(String user, IDBInfo dbInfo, boolean doBatch) {
    _user = user;
    _dbInfo = dbInfo;
    _doBatch = doBatch;
  }

  /**
   * Retrieves a SQLProcessor from the map for a specific statement key.
   * 
   * @param key - the key for retrieving
   * @return the registered processor or null
   */
  public final static SQLProcessor getProcessor(String key) {
    return _processors.get(key);
  }

  /**
   * Registers a new processor in the map with a specific key
   * 
   * @param key - the key where the processor should be stored
   * @param proc - the processor
   */
  public final static synchronized SQLProcessor registerProcessor(String key,
                                          SQLProcessor proc){
    // Replaces any processor already stored under the key and returns it, or null. The queued work
    // of the replaced processor is not flushed.
    return _processors.put(key, proc);
  }

  /**
   * Releases the SQLProcessors.
   */
  public final static void release(){
    // Only empties the registry. Queued batches of the removed processors are not executed.
    _processors.clear();
  }

  /**
   * Removes SQLProcessor from the map using its key
   * 
   * @param key - the key for the SQLProcessor
   * @return the removed SQLProcessor
   */
  public final static SQLProcessor remove(String key){
    return _processors.remove(key);
  }

  /**
   * @returns the dbInfo
   */
  public IDBInfo getDBInfo() {
    return _dbInfo;
  }

  /**
   * @return Returns the user.
   */
  public String getUser() {
    return _user;
  }

  public boolean isDoBatch() {
    return _doBatch;
  }

  /**
   * The batch size used for executeBatch during adding. Set to -1 to set no limit and handle executeBatch
   * manually.
   * @return Returns the batchSize.
   */
  public int getBatchSize() {
    return _batchSize;
  }

  /**
   * Sets the new batch size. Set to -1 to set no limit and handle executeBatch manually.
   * @param size - the batch size
   */
  public void setBatchSize(int size) {
    // -1 disables automatic flushing. Any other value of 0 or less flushes on every call, since
    // the count is always at least 1 when checked.
    _batchSize = size;
  }

  /**
   * @returns the batchCount
   */
  public int getBatchCount() {
    return _batchCount;
  }

  /**
   * Does a update insert statment in batch mode or not.
   * @param conMan - the connection manager
   * @param sql - the sql statemebt to execute
   */
  public synchronized int[] doUpdateInsert(IConnectionManager conMan, String sql) throws SQLException {
    int changes[] = null;
    Connection con = null;
      try {
        // Counted before execution, so failed calls are counted too.
        overallCount++;
        PreparedStatement pStmnt = null;
        if (isDoBatch()) {
          // In batch mode the SQL is only queued as a String, and a connection is fetched only
          // when the batch is full.
          addToWorklist(sql);

          _batchCount++;
          // With size 200, the 200th queued call triggers performBatch. Until then changes stays
          // null.
          if (getBatchSize() != -1 && getBatchCount() >= getBatchSize()) {
            con = conMan.getConnection(getClass().getName());
            changes = performBatch(con);
          }
        }
        else {
          con = conMan.getConnection(getClass().getName());
          // Read before executing. A commit is issued when _doCommit is set or the connection was
          // already in auto-commit, and commit() itself skips auto-commit connections.
          boolean wasAutoCommit = con.getAutoCommit();
          pStmnt = (PreparedStatement) createBatchStmnt(con, sql);
          try {
            int res = pStmnt.executeUpdate();
            changes = new int[] { res};
          }
          finally {
            closeStatement(pStmnt);
          }
          if (_doCommit || wasAutoCommit) {
            commit(con);
          }
        }
      }
      catch (SQLException e) {
        LogRegistry.getInstance().error(getClass(), e);
        throw e;
      }
      catch (Exception e) {
        LogRegistry.getInstance().error(getClass(), e);
        throw new SQLException(e);
      }
      finally {
        // Also runs when batch mode fetched no connection, so con may be null here.
        conMan.close(con);
      }
      return changes;
    }

  /**
   * Does a update insert statment in batch mode or not.
   * @param con - the connection to use
   * @param sql - the statement to use
   * @throws SQLException f an error occurred
   */
  public synchronized int[] doUpdateInsert(Connection con, String sql) throws SQLException {
    // The caller owns the connection, and it is never closed here.
    int changes[] = null;
      try {
        overallCount++;
        PreparedStatement pStmnt = null;
        if (isDoBatch()) {
          addToWorklist(sql);

          _batchCount++;
          if (getBatchSize() != -1 && getBatchCount() >= getBatchSize()) {
            changes = performBatch(con);
          }
        }
        else {
          boolean wasAutoCommit = con.getAutoCommit();
          pStmnt = (PreparedStatement) createBatchStmnt(con, sql);
          try {
            int res = pStmnt.executeUpdate();
            changes = new int[] { res};
          }
          finally {
            closeStatement(pStmnt);
          }
          if (_doCommit || wasAutoCommit) {
            commit(con);
          }
        }
        // Reports the overall call count, which includes calls that are only queued and not yet
        // executed.
        updatePollingListener(overallCount, sql);
      }
      catch (SQLException e) {
        LogRegistry.getInstance().error(getClass(), e);
        throw e;
      }
      catch (Exception e) {
        LogRegistry.getInstance().error(getClass(), e);
        throw new SQLException(e);
      }
      return changes;
    }



  /**
   * @param workVal - a sql string or an Object[] of statement values
   */
  public void addToWorklist(Object workVal) {
    // Entries must be a String or an Object[]. performBatch skips any other type.
    getStatementWorkList().add(workVal);
  }

  /**
   * Does the update the recordselection
   * @param con - the connection
   * @param sqlSTMNTValues - the values to use
   * @throws SQLException
   */
   public  void doInsert(Connection con,Object[] sqlSTMNTValues) throws SQLException {
    // The update counts are discarded.
    doUpdateInsertForObjArray(con, sqlSTMNTValues);
  }

   /**
    * Does the update the recordselection
    * @param conMan -the connectionmanger
    * @param sqlSTMNTValues - the values to use
    * @throws SQLException
    */
    public  void doInsert(IConnectionManager conMan,Object[] sqlSTMNTValues) throws SQLException {
     doUpdateInsertForObjArray(conMan, sqlSTMNTValues);
   }

    /**
     * Does a update insert statment in batch mode or not.
     * @param conMan - the connection manger
     * @param sqlSTMNTValues - the values to use
     * @return the int[]
     * @throws SQLException
     */
    public synchronized int[] doUpdateInsertForObjArray(IConnectionManager conMan, Object[] sqlSTMNTValues) throws SQLException {
      Connection con = null;
      overallCount++;
      int changes[] = null;
        try {
          PreparedStatement pStmnt = null;

          if (isDoBatch()) {
            addToWorklist(sqlSTMNTValues);

            _batchCount++;
            if (getBatchSize() != -1 && getBatchCount() >= getBatchSize()) {
              con = conMan.getConnection("SQLProcessor.doUpdateInserForObjArr");
              changes = performBatch(con);
            }
          }
          else {
            con = conMan.getConnection("SQLProcessor.doUpdateInserForObjArr");
            boolean wasAutoCommit = con.getAutoCommit();

            // Needs setBatchStmntSQL first. With null SQL, createBatchStmnt returns a plain
            // Statement, the cast fails, and the failure is logged and thrown as SQLException.
            pStmnt = (PreparedStatement) createBatchStmnt(con, getBatchStmntSQL());
            try {
              // Values are bound to the statement's placeholders in array order.
              SQLHelper.addGenericToSQLPreparedStatement(pStmnt, sqlSTMNTValues);

              int res = conMan.queryUpdate(pStmnt);
              changes = new int[] { res};
            }
            finally {
              closeStatement(pStmnt);
            }
            if (_doCommit || wasAutoCommit) {
              commit(con);
            }
          }
          updatePollingListener(overallCount, getBatchStmntSQL());
        }
        catch (SQLException e) {
          LogRegistry.getInstance().error(getClass(), e);
          throw e;
        }
        catch (Exception e) {
          LogRegistry.getInstance().error(getClass(), e);
          throw new SQLException(e);
        }
        finally {
          conMan.close(con);
        }
        return changes;
      }

  /**
  * Does a update insert statment in batch mode or not.
  * @param con - the connection
  * @param sqlSTMNTValues - the values to use
  * @return int[] the number
  * @throws SQLException if an error occurred
  */
  public synchronized int[] doUpdateInsertForObjArray(Connection con, Object[] sqlSTMNTValues) throws SQLException {
      int changes[] = null;
        try {
          overallCount++;
          PreparedStatement pStmnt = null;
          if (isDoBatch()) {
            addToWorklist(sqlSTMNTValues);
            _batchCount++;
            if (getBatchSize() != -1 && getBatchCount() >= getBatchSize()) {
              changes = performBatch(con);
            }
          }
          else {
            boolean wasAutoCommit = con.getAutoCommit();

            pStmnt = (PreparedStatement) createBatchStmnt(con, getBatchStmntSQL());
            try {
              SQLHelper.addGenericToSQLPreparedStatement(pStmnt, sqlSTMNTValues);

              int res = pStmnt.executeUpdate();
              changes = new int[] { res};
            }
            finally {
              closeStatement(pStmnt);
            }
            if (_doCommit || wasAutoCommit) {
              commit(con);
            }
          }
          updatePollingListener(overallCount, getBatchStmntSQL());
        }
        catch (SQLException e) {
          LogRegistry.getInstance().error(getClass(), e);
          throw e;
        }
        catch (Exception e) {
          LogRegistry.getInstance().error(getClass(), e);
          throw new SQLException(e);
        }
        return changes;
      }
  
    /**
     * Executes the batch statement and fills the batch stmnt. 
   * @param con
   * @return
   * @throws SQLException if an error occurred
   */
  public synchronized int[] performBatch(Connection con) throws SQLException {
    Statement pStmnt = null;
    // Auto-commit is switched off so the batch is not committed statement by statement. The
    // finally block switches it back only if it was on, so an off setting stays off.
    boolean wasAutoCommit = con.getAutoCommit();
    con.setAutoCommit(false);
    int[] changes = null;
    try {
      pStmnt = createBatchStmnt(con, getBatchStmntSQL());
      for (int i =0;i<getStatementWorkList().size();i++) {
        Object sqlSTMNTValues = getStatementWorkList().get(i);
        if (sqlSTMNTValues instanceof Object[]) {
          ((PreparedStatement)pStmnt).clearParameters();
          SQLHelper.addGenericToSQLPreparedStatement(((PreparedStatement)pStmnt), (Object[])sqlSTMNTValues);
          ((PreparedStatement)pStmnt).addBatch();
        }
        else if (sqlSTMNTValues instanceof String)
          pStmnt.addBatch((String)sqlSTMNTValues);
      }
      // executeBatch clears the worklist and the count only on success. After an exception the
      // entries stay queued and are sent again on the next flush.
      changes = executeBatch(pStmnt);
      if (wasAutoCommit || _doCommit)
        commit(con);
    }
    catch (SQLException e) {
      if (wasAutoCommit)
        con.rollback();
      throw e;
    }
    finally {
      if (wasAutoCommit)
        con.setAutoCommit(wasAutoCommit);
      closeStatement(pStmnt);
    }
    return changes;
  }

  /**
   * Commits if the connection is not in auto commit mode.
   * @param con
   */
  private void commit(Connection con) throws SQLException {
    // JDBC's commit throws SQLException on an auto-commit connection, so it is called only when
    // auto-commit is off.
    if (!con.getAutoCommit()){
      con.commit();
    }
  }

  /**
   * Sets if the execution of executeBatch should be done with commit or not. By default this is
   * enabled. If using transaction based operation please disable this flag.
   *
   * @param doCommit - should a commit be executed or not
   */
  public void setDoCommit(boolean doCommit) {
    _doCommit = doCommit;
  }

  /**
   * Executes the batchstatement.
   * @param batchStmnt
   * @throws SQLException if an error occurred
   */
  public synchronized int[] executeBatch(Statement batchStmnt)
      throws SQLException {
    // A null statement returns null and leaves the worklist and the count unchanged.
    if (batchStmnt != null) {
      int[] changes = batchStmnt.executeBatch();
      getStatementWorkList().clear();
      _batchCount = 0;
      return changes;
    }
    return null;
  }

  /**
   * Releases the worklist for the connection. Executes the batch statment if a batch statement SQL is set or entries are queued.
   *
   * @throws SQLException if an error occurred
   */
  public int[] release(Connection con) throws SQLException {
    int changes[] = null;
    // Flushes when a batch SQL is set or entries are queued. Clearing the SQL afterwards makes a
    // second release a no-op.
    if (_batchStmntSQL != null || !getStatementWorkList().isEmpty()) {
      changes = performBatch(con);
      _batchStmntSQL = null;
    }
    return changes;
  }

   /**
    * Releases the worklist for the connection. Executes the batch statment if a batch statement SQL is set or entries are queued.
    *
    * @param  conMan
    * @return
    * @throws SQLException if an error occurred
    */
   public int[] release(IConnectionManager conMan) throws SQLException {
     int changes[] = null;
     // The connection is fetched even when there is nothing to flush, and it is always closed.
     Connection con = conMan.getConnection("sqlProc");
     try {
       if (_batchStmntSQL != null || !getStatementWorkList().isEmpty()) {
         changes =performBatch(con);
         _batchStmntSQL = null;
       }
     }
     finally {
       conMan.close(con);
     }
     return changes;
   }

  /**
   * Creates a prepated statment to use for batch.
   * @param con
   * @param sql
   * @return
   * @throws SQLException if an error occurred
   */
  public Statement createBatchStmnt(Connection con, String sql) throws SQLException {
    // Null SQL yields a plain Statement, which takes the queued SQL strings through
    // addBatch(String).
    if (sql != null)
      return con.prepareStatement(sql);
    else
      return con.createStatement();
  }

  /**
   * @return the batchStmntSQL
   */
  public String getBatchStmntSQL() {
    return _batchStmntSQL;
  }

  /**
   * @param stmnt the batchStmntSQL to set
   */
  public void setBatchStmntSQL(String stmnt) {
    _batchStmntSQL = stmnt;
  }

  /**
   * Closes a statement
   * @param aStatement - the statment to close
   */
  public static void closeStatement(Statement aStatement) {
    if (aStatement != null) {
      try {
        if (BrireLinProperties.LOG_ENABLED)
          LogRegistry.getInstance().log(SQLProcessor.class, "close statement:"+aStatement.hashCode());
        aStatement.close();
      }
      catch (SQLException e) {
        // Close failures are logged as warnings and never rethrown.
        if (LogRegistry.getInstance().logWarnings())
          LogRegistry.getInstance().warn(SQLProcessor.class, e.getLocalizedMessage());
      }
    }
  }

  /**
   * @return the statementWorkList
   */
  public List getStatementWorkList() {
    if (_statementWorkList == null)
      _statementWorkList = new ArrayList<Object>();
    return _statementWorkList;
  }

  /**
   * @return the overallCount
   */
  public int getOverallCount() {
    return overallCount;
  }

  /**
   * Sets the polling listener for this processor
   * @param pl
   */
  public void setPollingListener(PollingListener pl) {
    _pl = new WeakReference<PollingListener>(pl);
  }
  
  /**
   * Does a update of the polling listener
   * @param row - the row to use
   * @param msg - the message to use
   */
  public void updatePollingListener(int row, String msg) {
    // The message reads for example "Row:3 INSERT ...". When msg is null it reads "Row:3 null".
    PollingListener pl = getPollingListener();
    if (pl != null)
      pl.progress(null, null, "Row:"+row+ " "+msg);
  }
  /**
   * Returns null when no listener was set or it has been collected.
   */
  public PollingListener getPollingListener() {
    if (_pl != null)
      return _pl.get();
    return null;
  }
  
}
