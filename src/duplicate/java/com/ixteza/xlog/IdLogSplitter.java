package com.ixteza.xlog;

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
 * Process an XLog, and output a summary log file that references detail log 
 * files
 */
public class IdLogSplitter implements ContentHandler {
	
    /** The locator that indicates where we are in the source XML */
    private Locator locator;
    
    /** The writer used to write the summary file*/
    private Writer summaryWriter;
    
    /** The writer used to write the detail file(s)*/
    private Writer detailWriter;
    
    /** The base name of the detail files being output */
    private String detailBaseName;
    
    /** The current detail log file number being used*/
    private int logNumber = 1;
    
    /** Whether we need to be outputing the data into the summary log file*/
	private boolean summaryOutput;
    
    /** Any required namespaces from the current log entry*/
    private String namespaceString;
    
    /** The elementText that the IdLogSplitter is working on */
    private String elementText;
    
    /** The log entry currently being read */
    private LogEntry currentLog;
    
    /** Request detail object to use to hold the logs that don't have
     *  a request ID */
    private RequestDetail noIDLogs;
    
    /** Map holding the RequestDetail objects keyed by request ID*/
    private Map requestDetailsMap;
    
    /* Entities to substitute for characters needing escaping */
    private Map entityMap = new HashMap();
    
	//The following element names are required for XLog processing
    private static final String DETAILS_ELEMENT_NAME = "details";
    private static final String SOURCE_ELEMENT_NAME = "source";
    private static final String LEVEL_ELEMENT_NAME = "level";
    private static final String MESSAGE_ELEMENT_NAME = "message";
    private static final String LOG_ELEMENT_NAME = "log";
    private static final String ROOT_ELEMENT_NAME = "logs";
    private static final String REQUEST_ID_ELEMENT_NAME = "request_id";
    private static final String SESSION_ID_ELEMENT_NAME = "session_id";
    private static final String THREAD_ID_ELEMENT_NAME = "thread_id";
  
    private static final String LOG_FILE_EXTENSION = ".log";
	private static final String LOG_TOP_STRING = 
		"<logs xmlns=\"http://www.ixteza.com/xplatform\">";
					          
	private static final String LOG_TAIL_STRING = "</logs>";
	
	private static final String OUTPUT_ENCODING = "UTF-8";
	
	/* Log level that indicates the start and end of an agent */
	private static final String AGENT_MESSAGE_LEVEL = "Agent Message";
	
	/* Log message that indicates the end of an agent */
	private static final String AGENT_MESASGE_OUTGOING_DIRECTION = "outgoing";	
	
	/* Log message for an incoming agent message */
	private static final String AGENT_MESASGE_INCOMING_DIRECTION = "incoming";	
	
	/* Developer log levels that use "direction" logs (Incoming/Outgoing messages */
	private static final String[] DEVELOPER_LOG_LEVELS = {"Agent Message", 
												 "Firing Rule", 
												 "Result Message", 
												 "Checking Rule"};
	
	/**
	 * When the open node closes relative to appending this log: BEFORE closes first, AFTER closes
	 * after, BOTH does both. -1 means no close.
	 */
	private static final int FINISHING_MODE_BEFORE = 0;
	private static final int FINISHING_MODE_AFTER = 1;
	private static final int FINISHING_MODE_BOTH = 2;
	
	public IdLogSplitter() {
		// Attribute values are rewritten inside double quotes, so quotes need escaping and
		// apostrophes do not. Keys are single characters, as escapeCharacter looks up one at a
		// time.
		entityMap.put("&", "&amp;");
		entityMap.put("<", "&lt;");
		entityMap.put(">", "&gt;");
		entityMap.put("\"", "&quot;");
	}
	
