/*
 * Wraps one JSch SSH session and one SFTP channel so callers can connect by password or by key,
 * then upload, download, list, delete and change directories. The connectBy methods open the
 * session, then open and connect an "sftp" channel. They store both in fields that every later
 * operation shares, so a connect must succeed before any transfer or directory call. File and
 * directory operations catch SftpException and log it; most then return SUCCESS or FAILURE, while
 * listing returns null instead. disconnect closes the channel and then the session, and it also
 * runs when connecting fails.
 */
package com.ibm.network.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Sftp {

	private static Logger logger = Logger.getLogger("Sftp");
	public static final int FAILURE = -1;
	public static final int SUCCESS = 0;
	private ChannelSftp sftpChannel = null;
	/**
	 * Passed as the mode to every put call; 0 equals ChannelSftp.OVERWRITE, so an existing remote
	 * file is replaced.
	 */
	private int transferMode = 0; // this is the transfer mode by default
	private Session session = null;
	private int timeout = 30000;
	/**
	 * Both session openers connect on this port.
	 */
	private int port = 22;// default port;
	
	/**
	 * Replaces the session field before connecting, so on a JSchException the field holds the new,
	 * unconnected session and the caller's disconnect closes it.
	 */
	public void openSessionByPassword(String hostname, String username, String password, String knownHostsFile) throws JSchException{
		JSch jsch = new JSch();
		session = jsch.getSession(username, hostname, port);
		session.setPassword(password);

		if ((knownHostsFile != null) && (!knownHostsFile.isEmpty())) {
			jsch.setKnownHosts(knownHostsFile);
		} else {
			// Doesn't give a known hosts source file - this can leave you
			// open to a "man-in-the-middle" attack
			session.setConfig("StrictHostKeyChecking", "no");
		}
		session.connect();
	}
	

	public void openSessionByKey(String hostname, String username, String pubKeyFile,
			String privKeyFile, String passPhrase, String knownHostsFile) throws JSchException{
		JSch jsch = new JSch();
		// Only with a passphrase is pubKeyFile used; without one, only the private key file is
		// loaded.
		if (passPhrase != null) {
			jsch.addIdentity(privKeyFile, pubKeyFile, passPhrase.getBytes());
		}else{
			jsch.addIdentity(privKeyFile);
		}
		// The identity is added to jsch before the session is created and connected, so the
		// connect can offer that key.
		session = jsch.getSession(username, hostname, port);
		if ((knownHostsFile != null) && (!knownHostsFile.isEmpty())) {
			jsch.setKnownHosts(knownHostsFile);
		} else {
			// Doesn't give a known hosts source file - this can leave you
			// open to a "man-in-the-middle" attack
			session.setConfig("StrictHostKeyChecking", "no");
		}
		session.connect();	
	}
	
	
	
	public int connectByPassword(String hostname, String username, String password){
		return connectByPassword(hostname, username, password, null);
	}

	public int connectByPassword(String hostname, String username, String password, String knownHostsFile){
		try {
			openSessionByPassword(hostname, username, password, knownHostsFile);
            sftpChannel = (ChannelSftp) session.openChannel("sftp");
            sftpChannel.connect();
        } catch (JSchException ex) {
        	logger.error("error at connecting by password", ex);
        	// Closes whatever was opened before the failure, for example a session that connected
        	// when opening the channel then failed.
        	disconnect();
            return FAILURE;
        }
        return SUCCESS;
	}
	
	public int connectByKey(String hostname, String username, String privKeyFile){
		return connectByKey(hostname, username, null, privKeyFile, null, null);
	}

	public int connectByKey(String hostname, String username, String privKeyFile, String knownHostsFile){
		return connectByKey(hostname, username, null, privKeyFile, null, knownHostsFile);
	}

	public int connectByKey(String hostname, String username, String pubKeyFile,
			String privKeyFile, String passPhrase){
		return connectByKey(hostname, username, pubKeyFile, privKeyFile, passPhrase, null);
	}


	public int connectByKey(String hostname, String username, String pubKeyFile,
			String privKeyFile, String passPhrase, String knownHostsFile) {
		try {
			openSessionByKey(hostname, username, pubKeyFile, privKeyFile, passPhrase, knownHostsFile);
			 sftpChannel = (ChannelSftp) session.openChannel("sftp");
             sftpChannel.connect();
        } catch (JSchException ex) {
        	logger.error("error at connecting by key", ex);
        	disconnect();
            return FAILURE;
        }
        return SUCCESS;
	}
	
	public int getFile(String remoteFile, String localFile) throws JSchException {
		int result = FAILURE;
		try {
			// OVERWRITE replaces an existing local file; the null monitor means no progress
			// callbacks.
			sftpChannel.get(remoteFile, localFile, null, ChannelSftp.OVERWRITE);
			result = SUCCESS;
		} catch (SftpException ex) {
			logger.error("Error at getting a file", ex);
		}
		return result;
	}
	
	public int getFile(String remoteFile, OutputStream outputStream) throws JSchException {
		int result = FAILURE;
		try {
			sftpChannel.get(remoteFile, outputStream, null);
			result = SUCCESS;
		} catch (SftpException ex) {
			logger.error("Error at getting a file", ex);
		}
		return result;
	}
	
	/**
	 * The same path is used on both sides, so a relative "dir/a.txt" is read from the remote
	 * working directory and written under the local one set by lcd.
	 */
	public int getFile(String remoteFile) throws JSchException {
		//assume the destination file has the same name as source file
		return getFile(remoteFile, remoteFile);
	}

	public int putFile(String localFile, String destFile) {
		try {
			// A null or empty destination falls back to the local name, e.g. putFile("a.txt", "")
			// uploads to "a.txt".
			if ((destFile == null) || destFile.isEmpty()){
				destFile = localFile;
			}
			sftpChannel.put(localFile, destFile, transferMode);
			return SUCCESS;
		} catch (SftpException ex) {
			logger.error("Error at putting a file", ex);
		}
		return FAILURE;
	}
	
	public int putFile(String localFile) {
		//assume the destination file has the same name as source file
		try {
			sftpChannel.put(localFile, localFile, transferMode);
			return SUCCESS;
		} catch (SftpException ex) {
			logger.error("Error at putting a file", ex);
			return FAILURE;
		}
	}
	
	public int putFile(InputStream inputStream, String destFile) {
		try {
			sftpChannel.put(inputStream, destFile, transferMode);
			return SUCCESS;
		} catch (SftpException ex) {
			logger.error("Error at putting a file", ex);
		}
		return FAILURE;
	}
	
	
	public int cd(String path){
		try {
			sftpChannel.cd(path);
			return SUCCESS;
		} catch (SftpException ex) {
			logger.error("error at CD to path:"+path, ex);
			return FAILURE;
		}
	}
	
	public int deleteFile(String path){
		try {
			sftpChannel.rm(path);
			return SUCCESS;
		} catch (SftpException ex) {
			logger.error("error at deleting file:"+path, ex);
			return FAILURE;
		}
	}
	/**
	 * rmdir removes a remote directory, unlike deleteFile, which removes a remote file.
	 */
	public int deletePath(String path){
		try {
			sftpChannel.rmdir(path);
			return SUCCESS;
		} catch (SftpException ex) {
			logger.error("error at deleting path:"+path, ex);
			return FAILURE;
		}
	}
	/**
	 * Changes the local directory against which the channel resolves relative local paths in
	 * getFile and putFile.
	 */
	public int lcd(String path){
		try {
			sftpChannel.lcd(path);
			return SUCCESS;
		} catch (SftpException ex) {
			logger.error("error at CD to path:"+path, ex);
			return FAILURE;
		}
	}
	
	/**
	 * Returns the entries that ls reports for path, or null when the listing fails, so callers
	 * must check for null.
	 */
	@SuppressWarnings("rawtypes")
	public Vector getRemoteFiles(String path) throws JSchException {
		Vector vector = null;
		try {
			vector = sftpChannel.ls(path);
		} catch (SftpException ex) {
			logger.error("error at CD to path:"+path, ex);
		}
		return vector;
	}

	@SuppressWarnings("rawtypes")
	public Vector getRemoteFiles() throws JSchException {
		String path = ".";//current directory
		return getRemoteFiles(path);
	}

	/**
	 * The fields are not cleared, so afterwards isConnected relies on the channel's own connected
	 * state.
	 */
	public void disconnect(){
		if (sftpChannel != null) {
			sftpChannel.disconnect();
		}
		if (session != null) {
			session.disconnect();
		}
	}

	public boolean isConnected(){
		return ((sftpChannel != null) && (sftpChannel.isConnected()));
	}
	
	public int getTransferMode() {
		return transferMode;
	}

	public void setTransferMode(int transferMode) {
		this.transferMode = transferMode;
	}

	public ChannelSftp getSftpChannel() {
		return sftpChannel;
	}

	/**
	 * Only the channel is replaced; the session field is untouched, so disconnect closes a session
	 * only if a connect method created one.
	 */
	public void setSftpChannel(ChannelSftp sftpChannel) {
		this.sftpChannel = sftpChannel;
	}
	
	
	
	
	
}
