package com.ibm.network.ftp.ui;

import java.awt.EventQueue;
import java.awt.Frame;

/**
 * The owner the FTP dialogs report to. It owns the Frame the dialogs belong to, opens each modal
 * dialog and keeps what the dialog hands back for its caller to read once the dialog has closed.
 * A value stays null when the dialog was closed without handing one back; an OK press on a dialog
 * that stays open because a field is empty hands nothing back.
 */
public class FTPUI {

	private Frame frame;
	private String host;
	private String user;
	private String password;
	private String account;
	private String socksHost;
	private String socksPort;
	private String dataString;
	private String infoResponse;

	public Frame getFrame() {
		if (frame == null)
			frame = new Frame("FTP");
		return frame;
	}

	public void dispose() {
		if (frame != null)
			frame.dispose();
	}

	/**
	 * Opens the ConnectDialog; afterwards getHost, getUser, getPassword and getAccount hold the details.
	 */
	public void openConnectDialog() {
		host = user = password = account = null;
		open(() -> new ConnectDialog(getFrame(), this).setVisible(true));
	}

	/**
	 * Opens the SocksDialog; afterwards getSocksHost and getSocksPort hold the SOCKS server.
	 */
	public void openSocksDialog() {
		socksHost = socksPort = null;
		open(() -> new SocksDialog(getFrame(), this).setVisible(true));
	}

	/**
	 * Opens an EntryDialog asking for one line labelled label; afterwards getDataString holds it.
	 */
	public void openEntryDialog(String title, String label) {
		dataString = null;
		open(() -> new EntryDialog(getFrame(), title, this, label).setVisible(true));
	}

	/**
	 * Opens an InfoDialog showing message with Yes/No (yesNo true) or a single Ok; afterwards
	 * getInfoResponse holds "true" or "false".
	 */
	public void openInfoDialog(String title, String message, boolean yesNo) {
		infoResponse = null;
		open(() -> new InfoDialog(getFrame(), title, this, message, yesNo).setVisible(true));
	}

	/**
	 * Shows the dialog on the event thread, so the dialog's callback has run when this returns.
	 */
	private void open(Runnable showDialog) {
		if (EventQueue.isDispatchThread()) {
			showDialog.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(showDialog);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	public void messageConnectDialog(String host, String user, String password, String account) {
		if (host.length() == 0 || user.length() == 0 || password.length() == 0)
			return;
		this.host = host;
		this.user = user;
		this.password = password;
		this.account = account;
	}

	public void setSocksInfo(String socksHost, String socksPort) {
		if (socksHost.length() == 0 || socksPort.length() == 0)
			return;
		this.socksHost = socksHost;
		this.socksPort = socksPort;
	}

	public void setDataString(String dataString) {
		if (dataString.length() > 0)
			this.dataString = dataString;
	}

	public void setInfoResponse(String infoResponse) {
		this.infoResponse = infoResponse;
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getAccount() {
		return account;
	}

	public String getSocksHost() {
		return socksHost;
	}

	public String getSocksPort() {
		return socksPort;
	}

	public String getDataString() {
		return dataString;
	}

	public String getInfoResponse() {
		return infoResponse;
	}
}
