/*
 * Holds the settings that one pooled connection was created from. DBConnectionManager keeps one of
 * these per connection name and renders it as an XML element in its status report.
 */
package com.ixteza.xasset;

import com.ixteza.utils.StringUtils;

class ConnectionDetail {


	private String driverName;
	private String url;
	private String uid;
	private String pwd;
	/**
	 * Kept as the configured text, not the JDBC constant; DBConnectionManager maps it to an int
	 * only when it builds the pool.
	 */
	private String isoLevel;

	
	/**
	 * Package-private, so only classes in this package create these.
	 */
	ConnectionDetail(String driverName, String url, String uid, String pwd, String isoLevel) {
		this.driverName = driverName;
		this.url = url;
		this.uid = uid;
		this.pwd = pwd;
		this.isoLevel = isoLevel;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getPwd() {
		return pwd;
	}

	public String getUid() {
		return uid;
	}

	public String getUrl() {
		return url;
	}

	public void setDriverName(String string) {
		driverName = string;
	}

	public void setPwd(String string) {
		pwd = string;
	}

	public void setUid(String string) {
		uid = string;
	}

	public void setUrl(String string) {
		url = string;
	}
	
	
	
	public String getIsoLevel() {
		return isoLevel;
	}

	public void setIsoLevel(String string) {
		isoLevel = string;
	}

	/**
	 * Return an XML representation of the Connection Details. Note
	 * the password is NOT output.
	 */
	public String getReport() {
		
		// use escapeXMLCharacters on driverName, uid and url
		
		return	"<connection_details driver='"
				+ StringUtils.escapeXMLCharacters(driverName) + "'"
				+ " url='" + StringUtils.escapeXMLCharacters(url) + "'"
				+ " uid='" + StringUtils.escapeXMLCharacters(uid) + "'"
				+ " isoLevel='" + isoLevel + "'"
				+ "/>"
				;
		}
	

}
