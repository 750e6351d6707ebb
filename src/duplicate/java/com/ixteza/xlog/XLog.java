/*
 * Turns coded log requests into timestamped XML entries and routes them to three logs.
 * Level-tagged entries (debug through internal) go to platformLog, agent and rule tracing goes to
 * developerLog, and asset, engine, cache and session activity goes to administratorLog. Each
 * logging entry point first asks the matching config whether the entry is enabled. Only then does
 * a private log or createLog overload look up the message text by code in errorMessages, build the
 * XML fragment, write it, and echo a bracketed line to standard output when the config asks for
 * one. The public constructors call refresh, which creates the configs and the Log instances, and
 * a single Log object is shared between logs whose file names match. Document details go through
 * the shared serializer, exceptions become CDATA stack traces, and rule-check values are
 * entity-escaped by filter and replace.
 */
package com.ixteza.xlog;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.DOMSerializer;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * XLog is a logging facility that writes to a developer log, a platform log and an administrator log.
 * 
 */
public class XLog {

	private DeveloperConfig developerConfig; /**< Developer Log configuration information, including where log is stored, bounds of the log and what should be logged. */
	private PlatformConfig platformConfig; /**< Platform Log configuration information, including where log is stored, bounds of the log and what should be logged. */
	private AdministratorConfig administratorConfig; /**< Administrator Log configuration information, including where log is stored, bounds of the log and what should be logged. */
	/**
	 * After refresh this can be the very same object as developerLog or platformLog when the
	 * configured file names match, so its writes then land in that shared file.
	 */
	private Log administratorLog; /**< Administrator Log that is used to persist all administrator messages. */
	private Log developerLog; /**< Developer Log that is used to persist all developer messages. */
	/**
	 * Target of every level-based entry (debug, info, warning, error, fatal, internal); it may be
	 * the same object as developerLog.
	 */
	private Log platformLog; /**< Platform Log that is used to persist all platform messages. */
	private ErrorMessages errorMessages; /**< Collection of resources that provide human readable error definitions. */
	
	/**
	 * This anonymous subclass makes the three-argument format synchronized.
	 * DateFormat.format(Date), which every createLog uses, delegates to that method, so concurrent
	 * log calls take turns on this one SimpleDateFormat and its mutable calendar state instead of
	 * interleaving.
	 */
	private SimpleDateFormat timestampFormat = new SimpleDateFormat("dd-MM-yyyy 'at' HH:mm:ss.SSS") {
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
	};

	
	// log levels
	private final String debugString = "Debug"; /**< String used in the log for the debug level. */
	private final String infoString = "Info"; /**< String used in the log for the info level. */
	private final String warningString = "Warning"; /**< String used in the log for the warning level. */
	private final String errorString = "Error"; /**< String used in the log for the error level. */
	private final String fatalString = "Fatal"; /**< String used in the log for the fatal level. */
	/**
	 * Unlike the other level labels this one is a phrase; it is written verbatim into the level
	 * element and the screen line.
	 */
	private final String internalString = "Ixteza Internal Log"; /**< String used in the log for the internal level. */
	/**
	 * The four activity labels fill the level element of administrator-log entries written by the
	 * logXxxActivity methods.
	 */
	private final String assetLogString = "Asset"; /**< String used in the log for the Asset Log. */
	private final String cacheLogString = "Cache"; /**< String used in the log for the Cache Log. */
	private final String engineLogString = "Engine"; /**< String used in the log for the Engine Log. */
	private final String sessionLogString = "Session"; /**< String used in the log for the Session Log. */	
	
	// valid entities for input strings
	private String[][] entityList = {
		{"&", "&amp;"},
		{"<", "&lt;"},
		{">", "&gt;"},
		{"\"", "&quot;"},
		{"'", "&apos;"}
	}; /**< List of entities and their replacements needed to be valid XML. */
	
	// utility for document serialization in log
	private DOMSerializer serializer;
	
	/**
	 * Same as the three-argument constructor with contextPath null, which is passed on unchanged
	 * to each Log constructor.
	 */
	public XLog(XDocument config, XDocument errorDocument)
	{
		this(config, errorDocument, null);
	}
	
