/*
 * Parses an XML log with SAX and copies every element, attribute and text event into the current
 * detail file. Events outside details elements are also buffered for a summary file. Text of
 * source, level and message elements in the fixed namespace drives a state machine kept in the
 * shared fields: a new source opens a nested node element in the summary that records the current
 * detail file, and later text closes that node. When an outermost node closes, the detail file is
 * ended and the next numbered one is begun. split opens both writers before parsing, and
 * startDocument resets the per-document state.
 */
package com.ixteza.xlog;

import com.ixteza.xplatform.XPlatformException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
SAX Parser for creating summary log from detailed log that contains each agent's
message traffic.
**/
public class LogSplitter implements ContentHandler {

	private static final String DETAILS_ELEMENT_NAME = "details";
	private static final String SOURCE_ELEMENT_NAME = "source";
	private static final String LEVEL_ELEMENT_NAME = "level";
	private static final String MESSAGE_ELEMENT_NAME = "message";
	private static final String LOG_ELEMENT_NAME = "log";
	private static final String ROOT_ELEMENT_NAME = "logs";
	private static final String LOG_FILE_EXTENSION = ".log";
	/**
	 * Header for each detail file opened by a rollover; the first detail file instead gets the
	 * root start tag copied from the input, and the last one gets the input's own closing root
	 * tag.
	 */
	private static final String LOG_TOP_STRING = "<logs xmlns=\"http://www.ixteza.com/xplatform\">";
	private static final String LOG_TAIL_STRING = "</logs>";

	private static final String OUTPUT_ENCODING = "UTF-8";
	private static final String AGENT_MESSAGE_LEVEL = "Agent Message";
	private static final String AGENT_MESASGE_OUTGOING_DIRECTION = "outgoing";


	/**
	 * Which element's text characters is collecting; endElement resets it to -1, and any value
	 * other than these three means no collection.
	 */
	private static final int TEXT_MODE_CHECK_SOURCE_CHANGE = 1;
	private static final int TEXT_MODE_CHECK_AGENT_MESSAGE = 2;
	private static final int TEXT_MODE_CHECK_MESSAGE_DIRECTION = 3;

	/**
	 * BEFORE closes the current node ahead of the buffered log entry, so the entry lands in the
	 * enclosing node; AFTER closes it once the entry has been written inside it.
	 */
	private static final int FINISHING_MODE_BEFORE = 0;
	private static final int FINISHING_MODE_AFTER = 1;

	private Locator locator;
	private Writer summaryWriter;
	private Writer detailWriter;
	private String detailBaseName;
	/**
	 * Next number to append to detailBaseName; it starts at 1, so the first detail file is
	 * numbered 1.
	 */
	private int logNumber = 1;
	/**
	 * Canonical path of the open detail file, written into the detailFile attribute of each node
	 * opened while it is current.
	 */
	private String currentDetailFilename;
	/**
	 * False between the start and end of a details element, so that content reaches the detail
	 * file only.
	 */
	private boolean summaryOutput;
	/**
	 * Namespace declarations reported by startPrefixMapping, held until the next start tag is
	 * written and then cleared.
	 */
	private String namespaceString;
	private int textMode;
	private String elementText;
	/**
	 * Source of the innermost open summary node, or null before the first source and after an
	 * outermost node closes.
	 */
	private String currentSource;
	/**
	 * Sources of the enclosing open nodes, innermost on top; its size plus one is the number of
	 * nodes still to close.
	 */
	private Stack depthHistory;
	private boolean agentMessage;
	private boolean agentFinished;
	private boolean agentStarting;
	private int finishingMode;

	/**
	 * Summary markup of the current log entry, held back until the entry ends so processLogEnding
	 * can place node tags before or after it.
	 */
	private StringBuffer summaryString;

	private Map entityMap;

	/**
	 * Fills the table of characters that escapeEntities replaces with entity references.
	 */
	public LogSplitter() {
		entityMap = new HashMap();
		entityMap.put("&", "&amp;");
		entityMap.put("<", "&lt;");
		entityMap.put(">", "&gt;");
		entityMap.put("\"", "&quot;");
	}

