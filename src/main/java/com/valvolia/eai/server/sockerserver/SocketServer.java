/*
 * Listens on a configured port and hands each accepted socket to a pool of agent threads. main
 * builds the server, setupAgents reads the port and agent count from the application context and
 * starts one thread per agent, and acceptConnection then loops accepting connections. The socket
 * list is the shared state: the listener appends to it under the list's monitor and calls
 * notifyAll, and every agent holds the same list. setupAgents must run first, or the port is 0 and
 * the backlog 1.
 */
package com.valvolia.eai.server.sockerserver;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.config.SrvAgentConfig;
import com.valvolia.eai.server.serveragent.AbstractSocketSrvAgent;
import com.valvolia.eai.server.serveragent.AbstractSrvAgent;
import com.valvolia.eai.server.serveragent.ConcreteSocketSrvAgent;
import com.valvolia.eai.server.serveragent.SrvAgentFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class SocketServer {

	// socket连接池
	private ArrayList socketPool;
	// 业务类型
	private String bizType;
	// 地区编号
	private String regionCode;
	// socket监听端口号
	private int listenPort;
	private SrvAgentConfig agentConfig;
	// 最大代理数
	private int maxAgents;

	/**
	 * 构造函数 Constructor for the SocketServer object
	 */
	public SocketServer(String bizType_in, String regionCode_in) {

		this.bizType = bizType_in;
		this.regionCode = regionCode_in;

		// Every agent receives this same instance, so replacing it later would leave the agents
		// watching the old list.
		socketPool = new ArrayList();
	}

	/**
	 * 开始循环处理连接 监控一个特定的端口循环处理 按照上面描述的逻辑创建的ConcreteSocketSrvAgent 处理跟客户端的连接的
	 * 服务。
	 */
	private void acceptConnection() {
		try {
			// 监听果定的端口
			ServerSocket serversocket = null;
			// Backlog is the agent count plus one, e.g. maxAgents 5 allows 6 pending connections.
			serversocket = new ServerSocket(listenPort, maxAgents + 1);
			Socket acceptsocket = null;

			// Runs until accept throws IOException; the catch then logs and the method returns.
			while (true) {
				acceptsocket = serversocket.accept();
				// 处理这个连接,将socket入线程池
				handleConnection(acceptsocket);
			}
		} catch (IOException ex) {
			// 监听果定的端口失败，退出服务器
			ex.printStackTrace();
			LogWritter.sysError("cannot instantiate a  ServerSocket on port:" + listenPort);
		}
	}

	/**
	 * 把连接到一个主机处理的客户端连接的连接池（ResguestPool）通过不同的通道的一个请求形成。
	 * 
	 * @param connectionToHandle
	 *            客户端socket处理连接结合
	 */
	private void handleConnection(Socket connectionToHandle) {

		if (connectionToHandle == null)
			return;

		// 将连接入队列(socketPool中)
		synchronized (socketPool) {
			// Adding at index size() appends, so sockets queue in arrival order.
			socketPool.add(socketPool.size(), connectionToHandle);
			//通知其他socketPool的操作对象
			socketPool.notifyAll();
		}
	}

	/**
	 * 设置并开始代理，Agent
	 */
	void setupAgents() {

		String key1 = "eai.server";
		// With main's values this is server.bizType001.regionCode001.
		String key2 = "server" + "." + bizType + "." + regionCode;

		// 根据类型从context中取得一个配置
		SrvAgentConfig srvAgentConfig = (SrvAgentConfig) ApplicationContext.singleton().getValue(key1, key2);

		this.listenPort = srvAgentConfig.getPort();
		this.maxAgents = srvAgentConfig.getMaxConnection();

		
		AbstractSrvAgent sockSrvAgent = null;

		// The factory's result must be both an AbstractSocketSrvAgent and a Runnable for the casts
		// below.
		for (int isock = 0; isock < maxAgents; isock++) {
			// 动态构造socket服务代理
			sockSrvAgent = SrvAgentFactory.createSrvAgent(srvAgentConfig);

			// 将socket连接池传给服务代理
			((AbstractSocketSrvAgent) sockSrvAgent).setSocketPool(socketPool);

			// 启动线程（他会根据socketPool的连接适时处理）
			Thread threadhandleconct = new Thread((Runnable) sockSrvAgent);
			threadhandleconct.start();

		}

	}

	/**
	 * 主函数 Starts a SocketServer for a fixed business type and region code.
	 * 
	 * @param args
	 *            The command-line arguments (not used).
	 */
	public static void main(String[] args) {

		String bizType = new String("bizType001");
		String regionCode = new String("regionCode001");
		if (bizType == null || regionCode == null)
			return;

		// 构造server服务
		SocketServer server = new SocketServer(bizType, regionCode);

		// 配置agents
		server.setupAgents();
		// 开始循环处理连接
		server.acceptConnection();

	}// main()

}
