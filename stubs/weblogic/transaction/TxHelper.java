/*
 * Stand-in for the WebLogic transaction helper (weblogic.transaction.TxHelper).
 * getTransaction() returns the JTA transaction current on the calling thread, asking the
 * TransactionManager bound in JNDI at "javax.transaction.TransactionManager", or else the object
 * bound at "javax.transaction.UserTransaction" when it is also a TransactionManager. A transaction
 * that does not itself tell its Xid is wrapped so that it does; the Xid stays the same for the
 * life of the transaction.
 */
package weblogic.transaction;

import java.security.SecureRandom;
import java.util.Map;
import java.util.WeakHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class TxHelper {

	private static final Map xids = new WeakHashMap();

	private static final SecureRandom random = new SecureRandom();

	/**
	 * The transaction associated with the current thread, or null when there is none.
	 */
	public static Transaction getTransaction() {
		javax.transaction.Transaction tx;
		try {
			tx = getTransactionManager().getTransaction();
		} catch (SystemException e) {
			throw new IllegalStateException("cannot get the current transaction: " + e.getMessage());
		}
		if (tx == null || tx instanceof Transaction) {
			return (Transaction) tx;
		}
		Xid xid;
		synchronized (xids) {
			xid = (Xid) xids.get(tx);
			if (xid == null) {
				byte[] gtrid = new byte[16];
				random.nextBytes(gtrid);
				xid = new TxXid(gtrid);
				xids.put(tx, xid);
			}
		}
		return new TxWithXid(tx, xid);
	}

	private static TransactionManager getTransactionManager() {
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			Object tm;
			try {
				tm = ctx.lookup("javax.transaction.TransactionManager");
			} catch (NamingException e) {
				tm = ctx.lookup("javax.transaction.UserTransaction");
			}
			if (!(tm instanceof TransactionManager)) {
				throw new IllegalStateException("no TransactionManager bound in JNDI");
			}
			return (TransactionManager) tm;
		} catch (NamingException e) {
			throw new IllegalStateException("no TransactionManager bound in JNDI: " + e.getMessage());
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
				}
			}
		}
	}

	/** Global id of a transaction: format id, random global part, empty branch. */
	private static class TxXid implements Xid {
		private final byte[] gtrid;

		TxXid(byte[] gtrid) {
			this.gtrid = gtrid;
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

		public String toString() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < gtrid.length; i++) {
				sb.append(Character.forDigit((gtrid[i] >> 4) & 0xF, 16));
				sb.append(Character.forDigit(gtrid[i] & 0xF, 16));
			}
			return sb.toString().toUpperCase();
		}
	}

	/** A JTA transaction with its Xid; every other call goes to the transaction itself. */
	private static class TxWithXid implements Transaction {
		private final javax.transaction.Transaction tx;
		private final Xid xid;

		TxWithXid(javax.transaction.Transaction tx, Xid xid) {
			this.tx = tx;
			this.xid = xid;
		}

		public Xid getXid() {
			return xid;
		}

		public void commit() throws RollbackException, HeuristicMixedException,
				HeuristicRollbackException, SecurityException, IllegalStateException, SystemException {
			tx.commit();
		}

		public boolean delistResource(XAResource xaRes, int flag) throws IllegalStateException,
				SystemException {
			return tx.delistResource(xaRes, flag);
		}

		public boolean enlistResource(XAResource xaRes) throws RollbackException,
				IllegalStateException, SystemException {
			return tx.enlistResource(xaRes);
		}

		public int getStatus() throws SystemException {
			return tx.getStatus();
		}

		public void registerSynchronization(Synchronization sync) throws RollbackException,
				IllegalStateException, SystemException {
			tx.registerSynchronization(sync);
		}

		public void rollback() throws IllegalStateException, SystemException {
			tx.rollback();
		}

		public void setRollbackOnly() throws IllegalStateException, SystemException {
			tx.setRollbackOnly();
		}

		public String toString() {
			return "Xid=" + xid + " " + tx;
		}
	}
}