	/**
	Split a parsable input stream into a summary and individual detailed logs.
	**/
	public void split(InputStream input, String summaryLogName, String detailLogName) {
		// Both output files are opened before parsing because every callback writes to them; the
		// first detail name comes from findNextDetailLogName, so it carries number 1.
		try {
			summaryWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(summaryLogName),OUTPUT_ENCODING));
			detailBaseName = detailLogName;
			detailWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(findNextDetailLogName()),OUTPUT_ENCODING));
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// External entities are not resolved, so the parser reads only the given stream.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// DefaultHandler ignores recoverable errors and throws on fatal ones, which then
			// surface as the wrapped exception below.
			reader.setErrorHandler(new DefaultHandler());
			reader.setContentHandler(this);
			InputSource is = new InputSource(input);
			// The input bytes are decoded as UTF-8, the same encoding used for both outputs.
			is.setEncoding(OUTPUT_ENCODING);
			reader.parse(is);
			summaryWriter.close();
			detailWriter.close();
		} catch (SAXException se) {
			throw new XPlatformException("Error splitting log file", se);
		} catch (IOException ioe) {
			throw new XPlatformException("Error splitting log file", ioe);
		}
	}

	/**
	Helper method that computes the name for the next detailed log file.
	**/
	private String findNextDetailLogName() {
		String newName;
		// Inserts logNumber before the extension when the last dot comes after the last separator,
		// and otherwise appends it plus the default extension: detail.xml gives detail1.xml, and
		// logs.d/detail gives logs.d/detail1.log. A name with no dot takes the second branch,
		// because -1 is not greater than -1.
		if (detailBaseName.lastIndexOf(".") > Math.max(detailBaseName.lastIndexOf('/'), detailBaseName.lastIndexOf(File.separatorChar))) {
			int dotPoint = detailBaseName.lastIndexOf(".");
			newName = new StringBuffer().append(detailBaseName.substring(0, dotPoint))
																	.append(logNumber)
																	.append(detailBaseName.substring(dotPoint)).toString();
		} else {
			newName = new StringBuffer().append(detailBaseName)
																	.append(logNumber)
																	.append(LOG_FILE_EXTENSION).toString();
		}
		logNumber++;
		// The canonical path is used only in the summary; if it cannot be resolved, the raw name
		// is recorded instead, and the raw name is what the caller opens.
		try {
			currentDetailFilename = new File(newName).getCanonicalPath();
		} catch (IOException ioe) {
			currentDetailFilename = newName;
		}
		return newName;
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public void startDocument() throws SAXException {
		// Parsing starts outside any details element, with empty buffers and no current source.
		summaryOutput = true;
		namespaceString = "";
		depthHistory = new Stack();
		elementText = "";
		currentSource = null;
		summaryString = new StringBuffer();
	}

	public void endDocument() throws SAXException {
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// A details start tag turns summary output off before the tag is written, so the tag
		// itself stays out of the summary.
		if (localName.equals(DETAILS_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
			summaryOutput = false;
		} else if (summaryOutput && localName.equals(SOURCE_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
			// Source, level and message elements are inspected only outside details elements.
			textMode = TEXT_MODE_CHECK_SOURCE_CHANGE;
		} else if (summaryOutput && localName.equals(LEVEL_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
			textMode = TEXT_MODE_CHECK_AGENT_MESSAGE;
		} else if (summaryOutput && localName.equals(MESSAGE_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
			textMode = TEXT_MODE_CHECK_MESSAGE_DIRECTION;
		}
		try {
			if (summaryOutput) {
				summaryString.append("<").append(qName).append(namespaceString);
			}
			detailWriter.write(new StringBuffer().append("<").append(qName).append(namespaceString).toString());
			// Pending declarations belong to this element only, so they are cleared once written
			// to both outputs.
			namespaceString = "";
			for (int i = 0; i < atts.getLength(); i++) {
				// SAX delivers attribute values unescaped, so they are escaped again before being
				// written as markup.
				String escapedValue = escapeEntities(atts.getValue(i));
				if (summaryOutput) {
					summaryString.append(" ").append(atts.getQName(i)).append("=\"").append(escapedValue).append("\"");
				}
				detailWriter.write(new StringBuffer().append(" ").append(atts.getQName(i)).append("=\"").append(escapedValue).append("\"").toString());
			}
			if (summaryOutput) {
				summaryString.append(">");
				// The root start tag is flushed at once so the summary file begins with it, ahead
				// of any node tag written by processLogEnding.
				if (localName.equals(ROOT_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
					summaryWriter.write(summaryString.toString());
					summaryString.setLength(0);
				}
			}
			detailWriter.write(">");
		} catch (IOException ioe) {
			throw new SAXException("Error writting to output wrtiter", ioe);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		try {
			if (summaryOutput) {
				summaryString.append("</").append(qName).append(">");
			}
			detailWriter.write(new StringBuffer().append("</").append(qName).append(">").toString());
		} catch (IOException ioe) {
			throw new SAXException("Error writting to output wrtiter", ioe);
		}

		// A source change is acted on when the source element closes, using all of its accumulated
		// text.
		if (textMode == TEXT_MODE_CHECK_SOURCE_CHANGE) {

			/**
			All XGate sources are treated as a single "XGate" source, unless the text
			ends with the current source, in which case the current source is kept.
			**/
			String tempSource = elementText;
			if (elementText.startsWith("XGate")) {
				if (currentSource != null && elementText.endsWith(currentSource)) {
					tempSource = currentSource;
				} else {
					tempSource = "XGate";
				}
			}

			// With sources A, B, A: A is the first and starts a node; B pushes A and starts a
			// nested node; A then matches the stack top, so B finishes BEFORE and processLogEnding
			// pops A back as current. A source that repeats unchanged does nothing.
			if (!tempSource.equals(currentSource)) {

				if (currentSource == null) { /* first one */
					currentSource = tempSource;
					agentStarting = true;
				} else {
					if (depthHistory.size() > 0 && ((String) depthHistory.peek()).equals(tempSource)) {
						agentFinished = true;
						finishingMode = FINISHING_MODE_BEFORE;
					} else {
						depthHistory.push(currentSource);
						agentStarting = true;
					}
					currentSource = tempSource;
				}
			}
		} else if (textMode == TEXT_MODE_CHECK_AGENT_MESSAGE) {
			// Only an exact match with the literal counts, and the flag holds until the next level
			// element.
			agentMessage = elementText.equals(AGENT_MESSAGE_LEVEL);
		} else if (textMode == TEXT_MODE_CHECK_MESSAGE_DIRECTION) {
			if (agentMessage) {
				if (elementText.equals(AGENT_MESASGE_OUTGOING_DIRECTION)) {
					agentFinished = true;
					finishingMode = FINISHING_MODE_AFTER;
				}
			} else {
				/**
				Special case for XGate messages: they finish on the "Outgoing message" text
				rather than on the normal finishing mode logic.
			  **/
				if (currentSource.equals("XGate")) {
					if (elementText.equals("Outgoing message")) {
						agentFinished = true;
						finishingMode = FINISHING_MODE_AFTER;
					}
				} else { /* the agent name must have 3 hyphens in it -- if not we finish */
  					// Counts hyphens in currentSource; for a-b-c-d the loop sees indexes 1, 3, 5
  					// and then -1, giving 3, so the node stays open, while a-b gives 2 and
  					// finishes it.
  					int count = 0, nextDash = currentSource.indexOf("-");
  					while (nextDash != -1) {
  					  nextDash = currentSource.indexOf("-",nextDash+1);
  					  ++count;
  					}
					if (count != 3) {
						agentFinished = true;
						finishingMode = FINISHING_MODE_AFTER;
					}
				}
			}
		}
		// Reset after every end tag so later text is not collected, and the next inspected element
		// starts with empty text.
		textMode = -1;
		elementText = "";

		// Summary output resumes only after the details end tag has been written, so the whole
		// details element is left out of the summary.
		if (localName.equals(DETAILS_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
			summaryOutput = true;
 	  }

		if (localName.equals(LOG_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
			// The end of each log element is where node tags and the buffered entry are written to
			// the summary.
			processLogEnding();
		} else if (localName.equals(ROOT_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
			try {
				// At the root end every still-open node is closed, one per stacked source plus the
				// current one; two stacked sources give three node end tags, followed by the
				// buffered root end tag.
				if (currentSource != null) {
					while (depthHistory.size() > 0) {
						summaryWriter.write("</node>");
						depthHistory.pop();
					}
					summaryWriter.write("</node>");
				}
				summaryWriter.write(summaryString.toString());
			} catch (IOException ioe) {
				throw new SAXException("Error writing to summary file");
			}
			summaryString.setLength(0);
		}
	}

	/**
	Helper method to insert the XML tags for the summary portion of the document.
	**/
	private void processLogEnding() throws SAXException {
		// Writes in a fixed order: the start tag of a newly started node, the BEFORE end tag, the
		// buffered entry, then the detail rollover and the AFTER end tag; changing the order would
		// place the entry in the wrong node.
		if (agentStarting) {
			try {
				summaryWriter.write(new StringBuffer().append("<node xmlns=\"").append("http://www.ixteza.com/xplatform")
																							.append("\" id=\"").append(currentSource)
																							.append("\" detailFile=\"").append(currentDetailFilename)
																							.append("\">").toString());
			} catch (IOException ioe) {
				throw new SAXException("Error writing to summary file");
			}
			agentStarting = false;
		}
		if (agentFinished && finishingMode == FINISHING_MODE_BEFORE) {
			try {
				summaryWriter.write("</node>");
			} catch (IOException ioe) {
				throw new SAXException("Error writing to summary file");
			}
		}
		try {
			summaryWriter.write(summaryString.toString());
		} catch (IOException ioe) {
			throw new SAXException("Error writing to summary file");
		}
		summaryString.setLength(0);
		if (agentFinished) {
			// The detail file rolls over only when no enclosing node remains; the entry that just
			// ended was already written to the old file, and the new currentDetailFilename goes
			// into the next node opened.
			if (depthHistory.size() == 0) {
				try {
					detailWriter.write(LOG_TAIL_STRING);
					detailWriter.close();
					detailWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(findNextDetailLogName()),OUTPUT_ENCODING));
					detailWriter.write(LOG_TOP_STRING);
				} catch (IOException ioe) {
					throw new SAXException("Error starting new detailed log file", ioe);
				}
			}
			// Returns to the enclosing source, or to none, so that the next source is treated as
			// the first.
			if (depthHistory.size() > 0) {
				currentSource = (String) depthHistory.pop();
			} else {
				currentSource = null;
			}

			if (finishingMode == FINISHING_MODE_AFTER) {
				try {
					summaryWriter.write("</node>");
				} catch (IOException ioe) {
					throw new SAXException("Error writing to summary file");
				}
			}
			agentFinished = false;
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is accumulated because a parser may split one element's text across several calls.
		if (textMode == TEXT_MODE_CHECK_SOURCE_CHANGE ||
		    textMode == TEXT_MODE_CHECK_AGENT_MESSAGE ||
		    textMode == TEXT_MODE_CHECK_MESSAGE_DIRECTION) {
			elementText = new StringBuffer().append(elementText).append(new String(ch, start, length)).toString();
		}

		try {
			// Text always goes to the detail file, and into the summary buffer only outside
			// details elements.
			String escapedString = escapeEntities(ch, start, length);
			if (summaryOutput) {
				summaryString.append(escapedString);
			}
			detailWriter.write(escapedString);
		} catch (IOException ioe) {
			throw new SAXException("Error writting to output writer",ioe);
		}
	}

	private String escapeEntities(char[] ch, int start, int length) {
		return escapeEntities(new String(ch, start, length));
	}

	private String escapeEntities(String input) {
		if (entityMap.size() == 0) {
			return input;
		}
		StringBuffer inputBuffer = new StringBuffer(input);
		// The loop bound rereads the growing length; after a replacement the index moves onto the
		// entity's own letters, which are not keys, so each original character is escaped once, as
		// when a<b becomes a&lt;b.
		for (int currentIndex = 0; currentIndex < inputBuffer.length(); currentIndex++) {
			escapeCharacter(inputBuffer, currentIndex);
		}
		return inputBuffer.toString();
	}

	private void escapeCharacter(StringBuffer buffer, int index) {
		String currentChar = buffer.substring(index, index + 1);
		if (entityMap.containsKey(currentChar)) {
			buffer.replace(index, index + 1, (String) entityMap.get(currentChar));
		}
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// An empty prefix is the default namespace; several mappings reported before one element
		// are joined in namespaceString.
		if (prefix.equals("")) {
			namespaceString = new StringBuffer().append(namespaceString).append(" xmlns=\"").append(uri).append("\"").toString();
		} else {
			namespaceString = new StringBuffer().append(namespaceString).append(" xmlns:").append(prefix).append("=\"").append(uri).append("\"").toString();
		}
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	/**
	 * Whitespace reported here, like processing instructions and skipped entities above, is not
	 * copied to either output.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}
}
