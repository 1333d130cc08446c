/*
 * Stand-in for the FTP server that keeps the app's images, backgrounds and music (the real one can't be
 * had here): Apache FtpServer on port 21 with explicit TLS (stubs/ftp-keystore.jks, self-signed) and
 * FtpClientBA's user, who may write, in the folder given to start().
 */
package jp.privoza.utiwakaigi;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpStandIn {

	static FtpServer start(File home) throws FtpException {
		home.mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(21);
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(new File("stubs/ftp-keystore.jks"));
		ssl.setKeystorePassword("standin");
		listener.setSslConfiguration(ssl.createSslConfiguration());
		serverFactory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("ftp-user.example");
		user.setPassword("YOUR_PASSWORD");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
		serverFactory.setUserManager(users);
		FtpServer server = serverFactory.createServer();
		server.start();
		return server;
	}
}
