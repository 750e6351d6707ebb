/*
 * Builds one DBCP connection pool per configured database and registers it with the DBCP
 * PoolingDriver under a connection name. Connections are then handed out by that name, the pools
 * are closed on shutdown, and their state is reported as XML. Pools come from two sources, read
 * once in the constructor: agent configurations of type rdbms, then rdbms sinks in each project's
 * blueprint.xml. The connectionNames map records what was registered, and shutdown and getReport
 * both iterate it.
 */
package com.ixteza.xasset;

import com.ixteza.utils.FileUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.MorphycConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DB Connection Manager
 * 
 * A class for managing pooled database connections.
 * 
 */
public class DBConnectionManager {

	private XLog log;
	/**
	 * Maps each connection name to its ConnectionDetail. It stays null when no config was given or
	 * when loading the DBCP driver class failed, and getReport and shutdown both check for that.
	 */
	private Map connectionNames;
	
	public DBConnectionManager(XLog log, MorphycConfig mc) {
		
		this.log = log;
		
		// note - mc can be null for testing purposes
		if(mc != null) {
			initialiseConnections(mc);
		}
	}
	
	private void initialiseConnections(MorphycConfig mc) {
		
		// An SQL, driver-class or missing-blueprint failure is logged and then calls shutdown to
		// close the pools registered so far, leaving the later agents and projects unloaded.
		try {
			
			//	load DBCP
			Class.forName("org.apache.commons.dbcp.PoolingDriver");
			connectionNames = new HashMap();
			
			// initialise agent connections first
			Iterator overrides = mc.getAgentConfigurations().keySet().iterator();
			
			// Agent connections go first so that, because duplicate names are skipped, an agent
			// entry wins over a blueprint sink that produces the same name.
			while(overrides.hasNext()) {
				String agentId = (String)overrides.next();
				
				MorphycConfig.AgentConfiguration ac = mc.getAgentConfiguration(agentId);
				
				if(ac.getType().equals("rdbms")) {
					
					initialiseConnection(
						agentId,
						ac.getDriver(),
						ac.getInstance(),
						ac.getUid(),
						ac.getPwd(),
						ac.getIsolationLevel()
						);
				}
			
			}
			
			Iterator projects = mc.getProjects().keySet().iterator();
			
			while(projects.hasNext()) {
				String proj = (String)projects.next();
				// The blueprint path is built by FileUtils.makeAbsolute from the file name
				// blueprint.xml and the project's configured value.
				String location = FileUtils.makeAbsolute(
					"blueprint.xml",
					(String)mc.getProjects().get(proj)
				);
				
				XDocument blueprint = new XDocument(new FileInputStream(location));
				
				// get the instance name
				String instanceName = proj.substring(proj.indexOf("-") + 1);
				
				// now get all of the sinks of type rdbms for this project
				blueprint.addNamespace("xfact", "http://www.ixteza.com/xfactory");
				// The instance id is the project key after its first hyphen, so "alpha-prod" gives
				// "prod"; a key with no hyphen makes indexOf return -1 and uses the whole key.
				// Only sinks under that instance whose runtime_type is rdbms are selected.
				NodeList nodes =
					blueprint.selectNodeList(
						"/xfact:blueprint/xfact:instance[@id = '" 
						+ instanceName 
						+ "']/xfact:pattern_instance/xfact:pattern_splice/xfact:sink"
						+ "[@runtime_type = '" + "rdbms" + "']"
					);
				
				// Each sink is named with the project key, not the instance id, as its prefix.
				for(int i = 0; i < nodes.getLength(); i++) {
					initialiseConnection(proj, (Element)nodes.item(i));	
				}
			}
			
			} catch (SQLException sqe) {
				log.error(
					this.getClass().getName(), 
					"XPlatform.AssetResourceManager.DBConnection.StartupError", 
					sqe
				);
				shutdown();
			} catch (ClassNotFoundException cnfe) {
				log.error(
					this.getClass().getName(), 
					"XPlatform.AssetResourceManager.DBConnection.DriverError", 
					cnfe
				);
				shutdown();
			} catch(FileNotFoundException fnfe) {
				log.error(
					this.getClass().getName(), 
					"XPlatform.AssetResourceManager.DBConnection.MissingBlueprint", 
					fnfe
				);
				shutdown();
			}
			
		}
	

