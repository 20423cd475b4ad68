/*
 * Stand-in for a transaction of the WebLogic server's transaction service: a transaction bound to
 * the thread that began it (see ServerTransactionManager). It holds the JDBC connections that the
 * data-source stand-in (weblogic.jdbc.ServerDataSource) enlisted, one per data source, and ends
 * them all by commit or rollback, then closes them. Also ends XA resources enlisted with it, in
 * one phase, and calls registered Synchronizations.
 */
package weblogic.transaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.HeuristicMixedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Commits each enlisted connection and then each XA resource one at a time, with no prepare phase.
 * WebLogic's transaction manager prepares every resource before committing any, but here a failure
 * after some commits leaves those committed, rolls back the rest and throws
 * HeuristicMixedException. Only a failure on the very first commit gives RollbackException. The
 * timeout is checked only when commit is called on a transaction that is still active, so an
 * overdue transaction keeps running until then, whereas WebLogic rolls it back when it times out.
 */
public class ServerTransaction implements Transaction {

	private static final AtomicLong counter = new AtomicLong();

	private static final long startTime = System.currentTimeMillis();

	private final Xid xid;

	/** Time (ms) after which the transaction may only roll back. */
	private final long deadline;

	private final int timeoutSeconds;

	private int status = Status.STATUS_ACTIVE;

	/** Data source -> its physical connection in this transaction, in enlisting order. */
	private final Map connections = new LinkedHashMap();

	private final List resources = new ArrayList();

	private final List synchronizations = new ArrayList();

	ServerTransaction(int timeoutSeconds) {
		this.xid = new ServerXid(startTime, counter.incrementAndGet());
		this.timeoutSeconds = timeoutSeconds;
		this.deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
	}

	public Xid getXid() {
		return xid;
	}

	public synchronized int getStatus() {
		return status;
	}

	/** The connection that data source dataSource holds in this transaction, or null. */
	public synchronized Connection getConnection(Object dataSource) {
		return (Connection) connections.get(dataSource);
	}

	/** Makes con (autocommit off) the connection of dataSource in this transaction. */
	public synchronized void enlistConnection(Object dataSource, Connection con) {
		checkActive();
		connections.put(dataSource, con);
	}

