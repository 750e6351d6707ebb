package com.ixteza.xgate;

import com.ixteza.beans.Output_doctype;
import com.ixteza.beans.Xgate;
import com.ixteza.sxforms.SXForms;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xpath.XPathException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Runs the output stage of a request in a fixed order: pre plugins, then sxforms output, then the
 * non-HTML check, then post plugins. It also writes an optional DOCTYPE declaration ahead of the
 * serialised response.
 */
public class OutputProcessor {

    /**
     * Classpath resource resolved against this class. If it cannot be found, the HTML check stays
     * off and construction still succeeds.
     */
    private static final String NON_HTML_TRANSFORM = "/com/ixteza/xgate/NonHTMLTransform.xsl";
	/**
	 * Should we be putting the xform back into the response to broadcast to the client?
	 *
	 * Yes if we have sxforms running, else no.
	 */
	private boolean sxforms;

	/**
	 * A reference to the sxforms processor in order to enable writing out the
	 * xforms instance into the response document.
	 */
	private SXForms sxformsProcessor;

    /**
     * Should we transform non-html to html?
     */
    private boolean ensureHTML;

    /** The stylesheet to use in transforming non html to html */
    private Templates nonHTMLTransform;

    /** Should we add the !doctype when outputting the response */
    private boolean outputDoctype;

    /**
     * Configured doctype entries in configuration order. Only set when at least one is configured,
     * and only read while outputDoctype is true.
     */
    private Output_doctype[] doctypes;

    /** XLog instance for the XGate class */
    private XLog log;

    /** Source id under which this class logs, "XGate: " + servlet name */
    private String logSource;

    /** List of plugins */
    private PluginManager pm;

	/**
	 * Every feature flag stays false unless its configuration is present and its resources load,
	 * so a null config or plugins section turns them all off. The log parameter is used here
	 * because the field is only assigned at the end.
	 */
	OutputProcessor(Xgate xgateConfig, 
                           PluginManager pm, 
                           XLog log,
                           String logSource,
                           InputProcessor inputProcessor) {

        this.pm = pm;
        this.logSource = logSource;
		// Initialise this plugin based on the passed in
		// configuration file
		if ((xgateConfig != null) && (xgateConfig.getPlugins() != null)) {

			// sxforms is turned on only when it is configured and the input processor really has a
			// processor. Otherwise processOutput skips it.
			if ((xgateConfig.getPlugins().getSxforms() != null) &&
					xgateConfig.getPlugins().getSxforms().getContent()) {
				// Set up the sxforms
				sxformsProcessor = inputProcessor.getSXFormsProcessor();
				sxforms = (sxformsProcessor != null);
			}

			if (xgateConfig.getPlugins().getEnsure_html_response()) {
				// Turn HTML handling on, set up the templates...
				try {
	                TransformerFactory transformerFactory =
	                    TransformerFactory.newInstance();
                    InputStream xsl = this.getClass().getResourceAsStream(NON_HTML_TRANSFORM);
                    if (xsl == null) {
                        log.error(logSource, "XPlatform.XGate.OutputProcessor.ErrorLocatingNonHTMLTransform");
                    } else {
                        // Compiled once so that every request reuses the same Templates. A
                        // TransformerException leaves ensureHTML false.
                        nonHTMLTransform = transformerFactory.newTemplates(new StreamSource(xsl));
						ensureHTML = true;
						log.debug(logSource, "XPlatform.XGate.OutputProcessor.NonHTMLPluginEnabled");
                    }
				} catch (TransformerException te) {
                    log.error(logSource,
					"XPlatform.XGate.OutputProcessor.ErrorLoadingNonHTMLTransform", te);
				}
			}

            // Turn enabling doctype for output
            if (xgateConfig.getPlugins().getOutput_doctypeCount() > 0) {
                // Output is enabled if any entry has content true. The whole array is kept so that
                // entries can be tried in order for each response.
                doctypes = xgateConfig.getPlugins().getOutput_doctype();
                for (int i = 0; i < doctypes.length; i++) {
                    if (doctypes[i].getContent()) {
                        outputDoctype = true;
                        log.debug(logSource, "XPlatform.XGate.OutputProcessor.DoctypeOutputEnabled");
                        break;
                    }
                }
            }
		}
		this.log = log;
	}

