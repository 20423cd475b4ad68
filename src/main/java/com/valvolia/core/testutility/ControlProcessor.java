/*
 * Listens on a TCP port and waits for a text command that starts with "stop". When one arrives, it
 * tells every registered LifeCyc listener to stop and then the thread ends. Any other command is
 * dropped and the next connection is accepted. Listeners are added through the synchronized
 * methods and are read in registration order when the stop is fired.
 */
package com.valvolia.core.testutility;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * <p>Title: 模拟测试工具</p>
 * <p>Description: 模拟给定时间内线程池内始终保持给定数量的线程在运行</p>
 */
public class ControlProcessor extends Thread {
	private int				port		= 6789;

	// 生命周期监听器
	private Vector			vListeners	= new Vector();

	public ControlProcessor(int port) {
		super();
		this.port = port;
	}

	public void run() {
		try {
			ServerSocket servSck = new ServerSocket(port);

			Socket socket = null;
			String cmdString = "";
			// Only a stop command leaves cmdString non-empty, so it is the only way to end this
			// accept loop.
			while (cmdString.length() == 0) {
				socket = servSck.accept();
				if (socket != null) {
					DataInputStream in = new DataInputStream(
							new BufferedInputStream(socket.getInputStream()));
					byte[] buff = new byte[128];
					int len;
					// Data is read in 128-byte chunks until the sender closes the stream or a CRLF
					// appears after at least one character.
					for (len = in.read(buff); len > 0; len = in.read(buff)) {
						cmdString += new String(buff, 0, len);
						if (cmdString.indexOf("\r\n") > 0)
							break;
					}

					socket.close();

					// Leading whitespace and case are ignored, so "  STOP now\r\n" also triggers
					// the stop.
					if (cmdString.trim().toLowerCase().startsWith("stop")) {
						fireStop();
					} else {
						cmdString = "";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 服务生命周期表态
	synchronized public void removeLifeCycListener(LifeCyc l) {
		vListeners.removeElement(l);
	}

	synchronized public void addLifeCycListener(LifeCyc l) {
		vListeners.addElement(l);
	}

	private void fireStop() {
		for (int i = 0; i < vListeners.size(); i++)
			((LifeCyc) vListeners.elementAt(i)).stop();
	}
}
