/*
 * Stand-in for the WebLogic server's transaction service as seen through JTA: one object that is
 * both the javax.transaction.UserTransaction and the javax.transaction.TransactionManager of the
 * server. weblogic.Server binds it at "javax.transaction.UserTransaction",
 * "javax.transaction.TransactionManager" and "java:comp/UserTransaction". A transaction
 * (ServerTransaction) belongs to the thread that began it; setTransactionTimeout sets the timeout
 * of the transactions this thread begins next (0: the default timeout).
 */
package weblogic.transaction;

import javax.transaction.HeuristicMixedException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class ServerTransactionManager implements UserTransaction, TransactionManager {

	private static final ServerTransactionManager instance = new ServerTransactionManager();

	/** Seconds, for threads that did not set their own timeout. */
	private volatile int defaultTimeout = 30;

	private final ThreadLocal current = new ThreadLocal();

	private final ThreadLocal timeout = new ThreadLocal();

	private ServerTransactionManager() {
	}

	public static ServerTransactionManager getInstance() {
		return instance;
	}

	public void setDefaultTimeout(int seconds) {
		defaultTimeout = seconds;
	}

	public void begin() throws NotSupportedException, SystemException {
		Integer secs = (Integer) timeout.get();
		begin(secs == null ? 0 : secs.intValue());
	}

	/** Begins a transaction of the given timeout (0: the default timeout) on this thread. */
	public void begin(int seconds) throws NotSupportedException, SystemException {
		if (active() != null) {
			throw new NotSupportedException("this thread is already in transaction " + current.get()
					+ ": nested transactions are not supported");
		}
		current.set(new ServerTransaction(seconds == 0 ? defaultTimeout : seconds));
	}

	public void commit() throws RollbackException, HeuristicMixedException, SystemException {
		ServerTransaction tx = required();
		try {
			tx.commit();
		} finally {
			current.remove();
		}
	}

	public void rollback() throws SystemException {
		ServerTransaction tx = required();
		try {
			tx.rollback();
		} finally {
			current.remove();
		}
	}

	public void setRollbackOnly() {
		required().setRollbackOnly();
	}

	public int getStatus() {
		ServerTransaction tx = active();
		return tx == null ? Status.STATUS_NO_TRANSACTION : tx.getStatus();
	}

	public void setTransactionTimeout(int seconds) throws SystemException {
		if (seconds < 0) {
			throw new SystemException("negative transaction timeout: " + seconds);
		}
		if (seconds == 0) {
			timeout.remove();
		} else {
			timeout.set(new Integer(seconds));
		}
	}

	/** The transaction of this thread, or null. */
	public javax.transaction.Transaction getTransaction() {
		return active();
	}

	/** The transaction of this thread, or null; what the data source joins. */
	public ServerTransaction getCurrent() {
		return active();
	}

	public javax.transaction.Transaction suspend() {
		ServerTransaction tx = active();
		current.remove();
		return tx;
	}

	public void resume(javax.transaction.Transaction tx) throws InvalidTransactionException {
		if (!(tx instanceof ServerTransaction)) {
			throw new InvalidTransactionException("not a transaction of this server: " + tx);
		}
		if (active() != null) {
			throw new IllegalStateException("this thread is already in transaction " + current.get());
		}
		current.set(tx);
	}

	/**
	 * The transaction of this thread while it is active; one ended through the Transaction
	 * object itself (commit or rollback on it) no longer counts.
	 */
	private ServerTransaction active() {
		ServerTransaction tx = (ServerTransaction) current.get();
		if (tx != null && tx.getStatus() != Status.STATUS_ACTIVE && tx.getStatus() != Status.STATUS_MARKED_ROLLBACK) {
			current.remove();
			return null;
		}
		return tx;
	}

	private ServerTransaction required() {
		ServerTransaction tx = active();
		if (tx == null) {
			throw new IllegalStateException("no transaction on this thread");
		}
		return tx;
	}
}