	/**
	 * The order here matters. errorMessages is loaded first, refresh then creates the configs and
	 * logs, and the serializer is set up last. refresh never touches the serializer; only the
	 * paths that log documents use it.
	 */
	public XLog(XDocument config, XDocument errorDocument, String contextPath) {
	
		// load the error messages into memory
		errorMessages = new ErrorMessages(errorDocument);

		// load the log configuration
		refresh(config, contextPath);
		
		// load the serializer
		serializer = DOMUtils.getSpecificSerializer();
		// Holds the same five predefined XML entity pairs that entityList holds for filter. If one
		// list changes, the other must change to match, or serialized documents and rule-check
		// values are escaped differently.
		Map escapeEntities = new HashMap();
		escapeEntities.put("&", "&amp;");
		escapeEntities.put("<", "&lt;");
		escapeEntities.put(">", "&gt;");
		escapeEntities.put("\"", "&quot;");
		escapeEntities.put("'", "&apos;");
		serializer.setEntities(escapeEntities);
		// The serialized document is placed inside the details element of an entry, and an XML
		// declaration is only allowed at the very start of a document, so none is emitted.
		serializer.setXmlDeclarationOutput(false);
		serializer.setDoOutputEscaping(false);
		serializer.setDoRootDefaultNamespace(true);
				
	}

	/**
	 * Sets nothing. The configs, logs, errorMessages and serializer all stay null, so any level
	 * check or write made before they are assigned throws a NullPointerException.
	 */
	XLog() {
	}
	
	/**
	 * Rebuilds all configuration from config. clear() runs first on whatever Log objects already
	 * exist, then the three configs are read. developerLog is always created new, while the
	 * platform and administrator logs reuse an existing Log whose file name matches instead of
	 * opening a second object on the same file.
	 */
	public void refresh(XDocument config, String contextPath) {
	
		// clear any existing configuration information
		clear();
		
		// reload the log configuration
		developerConfig = new DeveloperConfig(config);
		platformConfig = new PlatformConfig(config);
		administratorConfig = new AdministratorConfig(config);
	
		// load each configured log
		developerLog = new Log(developerConfig.getFileName(), developerConfig.getMaxBackupIndex(), developerConfig.getMaxFileSize(), contextPath);	
		
		// if the platform and developer logs are the same, we will not create two instances of the same log
		if (developerConfig.getFileName() != null && platformConfig.getFileName() != null && developerConfig.getFileName().equals(platformConfig.getFileName())) {
			platformLog = developerLog;
		} else {
			platformLog = new Log(platformConfig.getFileName(), platformConfig.getMaxBackupIndex(), platformConfig.getMaxFileSize(), contextPath);	
		}
		
		// if the administrator and developer logs are the same, we will not create two instances of the same log
		// if the administrator and platform logs are the same (and the platform and developer are different), create only one instance of the same log
		if (administratorConfig.getFileName() != null && developerConfig.getFileName() != null && administratorConfig.getFileName().equals(developerConfig.getFileName())) {
			administratorLog = developerLog;
		} else if (administratorConfig.getFileName() != null && platformConfig.getFileName() != null && developerConfig.getFileName() != null && administratorConfig.getFileName().equals(platformConfig.getFileName()) && !developerConfig.getFileName().equals(platformConfig.getFileName())) {
			administratorLog = platformLog;
		} else {
			administratorLog = new Log(administratorConfig.getFileName(), administratorConfig.getMaxBackupIndex(), administratorConfig.getMaxFileSize(), contextPath);	
		}
	
	}
	
	/**
	 * Prints a fixed version line to standard output; no log is written.
	 */
	public void version() {
		System.out.println("XLog Version: 1.0");
	}
	
	/**
	 * Calls clear on each Log that exists and skips null ones, so it does nothing on the first
	 * refresh made from the constructor, before any log has been created.
	 */
	public void clear() {
	
		// clear the contents of each existing log
		if (developerLog != null) {
			developerLog.clear();
		}
		
		if (platformLog != null) {
			platformLog.clear();
		}
	
		if (administratorLog != null) {
			administratorLog.clear();
		}
	
	}
	
	/**
	 * Calls finish on each log and then nulls the field. After this, any logging call throws a
	 * NullPointerException on the write until refresh builds new logs. The level and do-checks
	 * still answer, because the configs are kept.
	 */
	public void finish() {
	
		// close file handles and destroy the existing log classes
		if (developerLog != null) {
			developerLog.finish();
			developerLog = null;
		}
		
		if (platformLog != null) {
			platformLog.finish();
			platformLog = null;
		}

		if (administratorLog != null) {
			administratorLog.finish();
			administratorLog = null;
		}

	}
	
	// currently does nothing
	public void flush() {
	}
	
