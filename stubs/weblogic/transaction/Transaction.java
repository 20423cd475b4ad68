/*
 * Stand-in for the WebLogic transaction interface (weblogic.transaction.Transaction): a JTA
 * transaction that also tells its global id.
 */
package weblogic.transaction;

import javax.transaction.xa.Xid;

public interface Transaction extends javax.transaction.Transaction {

	Xid getXid();
}
