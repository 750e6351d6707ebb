<?xml version="1.0" encoding="UTF-8"?>
<!-- XGate ensure_html_response: a response whose root is not html is put in the body of an HTML page -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/">
		<html>
			<body>
				<xsl:copy-of select="/*"/>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
