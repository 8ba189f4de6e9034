package com.ibm.network.ftp.ui;

/**
 * The owner the FTP dialogs report to: it keeps what each dialog hands back.
 */
public class FTPUI {

	private String host;
	private String user;
	private String password;
	private String account;
	private String socksHost;
	private String socksPort;
	private String dataString;
	private String infoResponse;

	public void messageConnectDialog(String host, String user, String password, String account) {
		this.host = host;
		this.user = user;
		this.password = password;
		this.account = account;
	}

	public void setSocksInfo(String socksHost, String socksPort) {
		this.socksHost = socksHost;
		this.socksPort = socksPort;
	}

	public void setDataString(String dataString) {
		this.dataString = dataString;
	}

	public void setInfoResponse(String infoResponse) {
		this.infoResponse = infoResponse;
	}
}
