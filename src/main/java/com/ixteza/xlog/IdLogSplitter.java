package com.ixteza.xlog;

import com.ixteza.utils.StringUtils;
import com.ixteza.xplatform.XPlatformException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.rmi.server.UID;
import java.util.HashMap;
import java.util.Iterator;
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
 * SAX handler that copies a log document into one summary file and one detail file per request.
 * Every log element goes into the detail buffer, and the part outside details also goes into the
 * summary. The summary wraps logs in nested node elements. One instance holds the state of one
 * parse at a time.
 */
public class IdLogSplitter implements ContentHandler {
  private final static String DETAILS_ELEMENT_NAME = "details";
  private final static String SOURCE_ELEMENT_NAME = "source";
  private final static String LEVEL_ELEMENT_NAME = "level";
  private final static String MESSAGE_ELEMENT_NAME = "message";
  private final static String LOG_ELEMENT_NAME = "log";
  private final static String ROOT_ELEMENT_NAME = "logs";
  private final static String RULE_CHECK_ELEMENT_NAME = "check";
  private final static String REQUEST_ID_ELEMENT_NAME = "request_id";
  private final static String SESSION_ID_ELEMENT_NAME = "session_id";
  private final static String THREAD_ID_ELEMENT_NAME = "thread_id";

  private final static String LOG_FILE_EXTENSION = ".log";
  /**
   * Both kinds of output file are framed by this root, whose namespace is the one the handler
   * matches element names against.
   */
  private final static String LOG_TOP_STRING = "<logs xmlns=\"http://www.ixteza.com/xplatform\">";
  private final static String LOG_TAIL_STRING = "</logs>";

  private final static String OUTPUT_ENCODING = "UTF-8";   // encoding of generated logfiles

  private final static String AGENT_MESSAGE_LEVEL = "Agent Message";
  private final static String AGENT_MESASGE_OUTGOING_DIRECTION = "outgoing";
  private final static String AGENT_MESASGE_INCOMING_DIRECTION = "incoming";

  // Level prefixes of developer log messages; seeing one of these turns on nesting for the request
  private final static String[] DEVELOPER_LOG_LEVELS = {"Agent Message",
                                                 "Firing Rule",
                                                 "Result Message",
                                                 "Checking Rule"};

  /**
   * Tells addLogToRequest when to close the current node: before the log is appended, after it, or
   * once on each side.
   */
  private final static int FINISHING_MODE_BEFORE = 0;
  private final static int FINISHING_MODE_AFTER = 1;
  private final static int FINISHING_MODE_BOTH = 2;

  private Locator locator;

  private Writer summaryWriter;
  private Writer detailWriter;
  private String detailBaseName;
  /**
   * Starts at 1 and rises for every buffer without a thread. Thread buffers use their parent's
   * file.
   */
  private int logNumber = 1;
  private boolean summaryOutput;

  private String namespaceString;
  private String elementText;

  private LogEntry currentLog;
  private RequestDetail noIDLogs;
  private Map requestDetailsMap;

