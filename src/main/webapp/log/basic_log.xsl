<?xml version="1.0" encoding="UTF-8"?>
<!-- XPlatform raw log view (administration log): one table row per log entry. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:x="http://www.ixteza.com/xplatform" exclude-result-prefixes="x">
	<xsl:output method="html" encoding="UTF-8"/>

	<xsl:template match="/">
		<html>
			<head><title>XPlatform log</title></head>
			<body>
				<h1>XPlatform log</h1>
				<table border="1" cellpadding="2">
					<tr><th>When</th><th>Level</th><th>Source</th><th>Message</th><th>Details</th></tr>
					<xsl:for-each select="x:logs/x:log">
						<tr>
							<td><xsl:value-of select="x:when_created"/></td>
							<td><xsl:value-of select="x:level"/></td>
							<td><xsl:value-of select="x:source"/></td>
							<td><xsl:value-of select="x:message"/></td>
							<td><pre><xsl:value-of select="x:details"/></pre></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
