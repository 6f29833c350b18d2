/*
 * Sends SQL to a JDBC connection, either one statement at a time or grouped into batches. Callers
 * pass raw SQL strings, Object[] parameter rows or SQLBindableValues. In batch mode these go into
 * a FIFO work list, and performBatch flushes them once the list reaches the batch size; otherwise
 * each one runs at once. Parameter rows are bound to the SQL given to setBatchStmntSQL, so that
 * SQL must be set before values are passed, and release flushes whatever is still queued. A static
 * map keyed by string lets code share processor instances.
 */
package com.brirelin.core.util.sql;

import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.PollingListener;
import com.brirelin.core.util.io.IConnectionManager;
import com.brirelin.core.util.io.IDBInfo;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

public class SQLProcessorFifo {
	private IDBInfo _dbInfo;
	private String _user;
	private int _batchSize=200;
	private boolean _doBatch=false;
	private String _batchStmntSQL;
	/**
	 * Holds queued entries of mixed kinds (String, Object[], SQLBindableValues) in arrival order;
	 * the ArrayDeque is created on first use by getStatementWorkList.
	 */
	private Queue _statementWorkList;
	/**
	 * When true, each direct update and each batch is committed; commit() itself only acts while
	 * autocommit is off.
	 */
	private boolean _doCommit=true;
	/**
	 * Counts every update call, including ones that were only queued, and serves as the row number
	 * in progress messages.
	 */
	private int overallCount=0;
	
	/**
	 * Held weakly so the listener can be collected; getPollingListener then returns null and
	 * progress reporting stops.
	 */
	private WeakReference<PollingListener> _pl;
	
	/**
	 * Shared by all instances; release() empties it, remove drops one key.
	 */
	private static Map<String, SQLProcessorFifo> _processors  = new ConcurrentHashMap<String, SQLProcessorFifo>();

	public SQLProcessorFifo(String user,IDBInfo dbInfo,boolean doBatch) {
		_user=user;
		_dbInfo=dbInfo;
		_doBatch=doBatch;
	}
	
	public static final SQLProcessorFifo getProcessor(String key) {
		return _processors.get(key);
	}
	
	/**
	 * Returns the processor previously stored under the key, or null if there was none.
	 */
	public static final synchronized SQLProcessorFifo registerProcessor(String key,SQLProcessorFifo proc) {
		return _processors.put(key,proc);
	}
	
	
	public static  final void release() {
		_processors.clear();
	}
	
	public static final SQLProcessorFifo remove(String key) {
		return _processors.remove(key);
	}



	public IDBInfo getDBInfo() {
		return _dbInfo;
	}

	public String getUser() {
		return _user;
	}
	/**
	 * A batch size of -1 turns batching off even when the constructor asked for it.
	 */
	public boolean isDoBatch() {
		return _doBatch&&(getBatchSize()!=-1);
	}
	
	public int getBatchSize() {
		return _batchSize;
	}
	public void setBatchSize(int size) {
		_batchSize=size;
	}

	public int getBatchCount(){
		return getStatementWorkList().size();
	}
	