	/**
	 * Splits up the specified inputStream into a series of log output files
	 * @param input the log to split
	 * @param summaryLogName the summary log file to write
	 * @param detailLogName the base name of the detail log files
	 */
	public void split(InputStream input, String summaryLogName, String detailLogName) {
      
		// Writes one node tree per request to the summary file, with each node's detailFile naming
		// the file that holds the full log elements. On a parse or IO error the summary is left
		// without its closing tag.
		try {
         summaryWriter =  new BufferedWriter(new OutputStreamWriter(new FileOutputStream(summaryLogName), OUTPUT_ENCODING));
         summaryWriter.write(LOG_TOP_STRING);
        
         
         detailBaseName = detailLogName;

         //Process the file with the IdLogSplitter.
         XMLReader reader = XMLReaderFactory.createXMLReader();
		 // DefaultHandler ignores warnings and recoverable errors and throws only on fatal ones.
		 reader.setErrorHandler(new DefaultHandler());
		 reader.setContentHandler(this);
		 InputSource is = new InputSource(input);
         is.setEncoding("UTF-8");
         reader.parse(is);
        
		 summaryWriter.write(LOG_TAIL_STRING);
		
		 summaryWriter.close();
      
		} catch (SAXException se) {
			throw new XPlatformException("Error splitting log file", se);
		} catch (IOException ioe) {
			throw new XPlatformException("Error splitting log file", ioe);
		}
	}
	
	/**
	 * Return the file name of the next detail log to be used
	 * @return the canonical path of the next detail log, or the plain name if it cannot be resolved
	 */
	protected String findNextDetailLogName() {
	    String newName;
	    // A dot after the last separator counts as an extension. Examples with logNumber 3:
	    // "out/detail.xml" gives "out/detail3.xml", and "logs.d/detail" gives
	    // "logs.d/detail3.log".
	    if (detailBaseName.lastIndexOf(".") > Math.max(detailBaseName.lastIndexOf('/'), detailBaseName.lastIndexOf(File.separatorChar))) {
            int dotPoint = detailBaseName.lastIndexOf(".");
            newName = detailBaseName.substring(0, dotPoint) + logNumber +
                    detailBaseName.substring(dotPoint);
        } else {
            newName = detailBaseName + logNumber + LOG_FILE_EXTENSION;
        }
        // The number advances on every call, even if the canonical path fails. Numbers follow
        // holder construction order, not write order.
        logNumber++;
        try {
            return (new File(newName)).getCanonicalPath();
        } catch (IOException ioe) {
            return newName;
        }
	}

    /**
     * Used to record the current Document Locator
     * @param locator the document locator
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }
    
    /* Processing document start*/
    public void startDocument() throws SAXException {
        summaryOutput	= true; //Starting in the main log so we need to output to the top level
        namespaceString = "";
        elementText     = "";
        currentLog		= new LogEntry();
       
        // On the first document this holder takes detail number 1.
        noIDLogs = new RequestDetail(null, null);
        
        //Map to hold the request ID details (the RequestDetail objects)
        requestDetailsMap = new HashMap();
    }
    
