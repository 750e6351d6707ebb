/*
 * Central logging entry point: each public call checks a switch in one of three configuration
 * objects, turns a message code into text through ErrorMessages, builds a single-line XML log
 * element and writes it to one of three Log objects, and may also print a short bracketed line to
 * standard output. Debug through internal levels go to platformLog, agent and rule tracing go to
 * developerLog, and asset, engine, cache and session activity go to administratorLog. refresh
 * decides whether these fields share one Log when their configured file names match. XDocument
 * payloads are serialized with a preconfigured DOMSerializer, exceptions become CDATA stack
 * traces, and rule-check values are entity-escaped. A full constructor or refresh must run before
 * any logging call, and after finish the log fields are null until refresh runs again.
 */
package com.ixteza.xlog;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.DOMSerializer;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is the public interface to the logging system.
 */
public class XLog {

	/**
	 * Stores the configuration information regarding logging controlled by
	 * developers. This is only used for agent message and rule logging.
	 */
	private DeveloperConfig developerConfig;
	/**
	 * Stores the configuration information regarding logging controlled by the
	 * platform. This is used in the case of debug, info, warning, errors,
	 * fatals and internal messages.
	 */
	private PlatformConfig platformConfig;
	/**
	 * Stores the configuration information regarding logging controlled by the
	 * administrators. This is only used for asset, engine, cache and session
	 * logging.
	 */
	private AdministratorConfig administratorConfig;
	/**
	 * Receives asset, engine, cache and session entries; refresh may point it at the same object
	 * as developerLog or platformLog when the file names match.
	 */
	private Log administratorLog;
	/**
	 * Receives agent message and rule trace entries; refresh always creates it first, so the other
	 * two fields can reuse it.
	 */
	private Log developerLog;
	/**
	 * Receives entries from the private log overloads, which serve every public level method; it
	 * may be the same object as developerLog.
	 */
	private Log platformLog;
	/**
	 * Turns message codes, with optional dynamic content, into message text; it is built once from
	 * the messages document and kept across refresh calls.
	 */
	private ErrorMessages errorMessages;
	/**
	 * The class for generating date and log timestamps.
	 */
	private SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"dd-MM-yyyy 'at' HH:mm:ss.SSS");
	/**
	 * The level string for use when writing debug message log entries.
	 */
	private final String debugString = "Debug";
	/**
	 * The level string for use when writing info message log entries.
	 */
	private final String infoString = "Info";
	/**
	 * The level string for use when writing warning message log entries.
	 */
	private final String warningString = "Warning";
	/**
	 * The level string for use when writing error message log entries.
	 */
	private final String errorString = "Error";
	/**
	 * The level string for use when writing fatal message log entries.
	 */
	private final String fatalString = "Fatal";
	/**
	 * The level string for use when writing internal message log entries.
	 */
	private final String internalString = "Platform Internal Log";
	/**
	 * The source string for use when writing asset activity log entries.
	 */
	private final String assetLogString = "Asset";
	/**
	 * The source string for use when writing cache activity log entries.
	 */
	private final String cacheLogString = "Cache";
	/**
	 * The source string for use when writing engine activity log entries.
	 */
	private final String engineLogString = "Engine";
	/**
	 * The source string for use when writing session activity log entries.
	 */
	private final String sessionLogString = "Session";
	/**
	 * The entities (special characters) that will be converted into xml
	 * entities. Used in the conversion of text in the code into log entries.
	 */
	private String[][] entityList = { { "&", "&amp;" }, { "<", "&lt;" },
			{ ">", "&gt;" }, { "\"", "&quot;" }, { "'", "&apos;" } };
	/**
	 * Serializes XDocument payloads into the details of an entry; it is configured once in the
	 * constructor and shared by every call, so its settings apply to every factbase and payload
	 * logged.
	 */
	private DOMSerializer serializer;

	/**
	 * Standard constructor for the logging library. This sets up the
	 * developerConfig, platformConfig and administratorConfig from the main
	 * configuration. It then creates the three different logs, with possibly
	 * only one used as one or more log files can be shared between different
	 * types of log. If two are shared they will use the same Log object.
	 * 
	 * @param config
	 *            the XDocument instance containing the configuration for the
	 *            logging.
	 */
	public XLog(XDocument config, XDocument logMessagesDocument) {
		// Delegates with a null default directory, which refresh passes unchanged to each Log
		// constructor.
		this(config, logMessagesDocument, null);
	}

	/**
	 * Standard constructor for the logging library. This sets up the
	 * developerConfig, platformConfig and administratorConfig from the main
	 * configuration. It then creates the three different logs, with possibly
	 * only one used as one or more log files can be shared between different
	 * types of log. If two are shared they will use the same Log object.
	 * 
	 * @param config
	 *            the XDocument instance containing the configuration for the
	 *            logging.
	 */
	public XLog(XDocument config, XDocument logMessagesDocument,
			String defaultPblDirectory) {
		// Messages are loaded before refresh; refresh only rebuilds the configs and logs, so the
		// message table stays the one given here for the life of the instance.
		errorMessages = new ErrorMessages(logMessagesDocument);
		// Builds the three configs and logs before the serializer exists; refresh does not
		// serialize anything, so this order is safe to keep.
		refresh(config, defaultPblDirectory);
		// The settings that follow shape serialized documents so they can sit inside a details
		// element of a larger log entry.
		serializer = DOMUtils.getSpecificSerializer();
		// The same five character-to-entity pairs as entityList, handed to the serializer as its
		// entity map.
		Map escapeEntities = new HashMap();
		escapeEntities.put("&", "&amp;");
		escapeEntities.put("<", "&lt;");
		escapeEntities.put(">", "&gt;");
		escapeEntities.put("\"", "&quot;");
		escapeEntities.put("'", "&apos;");
		serializer.setEntities(escapeEntities);
		// An XML declaration or doctype may not appear inside another element, so both are turned
		// off for output nested in details.
		serializer.setXmlDeclarationOutput(false);
		serializer.setDoOutputEscaping(false);
		serializer.setDoRootDefaultNamespace(true);
		serializer.setDoctypeOutput(false);
	}

	/**
	 * Creates an uninitialised instance, without any configuration or logs.
	 */
	XLog() {

	}

	/**
	 * Refreshes the logging system with a new logging configuration, so that
	 * any changes to the settings become active.
	 * 
	 * @param config
	 *            The new configuration settings.
	 */
	public void refresh(XDocument config, String defaultPblDirectory) {
		// Discards anything still buffered in the current logs before the fields are pointed at
		// new Log objects; on first construction the fields are still null and clear does nothing.
		clear();
		// All three configs read from the same document, so one configuration change can move all
		// three logs.
		developerConfig = new DeveloperConfig(config);
		platformConfig = new PlatformConfig(config);
		administratorConfig = new AdministratorConfig(config);

		// The developer log is always created, so the sharing checks below compare the other names
		// against its file name.
		developerLog = new Log(developerConfig.getFileName(),
				developerConfig.getMaxBackupIndex(),
				developerConfig.getMaxFileSize(), defaultPblDirectory);
		// A separate platform Log is made unless both names are non-null and equal; the null
		// checks keep equals from running on a null name, and two null names still produce two
		// distinct Log objects.
		if (developerConfig.getFileName() == null
				|| platformConfig.getFileName() == null
				|| !developerConfig.getFileName().equals(
						platformConfig.getFileName())) {
			platformLog = new Log(platformConfig.getFileName(),
					platformConfig.getMaxBackupIndex(),
					platformConfig.getMaxFileSize(), defaultPblDirectory);
		} else {
			// Same file name, so both fields refer to one Log object and their entries interleave
			// in one output.
			platformLog = developerLog;
		}

		// Administrator sharing is checked in order: a name equal to the developer name reuses
		// developerLog; otherwise a name equal to the platform name, when platform is not already
		// sharing the developer name, reuses platformLog; otherwise a new Log is made. For example
		// names a, b, b for developer, platform and administrator give admin the platform Log,
		// while a, a, a give all three fields the one developer Log through this first branch.
		if (administratorConfig.getFileName() != null
				&& (developerConfig.getFileName() != null
						&& administratorConfig.getFileName().equals(
								developerConfig.getFileName()))) {
			administratorLog = developerLog;
		} else if (administratorConfig.getFileName() != null
				&& (platformConfig.getFileName() != null
						&& developerConfig.getFileName() != null
						&& administratorConfig.getFileName().equals(
								platformConfig.getFileName()) && !developerConfig
						.getFileName().equals(platformConfig.getFileName()))) {
			// This branch also needs a non-null developer name; when that name is null the else
			// branch makes a separate Log even if the administrator and platform names match.
			administratorLog = platformLog;
		} else {
			// Also reached when the administrator name is null, so a null name always yields its
			// own Log object.
			administratorLog = new Log(administratorConfig.getFileName(),
					administratorConfig.getMaxBackupIndex(),
					administratorConfig.getMaxFileSize(), defaultPblDirectory);
		}
	}

	/**
	 * Prints a fixed version string and reads no configuration.
	 */
	public void version() {
		System.out.println("XLog Version: 1.0");
	}

	/**
	 * This method clears any messages waiting in the buffer to be written to a
	 * log.
	 */
	public void clear() {
		// clearing the logs
		if (developerLog != null) {
			// A Log shared by several fields is cleared once for each field that refers to it.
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
	 * Closes all of the logs that are still open.
	 */
	public void finish() {
		// finishing the logs properly
		if (developerLog != null) {
			// Each field is finished and set to null on its own, so a Log shared between fields
			// has finish called once per field that held it.
			developerLog.finish();
			developerLog = null;
		}
		if (platformLog != null) {
			platformLog.finish();
			// After finish, any logging call that reaches a null log field throws
			// NullPointerException; refresh creates fresh logs.
			platformLog = null;
		}
		if (administratorLog != null) {
			administratorLog.finish();
			administratorLog = null;
		}
	}

	/**
	 * Currently has no effect.
	 */
	public void flush() {
	}

	/**
	 * Overloads without an agentId build an entry with no source element and no details, and the
	 * screen form holds just the level and the message.
	 */
	private void log(String level, String errorMessageCode) {
		platformLog
				.write(createLog(level, errorMessages.getMessage(errorMessageCode)));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level,
					errorMessages.getMessage(errorMessageCode)));
		}
	}

	/**
	 * The request identification goes into the file entry only; the screen line never shows it.
	 */
	private void log(String level, String errorMessageCode,
			RequestIdentification id) {
		platformLog.write(createLog(level, errorMessages
				.getMessage(errorMessageCode), id));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level,
					errorMessages.getMessage(errorMessageCode)));
		}
	}

	/**
	 * Dynamic content is handed to ErrorMessages to fill the message text; the text is looked up a
	 * second time for the screen line rather than reused.
	 */
	private void log(String level, String errorMessageCode,
			String[][] dynamicContent) {
		platformLog.write(createLog(level, errorMessages.getMessage(
				errorMessageCode, dynamicContent)));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, errorMessages.getMessage(
					errorMessageCode, dynamicContent)));
		}
	}

	private void log(String level, String errorMessageCode,
			String[][] dynamicContent, RequestIdentification id) {
		platformLog.write(createLog(level, errorMessages.getMessage(
				errorMessageCode, dynamicContent), id));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, errorMessages.getMessage(
					errorMessageCode, dynamicContent)));
		}
	}

	/**
	 * Agent overloads put agentId in the source element and pass an empty detail, so the entry
	 * ends with an empty details element rather than none.
	 */
	private void log(String level, String agentId, String errorMessageCode) {
		platformLog.write(createLog(level, agentId, errorMessages
				.getMessage(errorMessageCode), ""));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages
					.getMessage(errorMessageCode), ""));
		}
	}

	/**
	 * Public calls passing agentId, code and a RequestIdentification land here, since that
	 * parameter type is more specific than the Object overload's.
	 */
	private void log(String level, String agentId, String errorMessageCode,
			RequestIdentification id) {
		platformLog.write(createLog(level, agentId, errorMessages
				.getMessage(errorMessageCode), "", id));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages
					.getMessage(errorMessageCode), ""));
		}
	}

	/**
	 * A String[][] argument resolves here rather than to the Object overload, because the array
	 * type is more specific.
	 */
	private void log(String level, String agentId, String errorMessageCode,
			String[][] dynamicContent) {
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(
				errorMessageCode, dynamicContent), ""));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages
					.getMessage(errorMessageCode, dynamicContent), ""));
		}
	}

	private void log(String level, String agentId, String errorMessageCode,
			String[][] dynamicContent, RequestIdentification id) {
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(
				errorMessageCode, dynamicContent), "", id));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages
					.getMessage(errorMessageCode, dynamicContent), ""));
		}
	}

	/**
	 * XDocument payloads are serialized into details; any other object uses toString, so logObject
	 * must be non-null, since null fails instanceof and reaches toString.
	 */
	private void log(String level, String agentId, String errorMessageCode,
			Object logObject) {
		if (logObject instanceof XDocument) {
			XDocument logXDocument = (XDocument) logObject;
			try {
				// serialize is called once for the file entry and again for the screen line; the
				// screen call only runs when screen logging is on.
				platformLog.write(createLog(level, agentId, errorMessages
						.getMessage(errorMessageCode), serializer
						.serialize(logXDocument.getDocument())));
				if (platformConfig.doScreenLog()) {
					System.out.println(createScreenLog(level, agentId,
							errorMessages.getMessage(errorMessageCode),
							serializer.serialize(logXDocument.getDocument())));
				}

			} catch (IOException e) {
				// The fallback passes a String, which is not an XDocument, so this call reaches
				// the else branch, writes the text as details and cannot recurse again.
				log(level, agentId, errorMessageCode,
						"Unable to serialize document");
			}
		} else {
			platformLog.write(createLog(level, agentId, errorMessages
					.getMessage(errorMessageCode), logObject.toString()));
			if (platformConfig.doScreenLog()) {
				System.out.println(createScreenLog(level, agentId, errorMessages
						.getMessage(errorMessageCode), logObject.toString()));
			}
		}
	}

	private void log(String level, String agentId, String errorMessageCode,
			Object logObject, RequestIdentification id) {
		if (logObject instanceof XDocument) {
			XDocument logXDocument = (XDocument) logObject;
			try {
				platformLog.write(createLog(level, agentId, errorMessages
						.getMessage(errorMessageCode), serializer
						.serialize(logXDocument.getDocument()), id));
				if (platformConfig.doScreenLog()) {
					System.out.println(createScreenLog(level, agentId,
							errorMessages.getMessage(errorMessageCode),
							serializer.serialize(logXDocument.getDocument())));
				}

			} catch (IOException e) {
				// The same fallback, keeping the id; it resolves to the Object-plus-id overload
				// and ends in its else branch.
				log(level, agentId, errorMessageCode,
						"Unable to serialize document", id);
			}
		} else {
			platformLog.write(createLog(level, agentId, errorMessages
					.getMessage(errorMessageCode), logObject.toString(), id));
			if (platformConfig.doScreenLog()) {
				System.out.println(createScreenLog(level, agentId, errorMessages
						.getMessage(errorMessageCode), logObject.toString()));
			}
		}
	}

	/**
	 * Combines filled-in message text with a payload in the details.
	 */
	private void log(String level, String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject) {
		if (logObject instanceof XDocument) {
			XDocument logXDocument = (XDocument) logObject;
			try {
				platformLog.write(createLog(level, agentId, errorMessages
						.getMessage(errorMessageCode, dynamicContent),
						serializer.serialize(logXDocument.getDocument())));
				if (platformConfig.doScreenLog()) {
					System.out.println(createScreenLog(level, agentId,
							errorMessages.getMessage(errorMessageCode,
									dynamicContent), serializer
									.serialize(logXDocument.getDocument())));
				}
			} catch (IOException e) {
				// The String argument matches this overload's Object parameter again, so the call
				// ends in the else branch with the fixed text.
				log(level, agentId, errorMessageCode, dynamicContent,
						"Unable to serialize document");
			}
		} else {
			platformLog.write(createLog(level, agentId, errorMessages
					.getMessage(errorMessageCode, dynamicContent), logObject
					.toString()));
			if (platformConfig.doScreenLog()) {
				System.out.println(createScreenLog(level, agentId,
						errorMessages.getMessage(errorMessageCode,
								dynamicContent), logObject.toString()));
			}
		}
	}

	/**
	 * The fullest form: filled message text, payload in details and request identification in the
	 * file entry.
	 */
	private void log(String level, String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject, RequestIdentification id) {
		if (logObject instanceof XDocument) {
			XDocument logXDocument = (XDocument) logObject;
			try {
				platformLog.write(createLog(level, agentId, errorMessages
						.getMessage(errorMessageCode, dynamicContent),
						serializer.serialize(logXDocument.getDocument()), id));
				if (platformConfig.doScreenLog()) {
					System.out.println(createScreenLog(level, agentId,
							errorMessages.getMessage(errorMessageCode,
									dynamicContent), serializer
									.serialize(logXDocument.getDocument())));
				}
			} catch (IOException e) {
				// Recursion with a plain string reaches the else branch of this overload and stops
				// there.
				log(level, agentId, errorMessageCode, dynamicContent,
						"Unable to serialize document", id);
			}
		} else {
			platformLog.write(createLog(level, agentId, errorMessages
					.getMessage(errorMessageCode, dynamicContent), logObject
					.toString(), id));
			if (platformConfig.doScreenLog()) {
				System.out.println(createScreenLog(level, agentId,
						errorMessages.getMessage(errorMessageCode,
								dynamicContent), logObject.toString()));
			}
		}
	}

	/**
	 * Exception arguments resolve here rather than to the Object overload, so the stack trace is
	 * logged instead of toString.
	 */
	private void log(String level, String agentId, String errorMessageCode,
			Exception exception) {
		// exceptionToString wraps the trace in CDATA; the screen form drops details, so the trace
		// only appears in the file entry.
		platformLog.write(createLog(level, agentId, errorMessages
				.getMessage(errorMessageCode), exceptionToString(exception)));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages
					.getMessage(errorMessageCode), exceptionToString(exception)));
		}
	}

	/**
	 * As above, with the request identification added to the file entry only.
	 */
	private void log(String level, String agentId, String errorMessageCode,
			Exception exception, RequestIdentification id) {
		platformLog.write(createLog(level, agentId, errorMessages
				.getMessage(errorMessageCode), exceptionToString(exception), id));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages
					.getMessage(errorMessageCode), exceptionToString(exception)));
		}
	}

	/**
	 * The message is filled from dynamic content, and the stack trace still goes only to the file
	 * entry.
	 */
	private void log(String level, String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception) {
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(
				errorMessageCode, dynamicContent), exceptionToString(exception)));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages
					.getMessage(errorMessageCode, dynamicContent),
					exceptionToString(exception)));
		}
	}

	private void log(String level, String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception,
			RequestIdentification id) {
		platformLog.write(createLog(level, agentId, errorMessages.getMessage(
				errorMessageCode, dynamicContent), exceptionToString(exception),
				id));
		if (platformConfig.doScreenLog()) {
			System.out.println(createScreenLog(level, agentId, errorMessages
					.getMessage(errorMessageCode, dynamicContent),
					exceptionToString(exception)));
		}
	}

	/**
	 * Public level methods share one pattern: ask platformConfig whether this level is on for
	 * agentId, and only then look up, build and write the message, so a disabled level costs a
	 * single check.
	 */
	public void debug(String agentId, String errorMessageCode) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			RequestIdentification id) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, id);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			String[][] dynamicContent) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			String[][] dynamicContent, RequestIdentification id) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent, id);
		}
	}

	/**
	 * An XDocument passed as logObject is serialized; other objects are logged through toString.
	 */
	public void debug(String agentId, String errorMessageCode, Object logObject) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, logObject);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			Object logObject, RequestIdentification id) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, logObject, id);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent,
					logObject);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject, RequestIdentification id) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent,
					logObject, id);
		}
	}

	/**
	 * The overload is picked by the declared type, so an exception held in an Object variable goes
	 * to the Object overload and is logged through toString, not as a stack trace.
	 */
	public void debug(String agentId, String errorMessageCode,
			Exception exception) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, exception);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			Exception exception, RequestIdentification id) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, exception, id);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent,
					exception);
		}
	}

	public void debug(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception,
			RequestIdentification id) {
		if (isDebug(agentId)) {
			log(debugString, agentId, errorMessageCode, dynamicContent,
					exception, id);
		}
	}

	/**
	 * Info uses the same check-then-log pattern as debug, with its own level string.
	 */
	public void info(String agentId, String errorMessageCode) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode);
		}
	}

	public void info(String agentId, String errorMessageCode,
			RequestIdentification id) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, id);
		}
	}

	public void info(String agentId, String errorMessageCode,
			String[][] dynamicContent) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent);
		}
	}

	public void info(String agentId, String errorMessageCode,
			String[][] dynamicContent, RequestIdentification id) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent, id);
		}
	}

	public void info(String agentId, String errorMessageCode, Object logObject) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, logObject);
		}
	}

	public void info(String agentId, String errorMessageCode, Object logObject,
			RequestIdentification id) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, logObject, id);
		}
	}

	public void info(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent,
					logObject);
		}
	}

	public void info(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject, RequestIdentification id) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent,
					logObject, id);
		}
	}

	public void info(String agentId, String errorMessageCode, Exception exception) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, exception);
		}
	}

	public void info(String agentId, String errorMessageCode,
			Exception exception, RequestIdentification id) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, exception, id);
		}
	}

	public void info(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent,
					exception);
		}
	}

	public void info(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception,
			RequestIdentification id) {
		if (isInfo(agentId)) {
			log(infoString, agentId, errorMessageCode, dynamicContent,
					exception, id);
		}
	}

	/**
	 * Warning entries follow the same check-then-log pattern.
	 */
	public void warning(String agentId, String errorMessageCode) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			RequestIdentification id) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, id);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			String[][] dynamicContent) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			String[][] dynamicContent, RequestIdentification id) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent, id);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			Object logObject) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, logObject);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			Object logObject, RequestIdentification id) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, logObject, id);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent,
					logObject);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject,
			RequestIdentification id) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent,
					logObject, id);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			Exception exception) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, exception);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			Exception exception, RequestIdentification id) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, exception, id);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent,
					exception);
		}
	}

	public void warning(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception,
			RequestIdentification id) {
		if (isWarning(agentId)) {
			log(warningString, agentId, errorMessageCode, dynamicContent,
					exception, id);
		}
	}

	/**
	 * Error and fatal variants call flush after writing, unlike debug, info, warning and internal;
	 * the call sits inside the check, so a disabled level triggers no flush either.
	 */
	public void error(String agentId, String errorMessageCode) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			RequestIdentification id) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, id);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			String[][] dynamicContent) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			String[][] dynamicContent, RequestIdentification id) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent, id);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode, Object logObject) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, logObject);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			Object logObject, RequestIdentification id) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, logObject, id);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent,
					logObject);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject,
			RequestIdentification id) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent,
					logObject, id);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode, Exception exception) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, exception);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			Exception exception, RequestIdentification id) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, exception, id);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent,
					exception);
			flush();
		}
	}

	public void error(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception,
			RequestIdentification id) {
		if (isError(agentId)) {
			log(errorString, agentId, errorMessageCode, dynamicContent,
					exception, id);
			flush();
		}
	}

	/**
	 * Fatal follows the error pattern, including the flush after each write.
	 */
	public void fatal(String agentId, String errorMessageCode) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			RequestIdentification id) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, id);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			String[][] dynamicContent) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			String[][] dynamicContent, RequestIdentification id) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent, id);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode, Object logObject) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, logObject);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			Object logObject, RequestIdentification id) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, logObject, id);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent,
					logObject);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject,
			RequestIdentification id) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent,
					logObject, id);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode, Exception exception) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, exception);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			Exception exception, RequestIdentification id) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, exception, id);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent,
					exception);
			flush();
		}
	}

	public void fatal(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception,
			RequestIdentification id) {
		if (isFatal(agentId)) {
			log(fatalString, agentId, errorMessageCode, dynamicContent,
					exception, id);
			flush();
		}
	}

	/**
	 * Internal entries go through the same platform path but, like debug, do not call flush.
	 */
	public void internal(String agentId, String errorMessageCode) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			RequestIdentification id) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, id);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			String[][] dynamicContent) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			String[][] dynamicContent, RequestIdentification id) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent, id);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			Object logObject) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, logObject);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			Object logObject, RequestIdentification id) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, logObject, id);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent,
					logObject);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			String[][] dynamicContent, Object logObject,
			RequestIdentification id) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent,
					logObject, id);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			Exception exception) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, exception);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			Exception exception, RequestIdentification id) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, exception, id);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent,
					exception);
		}
	}

	public void internal(String agentId, String errorMessageCode,
			String[][] dynamicContent, Exception exception,
			RequestIdentification id) {
		if (isInternal(agentId)) {
			log(internalString, agentId, errorMessageCode, dynamicContent,
					exception, id);
		}
	}

	/**
	 * Level checks delegate per agent to platformConfig; callers can use them to skip building
	 * dynamic content or payloads when a level is off.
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
	 * Agent messages go to developerLog with level Agent Message, source agentId, the direction as
	 * the message and the serialized factbase as details.
	 */
	public void logAgentMessage(String agentId, XDocument factbase,
			String direction, RequestIdentification id) {
		if (doAgentMessage(agentId)) {
			try {
				developerLog.write(createLog("Agent Message", agentId,
						direction, serializer
								.serialize(factbase.getDocument()), id));
				if (developerConfig.doScreenLog()) {
					System.out.println(createScreenLog("Agent Message", agentId,
							direction, serializer.serialize(factbase
									.getDocument())));
				}
				// direction must be non-null here; only the exact value outgoing leads to flush,
				// and a serialization failure skips it.
				if (direction.equals("outgoing")) {
					flush();
				}
			} catch (IOException e) {
				// On a serialization failure a fixed error element takes the factbase's place in
				// details, and no screen line is printed.
				developerLog.write(createLog("Agent Message", agentId,
						direction, "<error>Unable to serialize factbase.</error>", id));
			}
		}
	}

	/**
	 * Rule firing entries put the rule id into the level text; for ruleId r1 the level reads
	 * Firing Rule: r1.
	 */
	public void logRuleMessage(String agentId, String ruleId,
			XDocument factbase, String direction, RequestIdentification id) {
		if (doRuleMessage(agentId, ruleId)) {
			try {
				developerLog.write(createLog("Firing Rule: " + ruleId, agentId,
						direction, serializer.serialize(factbase
								.getDocument()), id));
				if (developerConfig.doScreenLog()) {
					System.out.println(createScreenLog("Firing Rule: " + ruleId,
							agentId, direction, serializer.serialize(factbase
									.getDocument())));
				}
			} catch (IOException e) {
				// The fallback keeps the same level, source and message, so only the details
				// differ from a normal entry.
				developerLog.write(createLog("Firing Rule: " + ruleId, agentId,
						direction, "<error>Unable to serialize factbase.</error>", id));
			}
		}
	}

	public void logRuleResultMessage(String agentId, String ruleId,
			String resultId, XDocument factbase, String direction,
			String operator, RequestIdentification id) {
		if (doRuleResultMessage(agentId, ruleId, resultId)) {
			// Built once, so the normal and fallback entries carry the same operator element;
			// createLog places it between the request identification and details, and the screen
			// line omits it.
			String additional = "<operator>" + operator + "</operator>";
			try {
				developerLog.write(createLog("Result Message for Rule: "
						+ ruleId + " after Result: " + resultId, agentId,
						direction, serializer.serialize(factbase.getDocument()),
						id, additional));
				if (developerConfig.doScreenLog()) {
					System.out.println(createScreenLog(
							"Result Message for Rule: " + ruleId
									+ " after Result: " + resultId, agentId,
							direction, serializer.serialize(factbase
									.getDocument())));
				}
			} catch (IOException e) {
				developerLog.write(createLog("Result Message for Rule: "
						+ ruleId + " after Result: " + resultId, agentId,
						direction, "<error>Unable to serialize factbase.</error>", id,
						additional));
			}
		}
	}

	public void logRuleCheck(String agentId, String ruleId, String clauseId,
			String[][] dynamicArray, RequestIdentification id) {
		// Each row of dynamicArray adds its first two entries as name: value followed by a space,
		// and filter escapes both before they go into the check element.
		if (doRuleCheck(agentId, ruleId)) {
			StringBuffer dynamicInfo = new StringBuffer();
			// Example: rows {x, 1} and {y, a<b} give x: 1 y: a&lt;b with a trailing space, and an
			// empty array gives an empty check element. Each row needs at least two entries, and
			// the values must be non-null, since filter calls indexOf on them.
			for (int i = 0, length = dynamicArray.length; i < length; i++) {
				dynamicInfo.append("" + filter(dynamicArray[i][0]) + ": "
						+ filter(dynamicArray[i][1]) + " ");
			}
			// The clause id goes in the message element and the escaped pairs in details; the
			// screen line shows only the clause, because the screen form leaves out details.
			developerLog.write(createLog("Checking Rule: " + ruleId, agentId,
					"Checking Clause: " + clauseId, "<check>"
							+ dynamicInfo.toString() + "</check>", id));
			if (developerConfig.doScreenLog()) {
				System.out.println(createScreenLog("Checking Rule: " + ruleId,
						agentId, "Checking Clause: " + clauseId, dynamicInfo
								.toString()));
			}
		}
	}

	/**
	 * These checks read developerConfig only, so they do not depend on the platform level
	 * settings.
	 */
	public boolean doAgentMessage(String agentId) {
		return developerConfig.doAgentMessage(agentId);
	}

	public boolean doRuleMessage(String agentId, String ruleId) {
		return developerConfig.doRuleMessage(agentId, ruleId);
	}

	public boolean doRuleResultMessage(String agentId, String ruleId,
			String resultId) {
		return developerConfig.doRuleResultMessage(agentId, ruleId, resultId);
	}

	public boolean doRuleCheck(String agentId, String ruleId) {
		return developerConfig.doRuleCheck(agentId, ruleId);
	}

	/**
	 * Administrator activity entries use the category as the level, carry no source, details or
	 * request identification, and are not echoed to the screen; each category has its own switch.
	 */
	public void logAssetActivity(String errorMessageCode) {
		if (administratorConfig.isLogAssetActivity()) {
			administratorLog.write(createLog(assetLogString, errorMessages
					.getMessage(errorMessageCode)));
		}
	}

	public void logAssetActivity(String errorMessageCode,
			String[][] dynamicContent) {
		// The dynamic-content form differs only in how the message text is filled.
		if (administratorConfig.isLogAssetActivity()) {
			administratorLog.write(createLog(assetLogString, errorMessages
					.getMessage(errorMessageCode, dynamicContent)));
		}
	}

	public void logEngineActivity(String errorMessageCode) {
		if (administratorConfig.isLogEngineActivity()) {
			administratorLog.write(createLog(engineLogString, errorMessages
					.getMessage(errorMessageCode)));
		}
	}

	public void logEngineActivity(String errorMessageCode,
			String[][] dynamicContent) {
		if (administratorConfig.isLogEngineActivity()) {
			administratorLog.write(createLog(engineLogString, errorMessages
					.getMessage(errorMessageCode, dynamicContent)));
		}
	}

	public void logCacheActivity(String errorMessageCode) {
		if (administratorConfig.isLogCacheActivity()) {
			administratorLog.write(createLog(cacheLogString, errorMessages
					.getMessage(errorMessageCode)));
		}
	}

	public void logCacheActivity(String errorMessageCode,
			String[][] dynamicContent) {
		if (administratorConfig.isLogCacheActivity()) {
			administratorLog.write(createLog(cacheLogString, errorMessages
					.getMessage(errorMessageCode, dynamicContent)));
		}
	}

	public void logSessionActivity(String errorMessageCode) {
		if (administratorConfig.isLogSessionActivity()) {
			administratorLog.write(createLog(sessionLogString, errorMessages
					.getMessage(errorMessageCode)));
		}
	}

	public void logSessionActivity(String errorMessageCode,
			String[][] dynamicContent) {
		if (administratorConfig.isLogSessionActivity()) {
			administratorLog.write(createLog(sessionLogString, errorMessages
					.getMessage(errorMessageCode, dynamicContent)));
		}
	}

	/**
	 * Resolves message text without writing anything.
	 */
	public String getLogMessage(String messageCode) {
		return errorMessages.getMessage(messageCode);
	}

	public String getLogMessage(String messageCode, String[][] dynamicContent) {
		return errorMessages.getMessage(messageCode, dynamicContent);
	}

	/**
	 * The shorter createLog forms pass null for the missing parts, and the full form leaves out
	 * the element for each null.
	 */
	private String createLog(String level, String message) {
		return createLog(level, null, message, null, null);
	}

	private String createLog(String level, String message,
			RequestIdentification id) {
		return createLog(level, null, message, null, id);
	}

	private String createLog(String level, String source, String message,
			String detail) {
		return createLog(level, source, message, detail, null);
	}

	private String createLog(String level, String source, String message,
			String detail, RequestIdentification id) {
		return createLog(level, source, message, detail, id, null);
	}

	private String createLog(String level, String source, String message,
			String detail, RequestIdentification id, String additional) {
		// SimpleDateFormat is not thread-safe, so formatting runs under a lock on the shared
		// instance; the pattern gives day-month-year, the literal word at, then 24-hour time with
		// milliseconds.
		String currentTime;
		synchronized (timestampFormat) {
			currentTime = timestampFormat.format(new Date());
		}
		String whenCreated = currentTime.toString();
		// Element order is when_created, level, optional source, message, optional
		// request_identification, optional additional markup, optional details.
		String logFragment = "<log xmlns=\"http://www.ixteza.com/xplatform\"><when_created>"
				+ whenCreated
				+ "</when_created><level>"
				+ level
				+ "</level>";
		if (source != null) {
			logFragment += "<source>" + source + "</source>";
		}
		// Each run of carriage returns and line feeds becomes one space, so a CR LF pair between
		// two words turns into a single space; message must be non-null, and details are not
		// collapsed.
		message = message.replaceAll("[\\r\\n]+", " ");
		logFragment += "<message>" + message + "</message>";
		// Request and session ids are always written when id is present; the thread id is written
		// only when it is non-null.
		if (id != null) {
			logFragment += "<request_identification><request_id>"
					+ id.getRequestId()
					+ "</request_id><session_id>"
					+ id.getSessionId() + "</session_id>";
			if (id.getThreadId() != null) {
				logFragment += "<thread_id>" + id.getThreadId()
						+ "</thread_id>";
			}
			logFragment += "</request_identification>";
		}
		if (additional != null) {
			logFragment += additional;
		}
		// An empty detail string still yields an empty details element; only null leaves it out.
		if (detail != null) {
			logFragment += "<details>" + detail + "</details>";
		}
		// Closing the root last gives one complete element per call, which Log.write receives as a
		// single string.
		logFragment += "</log>";
		return logFragment;
	}

	private String createScreenLog(String level, String source, String message,
			String detail) {
		// Tab-separated screen form such as [agent7], [Debug], [text]; the detail parameter is
		// accepted but never printed.
		return new String("[" + source + "] \t [" + level + "] \t [" + message
				+ "]");
	}

	private String createScreenLog(String level, String message) {
		// Used by the overloads without an agentId, so the source bracket is left out.
		return new String("[" + level + "] \t [" + message + "]");
	}

	/**
	 * The full stack trace that printStackTrace prints, including causes, is captured into a
	 * string and wrapped in CDATA, so its angle brackets and ampersands need no escaping inside
	 * the entry.
	 */
	private String exceptionToString(Exception exception) {
		StringWriter stringWriter = new StringWriter();
		exception.printStackTrace(new PrintWriter(stringWriter));
		String errorStack = stringWriter.toString();
		return "<![CDATA[" + errorStack + "]]>";
	}

	/**
	 * Applies the entity pairs in list order; the ampersand comes first so entities made by later
	 * pairs are not escaped again. For example a<b becomes a&lt;b, whereas replacing < first would
	 * end as a&amp;lt;b.
	 */
	private String filter(String inputString) {
		for (int i = 0, j = entityList.length; i < j; i++) {
			inputString = replace(inputString, entityList[i][0],
					entityList[i][1]);
		}
		return inputString;
	}

	/**
	 * Literal, non-regex replacement of every occurrence, scanning left to right; inserted text is
	 * never rescanned because the search resumes after the matched pattern. Example: replacing &
	 * with &amp; in a&b&c gives a&amp;b&amp;c.
	 */
	public static String replace(String aInput, String aOldPattern,
			String aNewPattern) {
		StringBuffer result = new StringBuffer();
		int startIdx = 0;
		int idxOld = 0;
		// Each match copies the gap before it, then the replacement, then moves the start past the
		// old pattern.
		while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0) {
			result.append(aInput.substring(startIdx, idxOld));
			result.append(aNewPattern);
			startIdx = idxOld + aOldPattern.length();
		}
		// Copies the tail after the last match, or the whole input when nothing matched.
		result.append(aInput.substring(startIdx));
		return result.toString();
	}
}
