/*
 * Holds one row of the server table; all three fields are write-only here, because the class has
 * setters and no getters.
 */
package cn.net.belmerix.expo.db;

/**
 * server表的一行（服务器主机）
 */
public class ServerBean {
	private int serverid;
	private String hostname;
	private String port;

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