	/**
	 * In batch mode a connection is fetched only when the queue fills: with batch size 200, calls
	 * 1 to 199 return null and call 200 runs performBatch and returns its counts. Otherwise con
	 * stays null when it reaches the finally block.
	 */
	public synchronized int[] doUpdateInsert(IConnectionManager conMan, String sql) throws SQLException {
		
		int[] changes=null;
		Connection con = null;
		 try {
				overallCount++;
				PreparedStatement pStmnt=null;
				if(isDoBatch()){
						addToWorklist(sql);
						
						if(getBatchCount()>=getBatchSize()){
								con = conMan.getConnection(getClass().getName());
								changes = performBatch(con);
						}
				}else{
						con = conMan.getConnection(getClass().getName());
						boolean wasAutoCommit = con.getAutoCommit();

						// A non-null sql makes createBatchStmnt return a PreparedStatement, so the
						// cast holds; it runs with no bound parameters.
						pStmnt = (PreparedStatement) createBatchStmnt(con, sql);
						try {
							int res = pStmnt.executeUpdate();
							changes = new int[]{res};
						} finally {
							closeStatement(pStmnt);
						}
						// Commits when asked to or when the connection was in autocommit mode; in
						// the latter case commit() sees autocommit still on and does nothing.
						if(_doCommit||wasAutoCommit){
								commit(con);
						}
				}
		} catch (SQLException e) {
			LogRegistry.getInstance().error(getClass(), e);
			throw e;
		} catch (Exception e) {
			// Non-SQL exceptions are logged and thrown as SQLException.
			LogRegistry.getInstance().error(getClass(), e);
			throw new SQLException(e);
		}finally {
			conMan.close(con);
		}
		return changes;

	}
	
/**
 * Same flow as the connection-manager variant, but the caller owns the connection, so it is not
 * closed here, and progress is reported to the listener.
 */
public synchronized int[] doUpdateInsert(Connection con, String sql) throws SQLException {
		
	int[] changes=null;
	 try {
			overallCount++;
			PreparedStatement pStmnt=null;
			if(isDoBatch()){
					addToWorklist(sql);
					
					if(getBatchCount()>=getBatchSize()){
							changes = performBatch(con);
					}
			}else{
					boolean wasAutoCommit = con.getAutoCommit();

					pStmnt = (PreparedStatement) createBatchStmnt(con, sql);
					try {
						int res = pStmnt.executeUpdate();
						changes = new int[]{res};
					} finally {
						closeStatement(pStmnt);
					}
					if(_doCommit||wasAutoCommit){
							commit(con);
					}
			}
			updatePollingListener(overallCount, sql);
	} catch (SQLException e) {
		LogRegistry.getInstance().error(getClass(), e);
		throw e;
	} catch (Exception e) {
		LogRegistry.getInstance().error(getClass(), e);
		throw new SQLException(e);
	}
	return changes;

}
	
	public void addToWorklist(SQLBindableValues vals){
		vals.fixValues();
		getStatementWorkList().add(vals);
	}
	
	
	public void addToWorklist(Object workVal){
		getStatementWorkList().add(workVal);
	}
	
	
	/**
	 * Queues or runs an Object[] row and discards the update counts.
	 */
	public void doInsert(IConnectionManager conMan, Object[] sqlSTMNTValues) throws SQLException{
		doUpdateInsertForObjArray(conMan, sqlSTMNTValues);
	}
	
	public synchronized int[] doUpdateInsertForObjArray(IConnectionManager conMan, SQLBindableValues sqlSTMNTValues) throws SQLException{
		return doUpdateInsertForObj(conMan, sqlSTMNTValues);
	}
	
