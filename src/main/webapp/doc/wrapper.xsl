<?xml version="1.0" encoding="UTF-8"?>
<!-- Wraps the form fields of the request message (xg:attributes) in an HTML page -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xg="http://www.ixteza.com/xgate" exclude-result-prefixes="xg">
	<xsl:template match="/">
		<html>
			<head><title>XGate</title></head>
			<body>
				<xsl:for-each select="/xg:attributes/xg:attribute">
					<p><xsl:value-of select="@xg:name"/>: <xsl:value-of select="."/></p>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
