package com.ibm.network.sftp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.server.SshServer;

import com.jcraft.jsch.ChannelSftp;

/**
 * Example for the README: starts Apache MINA SSHD on 127.0.0.1:22 (root only) serving a temporary
 * folder to demo/secret, then uses Sftp to upload, list and download a file.
 */
public class SftpExample {

	public static void main(String[] args) throws Exception {
		Path dir = Files.createTempDirectory("sftp-example");
		Path keys = Files.createTempDirectory("sftp-example-keys");
		SshServer server = SftpTest.startServer(dir, keys.resolve("hostkey.ser"), keys.resolve("authorized_keys"));
		try {
			Sftp sftp = new Sftp();
			System.out.println("connect: " + sftp.connectByPassword("127.0.0.1", "demo", "secret"));
			System.out.println("put: " + sftp.putFile(new ByteArrayInputStream("Hello SFTP".getBytes()), "hello.txt"));
			for (Object entry : sftp.getRemoteFiles())
				System.out.println("ls: " + ((ChannelSftp.LsEntry) entry).getLongname());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			System.out.println("get: " + sftp.getFile("hello.txt", out) + " " + out);
			sftp.disconnect();
		} finally {
			server.stop(true);
		}
	}
}
