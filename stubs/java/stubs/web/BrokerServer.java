/*
 * Not part of the broker: the container start used by the README's start command and by the tests.
 * It starts the stand-ins of stubs/, binds the broker's JNDI settings and runs src/main/webapp in Jetty 9.4.
 */
package stubs.web;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.plus.jndi.EnvEntry;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;

import stubs.ldap.DirectoryStandIn;
import stubs.oracle.OracleStandIn;

public class BrokerServer {

	/** The writable run-time folder (logs, uploads, bulletins); system property broker.envRoot. */
	public static final File ENV_ROOT = new File(System.getProperty("broker.envRoot", "target/broker-env")).getAbsoluteFile();
	public static final File WEBAPP = new File(System.getProperty("broker.webapp", "src/main/webapp")).getAbsoluteFile();

	/** The JNDI DataSource names the configuration gives, all bound to the Oracle stand-in. */
	static final String[] DATASOURCES = { "jdbc/bulletins", "jdbc/brokerlog" };

	private final Server server;
	private final HandlerCollection contexts = new HandlerCollection(true);

	public BrokerServer(int port) throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		server.setHandler(contexts);
	}

	/** The settings bound at java:comp/env/broker/settings for one broker instance at contextPath. */
	public static Properties settings(String contextPath) {
		Properties prp = new Properties();
		prp.setProperty("envRoot", ENV_ROOT.getPath());
		prp.setProperty("configurationFileDirectory", new File(WEBAPP, "WEB-INF/config").getPath());
		prp.setProperty("contextPath", contextPath.equals("/") ? "" : contextPath);
		prp.setProperty("broker.EnvironmentSettingsFile", "%configurationFileDirectory%/environment.properties");
		prp.setProperty("broker.ConfigurationFile", "%configurationFileDirectory%/broker.xml");
		prp.setProperty("broker.BrokerURI", "/broker");
		prp.setProperty("ForceConfigReloadTransaction", "ReloadConfig");
		prp.setProperty("broker.log.properties", "%configurationFileDirectory%/log4j.properties");
		prp.setProperty("ldap.port", String.valueOf(DirectoryStandIn.start()));
		prp.setProperty("logger.cache.name", new File(ENV_ROOT, "cache/brokerlog" + contextPath.replace('/', '_') + ".cache").getPath());
		String app = contextPath.length() > 1 ? contextPath.substring(1) : "hnw";
		prp.setProperty("sso.application.name", app);
		prp.setProperty("sso.instance", app + "d1");
		return prp;
	}

	/** Adds a broker instance at contextPath with the given settings; call before start(). */
	public WebAppContext addBroker(String contextPath, Properties settings) throws Exception {
		new File(ENV_ROOT, "upload").mkdirs();
		new File(ENV_ROOT, "logs").mkdirs();
		new File(ENV_ROOT, "bulletins").mkdirs();
		new File(ENV_ROOT, "cache").mkdirs();
		OracleStandIn.start();
		for (String name : DATASOURCES)
			OracleStandIn.bind(name);
		bindAutoCommit("jdbc/sso");
		WebAppContext webapp = new WebAppContext(WEBAPP.getPath(), contextPath);
		webapp.setParentLoaderPriority(true);
		webapp.setConfigurationClasses(new String[] {
			"org.eclipse.jetty.webapp.WebInfConfiguration", "org.eclipse.jetty.webapp.WebXmlConfiguration",
			"org.eclipse.jetty.webapp.MetaInfConfiguration", "org.eclipse.jetty.webapp.FragmentConfiguration",
			"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration",
			"org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		webapp.setTempDirectory(new File(ENV_ROOT, "jetty" + contextPath.replace('/', '_')));
		new EnvEntry(webapp, "broker/settings", settings, true);
		contexts.addHandler(webapp);
		return webapp;
	}

	/**
	 * Adds the broker instance of SSO application app (three letters) at /app. It loads the broker's classes itself,
	 * as a broker of its own JVM would: SSOHandler keeps its instance's key pair in a static field.
	 */
	public WebAppContext addSsoBroker(String app) throws Exception {
		WebAppContext webapp = addBroker("/" + app, settings("/" + app));
		webapp.setParentLoaderPriority(false);
		webapp.setExtraClasspath(new File(BrokerServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		return webapp;
	}

	/** Binds the Oracle stand-in at jndiName with connections in autocommit mode, an application server pool's default. */
	static void bindAutoCommit(String jndiName) throws Exception {
		OracleStandIn.bind(jndiName);
		DataSource pool = OracleStandIn.dataSource();
		new InitialContext().rebind(jndiName, Proxy.newProxyInstance(BrokerServer.class.getClassLoader(),
				new Class<?>[] { DataSource.class }, (proxy, m, args) -> {
					Object result = m.invoke(pool, args);
					if (result instanceof Connection)
						((Connection) result).setAutoCommit(true);
					return result;
				}));
	}

	public BrokerServer start() throws Exception {
		server.start();
		return this;
	}

	public int getPort() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** Starts the stand-ins and one broker at "/" on the given port (0 for any free port). */
	public static BrokerServer startDefault(int port) throws Exception {
		BrokerServer broker = new BrokerServer(port);
		broker.addBroker("/", settings("/"));
		return broker.start();
	}

	/** Arguments: the port (8080), then the SSO applications (e.g. hnw ppi) to start at /hnw, /ppi instead of one broker at "/". */
	public static void main(String[] args) throws Exception {
		BrokerServer broker = new BrokerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length < 2)
			broker.addBroker("/", settings("/"));
		for (int i = 1; i < args.length; i++)
			broker.addSsoBroker(args[i]);
		broker.start();
		System.out.println("Broker: http://127.0.0.1:" + broker.getPort() + (args.length < 2 ? "" : "/" + args[1]) + "/broker?ExternalAction=Status");
		broker.server.join();
	}
}