	/**
	 * Agentless form: the entry gets no source or details element (two-argument createLog), and
	 * the screen line holds only the level and the message.
	 */
	private void log(String level, String errorMessageCode) {
	
		platformLog.write(createLog(level, errorMessages.getMessage(errorMessageCode)));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, errorMessages.getMessage(errorMessageCode)));
		}
		
	}
	
	/**
	 * Adds request, session and optional thread ids to the file entry. requestId must be non-null,
	 * because createLog calls its getters directly.
	 */
	private void log(String level, String errorMessageCode, RequestIdentification requestId) {
	
		platformLog.write(createLog(level, errorMessages.getMessage(errorMessageCode), requestId));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, errorMessages.getMessage(errorMessageCode)));
		}
		
	}
	
	/**
	 * dynamicContent is handed to errorMessages.getMessage together with the code, so substitution
	 * happens there. When the screen log is on, the message is looked up twice, once for each
	 * output.
	 */
	private void log(String level, String errorMessageCode, String[][] dynamicContent) {
		
		platformLog.write(createLog(level, errorMessages.getMessage(errorMessageCode, dynamicContent)));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, errorMessages.getMessage(errorMessageCode, dynamicContent)));
		}
		
	}
	
	private void log(String level, String errorMessageCode, String[][] dynamicContent, RequestIdentification requestId) {
		
		platformLog.write(createLog(level, errorMessages.getMessage(errorMessageCode, dynamicContent), requestId));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, errorMessages.getMessage(errorMessageCode, dynamicContent)));
		}
		
	}
	
	/**
	 * Main path for the plain public level methods. agentId becomes the source element and details
	 * is left empty. The screen echo depends only on the platform config, not on the level.
	 */
	private void log(String level, String agentId, String errorMessageCode) {
		
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode), ""));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode), ""));
		}
		
	}
	
	/**
	 * Same as the three-argument form, but the file entry also carries request_identification; the
	 * screen line never shows ids.
	 */
	private void log(String level, String agentId, String errorMessageCode, RequestIdentification requestId) {
		
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode), "", requestId));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode), ""));
		}
		
	}
	
	/**
	 * Java picks this overload over the Object one for a String[][] argument, because String[][]
	 * is the more specific type. Arrays passed by the public methods therefore become message
	 * substitutions here rather than toString output.
	 */
	private void log(String level, String agentId, String errorMessageCode, String[][] dynamicContent) {
		
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), ""));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), ""));
		}
		
	}
	
	private void log(String level, String agentId, String errorMessageCode, String[][] dynamicContent, RequestIdentification requestId) {
		
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), "", requestId));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), ""));
		}
		
	}

	// Adaptation of method to attempt to serialize any generic Object
	private void log(String level, String agentId, String errorMessageCode, Object logObject) {
		
		// An XDocument is serialized to markup and inserted unescaped as details. Anything else
		// goes through toString(), so a null logObject throws a NullPointerException. The document
		// is serialized again for the screen call, and a failure in either serialization lands in
		// the catch.
		if (logObject instanceof XDocument) {
			XDocument logXDocument = (XDocument)logObject;
			
			try {
				
				platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode), serializer.serialize(logXDocument.getDocument())));
				if (platformConfig.doScreenLog()) {
					System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode), serializer.serialize(logXDocument.getDocument())));
				}
				
			} catch (IOException e) {
				// Retries with the literal as logObject. The literal is not an XDocument, so the
				// call takes the toString branch and cannot come back here. If only the screen
				// serialization failed, the file already holds the first entry and gains a second
				// one.
				log(level, agentId, errorMessageCode, "Unable to serialize document");
			}
		} else {
			
			platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode), logObject.toString()));
			if (platformConfig.doScreenLog()) {
				System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode), logObject.toString()));
			}
			
		}

	}
	
	// Adaptation of method to attempt to serialize any generic Object
	private void log(String level, String agentId, String errorMessageCode, Object logObject, RequestIdentification requestId) {
		
		// Same as the four-argument Object overload, with request identification added to the file
		// entry only.
		if (logObject instanceof XDocument) {
			XDocument logXDocument = (XDocument)logObject;
			
			try {
				
				platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode), serializer.serialize(logXDocument.getDocument()), requestId));
				if (platformConfig.doScreenLog()) {
					System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode), serializer.serialize(logXDocument.getDocument())));
				}
				
			} catch (IOException e) {
				// Overload resolution sends this String to the Object-plus-requestId overload,
				// whose non-XDocument branch records the literal as details.
				log(level, agentId, errorMessageCode, "Unable to serialize document", requestId);
			}
		} else {
			
			platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode), logObject.toString(), requestId));
			if (platformConfig.doScreenLog()) {
				System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode), logObject.toString()));
			}
			
		}

	}
	
	// Adaptation of method to attempt to serialize any generic Object
	private void log(String level, String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject) {
		
		// Same document-or-toString handling as above, with the message built from code plus
		// dynamicContent in both outputs.
		if (logObject instanceof XDocument) {
			XDocument logXDocument = (XDocument)logObject;
			
			try {
				
				platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), serializer.serialize(logXDocument.getDocument())));
				if (platformConfig.doScreenLog()) {
					System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), serializer.serialize(logXDocument.getDocument())));
				}
				
			} catch (IOException e) {
				// A String matches Object but neither RequestIdentification nor Exception, so this
				// resolves to the Object overload with dynamicContent and records the literal as
				// details.
				log(level, agentId, errorMessageCode, dynamicContent, "Unable to serialize document");
			}
		} else {
			
			platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), logObject.toString()));
			if (platformConfig.doScreenLog()) {
				System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), logObject.toString()));
			}
			
		}

	}
	
	// Adaptation of method to attempt to serialize any generic Object
	private void log(String level, String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject, RequestIdentification requestId) {
		
		if (logObject instanceof XDocument) {
			XDocument logXDocument = (XDocument)logObject;
			
			try {
				
				platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), serializer.serialize(logXDocument.getDocument()), requestId));
				if (platformConfig.doScreenLog()) {
					System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), serializer.serialize(logXDocument.getDocument())));
				}
				
			} catch (IOException e) {
				// Resolves to this same six-argument overload; the literal takes the toString
				// branch, so the recursion ends after one step.
				log(level, agentId, errorMessageCode, dynamicContent, "Unable to serialize document", requestId);
			}
		} else {
			
			platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), logObject.toString(), requestId));
			if (platformConfig.doScreenLog()) {
				System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), logObject.toString()));
			}
			
		}

	}
	
	/**
	 * The exception becomes a CDATA-wrapped stack trace through exceptionToString. When the screen
	 * log is on, the trace is rendered twice, though the screen line does not show it.
	 */
	private void log(String level, String agentId, String errorMessageCode, Exception exception) {
		
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode), exceptionToString(exception)));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode), exceptionToString(exception)));
		}
		
	}
	
	private void log(String level, String agentId, String errorMessageCode, Exception exception, RequestIdentification requestId) {
		
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode), exceptionToString(exception), requestId));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode), exceptionToString(exception)));
		}
		
	}
	
	private void log(String level, String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception) {
		
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), exceptionToString(exception)));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), exceptionToString(exception)));
		}
		
	}
	
	/**
	 * Fullest variant: substituted message, stack-trace details and request identification, all in
	 * one file entry.
	 */
	private void log(String level, String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception, RequestIdentification requestId) {
		
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), exceptionToString(exception), requestId));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages.getMessage(errorMessageCode, dynamicContent), exceptionToString(exception)));
		}
		
	}

	/**
	 * Each public level method is a guard plus delegation. The platform config decides per agentId
	 * whether the level is enabled, and only then does a private log overload look up, format and
	 * write. A call that is turned off does no lookup or formatting.
	 */
	public void debug(String agentId, String errorMessageCode) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, RequestIdentification requestId) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, requestId);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, String[][] dynamicContent) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, String[][] dynamicContent, RequestIdentification requestId) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent, requestId);
		}
	}

	/**
	 * A String[][] argument picks the dynamicContent overload instead; this one is reached for
	 * documents and other objects, including a plain String.
	 */
	public void debug(String agentId, String errorMessageCode, Object logObject) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, logObject);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, Object logObject, RequestIdentification requestId) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, logObject, requestId);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent, logObject);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject, RequestIdentification requestId) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent, logObject, requestId);
		}
	}
	
	/**
	 * An Exception argument picks this overload over the Object one, since Exception is more
	 * specific, so exceptions are logged as stack traces, not through toString.
	 */
	public void debug(String agentId, String errorMessageCode, Exception exception) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, exception);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, Exception exception, RequestIdentification requestId) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, exception, requestId);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent, exception);
		}
	}
	
	public void debug(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception, RequestIdentification requestId) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent, exception, requestId);
		}
	}
	
	/**
	 * Same guard-then-delegate pattern as debug, using isInfo and the Info label.
	 */
	public void info(String agentId, String errorMessageCode) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode);
		}
	}
	
	public void info(String agentId, String errorMessageCode, RequestIdentification requestId) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, requestId);
		}
	}
	
	public void info(String agentId, String errorMessageCode, String[][] dynamicContent) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent);
		}
	}
	
	public void info(String agentId, String errorMessageCode, String[][] dynamicContent, RequestIdentification requestId) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent, requestId);
		}
	}

	public void info(String agentId, String errorMessageCode, Object logObject) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, logObject);
		}
	}
	
	public void info(String agentId, String errorMessageCode, Object logObject, RequestIdentification requestId) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, logObject, requestId);
		}
	}
	
	public void info(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent, logObject);
		}
	}
	
	public void info(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject, RequestIdentification requestId) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent, logObject, requestId);
		}
	}
	
	public void info(String agentId, String errorMessageCode, Exception exception) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, exception);
		}
	}
	
	public void info(String agentId, String errorMessageCode, Exception exception, RequestIdentification requestId) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, exception, requestId);
		}
	}
	
	public void info(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent, exception);
		}
	}
	
	public void info(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception, RequestIdentification requestId) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent, exception, requestId);
		}
	}
	
	/**
	 * Same pattern, using isWarning and the Warning label.
	 */
	public void warning(String agentId, String errorMessageCode) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, RequestIdentification requestId) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, requestId);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, String[][] dynamicContent) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, String[][] dynamicContent, RequestIdentification requestId) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent, requestId);
		}
	}

	public void warning(String agentId, String errorMessageCode, Object logObject) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, logObject);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, Object logObject, RequestIdentification requestId) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, logObject, requestId);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent, logObject);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject, RequestIdentification requestId) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent, logObject, requestId);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, Exception exception) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, exception);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, Exception exception, RequestIdentification requestId) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, exception, requestId);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent, exception);
		}
	}
	
	public void warning(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception, RequestIdentification requestId) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent, exception, requestId);
		}
	}
	
	/**
	 * Like the lower levels, except that flush() follows each write, and only when the error level
	 * is enabled for agentId.
	 */
	public void error(String agentId, String errorMessageCode) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, RequestIdentification requestId) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, requestId);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, String[][] dynamicContent) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, String[][] dynamicContent, RequestIdentification requestId) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent, requestId);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode, Object logObject) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, logObject);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, Object logObject, RequestIdentification requestId) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, logObject, requestId);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent, logObject);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject, RequestIdentification requestId) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent, logObject, requestId);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, Exception exception) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, exception);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, Exception exception, RequestIdentification requestId) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, exception, requestId);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent, exception);
			flush();
		}
	}
	
	public void error(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception, RequestIdentification requestId) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent, exception, requestId);
			flush();
		}
	}
	
	/**
	 * Same as error, using isFatal and the Fatal label; flush() also follows each write.
	 */
	public void fatal(String agentId, String errorMessageCode) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, RequestIdentification requestId) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, requestId);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, String[][] dynamicContent) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, String[][] dynamicContent, RequestIdentification requestId) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent, requestId);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode, Object logObject) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, logObject);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, Object logObject, RequestIdentification requestId) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, logObject, requestId);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent, logObject);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject, RequestIdentification requestId) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent, logObject, requestId);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, Exception exception) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, exception);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, Exception exception, RequestIdentification requestId) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, exception, requestId);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent, exception);
			flush();
		}
	}
	
	public void fatal(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception, RequestIdentification requestId) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent, exception, requestId);
			flush();
		}
	}
	
	/**
	 * Gated by isInternal, with internalString as the level label; unlike error and fatal, no
	 * flush follows.
	 */
	public void internal(String agentId, String errorMessageCode) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode);
		}
	}
	
	public void internal(String agentId, String errorMessageCode, RequestIdentification requestId) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, requestId);
		}
	}
	
	public void internal(String agentId, String errorMessageCode, String[][] dynamicContent) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent);
		}
	}
	
	public void internal(String agentId, String errorMessageCode, String[][] dynamicContent, RequestIdentification requestId) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent, requestId);
		}
	}

	public void internal(String agentId, String errorMessageCode, Object logObject) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, logObject);
		}
	}
	
	public void internal(String agentId, String errorMessageCode, Object logObject, RequestIdentification requestId) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, logObject, requestId);
		}
	}
	
	public void internal(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent, logObject);
		}
	}
	
	public void internal(String agentId, String errorMessageCode, String[][] dynamicContent, Object logObject, RequestIdentification requestId) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent, logObject, requestId);
		}
	}
	
	public void internal(String agentId, String errorMessageCode, Exception exception) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, exception);
		}
	}
	
	public void internal(String agentId, String errorMessageCode, Exception exception, RequestIdentification requestId) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, exception, requestId);
		}
	}

	public void internal(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent, exception);
		}
	}

	public void internal(String agentId, String errorMessageCode, String[][] dynamicContent, Exception exception, RequestIdentification requestId) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent, exception, requestId);
		}
	}
	
	/**
	 * Every level check reads platformConfig, never the developer or administrator config. Being
	 * public, they let a caller skip building dynamicContent or a document when the level is off.
	 */
	public boolean isDebug(String agentId) {
		return platformConfig.isDebug(agentId);
	}
	
	public boolean isInfo(String agentId) {
		return platformConfig.isInfo(agentId);
	}
	
	public boolean isWarning(String agentId) {
		return platformConfig.isWarning(agentId);
	}
	
	public boolean isError(String agentId) {
		return platformConfig.isError(agentId);
	}
	
	public boolean isFatal(String agentId) {
		return platformConfig.isFatal(agentId);
	}
	
	public boolean isInternal(String agentId) {
		return platformConfig.isInternal(agentId);
	}
	
	/**
	 * Writes the serialized factbase to the developer log, with direction as the message element.
	 * requestId must be non-null for createLog. direction must be non-null too, but equals is only
	 * reached after the write, so a null direction fails after the entry is logged.
	 */
	public void logAgentMessage(String agentId, XDocument factbase, String direction, RequestIdentification requestId) {
		if (doAgentMessage(agentId)) {
		
			try {
				developerLog.write(createLog("Agent Message", agentId, direction, serializer.serialize(factbase.getDocument()), requestId));
				if (developerConfig.doScreenLog()) {
					System.out.println(createScreenLog("Agent Message", agentId, direction, serializer.serialize(factbase.getDocument())));
				}
				// This is an exact, case-sensitive match, so any other direction is written
				// without the flush call.
				if (direction.equals("outgoing")) {
					flush();
				}
			} catch (IOException e) {
				// This fallback keeps the entry, with a fixed error element as details; on this
				// path no screen line is printed.
				developerLog.write(createLog("Agent Message", agentId, direction, "<error>Unable to serialize factbase.</error>", requestId));
			}
			
		}
	}
	
	/**
	 * The level label is built as Firing Rule: plus ruleId, so ruleId r7 gives Firing Rule: r7.
	 * The rest matches logAgentMessage, except that no flush follows.
	 */
	public void logRuleMessage(String agentId, String ruleId, XDocument factbase, String direction, RequestIdentification requestId) {
		if (doRuleMessage(agentId, ruleId)) {
			
			try {
				developerLog.write(createLog(new StringBuffer().append("Firing Rule: ").append(ruleId).toString(), agentId, direction, serializer.serialize(factbase.getDocument()), requestId));
				if (developerConfig.doScreenLog()) {
					System.out.println(createScreenLog(new StringBuffer().append("Firing Rule: ").append(ruleId).toString(), agentId, direction, serializer.serialize(factbase.getDocument())));
				}
			} catch (IOException e) {
				developerLog.write(createLog(new StringBuffer().append("Firing Rule: ").append(ruleId).toString(), agentId, direction, "<error>Unable to serialize factbase.</error>", requestId));
			}
			
		}
	}
	
	/**
	 * Label example: ruleId r7 and resultId ok give Result Message for Rule: r7 after Result: ok.
	 * Gating uses all three ids.
	 */
	public void logRuleResultMessage(String agentId, String ruleId, String resultId, XDocument factbase, String direction, RequestIdentification requestId) {
		if (doRuleResultMessage(agentId, ruleId, resultId)) {
		
			try {
				developerLog.write(createLog(new StringBuffer().append("Result Message for Rule: ").append(ruleId).append(" after Result: ").append(resultId).toString(), agentId, direction, serializer.serialize(factbase.getDocument()), requestId));
				if (developerConfig.doScreenLog()) {
					System.out.println(createScreenLog(new StringBuffer().append("Result Message for Rule: ").append(ruleId).append(" after Result: ").append(resultId).toString(), agentId, direction, serializer.serialize(factbase.getDocument())));
				}
			} catch (IOException e) {
				developerLog.write(createLog(new StringBuffer().append("Result Message for Rule: ").append(ruleId).append(" after Result: ").append(resultId).toString(), agentId, direction, "<error>Unable to serialize factbase.</error>", requestId));
			}
			
		}
	}
	
	/**
	 * Builds name: value pairs from dynamicArray, escapes both parts with filter, and writes them
	 * inside a check element in details, with the clause label as the message. dynamicArray and
	 * every name and value must be non-null, each row needs at least two entries, and an empty
	 * array gives an empty check element. Example: {{x,1},{y,a<b}} becomes x: 1 y: a&lt;b with a
	 * trailing space.
	 */
	public void logRuleCheck(String agentId, String ruleId, String clauseId, String[][] dynamicArray, RequestIdentification requestId) {
		if (doRuleCheck(agentId, ruleId)) {

			StringBuffer dynamicInfo = new StringBuffer();	
			int length = dynamicArray.length;
			
			for (int i = 0; i < length; i++) {
				// append("") adds nothing. Each pair ends with a space, the last pair included.
				dynamicInfo.append(new StringBuffer().append("").append(filter(dynamicArray[i][0])).append(": ").append(filter(dynamicArray[i][1])).append(" ").toString());
			}
			
			developerLog.write(createLog(new StringBuffer().append("Checking Rule: ").append(ruleId).toString(), agentId, new StringBuffer().append("Checking Clause: ").append(clauseId).toString(), new StringBuffer().append("<check>").append(dynamicInfo.toString()).append("</check>").toString(), requestId));
			if (developerConfig.doScreenLog()) {
				System.out.println(createScreenLog(new StringBuffer().append("Checking Rule: ").append(ruleId).toString(), agentId, new StringBuffer().append("Checking Clause: ").append(clauseId).toString(), dynamicInfo.toString()));
			}
			
		}
	}
	
	/**
	 * All four tracing checks consult developerConfig, which matches the developer log that these
	 * methods write to.
	 */
	public boolean doAgentMessage(String agentId) {
		return developerConfig.doAgentMessage(agentId);
	}
	
	public boolean doRuleMessage(String agentId, String ruleId) {
		return developerConfig.doRuleMessage(agentId, ruleId);
	}
	
	public boolean doRuleResultMessage(String agentId, String ruleId, String resultId) {
		return developerConfig.doRuleResultMessage(agentId, ruleId, resultId);
	}
	
	public boolean doRuleCheck(String agentId, String ruleId) {
		return developerConfig.doRuleCheck(agentId, ruleId);
	}
	
	/**
	 * Activity methods take no agent or request. The administrator config decides per category,
	 * the entry uses the two-field createLog with the category label as its level, and nothing is
	 * printed to the screen.
	 */
	public void logAssetActivity(String errorMessageCode) {
		if (administratorConfig.isLogAssetActivity()) {
			administratorLog.write(createLog(assetLogString, errorMessages.getMessage(errorMessageCode)));
		}
	}
	
	public void logAssetActivity(String errorMessageCode, String[][] dynamicContent) {
		if (administratorConfig.isLogAssetActivity()) {
			administratorLog.write(createLog(assetLogString, errorMessages.getMessage(errorMessageCode, dynamicContent)));
		}
	}
	
	public void logEngineActivity(String errorMessageCode) {
		if (administratorConfig.isLogEngineActivity()) {
			administratorLog.write(createLog(engineLogString, errorMessages.getMessage(errorMessageCode)));
		}
	}
	
	public void logEngineActivity(String errorMessageCode, String[][] dynamicContent) {
		if (administratorConfig.isLogEngineActivity()) {
			administratorLog.write(createLog(engineLogString, errorMessages.getMessage(errorMessageCode, dynamicContent)));
		}
	}
	
	public void logCacheActivity(String errorMessageCode) {
		if (administratorConfig.isLogCacheActivity()) {
			administratorLog.write(createLog(cacheLogString, errorMessages.getMessage(errorMessageCode)));
		}
	}
	
	public void logCacheActivity(String errorMessageCode, String[][] dynamicContent) {
		if (administratorConfig.isLogCacheActivity()) {
			administratorLog.write(createLog(cacheLogString, errorMessages.getMessage(errorMessageCode, dynamicContent)));
		}
	}
	
	public void logSessionActivity(String errorMessageCode) {
		if (administratorConfig.isLogSessionActivity()) {
			administratorLog.write(createLog(sessionLogString, errorMessages.getMessage(errorMessageCode)));
		}
	}
	
	public void logSessionActivity(String errorMessageCode, String[][] dynamicContent) {
		if (administratorConfig.isLogSessionActivity()) {
			administratorLog.write(createLog(sessionLogString, errorMessages.getMessage(errorMessageCode, dynamicContent)));
		}
	}
	
	/**
	 * Assembles one log element by plain concatenation. Level, source and message go in unescaped,
	 * so any < or & they hold becomes markup. Detail may be serialized XML, CDATA or the empty
	 * string, which leaves an empty details element.
	 */
	private String createLog(String level, String source, String message, String detail) {
		
		String currentTime = timestampFormat.format(new Date());
		
		// Wrapping in new String yields a string equal to the toString() value.
		return new String(new StringBuffer()
			.append("<log xmlns=\"http://www.ixteza.com/xplatform\"><when_created>")
			.append(currentTime.toString())
			.append("</when_created><level>")
			.append(level)
			.append("</level><source>")
			.append(source)
			.append("</source><message>")
			.append(message)
			.append("</message><details>")
			.append(detail)
			.append("</details></log>")
			.toString());

	}
	
	/**
	 * Same layout as the four-field createLog, with a request_identification block between message
	 * and details. The request and session ids are always written, and a null one appears as the
	 * text null because StringBuffer.append writes it so.
	 */
	private String createLog(String level, String source, String message, String detail, RequestIdentification requestId) {
		
		String currentTime = timestampFormat.format(new Date());
		
		String logFragment = new StringBuffer()
			.append("<log xmlns=\"http://www.ixteza.com/xplatform\"><when_created>")
			.append(currentTime.toString())
			.append("</when_created><level>")
			.append(level)
			.append("</level><source>")
			.append(source)
			.append("</source><message>")
			.append(message)
			.append("</message><request_identification><request_id>")
			.append(requestId.getRequestId())
			.append("</request_id><session_id>")
			.append(requestId.getSessionId())
			.append("</session_id>")
			.toString();
			
		// With a null thread id the thread_id element is omitted entirely rather than written
		// empty.
		if (requestId.getThreadId() != null) {
			logFragment = new StringBuffer().append(logFragment).append("<thread_id>").append(requestId.getThreadId()).append("</thread_id>").toString();
		}
		
		// Closes request_identification before details, so the element order stays message, ids,
		// details.
		logFragment = new StringBuffer().append(logFragment).append("</request_identification><details>").append(detail).append("</details></log>").toString();
		
		return logFragment;

	}
	
	/**
	 * The screen line reads [source], tab, [level], tab, [message]. The detail argument is not
	 * printed, so documents and stack traces reach only the file log.
	 */
	private String createScreenLog(String level, String source, String message, String detail) {
		
		return new String(new StringBuffer()
			.append("[")
			.append(source)
			.append("] \t [")
			.append(level)
			.append("] \t [")
			.append(message)
			.append("]")
			.toString());
		
	}
	
	/**
	 * Shortest entry form, used by activity and agentless logging: timestamp, level and message
	 * only, with no source or details element.
	 */
	private String createLog(String level, String message) {
		
		String currentTime = timestampFormat.format(new Date());
		
		return new String(new StringBuffer()
			.append("<log xmlns=\"http://www.ixteza.com/xplatform\"><when_created>")
			.append(currentTime.toString())
			.append("</when_created><level>")
			.append(level)
			.append("</level><message>")
			.append(message)
			.append("</message></log>")
			.toString());

	}
	
	/**
	 * Agentless form with ids: request_identification closes the entry directly, since there is no
	 * details element.
	 */
	private String createLog(String level, String message, RequestIdentification requestId) {
		
		String currentTime = timestampFormat.format(new Date());
		
		String logFragment = new StringBuffer()
			.append("<log xmlns=\"http://www.ixteza.com/xplatform\"><when_created>")
			.append(currentTime.toString())
			.append("</when_created><level>")
			.append(level)
			.append("</level><message>")
			.append(message)
			.append("</message><request_identification><request_id>")
			.append(requestId.getRequestId())
			.append("</request_id><session_id>")
			.append(requestId.getSessionId())
			.append("</session_id>")
			.toString();
			
		if (requestId.getThreadId() != null) {
			logFragment = new StringBuffer().append(logFragment).append("<thread_id>").append(requestId.getThreadId()).append("</thread_id>").toString();
		}
		
		logFragment = new StringBuffer().append(logFragment).append("</request_identification></log>").toString();
		
		return logFragment;

	}
	
	/**
	 * Agentless screen form: [level], tab, [message].
	 */
	private String createScreenLog(String level, String message) {
		
		return new String(new StringBuffer()
			.append("[")
			.append(level)
			.append("] \t [")
			.append(message)
			.append("]")
			.toString());
		
	}
	
	/**
	 * Renders the full stack trace, including any causes that printStackTrace prints. It is
	 * wrapped in CDATA so that characters such as the < in frames like <init> are not read as
	 * markup inside details.
	 */
	private String exceptionToString(Exception exception) {
		StringWriter stringWriter = new StringWriter();
		exception.printStackTrace(new PrintWriter(stringWriter));
		String errorStack = stringWriter.toString();
		
		return new StringBuffer()
		.append("<![CDATA[")
		.append(errorStack)
		.append("]]>")
		.toString();
	}
	
	/**
	 * Applies every entityList pair in order, and & must stay first: replacing < first would turn
	 * the resulting &lt; into &amp;lt;. Example: a<b&c becomes a<b&amp;c and then a&lt;b&amp;c. A
	 * null input throws from replace.
	 */
	private String filter(String inputString) {
		String outputString = inputString;
		
		int j = entityList.length;
		
		for (int i = 0; i < j; i++ ) {
			outputString = replace(outputString, entityList[i][0], entityList[i][1]);
		}
		
		return outputString;
	}

	// replaces every occurrence of aOldPattern in aInput with aNewPattern
  public static String replace(String aInput, String aOldPattern, String aNewPattern){  
    // Scans left to right with indexOf, copying the text before each match followed by the new
    // pattern, then resumes after the match, so inserted text is never rescanned. Example:
    // replace(a&b&, &, &amp;) finds index 1, then 3, and returns a&amp;b&amp;. aOldPattern must be
    // non-empty: indexOf of an empty pattern returns startIdx itself, so startIdx would never
    // advance and the loop would not end.
    StringBuffer result = new StringBuffer();
    int startIdx = 0;
    int idxOld = 0;
    while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0) {
      result.append( aInput.substring(startIdx, idxOld) );
      result.append( aNewPattern );
      // Jumping past the whole old pattern is what keeps the & inside an inserted &amp; from being
      // matched again.
      startIdx = idxOld + aOldPattern.length();
    }
    // Copies the tail after the last match, or the whole input when nothing matched.
    result.append( aInput.substring(startIdx) );
    
    return result.toString();
  }
}
