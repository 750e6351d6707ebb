package com.ixteza.xgate;

import com.ixteza.beans.Xgate;
import com.ixteza.sxforms.SXForms;
import com.ixteza.sxforms.SXFormsParserException;
import com.ixteza.sxforms.XGatePreProcessor;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xpath.XPathFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Runs the optional input stages around the custom plugins. Each stage replaces or edits the same
 * XDocument in place, so every stage sees the output of the one before it.
 */
public class InputProcessor {

	/**
	 * Flag indicating if we've set up sxforms or not
	 *
	 * Set when this object is created, performed in processInput below.
	 */
	private boolean sxforms;

	/**
	 * Flag indicating if we've set up SOAP preprocessing
	 *
	 * Set when this object is created, performed in preProcessSOAP below.
	 */
	private boolean soapPreProcessing;

	/**
	 * Flag indicating if we've set up setLocale or not
	 *
	 * Set when this object is created, performed in processInput below.
	 */
	private boolean setLocale;

	/**
	 * The locale setter plugin
	 */
	private SetLocalePlugin localeSetter;

	/**
	 * The sxforms pre-processor holding the XPaths used
	 * to read the incoming attributes
	 */
	private XGatePreProcessor sxformsPreProcessor;

	/**
	 * The sxforms processor to perform sxforms related operations
	 */
	private SXForms sxformsProcessor;

    /** XLog instance for the XGate class */
    private XLog log;

    /** Source id under which this class logs, "XGate: " + servlet name */
    private String logSource;

    private PluginManager pm;

	/**
	 * All three features stay off when the config or its plugins section is null.
	 */
	InputProcessor(Xgate xgateConfig, PluginManager pm, XLog log, String logSource) {
        this.pm = pm;
        this.logSource = logSource;
		// Initialise this plugin based on the passed in
		// configuration file
		if ((xgateConfig != null) && (xgateConfig.getPlugins() != null)) {
			// Are we turning on sxforms?
			if ((xgateConfig.getPlugins().getSxforms() != null) &&
					xgateConfig.getPlugins().getSxforms().getContent()) {
				// Yes, turn on sxforms preprocessing of the incoming messages
				try {
					// Set up the sxforms stuff
					// Remember this for later to see if we need to handle any
					// of the xforms related actions
					sxforms = true;

					// Create the sxforms pre-processor
					sxformsPreProcessor =
						new com.ixteza.sxforms.XGatePreProcessor();

					// Set up the XPaths
					XPathFactory xpf = sxformsPreProcessor.getXPathFactory();

					sxformsPreProcessor.setAttributesXPath(
						xpf.newXPath("/xg:attributes/xg:attribute", true));

					sxformsPreProcessor.setNameXPath(
						xpf.newXPath("@xg:name", true));

					sxformsPreProcessor.setValueXPath(
						xpf.newXPath(".", true));

					sxformsPreProcessor.setXFormContainerXPath(
						xpf.newXPath("/xg:attributes/xg:xform_instance", true));

					sxformsPreProcessor.setAttributeValuesXPath(
												xpf.newXPath("xg:value", true));

					sxformsProcessor = new com.ixteza.sxforms.SXForms(logSource, log);

					sxformsProcessor.setInputPreProcessor(sxformsPreProcessor);

					// Configure whether bound fields are removed from the attributes
					boolean deleteXpaths = xgateConfig.getPlugins().getSxforms().getDelete_bound();
					// Both the pre-processor and the input processor take the same delete_bound
					// value, so removing fields and removing their XPaths always agree.
					sxformsPreProcessor.setRemoveXPaths(deleteXpaths);
					sxformsProcessor.getInputProcessor().setRemoveField(deleteXpaths);

					sxformsProcessor.getInputProcessor().setMarkUnbound(
											xgateConfig.getPlugins().getSxforms().getMark_unbound());

					log.debug(logSource,"XPlatform.XGate.InputProcessor.SXFormsEnabled");
				} catch (SXFormsParserException spe) {
					// Failed to initiate sxforms, log and continue
					sxforms = false;
					// A parser failure turns sxforms off for this instance, so processInput skips
					// that stage instead of failing on every request.
					sxformsProcessor = null;
                    log.error(logSource,
					"XPlatform.XGate.InputProcessor.ErrorInititatingSXForms", spe);
				}
			}
			// Are we doing soap preprocessing?
			if (xgateConfig.getPlugins().getSoap_preprocessing()) {
				soapPreProcessing = true;
				log.debug(logSource,"XPlatform.XGate.InputProcessor.SOAPPreProcessingEnabled");
			}

			// Are we setting locales?
			if (xgateConfig.getPlugins().getSet_locale()) {
                setLocale = true;
                localeSetter = new SetLocalePlugin();
				log.debug(logSource,"XPlatform.XGate.InputProcessor.SetLocaleEnabled");
			}
		}
		this.log = log;
	}

