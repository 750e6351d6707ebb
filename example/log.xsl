<?xml version="1.0" encoding="UTF-8"?>
<!-- XPlatform log view: the split log (requests as nested nodes) or a raw log, as an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:x="http://www.ixteza.com/xplatform" exclude-result-prefixes="x">
	<xsl:output method="html" encoding="UTF-8"/>

	<xsl:template match="/">
		<html>
			<head><title>XPlatform log</title></head>
			<body>
				<h1>XPlatform log</h1>
				<table border="1" cellpadding="2">
					<tr><th>When</th><th>Level</th><th>Source</th><th>Message</th><th>Request</th><th>Details</th></tr>
					<xsl:apply-templates select="x:logs/*"/>
				</table>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="x:node">
		<tr>
			<td colspan="6">
				<b><xsl:value-of select="@id"/></b>
				<table border="1" cellpadding="2" width="100%">
					<xsl:apply-templates select="*"/>
				</table>
			</td>
		</tr>
	</xsl:template>

	<xsl:template match="x:log">
		<tr>
			<td><xsl:value-of select="x:when_created"/></td>
			<td><xsl:value-of select="x:level"/></td>
			<td><xsl:value-of select="x:source"/></td>
			<td><xsl:value-of select="x:message"/></td>
			<td><xsl:value-of select="x:request_identification/x:request_id"/></td>
			<td><pre><xsl:apply-templates select="x:details/node()" mode="xml"/></pre></td>
		</tr>
	</xsl:template>

	<!-- details as XML text -->
	<xsl:template match="*" mode="xml">&lt;<xsl:value-of select="name()"/>
		<xsl:for-each select="@*"><xsl:text> </xsl:text><xsl:value-of select="name()"/>="<xsl:value-of select="."/>"</xsl:for-each>&gt;<xsl:apply-templates mode="xml"/>&lt;/<xsl:value-of select="name()"/>&gt;</xsl:template>
</xsl:stylesheet>
