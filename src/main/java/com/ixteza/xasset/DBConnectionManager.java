/*
 * Builds and hands out database connections for RDBMS sinks. At construction it reads each
 * project's blueprint.xml, finds the sinks of runtime type rdbms for that project's instance, and
 * registers one ConnectionDetail per agent id, preferring a matching agent configuration over the
 * sink's own attributes. JDBC entries get a commons-dbcp pool registered under the agent id with
 * one shared PoolingDriver, while JNDI entries get their DataSource looked up once. getConnection,
 * getReport and shutdown all work from the connectionNames map, which stays null when no
 * configuration is supplied.
 */
package com.ixteza.xasset;

import com.ixteza.beans.types.SinkRuntime_protocolType;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgent;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.MorphycConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DBConnectionManager {
	
	/**
	 * Compared with the class names of registered drivers so that the pooling driver is registered
	 * with DriverManager only once.
	 */
	private static final String DBCP_DRIVER_CLASS = "org.apache.commons.dbcp.PoolingDriver";
	
	private XLog log;
	/**
	 * Agent id to ConnectionDetail; an entry whose setup threw an exception is removed again, so
	 * only names that got past setup remain.
	 */
	private Map connectionNames;
	
	public DBConnectionManager(XLog log, MorphycConfig mc) {
		this.log = log;
		if (mc != null) initialiseConnections(mc);
	}
	
	/**
	 * A missing blueprint ends the whole scan, and shutdown(true) then closes the pools built so
	 * far while leaving the pooling driver registered.
	 */
	private void initialiseConnections(MorphycConfig mc) {
		try {
			connectionNames = new HashMap();
			
			Iterator projects = mc.getProjects().keySet().iterator();
			while (projects.hasNext()) {
				String proj = (String) projects.next();
				
				// Each project value is treated as a folder, and blueprint.xml is resolved against
				// it.
				String location = FileUtils.makeAbsolute("blueprint.xml", (String) mc.getProjects().get(proj));
				XDocument blueprint = new XDocument(new FileInputStream(location));
				
				// The instance id is the part of the project key after the first hyphen, so
				// "shop-live" gives "live"; a key without a hyphen gives indexOf -1, so the whole
				// key is used.
				String instanceName = proj.substring(proj.indexOf("-")+1);
				
				blueprint.addNamespace("xfact", "http://www.ixteza.com/xfactory");
				
				NodeList nodes = blueprint.selectNodeList("/xfact:blueprint/xfact:instance[@id = '"+instanceName+"']/xfact:pattern_instance/xfact:pattern_splice/xfact:sink[@runtime_type = '" + XAgent.TYPE_RDBMS + "']");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element node = (Element)nodes.item(i);
					
					// For example, project "shop-live" with pattern_instance_ref "p1" and node_ref
					// "n2" gives "shop-live-p1-n2", which is both the connection name and the pool
					// name.
					String agentId = proj + "-" + node.getAttribute("pattern_instance_ref") + "-" + node.getAttribute("node_ref");
					log.debug(agentId, "XPlatform.AssetResourceManager.DBConnection.FoundDatabaseToInit");
					
					MorphycConfig.AgentConfiguration ac = mc.getAgentConfiguration(agentId);
					// Have we got parameters for the DB agent from the System Configuration Document?
					if (ac != null) {
						// Only interested in RDBMS services here
						if (ac.getType().equals(XAgent.TYPE_RDBMS)) {
							log.debug(agentId, "XPlatform.AssetResourceManager.DBConnection.HaveAgentConfigOverride", new XDocument(ac.toString()));
							
							// With the JNDI protocol the configured instance is the JNDI name;
							// otherwise it is the JDBC URL.
							if (SinkRuntime_protocolType.JNDI.toString().equals(ac.getProtocol())) {
								initialiseConnection(agentId, new ConnectionDetail(ac.getInstance()));
							} else {
								initialiseConnection(agentId, 
									new ConnectionDetail(ac.getDriver(), ac.getInstance(), 
												ac.getUid(), ac.getPwd(), ac.getIsolationLevel()));
							}
						}
						
						// Whenever a configuration exists for this agent id, the sink's blueprint
						// attributes are never used, even if the configuration is not of type
						// rdbms and so registers nothing.
						continue;
					}
					
					// A DOM Element returns an empty string for a missing attribute, so a sink
					// without runtime_protocol falls through to the JDBC branch.
					if (node.getAttribute("runtime_protocol") != null 
							&& node.getAttribute("runtime_protocol").equals(SinkRuntime_protocolType.JNDI.toString())) {
						initialiseConnection(agentId, new ConnectionDetail(node.getAttribute("runtime_instance")));
						continue;
					}

					initialiseConnection(agentId, 
						new ConnectionDetail(
							node.getAttribute("runtime_driver"), node.getAttribute("runtime_instance"),
							node.getAttribute("runtime_uid"), node.getAttribute("runtime_pwd"),
							node.getAttribute("runtime_isolation_level")));
				}
			}
		} catch(FileNotFoundException fnfe) {
			log.error(getClass().getName(),"XPlatform.AssetResourceManager.DBConnection.MissingBlueprint", fnfe);
			shutdown(true);
		}
	}
	
	/**
	 * The first registration of a name wins, and later ones are ignored. The entry is stored
	 * before setup so that each exception handler can remove it again.
	 */
	private void initialiseConnection(String connName, ConnectionDetail detail) {
		if (!connectionNames.containsKey(connName)) {
			try {
				connectionNames.put(connName, detail);
			
				if (detail.getType() == ConnectionDetail.TYPE_JDBC_DRIVER) {
					log.debug(connName, "XPlatform.AssetResourceManager.DBConnection.InitUsingJDBCDriver");
					Class.forName(DBCP_DRIVER_CLASS); 
					
					PoolingDriver driver = null;
					boolean driverRegistered = false;
					
					Enumeration drivers = DriverManager.getDrivers();
					while (drivers.hasMoreElements()) {
						Driver d = (Driver)drivers.nextElement();
						
						if (DBCP_DRIVER_CLASS.equals(d.getClass().getName())) {
							driverRegistered = true;
							break;
						}
					}
					
					if (!driverRegistered) {
						PoolingDriver toRegister = new PoolingDriver();
						DriverManager.registerDriver(toRegister);
					}
					
					// The bare dbcp URL prefix resolves to the pooling driver registered just
					// above.
					driver = (PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");
					
					int isolationLevel = getIsolationLevel(detail.getIsoLevel());
					
					// Loads the vendor driver so DriverManagerConnectionFactory can open
					// connections; an unknown class name removes the entry through the
					// ClassNotFoundException handler.
					Class.forName(detail.getDriverName());
					
					// Construct the PoolableConnectionFactory; it attaches itself to the pool
					ObjectPool connectionPool = new GenericObjectPool(null);
					// The null arguments that follow mean no statement pool and no validation
					// query; the two false values turn off read-only and auto-commit, so callers
					// must commit themselves.
					ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(detail.getUrl(), detail.getUid(), detail.getPwd());
					new PoolableConnectionFactory(connectionFactory, connectionPool, null, null, false, false, isolationLevel);
					
					// Connections from this pool are later requested as
					// "jdbc:apache:commons:dbcp:" followed by connName.
					driver.registerPool(connName, connectionPool);
					
					// The debug output lists the driver, URL, user and isolation level but leaves
					// out the password.
					if (log.isDebug(connName)) {
						String[][] debugArray = new String[][] { 
							{"Driver", detail.getDriverName()},
							{"URL", detail.getUrl()},
							{"User", detail.getUid()},
							{"Isolation level","" + isolationLevel}
						};
						log.debug(connName, "XPlatform.AssetResourceManager.DBConnection.Initialised", debugArray);
					}
				} else {
					log.debug(connName, "XPlatform.AssetResourceManager.DBConnection.InitUsingJNDI");
					
					InitialContext ctx = new InitialContext();
					if (ctx != null) {
						// The name is looked up under the component environment, so "jdbc/orders"
						// becomes "java:comp/env/jdbc/orders".
						DataSource ds = (DataSource) ctx.lookup("java:comp/env/" + detail.getJndiName());
						if (ds != null) {
							detail.setDataSource(ds);
							
							log.debug(connName, "XPlatform.AssetResourceManager.DBConnection.Initialised", new String[][]{
								{"JNDI Name", detail.getJndiName()}
				        	});
						} else {
							// The entry stays registered without a DataSource, so getConnection
							// later logs NotFound and returns null for it.
							log.fatal(connName, "XPlatform.AssetResourceManager.DBConnection.NotFound", new String[][]{
								{"JNDI Name", detail.getJndiName()}
				        	});
						}
					} else {
						log.fatal(connName, "XPlatform.AssetResourceManager.DBConnection.NoJNDIContext");
					}
				}
			} catch(SQLException sqe) {
				log.fatal(connName, "XPlatform.AssetResourceManager.DBConnection.StartupError", sqe);
				connectionNames.remove(connName);
			} catch (NamingException ne) {
				log.fatal(connName, "XPlatform.AssetResourceManager.DBConnection.StartupError", ne);
				connectionNames.remove(connName);
			} catch (ClassNotFoundException cnfe) {
				log.fatal(connName, "XPlatform.AssetResourceManager.DBConnection.DriverError", cnfe);
				connectionNames.remove(connName);
			}
		}
	}
	
	/**
	 * Any other text, including null or a name without the prefix such as "SERIALIZABLE", yields
	 * READ_UNCOMMITTED.
	 */
	private int getIsolationLevel(String ilString) {
		if ("TRANSACTION_NONE".equals(ilString)) {
			return Connection.TRANSACTION_NONE;
		} else if ("TRANSACTION_READ_COMMITTED".equals(ilString)) {
			return Connection.TRANSACTION_READ_COMMITTED;
		} else if ("TRANSACTION_REPEATABLE_READ".equals(ilString)) { 
			return Connection.TRANSACTION_REPEATABLE_READ;
		} else if ("TRANSACTION_SERIALIZABLE".equals(ilString)) {
			return Connection.TRANSACTION_SERIALIZABLE;
		} // also covers "TRANSACTION_READ_UNCOMMITTED"
		else return Connection.TRANSACTION_READ_UNCOMMITTED;
	}
	
	/**
	 * Returns null for an unknown name, for a JNDI entry without a DataSource, or when opening the
	 * connection fails, and logs an error each time; callers must check for null and close the
	 * connection to hand it back to its pool.
	 */
	public Connection getConnection(String connectionName) {
		Connection con = null;
		
		try {
			ConnectionDetail detail = (ConnectionDetail) connectionNames.get(connectionName);
			if (detail != null) {
				if (detail.getType() == ConnectionDetail.TYPE_JDBC_DRIVER) {
					con = DriverManager.getConnection("jdbc:apache:commons:dbcp:" + connectionName);
					return con;
				} else if (detail.getDataSource() != null) {
					con = detail.getDataSource().getConnection();
					return con;
				}
			}
			
			log.error(connectionName, "XPlatform.AssetResourceManager.DBConnection.NotFound");
		} catch (SQLException sqe) {
			log.error(connectionName, "XPlatform.AssetResourceManager.DBConnection.NotFound", sqe);
		}
		
		return con;
	}
	
	/**
	 * Closes each dbcp pool and clears each JNDI DataSource but keeps the map, so getReport still
	 * lists the names. The pooling driver is deregistered only when not restarting and only if at
	 * least one JDBC entry existed.
	 */
	public void shutdown(boolean forRestart) {
		String connName;
		ConnectionDetail detail;
		boolean deRegisterDriver = false;
		
		// no connections exist when no configuration was supplied
		if (connectionNames != null) {
			Iterator it = connectionNames.keySet().iterator();
			while (it.hasNext()) {
				connName = (String) it.next();
				
				detail = (ConnectionDetail)connectionNames.get(connName);
				if (detail.getType() == ConnectionDetail.TYPE_JDBC_DRIVER) {
					deRegisterDriver = true;
					
					PoolingDriver driver = null;
					try {
						driver = (PoolingDriver)DriverManager.getDriver("jdbc:apache:commons:dbcp:");
					} catch (SQLException sqe) {
						log.error(getClass().getName(),"XPlatform.AssetResourceManager.DBConnection.ShutdownError", sqe);
					}
					if (driver != null) {
						try {
							driver.closePool(connName);
						} catch (SQLException sqe) {
							log.error(getClass().getName(),"XPlatform.AssetResourceManager.DBConnection.ShutdownError", 
								new String[][]{{"Connection Name",connName}}, sqe);
						}
					}
				} else {
					// Dropping the DataSource makes getConnection return null for this name from
					// now on.
					detail.setDataSource(null);
				}
			}
		}
		
		// de-register the pooling driver unless restarting
		if (!forRestart && deRegisterDriver) {
			try {
				Driver d = DriverManager.getDriver("jdbc:apache:commons:dbcp:");
				if (d != null) {
					DriverManager.deregisterDriver(d);
				}
			} catch (SQLException sqe) {
				log.error(getClass().getName(),"XPlatform.AssetResourceManager.DBConnection.ShutdownError", sqe);
			}
		}

		log.debug(getClass().getName(),"XPlatform.AssetResourceManager.DBConnection.Shutdown");
	}
	
	/**
	 * Produces XML such as <database_info count='1'><db name='x'>…<connection_status busy='2'
	 * free='3'/></db></database_info>, where busy and free are the active and idle counts of the
	 * entry's pool and appear only for JDBC entries.
	 */
	public String getReport() {
		if (connectionNames == null) {
			return "";
		}
		
		String rep = "<database_info count='" + connectionNames.size() + "'>";
		
		Iterator it = connectionNames.keySet().iterator();
		
		while (it.hasNext()) {
			String connName = (String) it.next();
			rep += "<db name='" + connName + "'>";
			
			ConnectionDetail cd = (ConnectionDetail) connectionNames.get(connName);
			rep += cd.getReport();
			
			if (cd.getType() == ConnectionDetail.TYPE_JDBC_DRIVER) {
				PoolingDriver driver = null;
				try {
					driver = (PoolingDriver)DriverManager.getDriver("jdbc:apache:commons:dbcp:");
				} catch (SQLException sqe) {
					log.error(getClass().getName(), "XPlatform.AssetResourceManager.DBConnection.ReportError", sqe);
				}
				if (driver != null) {
					try {
						ObjectPool pool = driver.getConnectionPool(connName);
						
						rep += "<connection_status busy='" + pool.getNumActive() + "' free='" + pool.getNumIdle() + "'/>";
					} catch (SQLException sqe) {
						log.error(getClass().getName(), "XPlatform.AssetResourceManager.DBConnection.ReportError", new String[][]{{"Connection Name",connName}}, sqe);
					}
				}
			}
			
			rep += "</db>";
		}
		
		rep += "</database_info>";
		
		return rep;
	}
	
}