	/**
	 * 
	 * Description: Initialise a Connection from a blueprint sink element.
	 * <p/>
	 * 
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	private void initialiseConnection(String projectName, Element connDetails)
		throws SQLException, ClassNotFoundException {
		
		// The name is project-pattern_instance_ref-node_ref, so "alpha-prod", "p1" and "n2" give
		// "alpha-prod-p1-n2"; callers of getConnection must pass this exact string.
		StringBuffer connNamesb = new StringBuffer();
		connNamesb.append(projectName);
		connNamesb.append("-");
		connNamesb.append(connDetails.getAttribute("pattern_instance_ref"));
		connNamesb.append("-");
		connNamesb.append(connDetails.getAttribute("node_ref"));
		
		String connName = connNamesb.toString(); 
		
		initialiseConnection(
			connName,
			connDetails.getAttribute("runtime_driver"),
			connDetails.getAttribute("runtime_instance"),
			connDetails.getAttribute("runtime_uid"),
			connDetails.getAttribute("runtime_pwd"),
			connDetails.getAttribute("runtime_isolation_level")
		);

	}


	/**
	 * Creates and registers a pool only for a name not seen before; a repeated name is ignored
	 * without a log entry, so the first settings stay in force.
	 */
	private void initialiseConnection (
		String connName,
		String driverName,
		String url,
		String uid,
		String pwd,
		String isoLevel
	) throws SQLException, ClassNotFoundException {

		if(!connectionNames.containsKey(connName)) {
			PoolingDriver driver =
				(PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");
			
			// create a DBCP pool with the given params
			int isolationLevel = getIsolationLevel(isoLevel);
			
			// Loading the JDBC driver class lets it register with DriverManager so the factory can
			// open the URL; an unknown class throws before anything is registered.
			Class.forName(driverName);	// load the driver class
			
			// Created with no factory: the PoolableConnectionFactory constructor below installs
			// itself as this pool's factory, which is why its result is not kept. Connections from
			// it are read-write, with auto-commit off and the mapped isolation level.
			ObjectPool connectionPool = new GenericObjectPool(null);
			ConnectionFactory connectionFactory =
				new DriverManagerConnectionFactory(url, uid, pwd);
			 
			new PoolableConnectionFactory(
				connectionFactory,  //ConnectionFactory
				connectionPool,     //ObjectPool
				null,               //KeyedObjectPoolFactory,
				null,               //String validationQuery,
				false,            	//boolean defaultReadOnly,
				false,              //boolean defaultAutoCommit
				isolationLevel		// default isolation level
				);
				
			// register this pool with the driver
			driver.registerPool(connName, connectionPool);	
			
			connectionNames.put(connName, new ConnectionDetail(
					driverName, url, uid, pwd, isoLevel));
			
			if(log.isInfo(connName)) {
				
				// The password is masked, and the isolation level is logged as its JDBC int, for
				// example 2 for TRANSACTION_READ_COMMITTED.
				String[][] debugArray = {
					{"Driver", driverName},
					{"URL", url},
					{"User", uid},
					{"Password", "********"},
					{"Isolation level", "" + isolationLevel}
				};
				
				log.info(
					connName, 
					"XPlatform.AssetResourceManager.DBConnection.Created", 
					debugArray
				);
			}
		}

	}

	/**
	 * 
	 * @param ilString
	 * @return int
	 */
	private int getIsolationLevel(String ilString) {

		// Matching is exact and case-sensitive with the constant on the left, so null or any
		// unlisted text, including TRANSACTION_READ_UNCOMMITTED itself, falls through to
		// READ_UNCOMMITTED.
		if ("TRANSACTION_NONE".equals(ilString)) {
			return Connection.TRANSACTION_NONE;
		}

		if ("TRANSACTION_READ_COMMITTED".equals(ilString)){
			return Connection.TRANSACTION_READ_COMMITTED;
		}

		if ("TRANSACTION_REPEATABLE_READ".equals(ilString)) {
			return Connection.TRANSACTION_REPEATABLE_READ;
		}

		if ("TRANSACTION_SERIALIZABLE".equals(ilString)) {
			return Connection.TRANSACTION_SERIALIZABLE;
		}

		// if we get here, just return READ_UNCOMMITTED as default.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
		
	}
	
	/**
	 * @return Connection to DB - may be null!
	 */
	public Connection getConnection(String connectionName) {
				
		Connection toReturn = null;		

		try {
			// The pooling driver answers this URL by borrowing from the pool registered under
			// connectionName; a failure is logged and null is returned, so callers must check for
			// it.
			toReturn = 
				DriverManager.getConnection(	// pooled connections are looked up with the jdbc:apache:commons:dbcp: prefix
				"jdbc:apache:commons:dbcp:" + connectionName);
		} catch (SQLException sqe) {
			log.error(
				connectionName, 
				"XPlatform.AssetResourceManager.DBConnection.NotFound", 
				sqe
			);
		}
		
		return toReturn;		
		
	}
	
	/**
	 * Shutdown the Connection Manager - need to close the connections
	 */
	public void shutdown() {
		
		PoolingDriver driver;
		try {
			// If the pooling driver cannot be found, nothing is closed.
			driver = (PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");
		} catch (SQLException sqe) {
			log.error(
				this.getClass().getName(), 
				"XPlatform.AssetResourceManager.DBConnection.ShutdownError", 
				sqe
			);
			return;
		}
		
		// iterate through map and close quietly
		if(connectionNames != null) {
			Iterator it = connectionNames.keySet().iterator();
			
			while(it.hasNext()) {
				String connName = (String)it.next();
				
				try {
					// A failure closing one pool is logged with its name and the loop goes on; the
					// map itself is left populated.
					driver.closePool(connName);
				} catch (SQLException sqe) {
					log.error(
						this.getClass().getName(), 
						"XPlatform.AssetResourceManager.DBConnection.ShutdownError", 
						new String[][] {
							{"Connection Name", connName}
						},
						sqe
					);
				}
			}
		}
		
		log.debug(
			this.getClass().getName(), 
			"XPlatform.AssetResourceManager.DBConnection.Shutdown"
		);
	}

	/**
	 * @return String, XML, reporting on the state of this class.
	 */
	public String getReport() {

		if(connectionNames == null) {
			return "";	// no connections have been initialised
		}


		// show how many currently connect with what details + conn. status
		String rep 
			= "<database_info count='" + connectionNames.size() + "'>";
		
		// get pool for this connection
		PoolingDriver driver = null;
		try {
			// A failed driver lookup still lets the report list each connection's details, only
			// without the connection_status element.
			driver = (PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");
		} catch (SQLException sqe) {
			log.error(
				this.getClass().getName(), 
				"XPlatform.AssetResourceManager.DBConnection.ReportError", 
				sqe
			);
		}

		Iterator it = connectionNames.keySet().iterator();
		while(it.hasNext()) {
			String connName = (String)it.next();
			rep += "<db name='" + connName + "'>";
			
			ConnectionDetail cd = (ConnectionDetail)connectionNames.get(connName);
			rep += cd.getReport();
			
			if(driver != null) {
				try {
					ObjectPool pool = driver.getConnectionPool(connName);
					rep += "<connection_status busy='" 
						+ pool.getNumActive()
						+ "' free='" 
						+ pool.getNumIdle() 
						+ "'/>";
					
				} catch (SQLException sqe) {
					log.error(
						this.getClass().getName(), 
						"XPlatform.AssetResourceManager.DBConnection.ReportError", 
						new String[][] {
							{"Connection Name", connName}
						},
						sqe
					);
				}
			}
			
			rep += "</db>";
		}

		rep += "</database_info>";
		return rep;
	}

}