	public void preProcessSOAP(XDocument message,
                                    ActionDetails actionDetails,
                                    boolean isHTML) {
		if (!isHTML && soapPreProcessing) {
			// Perform the SOAP Pre-Transform...
			XDocument response =
				message.transform(actionDetails.getSoapPreProcessor());

			// The transform result is swapped into the caller's XDocument, so callers keep their
			// reference. HTML requests and disabled instances are left untouched.
			message.setDocument(response.getDocument());

			// Debug the result of the SOAP pre-processing transformation
			log.debug(logSource,"XPlatform.XGate.InputProcessor.AfterSOAPPreProcessingTransform", message);
		}

	}

    /**
     * Fixed order: pre plugins, sxforms, wrapper transform, locale setter, then post plugins.
     * Moving a stage changes what the later stages see in the message.
     */
    public void processInput(XDocument message,
                             ActionDetails actionDetails,
                             boolean isHTML,
                             HttpServletRequest request,
                             HttpServletResponse response,
                             RequestIdentification reqId) {
		// Loop through and call all included plugins that may manipulate the input
        for (int i = 0; i < pm.getPrePlugins().length; i++) {
            pm.getPrePlugins()[i].getPlugin().processInput(message, request, response);
            // The check avoids building the payload array when debug logging is off.
            if (log.isDebug(logSource)) {
                String[][] payload = { 
                        { "plugin name", pm.getPrePlugins()[i].getName() },
                        { "priority", "" + pm.getPrePlugins()[i].getPriority() } };
                log.debug(logSource, "XPlatform.XGate.InputProcessor.AfterCustomPlugin",
                                payload, message, reqId);
            }
        }

        // If sxforms is turned on, perform that processing...
        if (sxforms) {
            // Only true if sxforms setup succeeded in the constructor, so sxformsProcessor is
            // never null here.
            performSXFormsProcessing(message, reqId);
        }

        // Now if we are to apply the wrapper, then apply it...
        if (actionDetails.getWrapperTemplates() != null) {
            XDocument responseDoc = message.transform(actionDetails.getWrapperTemplates());
            message.setDocument(responseDoc.getDocument());

            log.debug(logSource,
                            "XPlatform.XGate.InputProcessor.AfterWrapperApplied",
                            message,
                            reqId);
        }

		if (setLocale) {
			// Set the locale...
			localeSetter.processInput(message, request, response);

			// Log me...
			log.debug(logSource,"XPlatform.XGate.InputProcessor.LocaleSet", message, reqId);
		}

		// Loop through and call all included plugins that may manipulate the input
		for (int i = 0; i < pm.getPostPlugins().length; i++) {
			pm.getPostPlugins()[i].getPlugin().processInput(message, request, response);
			if (log.isDebug(logSource)) {
				String[][] payload = {{"plugin name", pm.getPostPlugins()[i].getName()},
					{"priority", "" + pm.getPostPlugins()[i].getPriority()}};

				log.debug(logSource, "XPlatform.XGate.InputProcessor.AfterCustomPlugin",
								payload, message, reqId);
			}
		}

	}

	public com.ixteza.sxforms.SXForms getSXFormsProcessor() {
		return sxformsProcessor;
	}


	public boolean getSoapPreProcessing() {
		return soapPreProcessing;
	}


    /**
     * Adds the sxforms result to the message as a new last child of the root, in the xforms
     * namespace. If the processor returns null, the message is left unchanged and only the debug
     * line is written.
     */
    private void performSXFormsProcessing(XDocument message, RequestIdentification reqId) {
        Node value = sxformsProcessor.processInput(message.getDocument(), reqId);

        // If the instance wasn't null, add it to the message
        if (value != null) {
            // Create an xforms instance element for the package
            Node instanceNode = message.getDocument().createElementNS(
                        "http://www.w3.org/2001/08/xforms",
                        "xform:instance");

            message.getRootNode().appendChild(instanceNode);

            // and add the forms values as it's content
            appendNode(instanceNode, value);
        }

        log.debug(logSource, "XPlatform.XGate.InputProcessor.AfterSXForms", message, reqId);
    }

    /**
     * The child may belong to another document, so it is imported into the parent's document
     * before being appended. An empty Document child has no root element and adds nothing.
     */
    public void appendNode(Node parent, Node child) {
        Document parentDocument = getOwnerDocument(parent);
        Node childNode = getDocumentElement(child);
        if (childNode != null) {
            parent.appendChild(parentDocument.importNode(childNode, true));
        }
    }

    /**
     * A Document maps to its root element, or null if it has none. Any other node is returned as
     * it is.
     */
    private static Node getDocumentElement(Node node) {
        return ((node instanceof Document) ? ((Document) node).getDocumentElement() : node);
    }

    /**
     * A Document has no owner document, so it serves as its own.
     */
    private Document getOwnerDocument(Node node) {
        return ((node instanceof Document) ? (Document) node : node.getOwnerDocument());
    }
}
