package com.ixteza.xasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixteza.engine.Engine;
import com.ixteza.utils.DBUtils;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xplatform.BehindLicence;
import com.ixteza.xplatform.XPlatform;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.xml.transform.Templates;

import org.apache.commons.io.FileUtils;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * Assets behind the licence: a node's XSL resources and logicsheet, and the database pools
 * opened from the blueprint's rdbms sinks and morphyc.xml's agent_configuration.
 */
public class AssetsTest {

	private static final String NODE = "a-main-p-eng";
	/**
	 * Pool names are this prefix plus the name of the rdbms sink.
	 */
	private static final String DB = "a-main-p-";
	private static final String DBCP = "jdbc:apache:commons:dbcp:";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root;

	@BeforeClass
	public static void setUpClass() throws Exception {
		// Set before the platform creates any InitialContext so its lookups reach Jndi; cleared
		// after the class so other tests keep the default.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after this connection closes, so the
		// platform's pools find the table.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:assets_a;DB_CLOSE_DELAY=-1", "sa", "");
				Statement s = c.createStatement()) {
			// IF NOT EXISTS and MERGE keep the setup repeatable while the database lives on in the
			// same JVM; the quoted column is no valid XML name.
			s.execute("CREATE TABLE IF NOT EXISTS T (ID INT, \"1st name\" VARCHAR(20))");
			s.execute("MERGE INTO T KEY(ID) VALUES (1, 'Ann')");
		}
	}

	@AfterClass
	public static void tearDownClass() {
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
	}

	@Test
	public void engineGetsCompiledXslLogicsheetAndConnectionInEachMode() throws Exception {
		// Each mode runs on its own copy of the project in its own folder.
		for (String mode : new String[] {"static", "on-demand", "dynamic"}) {
			String morphyc = project(mode);
			XPlatform xp = BehindLicence.start(morphyc);
			try {
				Element out = serve(xp);
				assertEquals(mode, "A:hi", out.getFirstChild().getNodeValue());
				// DBUtils: one record, the column "1st name" (no XML name) becomes <value column_name=...>
				assertEquals("1", out.getElementsByTagName("ID").item(0).getTextContent());
				Element value = (Element) out.getElementsByTagName("value").item(0);
				assertEquals("1st name", value.getAttribute("column_name"));
				assertEquals("Ann", value.getTextContent());

				// The stylesheet changes on disk after the first request; only dynamic mode
				// reloads it, the others keep the compiled one.
				replace("a/style.xsl", "A:", "B:");
				String expected = mode.equals("dynamic") ? "B:hi" : "A:hi";
				assertEquals(mode, expected, serve(xp).getFirstChild().getNodeValue());

				AssetResourceManager arm = xp.getAssetRM();
				assertEquals(mode, "xsl", arm.getCachedAssetType(NODE + "-style.xsl"));
				assertNull(mode, arm.getCachedAsset(NODE + "-gone.xsl"));
				// Missing assets give null instead of throwing, and each is logged, checked after
				// shutdown below.
				assertNull(mode, arm.getDynamicAsset(new File(root, "a/gone.xml").getPath()));
			} finally {
				xp.shutdown();
			}
			String log = FileUtils.readFileToString(new File(root, "logs/platform.log"), "UTF-8");
			assertTrue(mode, log.contains("gone.xml"));
			assertTrue(mode, log.contains("gone.xsl"));
		}
	}

	@Test
	public void rdbmsSinksOpenPoolsAndShutdownClosesThem() throws Exception {
		String morphyc = project("static");
		XPlatform xp = BehindLicence.start(morphyc);
		AssetResourceManager arm = xp.getAssetRM();
		try (Connection c = arm.getDBConnection(DB + "db1")) {
			// The isolation level and user come from the sink's configuration, not from H2's
			// defaults.
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			assertEquals("SA", c.getMetaData().getUserName());
		}
		// the blueprint names a missing driver for db2; agent_configuration overrides it
		try (Connection c = arm.getDBConnection(DB + "db2")) {
			assertEquals(Connection.TRANSACTION_REPEATABLE_READ, c.getTransactionIsolation());
			assertEquals("APP", c.getMetaData().getUserName());
		}
		try (Connection c = arm.getDBConnection(DB + "ds")) {
			assertTrue(c.getMetaData().getURL().contains("assets_jndi"));
		}
		// A sink that cannot open gives null and is left out of the report's count of 3.
		assertNull(arm.getDBConnection(DB + "bad"));
		String report = arm.report();
		// busy 0 and free 1: the connection borrowed for db1 is back in the pool once closed.
		assertTrue(report, report.startsWith("<database_info count='3'>"));
		assertTrue(report, report.contains("<db name='" + DB + "db1'><connection_details type='jdbc_driver'"
				+ " driver='org.h2.Driver' url='jdbc:h2:mem:assets_a;DB_CLOSE_DELAY=-1' uid='sa'"
				+ " isoLevel='TRANSACTION_SERIALIZABLE'/><connection_status busy='0' free='1'/></db>"));
		assertTrue(report, report.contains("<db name='" + DB + "ds'><connection_details type='jndi' jndi_name='jdbc/ds'/></db>"));

		// shutdown(true) closes the pools but keeps the pooling driver registered; shutdown(false)
		// below also deregisters it.
		xp.shutdown(true);
		assertNotNull(DriverManager.getDriver(DBCP));
		try {
			DriverManager.getConnection(DBCP + DB + "db1").close();
			fail("pool still open after shutdown");
		} catch (SQLException expected) {
		}
		// A restart opens the pools again from the same project.
		xp = BehindLicence.start(morphyc);
		xp.getAssetRM().getDBConnection(DB + "db1").close();
		xp.shutdown(false);
		try {
			DriverManager.getDriver(DBCP);
			fail("pooling driver still registered");
		} catch (SQLException expected) {
		}
		String log = FileUtils.readFileToString(new File(root, "logs/platform.log"), "UTF-8");
		// The missing driver named for db2 is logged even though agent_configuration replaces it.
		assertTrue(log, log.contains("com.nosuch.Driver"));
	}

	private Element serve(XPlatform xp) {
		XDocument response = new XDocument();
		assertTrue(xp.service(NODE, new XDocument("<in>hi</in>"), response, "run", new RequestIdentification("s1")));
		return (Element) response.getRootNode();
	}

	/** Copies the project a-main (src/test/resources/assets) in the given mode; returns the morphyc path. */
	private String project(String mode) throws Exception {
		// root changes with every project; replace and the log checks work on the latest copy.
		root = tmp.newFolder(mode);
		FileUtils.copyDirectory(new File("src/test/resources/assets"), root);
		replace("morphyc.xml", "MODE", mode);
		return new File(root, "morphyc.xml").getPath();
	}

	private void replace(String name, String from, String to) throws Exception {
		File f = new File(root, name);
		FileUtils.writeStringToFile(f, FileUtils.readFileToString(f, "UTF-8").replace(from, to), "UTF-8");
	}

	/** A custom engine: transforms the request with the node's cached XSL, then appends the rows of
	 * the query its logicsheet names, read through the asset manager's pooled connection. */
	public static class SqlEngine implements Engine {
		private XAgentCallback agent;
		private Element logic;

		public void init(XDocument logicsheet, XAgentCallback agent) {
			this.agent = agent;
			this.logic = (Element) logicsheet.getRootNode();
		}

		public void execute(RequestIdentification id, XDocument in, XDocument out, String level) {
			AssetResourceManager arm = agent.getXPlatformCallback().getAssetRM();
			out.setDocument(in.transform((Templates) arm.getCachedAsset(agent.getXAgentName() + "-style.xsl")).getDocument());
			// Connection and statement are closed after each request, which returns the connection
			// to its pool.
			try (Connection c = arm.getDBConnection(logic.getAttribute("db")); Statement s = c.createStatement()) {
				DBUtils.extractData(s.executeQuery(logic.getAttribute("sql")), (Element) out.getRootNode());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}

		public void freeEngine() {
		}
	}

	/** Stands in for the servlet container's JNDI: java:comp/env/jdbc/ds is an H2 DataSource. */
	public static class Jndi implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> env) {
			// A new DataSource per context; all of them reach the same in-memory database by its
			// name and DB_CLOSE_DELAY.
			JdbcDataSource ds = new JdbcDataSource();
			ds.setURL("jdbc:h2:mem:assets_jndi;DB_CLOSE_DELAY=-1");
			ds.setUser("sa");
			return (Context) Proxy.newProxyInstance(Jndi.class.getClassLoader(), new Class[] {Context.class}, (p, m, a) -> {
				// String.valueOf lets a lookup by Name match as well as one by String.
				if (m.getName().equals("lookup") && "java:comp/env/jdbc/ds".equals(String.valueOf(a[0]))) {
					return ds;
				}
				// close is answered with nothing so callers may close the context; every other
				// method or name throws NameNotFoundException.
				if (m.getName().equals("close")) {
					return null;
				}
				throw new NameNotFoundException(m.getName());
			});
		}
	}
}