    /**
     * Pre plugins see the raw output, sxforms writes its instance before any HTML transform, and
     * post plugins see the final document. The sxforms and ensureHTML steps dereference output
     * directly, so output must be non-null with a root when either is on.
     */
    public void processOutput(XDocument output,
                              ActionDetails details,
                              HttpServletRequest request,
                              HttpServletResponse response,
                              RequestIdentification reqId) {
		// First the custom pre plugins
		// Loop through and call all included plugins that may manipulate the output
		for (int i = 0; i < pm.getPrePlugins().length; i++) {
			pm.getPrePlugins()[i].getPlugin().processOutput(output, request, response);
			if (log.isDebug(logSource)) {
				String[][] payload = {{"plugin name", pm.getPrePlugins()[i].getName()},
										{"priority", "" + pm.getPrePlugins()[i].getPriority()}};
				// A plugin may leave the document or root null, so the document is only attached
				// to the log when both are present.
				if ((output != null) && (output.getDocument() != null) &&
														(output.getRootNode() != null)) {
					log.debug(logSource,
						"XPlatform.XGate.OutputProcessor.AfterCustomPlugin", payload, output, reqId);
				} else {
					log.debug(logSource,
						"XPlatform.XGate.OutputProcessor.AfterCustomPluginNull", payload, reqId);
				}
			}
		}

		if (sxforms) {
			// If we are to process sxforms-output then so be it...
            sxformsProcessor.processOutput(output.getDocument(), reqId);
		}

        // The root name is compared ignoring case. Any other root is replaced in place by the
        // stylesheet result, so post plugins and the caller see the transformed document.
        if (ensureHTML) {
			// Does the response have html as the top-level tag
			if (!output.getRootNode().getNodeName().equalsIgnoreCase("html")) {
				// Nope, transform...
				log.warning(logSource, "XPlatform.XGate.OutputProcessor.RecievedNonHTMLResponse", reqId);
                XDocument afterTransform = output.transform(nonHTMLTransform);
                output.setDocument(afterTransform.getDocument());
			}
		}

		// And finally, the custom post plugins
		// Loop through and call all included plugins that may manipulate the output
		for (int i = 0; i < pm.getPostPlugins().length; i++) {
			pm.getPostPlugins()[i].getPlugin().processOutput(output, request, response);
			if (log.isDebug(logSource)) {
				String[][] payload = {{"plugin name", pm.getPostPlugins()[i].getName()},
										{"priority", "" + pm.getPostPlugins()[i].getPriority()}};
				if ((output != null) && (output.getDocument() != null) &&
														(output.getRootNode() != null)) {
					log.debug(logSource,
						"XPlatform.XGate.OutputProcessor.AfterCustomPlugin", payload, output, reqId);
				} else {
					log.debug(logSource,
						"XPlatform.XGate.OutputProcessor.AfterCustomPluginNull", payload, reqId);
				}
			}
		}
	}

    /**
     * Writes at most one declaration, for the first entry with content true whose condition is
     * empty, selects a node, or otherwise evaluates to the string "true". If no entry matches,
     * nothing is written.
     */
    public void outputDoctypeDeclaration(OutputStream outputStream,
                                XDocument response) {
        // If false then forget about it!
        if (!outputDoctype) {
            return;
        }

        for (int i = 0; i < doctypes.length; i++) {
            if (doctypes[i].getContent()) {
                String condition = doctypes[i].getCondition();
                // We have one to output if it has valid condition...
                if ((condition == null) || condition.equals("")) {
                    outputDoctype( outputStream, response, doctypes[i]);
                    return;
                } else {
                    try {
                        if (response.selectSingleNode(condition) != null) {
                            outputDoctype( outputStream, response, doctypes[i]);
                            return;
                        }
                    } catch (XPathException xe) {
                        // Condition doesn't select a node, so evaluate it as a boolean string instead
                        if ("true".equals(response.selectString( condition))) {
                            outputDoctype( outputStream, response, doctypes[i]);
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Nothing is written unless a system identifier is set. The name is the root's local name,
     * without any prefix. Example: root html, public "P", system "S" gives <!DOCTYPE html PUBLIC
     * "P" "S">. getBytes() uses the platform default charset, and a write failure is only logged.
     */
    private void outputDoctype(OutputStream outputStream,
                                XDocument response,
                                Output_doctype od) {
        if ((od.getDoctype_system() != null) && !od.getDoctype_system().equals("")) {
            // We can output...
            StringBuffer doctype = new StringBuffer();
            doctype.append("<!DOCTYPE ");
            doctype.append(response.getRootNode().getLocalName());
            if ((od.getDoctype_public() != null) && !od.getDoctype_public().equals("")) {
                // Output with public attribute
                doctype.append(" PUBLIC \"");
                doctype.append(od.getDoctype_public());
                doctype.append("\" \"");
                doctype.append(od.getDoctype_system());
                doctype.append("\">");
            } else {
                // Output without the public
                doctype.append(" SYSTEM \"");
                doctype.append(od.getDoctype_system());
                doctype.append("\">");
            }

            // Output it
            try {
                outputStream.write(doctype.toString().getBytes());
            } catch (IOException ioe) {
                log.error(logSource,
                    "XPlatform.XGate.OutputProcessor.ErrorOutputtingDocType", ioe);
            }
        }

    }

}