  /**
   * The encoding is set on the InputSource so the input bytes are read as UTF-8. Parse and IO
   * failures are rethrown as XPlatformException.
   */
  public void split(InputStream input, String summaryLogName, String detailLogName) {
    try {
      // Setup up the summary file
      this.summaryWriter = new BufferedWriter(
                             new OutputStreamWriter(
                               new FileOutputStream(summaryLogName), OUTPUT_ENCODING));
      this.summaryWriter.write(LOG_TOP_STRING);

      // Initialize the detail file
      this.detailBaseName = detailLogName;

      XMLReader reader = XMLReaderFactory.createXMLReader();
      try {
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch(SAXException unsupported) {
        // Parser does not support these features; continue with its defaults
      }
      // DefaultHandler ignores warnings and recoverable errors; fatal errors still throw
      // SAXException.
      reader.setErrorHandler(new DefaultHandler());
      reader.setContentHandler(this);

      InputSource is = new InputSource(input);
      is.setEncoding(OUTPUT_ENCODING);

      reader.parse(is);

      this.summaryWriter.write(LOG_TAIL_STRING);
      this.summaryWriter.close();
    }
    catch(SAXException se) {
      throw new XPlatformException("Error splitting log file",se);
    }
    catch(IOException ioe) {
      throw new XPlatformException("Error splitting log file",ioe);
    }
  }

  /**
   * Example: base "logs/detail.xml" with number 3 gives "logs/detail3.xml", and base "logs/detail"
   * gives "logs/detail3.log". A dot only counts as the extension when it comes after the last
   * separator. The counter advances on every call, and if canonicalisation fails the plain name is
   * returned.
   */
  protected String findNextDetailLogName() {
    // File will be baseName.(sequenceNumber).baseExtension
    // or baseName.(sequenceNumber) if no base extension (ie, just baseName)
    String newName;
    if (this.detailBaseName.lastIndexOf(".") > Math.max(this.detailBaseName.lastIndexOf('/'),
                                                        this.detailBaseName.lastIndexOf(File.separatorChar))) {
      int dotPoint = this.detailBaseName.lastIndexOf(".");
      newName = this.detailBaseName.substring(0,dotPoint) + this.logNumber
                + this.detailBaseName.substring(dotPoint);

    }
    else {
      newName = this.detailBaseName + this.logNumber + LOG_FILE_EXTENSION;
    }
    this.logNumber++;
    
    java.io.File newFile = new java.io.File(newName);
    try {
      newName = newFile.getCanonicalPath();
    }
    catch(IOException ioe) {}
    
    return newName;
  }

  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  /**
   * Resets all state, so each parse starts in summary mode with an empty entry and no pending
   * requests.
   */
  public void startDocument() throws SAXException {
    this.summaryOutput = true;
    this.namespaceString = "";
    this.elementText = "";
    this.currentLog = new LogEntry();
    this.noIDLogs = new RequestDetail(null,null);
    this.requestDetailsMap = new HashMap();
  }

  public void endDocument() throws SAXException {
  }

  /**
   * Any element opened inside details marks the log as having detail. Namespace declarations
   * collected by startPrefixMapping go on this start tag only, and each log element gets a fresh
   * UID as its id.
   */
  public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
    if (!this.summaryOutput) this.currentLog.hasDetail = true;

    if (localName.equals(DETAILS_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
      this.summaryOutput = false;
    }

    outputToLogs("<" + qName + this.namespaceString);
    this.namespaceString = "";

    // SAX supplies attribute values unescaped, so they are escaped again before being copied out.
    for(int i = 0; i < atts.getLength(); i++) {
      String escapedValue = StringUtils.escapeXMLCharacters(atts.getValue(i));
      outputToLogs(" " + atts.getQName(i) + "=\"" + escapedValue + "\"");
    }

    if (localName.equals(LOG_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
      String logID = generateUniqueID();
      outputToLogs(" id=\"" + logID + "\"");
    }

    outputToLogs(">");

    // The root start tag was just buffered; it is dropped because the output files write their own
    // root.
    if (localName.equals(ROOT_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
      this.currentLog.summary.setLength(0);
      this.currentLog.detail.setLength(0);
    }

    this.elementText = "";
  }

  /**
   * Fields are only captured in summary mode, so elements of the same name inside details do not
   * overwrite them. elementText holds only the text since the last tag, so mixed content yields
   * only the trailing text.
   */
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (uri.equals("http://www.ixteza.com/xplatform")) {
      if (this.summaryOutput) {
        if (localName.equals(SOURCE_ELEMENT_NAME)) {
          this.currentLog.source = this.elementText;
        }
        else if (localName.equals(LEVEL_ELEMENT_NAME)) {
          this.currentLog.levelText = this.elementText;
        }
        else if (localName.equals(MESSAGE_ELEMENT_NAME)) {
          this.currentLog.messageText = this.elementText;
        }
        else if (localName.equals(REQUEST_ID_ELEMENT_NAME)) {
          this.currentLog.requestID = this.elementText;
        }
        else if (localName.equals(SESSION_ID_ELEMENT_NAME)) {
          this.currentLog.sessionID = this.elementText;
        }
        else if (localName.equals(THREAD_ID_ELEMENT_NAME)) {
          this.currentLog.threadID = this.elementText;
        }
        else if (localName.equals(LOG_ELEMENT_NAME)) {
          // Do any additional work before the </log> tag will be output for the summary
          outputAdditionalSummaryInfo();
        }
      }
      else {
        if (localName.equals(RULE_CHECK_ELEMENT_NAME)) {
          // Add any message text to the currentLog indicating the truth value of this check
          checkRuleCheckingContent();
        }
      }
    }

    outputToLogs("</" + qName + ">");

    // Whitespace-only text does not count as detail. elementText here covers only the text after
    // the last tag inside details.
    if (localName.equals(DETAILS_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
      // If the detail section has content and it isn't whitespace - then it is truly a detail log
      if (!this.currentLog.hasDetail && this.elementText.trim().length() > 0) {
        this.currentLog.hasDetail = true;
      }
      this.summaryOutput = true;
    }

    this.elementText = "";

    // Runs after the end tag is buffered, so the complete log element is filed.
    if (localName.equals(LOG_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
      processLogEnding();
    }
    else if (localName.equals(ROOT_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
      // Dump the remaining request details and the ones that didn't have requestIDs
      try {
        if (this.requestDetailsMap.size() > 0) {
          Iterator it = this.requestDetailsMap.keySet().iterator();
          while (it.hasNext()) {
            RequestDetail rd = (RequestDetail) this.requestDetailsMap.get(it.next());
            rd.writeOut(this.summaryWriter);
          }
        }

        if (this.noIDLogs.summary.length() > 0) {
          this.noIDLogs.writeOut(this.summaryWriter);
        }
      }
      catch(IOException ioe) {
        throw new SAXException("Error writing to summary file", ioe);
      }
    }
  }

  /**
   * A parser may split text across calls, so the raw text is accumulated for field values while
   * the escaped text goes to the output.
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    this.elementText = this.elementText + new String(ch, start, length);
    outputToLogs(StringUtils.escapeXMLCharacters(new String(ch, start, length)));
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    if (prefix.equals(""))
      this.namespaceString = this.namespaceString + " xmlns=\"" + uri + "\"";
    else
      this.namespaceString = this.namespaceString + " xmlns:" + prefix + "=\"" + uri + "\"";
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  public void processingInstruction(String target, String data) throws SAXException {
  }

  public void skippedEntity(String name) throws SAXException {
  }

  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
  }

  /**
   * Expects text such as "Result: true XPath: /a", where index 8 is just past "Result: ", so this
   * yields "true". The text must contain "XPath:". Any value other than "true" (ignoring case)
   * gives false.
   */
  private void checkRuleCheckingContent() {
    // Keeps track of what the RETE node returned for this check
    if (this.elementText.length() > 0) {
      if (this.elementText.startsWith("Result:")) {
        int p = this.elementText.indexOf("XPath:");
        String value = this.elementText.substring(8,p).trim();
        this.currentLog.xpathResult = Boolean.valueOf(value).booleanValue();
      }
    }
  }

  /**
   * Runs before </log> is buffered, so these elements land inside the log entry. Index 3 is
   * "Checking Rule".
   */
  private void outputAdditionalSummaryInfo() {
    if (!this.currentLog.hasDetail) {
      this.currentLog.summary.append("<has_detail>false</has_detail>");
    }

    if (this.currentLog.levelText.trim().startsWith(DEVELOPER_LOG_LEVELS[3])) {
      // Rule Checking
      this.currentLog.summary.append("<xpath_result>").append(this.currentLog.xpathResult)
                             .append("</xpath_result>");
    }
  }

  /**
   * Uses the source, level and message of the current log to decide whether it opens a node,
   * closes the current one, or both, and then files it. An XGate source that ends with the agent
   * on top of the stack is renamed to that agent; otherwise it becomes plain "XGate".
   */
  private void processLogEnding() throws SAXException {
    // Pull the request hierarchy for the currentLog
    RequestDetail rd = findRequestDetail();

    // If the source is an XGate one, then it may be a nested agent that is firing (need to find
    // the actual agent name)
    if (this.currentLog.source != null) {
      if (this.currentLog.source.startsWith("XGate")) {
        if (rd.depthHistory.size() > 0 && this.currentLog.source.endsWith((String)rd.depthHistory.peek())) {
          // This is the message for the most recent agent starting to process a request,
          // pull the name of the agent from depthHistory
          this.currentLog.source = (String)rd.depthHistory.peek();
        }
        else {
          // This is a generic message about the XGate itself and not a specific agent inside it
          this.currentLog.source = "XGate";
        }
      }
    }

    boolean agentFinished = false;
    boolean agentStarting = false;
    int finishingMode = -1;

    // Reached when the log does not belong to the node on top of the stack.
    if (rd.depthHistory.size() == 0 || this.currentLog.source == null ||
        !this.currentLog.source.equals((String)rd.depthHistory.peek())) {
      if (rd.depthHistory.size() == 0) {
        agentStarting = true;
      }
      else if (rd.depthHistory.size() > 1 &&
               rd.depthHistory.get(rd.depthHistory.size()-2).equals(this.currentLog.source)) {
        // This is for a subsequence message of something that was finished in the sub-agent
        // Always process the finished before
        agentFinished = true;
        finishingMode = FINISHING_MODE_BEFORE;
      }
      else if (rd.nesting) {
        // This is for a message that just shouldn't start a new agent entry
        agentStarting = true;
      }
      else {
        // not nesting - this is in reply to an outgoing message by the current top one on the
        // history stack - process any Finished before
        agentFinished = true;
        finishingMode = FINISHING_MODE_BEFORE;

        // Other cases might cause agent starting and that will be pushes entries down in the
        // location list
        agentStarting = true;
      }
    }

    // Once a developer-level message is seen, nesting stays on for this buffer.
    if (!rd.nesting && isDeveloperMessage(this.currentLog.levelText))
      rd.nesting = true;

    // Exact match only, unlike the prefix test in isDeveloperMessage.
    if (this.currentLog.levelText.equals(AGENT_MESSAGE_LEVEL)) {
      // agent finished or starting is handled above as normal cases
      if (this.currentLog.messageText.equals(AGENT_MESASGE_OUTGOING_DIRECTION)) {
        // Outgoing - going to some source agent (close all tags below, and node for this)
        agentFinished = true;
        // A close already scheduled before the log is kept, and another is added after it.
        finishingMode = finishingMode == FINISHING_MODE_BEFORE ? FINISHING_MODE_BOTH :
                                                                 FINISHING_MODE_AFTER;
      }
    }
    else if (this.currentLog.source != null && this.currentLog.source.equals("XGate")) {
      if (this.currentLog.messageText.equals("Incoming message")) {
        rd.nesting = true;
      }
      else if (this.currentLog.messageText.equals("Outgoing message")) {
        // Ending when generic XGate message for fail messages, error messages, messages not
        // sent in the timeout window
        agentFinished = true;
        finishingMode = finishingMode == FINISHING_MODE_BEFORE ? FINISHING_MODE_BOTH :
                                                                 FINISHING_MODE_AFTER;
      }
    }
    else {
      // Some agent message - if the source has any jobID then it is only when the
      // agent has finished running a job, otherwise all top level agents finished running.
      int count = 0;
      if (this.currentLog.source != null) {
        int nextDash = this.currentLog.source.indexOf("-");
        while (nextDash != -1) {
          nextDash = this.currentLog.source.indexOf("-",nextDash+1);
          count++;
        }
      }
      if (count != 3) {
        // Must be a top level log - close all below top
        agentFinished = true;
        finishingMode = finishingMode == FINISHING_MODE_BEFORE ? FINISHING_MODE_BOTH :
                                                                 FINISHING_MODE_AFTER;
      }
    }

    // Add the summary info in currentLog to the general one being built for this requestID
    addLogToRequest(rd, agentStarting, agentFinished, finishingMode);

    // Get a fresh empty currentLog
    this.currentLog = new LogEntry();
  }

  /**
   * A thread buffer records the parent's current lengths, so its output is later spliced in where
   * the thread first appeared. The session id comes from a request's first log.
   */
  private RequestDetail findRequestDetail() {
    RequestDetail rd = null;
    // Pull the proper summary and detail from the requestDetailMap and add the attribute
    if (this.currentLog.requestID == null) {
      rd = this.noIDLogs;
    }
    else {
      if (this.requestDetailsMap.containsKey(this.currentLog.requestID)) {
        rd = (RequestDetail)this.requestDetailsMap.get(this.currentLog.requestID);
      }
      else {
        rd = new RequestDetail(this.currentLog.requestID, this.currentLog.sessionID);
        this.requestDetailsMap.put(this.currentLog.requestID, rd);
      }
    }

    if (this.currentLog.threadID != null) {
      if (rd.threadMap.containsKey(this.currentLog.threadID)) {
        rd = (RequestDetail)rd.threadMap.get(this.currentLog.threadID);
      }
      else {
        RequestDetail td =
          new RequestDetail(this.currentLog.requestID, this.currentLog.sessionID, this.currentLog.threadID);
        rd.threadMap.put(this.currentLog.threadID, td);
        td.summaryInsertLocation = rd.summary.length();
        td.detailInsertLocation = rd.detail.length();
        rd = td;
      }
    }

    return rd;
  }

  private RequestDetail findParentDetail(RequestDetail threadDetail) {
    // A thread's entries go under its request, or under the entries without a request ID
    if (threadDetail.requestID == null) {
      return this.noIDLogs;
    }
    return (RequestDetail)this.requestDetailsMap.get(threadDetail.requestID);
  }

  /**
   * A close before the log can empty the stack and write out or splice the buffer, so it is looked
   * up again before this log is added.
   */
  private void addLogToRequest(RequestDetail rd, boolean agentStarting, boolean agentFinished,
                               int finishingMode)
  throws SAXException {
    if (agentFinished) {
      if (finishingMode == FINISHING_MODE_BEFORE || finishingMode == FINISHING_MODE_BOTH) {
        // Closing top level log entry (don't care about anything below it on the stack)
        rd.summary.append("</node>");
        if (rd.depthHistory.size() > 0)
          rd.depthHistory.pop();
        processAgentFinished(rd);
        if (rd.depthHistory.size() == 0)
          rd = findRequestDetail();
      }
    }

    if (agentStarting) {
      // Starting of an agent (either as a top level one, or sub-agent called from another one)
      rd.summary.append("<node xmlns=\"http://www.ixteza.com/xplatform\" id=\"");
      if (this.currentLog.source != null)
        rd.summary.append(StringUtils.escapeXMLCharacters(this.currentLog.source));
      else
        rd.summary.append(StringUtils.escapeXMLCharacters(this.currentLog.levelText));
      rd.summary.append("\" detailFile=\"");
      // Thread buffers have no detail file of their own, so they point at their parent's file.
      if (rd.threadID != null)
        rd.summary.append(findParentDetail(rd).detailLogFileName).append("\">");
      else
        rd.summary.append(rd.detailLogFileName).append("\">");
      rd.depthHistory.push(this.currentLog.source != null ? this.currentLog.source : this.currentLog.levelText);
    }

    rd.summary.append(this.currentLog.summary);
    rd.detail.append(this.currentLog.detail);

    if (agentFinished) {
      if (finishingMode == FINISHING_MODE_AFTER || finishingMode == FINISHING_MODE_BOTH) {
        // Closing top level log entry (don't care about anything below it on the stack)
        rd.summary.append("</node>");
        if (rd.depthHistory.size() > 0)
          rd.depthHistory.pop();
        processAgentFinished(rd);
      }
    }
  }

  /**
   * Acts only once the stack is empty. A thread buffer is spliced into its parent. A request
   * buffer is written out together with the pending no-id logs and dropped from the map, so a
   * later log with the same id starts a new file.
   */
  private void processAgentFinished(RequestDetail rd) throws SAXException {
    if (rd.depthHistory.size() == 0) {
      // Is finished with this Log section
      if (rd.threadID != null) {
        RequestDetail parentDetail = findParentDetail(rd);
        parentDetail.insertThreadDetails(rd.threadID);
      }
      else {
        try {
          rd.writeOut(this.summaryWriter);

          if (rd != this.noIDLogs) {
            // Remove this request from the requestDetailsMap (to save space)
            this.requestDetailsMap.remove(rd.requestID);

            // But also make sure the noIDLogs get written out
            this.noIDLogs.writeOut(this.summaryWriter);
          }

          // Replace the noIDLogs with a new empty one
          this.noIDLogs = new RequestDetail(null, null);
        }
        catch(IOException ioe) {
          throw new SAXException("Error writting to log files", ioe);
        }
      }
    }
  }

  private class LogEntry {
    private String requestID;
    private String sessionID;
    private String threadID;
    private String source;
    private String messageText;
    private String levelText;
    private StringBuffer summary;
    private StringBuffer detail;
    private boolean hasDetail;
    private boolean xpathResult;

    public LogEntry() {
      summary = new StringBuffer();
      detail = new StringBuffer();
    }
  }

  /**
   * Buffer for one request, or for one thread of a request. A thread buffer has no detail file
   * name and no thread map.
   */
  private class RequestDetail {
    private String requestID;
    private String sessionID;
    private String threadID;
    private Stack depthHistory;   // stack of node names - top level first, detailed at top
                                  //  node name will be the source if available, otherwise level
    private StringBuffer summary;
    private StringBuffer detail;
    private Map threadMap;        // map of threadID to RequestDetail for logs with threadID
    private int summaryInsertLocation;   // Where to insert the summary into the parent summary
    private int detailInsertLocation;
    private String detailLogFileName;
    private boolean nesting;          // For agent that is firing in the detailed log, but hasn't
                                      // yet sent a message to another agent

    public RequestDetail(String requestID, String sessionID) {
      this(requestID, sessionID, null);
    }

    public RequestDetail(String requestID, String sessionID, String threadID) {
      this.requestID = requestID;
      this.sessionID = sessionID;
      this.threadID = threadID;
      if (threadID == null) {
        this.detailLogFileName = findNextDetailLogName();
        this.threadMap = new HashMap();
      }
      this.depthHistory = new Stack();
      this.summary = new StringBuffer();
      this.detail = new StringBuffer();
    }

    public void insertThreadDetails(String threadToInsert) {
      insertThreadDetails(threadToInsert, true);
    }

    /**
     * Example: a thread at 10 with 30 characters inserted moves another thread from 25 to 55.
     * Threads at equal or lower positions are not shifted.
     */
    public void insertThreadDetails(String threadToInsert, boolean removeFromMap) {
      RequestDetail td = (RequestDetail)this.threadMap.get(threadToInsert);
      if (removeFromMap) this.threadMap.remove(td.threadID);

      this.summary.insert(td.summaryInsertLocation, td.summary);
      // Other threadMap contents need to have their insert locations bumped
      Iterator it = this.threadMap.keySet().iterator();
      while (it.hasNext()) {
        RequestDetail toCheck = (RequestDetail)this.threadMap.get(it.next());
        if (toCheck.summaryInsertLocation > td.summaryInsertLocation)
          toCheck.summaryInsertLocation += td.summary.length();
      }

      this.detail.insert(td.detailInsertLocation, td.detail);
      // Other threadMap contents need to have their insert locations bumped
      it = this.threadMap.keySet().iterator();
      while (it.hasNext()) {
        RequestDetail toCheck = (RequestDetail)this.threadMap.get(it.next());
        if (toCheck.detailInsertLocation > td.detailInsertLocation)
          toCheck.detailInsertLocation += td.detail.length();
      }
    }

    /**
     * Closes all open nodes here and in each thread, splices the threads in, appends the summary
     * to the shared writer, and rewrites this buffer's detail file from scratch.
     */
    public void writeOut(Writer sumWriter) throws IOException {
      // Close all open summary nodes
      while (this.depthHistory.size() > 0) {
        this.summary.append("</node>");
        this.depthHistory.pop();
      }

      // Close open nodes on items of threadMap and insert into this one
      if (this.threadMap.size() > 0) {
        Iterator threadIt = this.threadMap.keySet().iterator();
        while (threadIt.hasNext()) {
          RequestDetail td = (RequestDetail) this.threadMap.get(threadIt.next());

          while (td.depthHistory.size() > 0) {
            td.summary.append("</node>");
            td.depthHistory.pop();
          }
          insertThreadDetails(td.threadID, false);
        }
      }

      // Write out summary
      sumWriter.write(this.summary.toString());

      // Write out the detail to the next detail filename
      detailWriter = new BufferedWriter(
                       new OutputStreamWriter(
                         new FileOutputStream(this.detailLogFileName), OUTPUT_ENCODING));
      detailWriter.write(LOG_TOP_STRING);
      detailWriter.write(this.detail.toString());
      detailWriter.write(LOG_TAIL_STRING);
      detailWriter.close();
    }
  }

  /**
   * The summary only gets text outside details; the detail gets everything.
   */
  private void outputToLogs(String text) {
    if (this.summaryOutput)
      this.currentLog.summary.append(text);

    this.currentLog.detail.append(text);
  }

  private boolean isDeveloperMessage(String levelText) {
    for (int i = 0; i < DEVELOPER_LOG_LEVELS.length; i++) {
      if (levelText.startsWith(DEVELOPER_LOG_LEVELS[i]))
        return true;
    }
    return false;
  }

  /**
   * A java.rmi.server.UID is unique on the host that generated it.
   */
  private String generateUniqueID() {
    UID uid = new UID();
    return uid.toString();
  }

}