	public synchronized boolean enlistResource(XAResource xaRes) throws RollbackException, SystemException {
		checkActive();
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			throw new RollbackException("transaction " + xid + " is marked for rollback");
		}
		try {
			xaRes.start(xid, XAResource.TMNOFLAGS);
		} catch (XAException e) {
			throw systemException("cannot enlist " + xaRes, e);
		}
		resources.add(xaRes);
		return true;
	}

	public synchronized boolean delistResource(XAResource xaRes, int flag) throws SystemException {
		checkActive();
		try {
			xaRes.end(xid, flag);
		} catch (XAException e) {
			throw systemException("cannot delist " + xaRes, e);
		}
		if (flag == XAResource.TMFAIL) {
			status = Status.STATUS_MARKED_ROLLBACK;
		}
		return true;
	}

	public synchronized void registerSynchronization(Synchronization sync) throws RollbackException {
		checkActive();
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			throw new RollbackException("transaction " + xid + " is marked for rollback");
		}
		synchronizations.add(sync);
	}

	public synchronized void setRollbackOnly() {
		checkActive();
		status = Status.STATUS_MARKED_ROLLBACK;
	}

	public synchronized void commit() throws RollbackException, HeuristicMixedException, SystemException {
		checkActive();
		if (status == Status.STATUS_ACTIVE && System.currentTimeMillis() > deadline) {
			status = Status.STATUS_MARKED_ROLLBACK;
			rollback();
			throw new RollbackException("transaction " + xid + " timed out after " + timeoutSeconds
					+ " seconds and was rolled back");
		}
		if (status == Status.STATUS_ACTIVE) {
			for (Iterator it = synchronizations.iterator(); it.hasNext();) {
				try {
					((Synchronization) it.next()).beforeCompletion();
				} catch (RuntimeException e) {
					status = Status.STATUS_MARKED_ROLLBACK;
					break;
				}
			}
		}
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			rollback();
			throw new RollbackException("transaction " + xid + " was marked for rollback and was rolled back");
		}
		status = Status.STATUS_COMMITTING;
		int committed = 0;
		Exception failure = null;
		for (Iterator it = connections.values().iterator(); it.hasNext() && failure == null;) {
			try {
				((Connection) it.next()).commit();
				committed++;
			} catch (SQLException e) {
				failure = e;
			}
		}
		for (Iterator it = resources.iterator(); it.hasNext() && failure == null;) {
			XAResource res = (XAResource) it.next();
			try {
				res.end(xid, XAResource.TMSUCCESS);
				res.commit(xid, true);
				committed++;
			} catch (XAException e) {
				failure = e;
			}
		}
		if (failure == null) {
			end(Status.STATUS_COMMITTED);
			return;
		}
		status = Status.STATUS_ROLLING_BACK;
		rollbackAll();
		end(Status.STATUS_ROLLEDBACK);
		if (committed == 0) {
			RollbackException e = new RollbackException("transaction " + xid + " failed to commit and was rolled back: "
					+ failure);
			e.initCause(failure);
			throw e;
		}
		HeuristicMixedException e = new HeuristicMixedException("transaction " + xid
				+ " committed in part, then failed: " + failure);
		e.initCause(failure);
		throw e;
	}

	public synchronized void rollback() throws SystemException {
		checkActive();
		status = Status.STATUS_ROLLING_BACK;
		rollbackAll();
		end(Status.STATUS_ROLLEDBACK);
	}

	/** Rolls back every connection and resource not yet ended. */
	private void rollbackAll() {
		for (Iterator it = connections.values().iterator(); it.hasNext();) {
			try {
				((Connection) it.next()).rollback();
			} catch (SQLException e) {
				// already ended or broken: its work is not committed either way
			}
		}
		for (Iterator it = resources.iterator(); it.hasNext();) {
			XAResource res = (XAResource) it.next();
			try {
				res.end(xid, XAResource.TMFAIL);
			} catch (XAException e) {
			}
			try {
				res.rollback(xid);
			} catch (XAException e) {
			}
		}
	}

	/** Closes the connections and tells the Synchronizations the outcome. */
	private void end(int outcome) {
		status = outcome;
		for (Iterator it = connections.values().iterator(); it.hasNext();) {
			try {
				((Connection) it.next()).close();
			} catch (SQLException e) {
			}
		}
		connections.clear();
		resources.clear();
		for (Iterator it = synchronizations.iterator(); it.hasNext();) {
			try {
				((Synchronization) it.next()).afterCompletion(outcome);
			} catch (RuntimeException e) {
			}
		}
	}

	private void checkActive() {
		if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
			throw new IllegalStateException("transaction " + xid + " is no longer active");
		}
	}

	private static SystemException systemException(String message, Exception cause) {
		SystemException e = new SystemException(message + ": " + cause);
		e.initCause(cause);
		return e;
	}

	public String toString() {
		return "Transaction[" + xid + "]";
	}

	/** Global id: format 0, the server's start time and a counter; no branch. */
	private static class ServerXid implements Xid, java.io.Serializable {
		private final byte[] gtrid = new byte[16];

		ServerXid(long start, long count) {
			for (int i = 0; i < 8; i++) {
				gtrid[i] = (byte) (start >>> (56 - 8 * i));
				gtrid[8 + i] = (byte) (count >>> (56 - 8 * i));
			}
		}

		public int getFormatId() {
			return 0;
		}

		public byte[] getGlobalTransactionId() {
			return (byte[]) gtrid.clone();
		}

		public byte[] getBranchQualifier() {
			return new byte[0];
		}

		public boolean equals(Object o) {
			return o instanceof ServerXid && java.util.Arrays.equals(gtrid, ((ServerXid) o).gtrid);
		}

		public int hashCode() {
			return java.util.Arrays.hashCode(gtrid);
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < gtrid.length; i++) {
				sb.append(Character.forDigit((gtrid[i] >> 4) & 0xF, 16));
				sb.append(Character.forDigit(gtrid[i] & 0xF, 16));
			}
			return sb.toString().toUpperCase();
		}
	}
}
