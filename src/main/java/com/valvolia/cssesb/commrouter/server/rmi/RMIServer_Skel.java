/*
 * Server-side dispatcher for RMIServer under the stub/skeleton protocol. It identifies the
 * requested operation, unmarshals the single ESBRequestEvent argument, calls RMIServer.delegate
 * and marshals the returned response event back to the caller.
 */
package com.valvolia.cssesb.commrouter.server.rmi;

public final class RMIServer_Skel implements java.rmi.server.Skeleton
{
	private static final java.rmi.server.Operation[] operations = {
		new java.rmi.server.Operation("com.valvolia.cssesb.esbevent.ESBResponseEvent delegate(com.valvolia.cssesb.esbevent.ESBRequestEvent)")
	};
	
	private static final long interfaceHash = -4002909536831917870L;
	
	public java.rmi.server.Operation[] getOperations() {
		// A clone is returned so callers cannot alter the shared static array.
		return (java.rmi.server.Operation[]) operations.clone();
	}
	
	public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
		throws java.lang.Exception
	{
		// a negative opnum means the call is identified by its method hash
		if (opnum < 0) {
			// Only one method hash is recognised, and it maps to operation 0, which is delegate.
			// Any other hash fails as an unmarshalling error.
			if (hash == -5630754019138640707L) {
				opnum = 0;
			} else {
				throw new java.rmi.UnmarshalException("invalid method hash");
			}
		} else {
			// When opnum is non-negative, the caller's interface hash must match this skeleton's
			// hash.
			if (hash != interfaceHash)
				throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
		}
		
		com.valvolia.cssesb.commrouter.server.rmi.RMIServer server = (com.valvolia.cssesb.commrouter.server.rmi.RMIServer) obj;
		switch (opnum) {
		case 0:
		{
			com.valvolia.cssesb.esbevent.ESBRequestEvent arg1;
			try {
				java.io.ObjectInput in = call.getInputStream();
				arg1 = (com.valvolia.cssesb.esbevent.ESBRequestEvent) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} finally {
				// The input stream is released before delegate runs, whether or not reading the
				// argument succeeded.
				call.releaseInputStream();
			}
			
			com.valvolia.cssesb.esbevent.ESBResponseEvent result = server.delegate(arg1);
			try {
				// Passing true marks the stream as a normal return. Exceptions thrown by delegate
				// propagate out of dispatch instead of being written here.
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject(result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;
		}
			
		default:
			throw new java.rmi.UnmarshalException("invalid method number");
		}
	}
}