    public void endDocument() throws SAXException {
	}
    
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (prefix.equals("")) {
            // Declarations reported before an element's start are written onto that element, so
            // each copied fragment carries its own namespaces. With default SAX features, xmlns
            // attributes do not appear in atts.
            namespaceString = namespaceString + " xmlns=\"" + uri + "\"";
        } else {
            namespaceString = namespaceString + " xmlns:" + prefix + "=\"" + uri + "\"";
        }
    }
    
    public void endPrefixMapping(String prefix) throws SAXException {
    }
    
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equals(DETAILS_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
            // Set before the tag is written, so the details start tag and everything inside it
            // stay out of the summary.
            summaryOutput = false;
        }
        
        if (summaryOutput) {
        	currentLog.summary.append("<").append(qName).append(namespaceString);
        }
        currentLog.detail.append("<").append(qName).append(namespaceString);
        namespaceString = "";
        
        for(int i = 0; i < atts.getLength(); i++) {
            String escapedValue = escapeEntities(atts.getValue(i));
            if (summaryOutput) {
            	currentLog.summary.append(" ").append(atts.getQName(i)).append("=\"").append(escapedValue).append("\"");
            }
            currentLog.detail.append(" ").append(atts.getQName(i)).append("=\"").append(escapedValue).append("\"");
        }
        
        if (localName.equals(LOG_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
            // The same fresh UID goes into both copies, so a summary entry can be matched to its
            // detail entry.
            String logID = generateUniqueID();
            if (summaryOutput) {
            	currentLog.summary.append(" id=\"").append(logID).append("\"");
            }
            currentLog.detail.append(" id=\"").append(logID).append("\"");
        }
        
        if (summaryOutput) {
            currentLog.summary.append(">");
        }
        currentLog.detail.append(">");
        
        if (localName.equals(ROOT_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
        	//Empty out the log holder for this log entry (we have hit the root logs element)
            currentLog.summary.setLength(0);
            currentLog.detail.setLength(0);
        }
       
    }
    
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (summaryOutput) {
        	currentLog.summary.append("</").append(qName).append(">");
        }
        currentLog.detail.append("</").append(qName).append(">");
        
        //Get the interesting informat from the current element
        if (summaryOutput && localName.equals(SOURCE_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
        	// Fields are captured only outside details. elementText holds all character data since
        	// the previous end tag, including whitespace before this start tag.
        	currentLog.source = elementText;
        } else if (summaryOutput && localName.equals(LEVEL_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
        	currentLog.levelText = elementText;
        } else if (summaryOutput && localName.equals(MESSAGE_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
        	currentLog.messageText = elementText;
        } else if (summaryOutput && localName.equals(REQUEST_ID_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
        	currentLog.requestID = elementText;
        } else if (summaryOutput && localName.equals(SESSION_ID_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
        	currentLog.sessionID = elementText;
        } else if (summaryOutput && localName.equals(THREAD_ID_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
        	currentLog.threadID = elementText;
        	
        }
        
        //Clear the element text
        elementText = "";
        
        if (localName.equals(DETAILS_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
            // Cleared only after the end tag was appended, so the closing details tag also stays
            // out of the summary.
            summaryOutput = true;
        }
        
        if (localName.equals(LOG_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
            //End of a log element, process the entry
        	processLogEnding();
        } else if (localName.equals(ROOT_ELEMENT_NAME) && uri.equals("http://www.ixteza.com/xplatform")) {
            //End of the document - flush all remaining records to log files
        	try {
	        	// HashMap order is unspecified, so requests still open at the end are written in
	        	// no particular order; no-ID logs come last.
	        	if(requestDetailsMap.size() > 0) {
	        		Iterator it = requestDetailsMap.keySet().iterator();
	        		while(it.hasNext()) {
	        			RequestDetail rd = (RequestDetail)requestDetailsMap.get(it.next());
	        			rd.writeOut(summaryWriter);
	        		}
				}
				if(noIDLogs.summary.length() > 0) {
					noIDLogs.writeOut(summaryWriter);
				}
        	} catch (IOException ioe) {
        		throw new SAXException("Error writing to summary file", ioe);
        	}
        }
        
    }
    
	/**
	 * Process the current log which has just finished
	 */
	private void processLogEnding() throws SAXException {
    	
		//Determine if our source should be the same as previous saved log
		RequestDetail rd = findRequestDetail();
    	
		// Each log needs source, level and message outside details, or these calls throw
		// NullPointerException. XGate sources collapse to the open agent if they end with its
		// name, otherwise to "XGate".
		if(currentLog.source.startsWith("XGate")) {
			//HACK START - services have "XGate-serviceName-node" but some have name in them
			if(rd.depthHistory.size() > 0 && currentLog.source.endsWith((String)rd.depthHistory.peek())) {
				currentLog.source = (String)rd.depthHistory.peek();
			} else {
				currentLog.source = "XGate";
			}
			//HACK END
		}
   	
		//Determine if there is a new agent being started or if an existing agent
		//is being finished, or both
		boolean agentFinished = false;
		boolean agentStarting = false;
		int finishingMode = -1;
		
		// Decides the node for this log from the open-agent stack: empty stack starts a node;
		// returning to the parent (second from top) closes the current node first; otherwise a
		// nesting request opens a child, and a flat one closes the current node and opens a
		// sibling.
		if(rd.depthHistory.size() == 0 || !currentLog.source.equals((String)rd.depthHistory.peek())) {
			//There is a different agent starting - first check if we're nesting w/another agent	
			if(rd.depthHistory.size() == 0) {
				//This is the first (or only) agent
				agentStarting = true;
			} else if(rd.depthHistory.size() > 1
					  && ((String)rd.depthHistory.get(rd.depthHistory.size() - 2)).equals(currentLog.source)) {
				//Starts and ends back with previous agent already started - need to
				//close this agent off
				agentFinished = true;
				finishingMode = FINISHING_MODE_BEFORE;
			} else {
				if(rd.nesting)  {
					//This state indicates we are nesting within a request - indicated by
					//rule/business rule/service/custom logs with incoming/outgoing messages
					agentStarting = true;
				} else {
					//Gotta assume that as of now we're starting new agent
					agentFinished=true;
					finishingMode = FINISHING_MODE_BEFORE;
					agentStarting = true;
				}
			}
		}
    	
		// Once set, nesting stays true for this holder. Levels are matched by prefix.
		if(!rd.nesting && isDeveloperMessage(currentLog.levelText)) {
			rd.nesting=true;
		}
			
		if(currentLog.levelText.equals(AGENT_MESSAGE_LEVEL)) {
			//Agent Log - determine if it's the start/end
			if(currentLog.messageText.equals(AGENT_MESASGE_OUTGOING_DIRECTION)) {
				//Ending marker
				agentFinished = true;
				// If a close before this log is already planned, BEFORE becomes BOTH, so two
				// levels are closed.
				finishingMode = (finishingMode == FINISHING_MODE_BEFORE ? FINISHING_MODE_BOTH : FINISHING_MODE_AFTER);
			}
		} else if(currentLog.source.equals("XGate")) {
			if(currentLog.messageText.equals("Incoming message")) {
				//Starting home node of service call - there shouldn't be anything "active"
				rd.nesting = true;
			}
			if(currentLog.messageText.equals("Outgoing message")) {
				//Ending home node of service call - if there is anything nested underneath it this is the end.
				agentFinished = true;
				finishingMode = (finishingMode == FINISHING_MODE_BEFORE ? FINISHING_MODE_BOTH : FINISHING_MODE_AFTER);
			}
		} else {
			//Different agent - ending 'here' we're only really an external agent.  However if this is a subagent within
			//the log tree "XGate-<call>-<agent>" then this is not an ending marker and we shouldn't end the request.
			int count = 0;
			// Counts the hyphens in source. Example: "a-b-c-d" has three and stays open; "billing"
			// has none, so its node closes right after this log and each such log forms a node of
			// its own.
			int nextDash = currentLog.source.indexOf("-");
        
			while(nextDash != -1) {
				nextDash = currentLog.source.indexOf("-", nextDash + 1); 
				count++;
			}
        
			if(count != 3) {
				agentFinished = true;
				finishingMode = (finishingMode == FINISHING_MODE_BEFORE ? FINISHING_MODE_BOTH : FINISHING_MODE_AFTER);
			}
        }
        
        addLogToRequest(rd, agentStarting, agentFinished, finishingMode);
        
        //Because we overwrite everything on the start of any new log
        //no need to empty the existing buffers just create a new log entry
        currentLog = new LogEntry();
	}
	
	/**
	 * Finds (or creates) the RequestDetail that the current log belongs to,
	 * taking the request ID and thread ID into account
	 * @return the RequestDetail to attach the current log to
	 */
	private RequestDetail findRequestDetail() {
	    RequestDetail rd = null;
	    // A log without a request ID goes to noIDLogs, whose threadMap also holds threads of such
	    // logs.
	    if(currentLog.requestID == null) {
	    	//Attach the log to the no_request ID holder - which is our non-threaded per non-request logs
			rd = noIDLogs;
		} else {
			//Find/Create a RequestDetail to attach this log
			if(requestDetailsMap.containsKey(currentLog.requestID)) {
				rd = (RequestDetail)requestDetailsMap.get(currentLog.requestID);
			} else {
				rd = new RequestDetail(currentLog.requestID, currentLog.sessionID);
				requestDetailsMap.put(currentLog.requestID, rd);
			}
		}
	    
	    if(currentLog.threadID != null) {
	    	//There is a thread ID - we need to use the request and look under that
	    	if(rd.threadMap.containsKey(currentLog.threadID)) {
	    		rd = (RequestDetail)rd.threadMap.get(currentLog.threadID);
	    	} else {
	    		//Add a new RequestDetail under this request just in case
	    		RequestDetail td = new RequestDetail(currentLog.requestID, currentLog.sessionID, currentLog.threadID);
	    		rd.threadMap.put(currentLog.threadID, td);
	    		
	    		//Set the insert point for our thread detail.  new log entries will end up being appended to parent's records
    			//with a *different* source - and that parent source will be where we attach our thread details
	    		td.summaryInsertLocation = rd.summary.length();
	    		td.detailInsertLocation = rd.detail.length();
	    		rd = td;
	    	}
	    }
	    return rd;
	}
	
	/**
	 * Attaches the current log information to the next node in the call hierarchy
	 * @param rd
	 * @param agentStarting
	 * @param agentFinished
	 * @param finishingMode
	 * @throws SAXException
	 */
	private void addLogToRequest(RequestDetail rd,  
								 boolean agentStarting, 
								 boolean agentFinished,
								 int finishingMode) throws SAXException {
		if (agentFinished && (finishingMode == FINISHING_MODE_BEFORE ||
							  finishingMode == FINISHING_MODE_BOTH)) {
			//Close off the current call node
			rd.summary.append("</node>");
			if(rd.depthHistory.size() > 0) {
				rd.depthHistory.pop();
			}
            
			processAgentFinished(rd);
			if(rd.depthHistory.size() == 0) {
				//If there isn't anything in the depth history then we are ending the
				//thread - we need to start a new RequestDetail and use that group for
				//following logs
				rd = findRequestDetail();
			}
		}
		
		//Add the start of a new node, if there is a new agent
		if(agentStarting) {        
            //Start of a new node element
			rd.summary.append("<node xmlns=\"http://www.ixteza.com/xplatform\" id=\"").append(currentLog.source).append("\" detailFile=\"");
			
			//Determine where this log will show up - we check the level below us in the summary output
            //if the list of parent agents is 0, than we really are in a top level thread
			if(rd.threadID != null) {
				//Whoops we're in a thread...our summary entry has to go under the parent
				//HACK: This does assume two levels with one parent then threads don't make any sense and are not reportable w/o
				//    a lot of work (needing to start a new request detail for the parent etc.
				RequestDetail parentDetail = (RequestDetail)requestDetailsMap.get(rd.requestID);
				// With a null request ID, no map entry exists, so the no-ID holder is the parent.
				if(parentDetail == null) {
					parentDetail = noIDLogs;
				}
				rd.summary.append(parentDetail.detailLogFileName).append("\">");
			} else {
				rd.summary.append(rd.detailLogFileName).append("\">");
			}
			rd.depthHistory.push(currentLog.source);
		} 
     
		//Add the current log entry details to the current entry
		 rd.summary.append(currentLog.summary);
		 rd.detail.append(currentLog.detail);
         
		if(agentFinished && (finishingMode == FINISHING_MODE_AFTER || 
				 finishingMode == FINISHING_MODE_BOTH)) {
			//Close off the curent call node
			rd.summary.append("</node>");
			if(rd.depthHistory.size() > 0) {
				rd.depthHistory.pop();
			}
			processAgentFinished(rd);
		}
	}
	
	/**
	 * Called when an separate agent call needs to be closed off and written to the file
	 * @param rd
	 * @throws SAXException
	 */
	private void processAgentFinished(RequestDetail rd) throws SAXException {
		if(rd.depthHistory.size() == 0) {
			if (rd.threadID != null) {
				//Gots a thread - we need to merge any thread details together
				RequestDetail parentDetail = (RequestDetail)requestDetailsMap.get(rd.requestID);
				if(parentDetail == null) {
					parentDetail = noIDLogs;
				}
				parentDetail.insertThreadDetails(rd.threadID);
			} else {
	            //If there isn't anything in the depth history then we are ending this request
                //Write any others to the log file 
				try {
					rd.writeOut(summaryWriter);
					
					//If we were writting no request ID logs then it does not get removed
					//from the map
					if(rd != noIDLogs) {
						// Written requests leave the map, so later logs with the same ID start a
						// new holder and a new detail file.
						requestDetailsMap.remove(rd.requestID);
						
						//Now also write out "no request ID" information as they should be 
						//approximately be associated with this request stack
						noIDLogs.writeOut(summaryWriter);
					}
					
					//Start a new "no id" log report
					noIDLogs = new RequestDetail(null, null);
					
				} catch (IOException ioe) {
					throw new SAXException("Error writting to log files", ioe);
				}
			}
		}
	}
    
    /**
     * One log element being read. Both buffers hold escaped, re-serialized markup; summary leaves
     * out details.
     */
    private class LogEntry {
        private String requestID;
        private String sessionID;
        private String threadID;
        private String source;
        private String messageText;
        private String levelText;
        private StringBuffer summary = new StringBuffer();
        private StringBuffer detail = new StringBuffer();

        public LogEntry() {}
    }
    
    /**
     * One per request ID plus noIDLogs. Thread holders (threadID set) have only buffers, stack and
     * insert offsets.
     */
    private class RequestDetail {
    	private String requestID;
    	private String sessionID;
    	private String threadID;
    	
    	/* Keep track of the agents that are being called and which parent we are under */
    	private Stack depthHistory;
    	private StringBuffer summary;
    	private StringBuffer detail;
    	private Map threadMap;
    	private int summaryInsertLocation;
    	private int detailInsertLocation;
    	private String detailLogFileName;
    	private boolean nesting;
    	
    	public RequestDetail(String requestID, String sessionID) {
    		this(requestID, sessionID, null);
    	}
    	
    	public RequestDetail(String requestID, String sessionID, String threadID) {
    		this.requestID = requestID;
    		this.sessionID = sessionID;
    		this.threadID = threadID;
    		if(threadID == null) {
    			detailLogFileName = findNextDetailLogName();
    			threadMap = new HashMap();
    		}
    		this.depthHistory = new Stack();
    		this.summary = new StringBuffer();
    		this.detail = new StringBuffer();
    	}
    	
		/**
		 * For inserting thread details here assuming a thread does not have subthreads
		 * @param threadToInsert - the threadID to insert
		 */
		public void insertThreadDetails(String threadToInsert) {
			insertThreadDetails(threadToInsert, true);
		}
		
    	public void insertThreadDetails(String threadToInsert, boolean removeFromMap) {
    		RequestDetail td = (RequestDetail)threadMap.get(threadToInsert);
    		
    		if(removeFromMap) {
    			// Removing the thread keeps a later writeOut from merging it a second time.
    			threadMap.remove(td.threadID);
    		}
    		
    		summary.insert(td.summaryInsertLocation, td.summary);
			Iterator it = threadMap.keySet().iterator();
    		while(it.hasNext()) {
    			RequestDetail toCheck = (RequestDetail)threadMap.get(it.next());
    			// Only offsets strictly after the insert point move. Example: thread A at 10 with
    			// 5 chars is inserted; B at 20 moves to 25, while C also at 10 stays and later
    			// lands before A's text.
    			if(toCheck.summaryInsertLocation > td.summaryInsertLocation) {
    				//Need to shift our insert locations for other summary threads
    				toCheck.summaryInsertLocation += td.summary.length();
    			}
    		}
    		
    			detail.insert(td.detailInsertLocation, td.detail);
    			it = threadMap.keySet().iterator();
        		while(it.hasNext()) {
        			RequestDetail toCheck = (RequestDetail)threadMap.get(it.next());
        			if(toCheck.detailInsertLocation > td.detailInsertLocation) {
        				//Need to shift our insert locations for other detail threads
        				toCheck.detailInsertLocation += td.detail.length();
        			}
        		}
    		}
    	
    	/**
    	 * Only for holders without threadID, since it uses threadMap and detailLogFileName. Closes
    	 * open nodes, merges threads, appends summary to the shared writer, and writes detail to
    	 * its own file, replacing any existing one.
    	 */
    	public void writeOut(Writer sumWriter) throws IOException {
    		//Finish any of our pending nodes
			while(depthHistory.size() > 0) {
				summary.append("</node>");
				depthHistory.pop();
			}
			
			//Combine any threads into us assuming all threads are leaf nodes
			if(threadMap.size() > 0) {
				Iterator threadIt = threadMap.keySet().iterator();
				while(threadIt.hasNext()) {
					RequestDetail td = (RequestDetail)threadMap.get(threadIt.next());
					// Closing the thread's open nodes first keeps the inserted summary balanced.
					while(td.depthHistory.size() > 0) {
						td.summary.append("</node>");
						td.depthHistory.pop();
					}
					// false leaves threadMap unchanged while its key set is being iterated,
					// avoiding ConcurrentModificationException. The threads stay in the map, but
					// this holder is not used again after writeOut.
					insertThreadDetails(td.threadID, false);					
				}
			}
    			
			sumWriter.write(summary.toString());
			
			detailWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(detailLogFileName), OUTPUT_ENCODING));
			detailWriter.write(LOG_TOP_STRING);
	            detailWriter.write(detail.toString());
			detailWriter.write(LOG_TAIL_STRING);
			
			detailWriter.close();
    	}
    }
        
    /*
     * Content Handler methods
     */
    
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Raw text is kept for field values; the buffers get an escaped copy because they are
        // written back as XML.
        elementText = elementText + new String(ch, start, length);
        String escapedString = escapeEntities(ch, start, length);
        if (summaryOutput) {
        	currentLog.summary.append(escapedString);
        } 
        currentLog.detail.append(escapedString);
    }
    
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }
    
    public void processingInstruction(String target, String data) throws SAXException {
    }
   
    public void skippedEntity(String name) throws SAXException {
    }
    
    /**
     * Escapes any character entities from the character array
     *
     * @param ch character array to parse for character entities needing escaping
     * @param start position to start escaping and returning from
     * @param length number of characters to escape and return
     * @return String of the data with encoded character entities
     */
    private String escapeEntities(char ch[], int start, int length) {
        String characters = new String(ch, start, length);
        return escapeEntities(characters);
    }
    
    /**
     * Escapes any character entities from the string
     *
     * @param input string to parse for character entities needing escaping
     * @return String of the data with encoded character entities
     */
    private String escapeEntities(String input) {
        if (entityMap.size() == 0) {
            //If there isn't anything needing escaped return the input
            return input;
        }
        
        StringBuffer inputBuffer = new StringBuffer(input);
        
        //Loop through the input looking for any characters needing escaped
        for(int currentIndex = 0; currentIndex < inputBuffer.length(); currentIndex++) {
            escapeCharacter(inputBuffer, currentIndex);
        }
        
        return inputBuffer.toString();
    }
    
    /**
     * Looks into the specified StringBuffer and escapes the character at
     * index.
     *
     * @param buffer the StringBuffer that contains the charcter to be escaped
     * @param index location in buffer of the character to escape
     */
    private void escapeCharacter(StringBuffer buffer, int index) {
        String currentChar = buffer.substring(index, index+1);
        if (entityMap.containsKey(currentChar)) {
            buffer.replace(index, index+1, (String)entityMap.get(currentChar));
        }
    }
    
    private boolean isDeveloperMessage(String levelText) {
    	//Check if this is one of the "direction" level logs
    	for(int i = 0; i < DEVELOPER_LOG_LEVELS.length; i++) {
    		if(levelText.startsWith(DEVELOPER_LOG_LEVELS[i])) {
    			return true;
    		}
		}   
    	return false;
    }
    
    /**
     * Creates and returns as String consisting of a
     * new unique ID (using java.rmi.server.UID).
     */
    private String generateUniqueID() {
        // java.rmi.server.UID values are unique on the host that creates them.
        UID uid = new UID();
        return uid.toString();
    }
}
