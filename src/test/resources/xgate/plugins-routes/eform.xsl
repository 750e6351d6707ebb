<?xml version="1.0" encoding="UTF-8"?>
<!-- Wraps the request fields in an mvc:eForm with an empty mvc:Control, where set_locale adds the language -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:mvc="http://www.ixteza.com/mvc">
	<xsl:template match="/*">
		<mvc:eForm>
			<xsl:copy-of select="@*"/>
			<mvc:Control/>
			<xsl:copy-of select="*"/>
		</mvc:eForm>
	</xsl:template>
</xsl:stylesheet>
