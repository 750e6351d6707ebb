/*
 * Describes how one named database connection is reached: either by a JNDI name, whose DataSource
 * is looked up later and stored here, or by a JDBC driver class, URL, user id, password and
 * isolation-level name used to build a connection pool. The type, fixed by whichever constructor
 * was called, decides which fields are meaningful and how getReport renders them.
 */
package com.ixteza.xasset;

import com.ixteza.utils.StringUtils;

import javax.sql.DataSource;

class ConnectionDetail {
	
	public static final int TYPE_JNDI = 1;
	public static final int TYPE_JDBC_DRIVER = 2;
	
	/**
	 * Set only by the constructors, to TYPE_JNDI or TYPE_JDBC_DRIVER; no setter exists, so an
	 * entry cannot switch kind.
	 */
	private int type;
	
	// JDBC
	private String driverName;
	private String url;
	private String uid;
	private String pwd;
	private String isoLevel;
	
	// JNDI
	private String jndiName;
	/**
	 * Stays null until DBConnectionManager finds the JNDI name, and is set back to null when it
	 * shuts down.
	 */
	private DataSource ds;
	
	ConnectionDetail(String jndiName) {
		this.type = TYPE_JNDI;
		this.jndiName = jndiName;
	}
	
	ConnectionDetail(String driverName, String url, String uid, String pwd, String isoLevel) {
		this.type = TYPE_JDBC_DRIVER;
		this.driverName = driverName;
		this.url = url;
		this.uid = uid;
		this.pwd = pwd;
		this.isoLevel = isoLevel;
	}

	public int getType() { return this.type; }
	
	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIsoLevel() {
		return isoLevel;
	}

	public void setIsoLevel(String isoLevel) {
		this.isoLevel = isoLevel;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public DataSource getDataSource() {
		return ds;
	}

	public void setDataSource(DataSource ds) {
		this.ds = ds;
	}
	
	/**
	 * Attributes are delimited by single quotes, and the password is left out of the report.
	 */
	public String getReport() {
		if (this.type == TYPE_JDBC_DRIVER) {
			return new StringBuilder("<connection_details type='jdbc_driver' driver='")
				.append(StringUtils.escapeXMLCharacters(driverName)).append("'")
				.append(" url='").append(StringUtils.escapeXMLCharacters(url)).append("'")
				.append(" uid='").append(StringUtils.escapeXMLCharacters(uid)).append("'")
				.append(" isoLevel='").append(isoLevel).append("'/>")
				.toString();
		}
		
		return "<connection_details type='jndi' jndi_name='" + StringUtils.escapeXMLCharacters(jndiName) + "'/>";
	}
}
