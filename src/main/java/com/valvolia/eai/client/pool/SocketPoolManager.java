/*
 * Pools plain TCP sockets to a single host and port on top of AbstractPoolManager, which receives
 * the minimum count, maximum count and timeout. The overridden hooks open, test and close a
 * SocketConnctionObject.
 */
package com.valvolia.eai.client.pool;

import com.valvolia.eai.exception.EAIGetConnectionTimeOutException;

import java.io.IOException;
import java.util.ArrayList;

public class SocketPoolManager extends AbstractPoolManager {

  protected String serverName;
  protected int port;

  /**
   * Returns null instead of throwing when the socket cannot be opened.
   */
  protected IConnectionObject createConnection() {
    SocketConnctionObject sco = null;
    try {
      sco = new SocketConnctionObject(this.serverName, this.port);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    return sco;
  }

  public SocketPoolManager(String serverName, int port, int minCount,
                           int maxCount, int timeOut) {
    super(minCount, maxCount, timeOut);
    this.serverName = serverName;
    this.port = port;
  }

  protected boolean checkConnection(IConnectionObject connObj) {
    // isConnected stays true once a socket has connected, even after close, so a closed socket is
    // checked for as well. A peer that dropped is seen only when the socket is next used.
    return ( (SocketConnctionObject) connObj).isConnected()
        && !( (SocketConnctionObject) connObj).isClosed();
  }

  /**
   * A close failure is only printed.
   */
  protected void destroyConnection(IConnectionObject connObj) {
    try {
      ( (SocketConnctionObject) connObj).close();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Demo with maxCount 6 but seven getConnection calls; a call that throws
   * EAIGetConnectionTimeOutException adds nothing to the list, and every collected connection is
   * freed at the end.
   */
  public static void main(String argvs[]) {
    SocketPoolManager spm = new SocketPoolManager("203.0.113.10", 8080, 3, 6,
                                                  5000);
    System.out.println("--------------------------------------------");
    ArrayList al = new ArrayList();
    for (int i = 0; i < 7; i++) {
      try {
        IConnectionObject ico = spm.getConnection();
        al.add(ico);
        System.out.println(ico);
        System.out.println(spm.checkConnection(ico));
      }
      catch (EAIGetConnectionTimeOutException ex) {
        ex.printStackTrace();
      }
    }
    for(int i =0;i<al.size();i++){
      IConnectionObject ico =(IConnectionObject)al.get(i);
      spm.freeConnection(ico);
    }
  }

}