	public synchronized int[] doUpdateInsertForObjArray(IConnectionManager conMan, Object[] sqlSTMNTValues) throws SQLException {
		return doUpdateInsertForObj(conMan, sqlSTMNTValues);
	}
	

	
	/**
	 * sqlSTMNTValues must be either SQLBindableValues or Object[]; any other type fails the
	 * Object[] cast in direct mode, and the generic catch then rethrows that as SQLException.
	 */
	private synchronized int[] doUpdateInsertForObj(IConnectionManager conMan, Object sqlSTMNTValues) throws SQLException {

		Connection con = null;
		overallCount++;
		int[] changes=null;
		PreparedStatement pStmnt=null;
		 try {
					
				if(isDoBatch()){
						
						if(sqlSTMNTValues instanceof SQLBindableValues){
								addToWorklist((SQLBindableValues)sqlSTMNTValues);
						}else{
								addToWorklist(sqlSTMNTValues);
						}
						if(getBatchCount()>=getBatchSize()){
								con = conMan.getConnection("SQLProcessor.doUpdateInserForObjArr");
								changes = performBatch(con);
						}
				}else{

						con = conMan.getConnection("SQLProcessor.doUpdateInserForObjArr");
						boolean wasAutoCommit = con.getAutoCommit();

						// The SQL set by setBatchStmntSQL must be non-null here, because only then
						// does createBatchStmnt return the PreparedStatement the cast needs.
						pStmnt = (PreparedStatement) createBatchStmnt(con, getBatchStmntSQL());
						try {
						if(sqlSTMNTValues instanceof SQLBindableValues){
							SQLHelper.addGenericToSQLPreparedStatement(pStmnt, (SQLBindableValues)sqlSTMNTValues);
							
						}else{
							SQLHelper.addGenericToSQLPreparedStatement(pStmnt, (Object[]) sqlSTMNTValues);
						}
						
						int res = conMan.queryUpdate(pStmnt);
						changes = new int[]{res};
						} finally {
							closeStatement(pStmnt);
						}
						if(_doCommit||wasAutoCommit){
								commit(con);
						}
				}
				// Progress is reported even when the values were only queued and nothing reached
				// the database.
				updatePollingListener(overallCount, getBatchStmntSQL());

		} catch (SQLException e) {
			LogRegistry.getInstance().error(getClass(), e);
			throw e;
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), e);
			throw new SQLException(e);
		} finally {
			conMan.close(con);
		}
		return changes;

}
	
	/**
	 * Autocommit is switched off so that every queued entry executes as one batch before a single
	 * commit; entries are taken from the queue in the order they were added.
	 */
	public synchronized int[] performBatch(Connection con)  throws SQLException{
		Statement pStmnt=null;
		boolean wasAutoCommit = con.getAutoCommit();
		con.setAutoCommit(false);
		int[] changes=null;
		try{
				// The statement is a PreparedStatement when batch SQL is set, for parameter rows,
				// and a plain Statement when it isn't, for raw SQL strings.
				pStmnt = createBatchStmnt(con, getBatchStmntSQL());
				Object sqlSTMNTValues=null;
				// drain the queue; poll() yields null once it is empty
				while ((sqlSTMNTValues=getStatementWorkList().poll())!=null) {
						// Parameters are cleared before each row is bound so that values from the
						// previous row don't carry over.
						if(sqlSTMNTValues instanceof Object[]){
								((PreparedStatement)pStmnt).clearParameters();
								SQLHelper.addGenericToSQLPreparedStatement((PreparedStatement)pStmnt, (Object[])sqlSTMNTValues);
								if (LogRegistry.getInstance().logInfos()) {
										LogRegistry.getInstance().info(getClass(),getBatchStmntSQL()+"->"+ArrayUtil.toString((Object[])sqlSTMNTValues),LogFilterContext.DBQueryBatch);
								}
								((PreparedStatement)pStmnt).addBatch();
						}else if(sqlSTMNTValues instanceof SQLBindableValues){
								((PreparedStatement)pStmnt).clearParameters();
								SQLHelper.addGenericToSQLPreparedStatement((PreparedStatement)pStmnt, (SQLBindableValues)sqlSTMNTValues);
								if (LogRegistry.getInstance().logInfos()) {
										LogRegistry.getInstance().info(getClass(),getBatchStmntSQL()+"->"+((SQLBindableValues)sqlSTMNTValues).toString(),LogFilterContext.DBQueryBatch);
								}
								((PreparedStatement)pStmnt).addBatch();
						}else if(sqlSTMNTValues instanceof String){
								if (LogRegistry.getInstance().logInfos()) {
										LogRegistry.getInstance().info(getClass(),sqlSTMNTValues.toString(),LogFilterContext.DBQueryBatch);
								}
								// A raw SQL string joins the batch unchanged.
								pStmnt.addBatch((String)sqlSTMNTValues);
						}
				}
				// Yields one update count per batched entry, in queue order.
				changes = executeBatch(pStmnt);
				if(wasAutoCommit||_doCommit){
						commit(con);
				}
		}catch(SQLException e){
				// Rolls back only when the connection started in autocommit mode, since only then
				// does this method own the transaction; otherwise the caller decides.
				if(wasAutoCommit){
						con.rollback();
				}
				throw e;
		}finally{
				// Autocommit is restored only if it was on; a connection that started with it off
				// is already in its original state.
				if(wasAutoCommit){
						con.setAutoCommit(wasAutoCommit);
				}
				closeStatement(pStmnt);
		}
		return changes;
	}

	private void commit(Connection con)  throws SQLException {
		// Skipped in autocommit mode, where the driver commits each statement itself and an
		// explicit commit is not allowed.
		if (!con.getAutoCommit()) {
				con.commit();
		}
	}
	
	/**
	 * This may be desired if autocommit is set to false. Then leave this value default to <code>true</code>.
	 * Otherwise set it to false, but you have to commit then yourself.
	 * @param doCommit
	 */
	public void setDoCommit(boolean doCommit){
		_doCommit=doCommit;
	}
	public synchronized int[] executeBatch(Statement batchStmnt)  throws SQLException{
		// A null statement yields null rather than an empty array.
		if(batchStmnt!=null){
				int[] changes = batchStmnt.executeBatch();
				return changes;
		}
		return null;
	
	}
	/**
	 * Flushes on the caller's connection and leaves it open; it returns null when there is neither
	 * batch SQL nor queued work.
	 */
	public int[] release(Connection con) throws SQLException{
		
		int[] changes=null;
		// This flushes when a batch SQL is set or entries are queued, then clears the batch SQL so
		// the next batch must set it again.
		if(_batchStmntSQL!=null||!getStatementWorkList().isEmpty()){
				changes=performBatch(con);
				_batchStmntSQL=null;
		}
		return changes;
	}
	
	public int[] release(IConnectionManager conMan) throws SQLException{
		int[] changes=null;
		// A connection is fetched even when there is nothing to flush, and it is closed in the
		// finally block either way.
		Connection con = conMan.getConnection("sqlProc");
		try{
			if(_batchStmntSQL!=null||!getStatementWorkList().isEmpty()){
				changes=performBatch(con);
				_batchStmntSQL=null;
			}
		}finally{
			conMan.close(con);
		}
		return changes;
	}
	
	/**
	 * A null sql gives a plain Statement, which accepts raw SQL through addBatch(String).
	 */
	public Statement createBatchStmnt(Connection con,String sql) throws SQLException {
		if(sql!=null){
				return con.prepareStatement(sql);
		}
		return con.createStatement();
	}
	
	
	
	public String getBatchStmntSQL(){
		return _batchStmntSQL;
	}
	
	public void setBatchStmntSQL(String stmnt){
		_batchStmntSQL=stmnt;
	}
	
	/**
	 * Close failures are only logged as warnings, so a failing close never replaces the result or
	 * exception of the caller.
	 */
	public static void closeStatement(Statement aStatement){
		if(aStatement!=null){
			try {
				if(LogRegistry.getInstance().logDebugs()){
					LogRegistry.getInstance().debug(SQLProcessorFifo.class,"close statement:"+aStatement.hashCode());
				}
				aStatement.close();
			} catch(SQLException e) {
				if(LogRegistry.getInstance().logWarnings()){
					LogRegistry.getInstance().warn(SQLProcessorFifo.class,e.getLocalizedMessage());
				}
			}
		}
	}
	public Queue getStatementWorkList() {
		if(_statementWorkList==null){
				_statementWorkList = new ArrayDeque<Object>();
		}
		return _statementWorkList;
	}
	
	public int getOverallCount() {
		return overallCount;
	}

	public void setPollingListener(PollingListener pl) {
		this._pl = new WeakReference<PollingListener>(pl);
	}
	public void updatePollingListener(int row,String msg) {
		if (getPollingListener() != null) {
			// The message takes the form "Row:" plus the row and the SQL, for example "Row:5
			// INSERT ..."; the first two arguments are always null here.
			getPollingListener().progress(null, null, "Row:"+row+" "+msg);
		}
	}

	public PollingListener getPollingListener() {
		if(_pl!=null){
			return _pl.get();
		}
		return null;
	}

	
	
}
