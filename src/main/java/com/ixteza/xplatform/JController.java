/*
 * Unpacks an mvc eForm request for a subclass and writes its answer back into the same document.
 * init builds the XPath queries and must run before execute. execute stores the request ID and
 * message in fields so that setNextPage, getNextPage and getSession work on the current request;
 * each later execute call overwrites them.
 */
package com.ixteza.xplatform;

import com.ixteza.engine.Engine;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xcache.Cache;
import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathFactory;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class JController implements Engine {

    private XAgentCallback agent;
    
    private XPath getData;
    private XPath getAction;
    private XPath getPage;
    private XPath getControlValues;
    private RequestIdentification requestID;
    private XDocument requestMsg;
    
    public void init(XDocument logicsheet, XAgentCallback callback) {
        this.agent = callback;
        
        XPathFactory xpf = XPathFactory.newInstance();
        xpf.addNamespace("mvc", "http://www.ixteza.com/mvc");
        getData = xpf.newXPath("/mvc:eForm/mvc:Data");
        getAction = xpf.newXPath("/mvc:eForm/mvc:Control/mvc:action");
        getPage = xpf.newXPath("/mvc:eForm/mvc:Control/mvc:Page");
        // Picks up every Control child except action, Page and Controller, so these become the
        // free-form control parameters.
        getControlValues = xpf.newXPath("/mvc:eForm/mvc:Control/*[(local-name() != 'action') and (local-name() != 'Page') and (local-name() != 'Controller')]");
    }
    
    public void execute(RequestIdentification requestID, XDocument msg, XDocument response, String action) {
        this.requestID = requestID;
        requestMsg = msg;

        Node dataElem = getData.selectSingleNode(msg.getDocument());
        Node dataContent = dataElem.getFirstChild();
        XDocument requestData = null;
        if (dataContent != null) {
            // Only the first child node of Data is detached and passed on, which empties the slot
            // that the response data later fills.
            dataElem.removeChild(dataContent);
            requestData = new XDocument(dataContent);
        } else {
            requestData = new XDocument();
        }
        NodeList values = getControlValues.selectNodeList(msg.getDocument());
        Map controlParams = new HashMap();
        for (int i = 0; i < values.getLength(); i++) {
            Node value = values.item(i);
            // Keys are local names, so a repeated element keeps only its last text value.
            controlParams.put(value.getLocalName(), DOMUtils.getText(value));
        }
        
        XDocument responseData = handleRequest(requestData, controlParams, getAction.selectString(msg.getDocument()));
        // An empty response document leaves the Data element without content.
        if (responseData.getRootNode() != null) {
            dataElem.appendChild(dataElem.getOwnerDocument()
                .importNode(responseData.getRootNode(), true));
        }

        // The response is the request document itself, so any page set through setNextPage is
        // carried along.
        response.setDocument(msg.getDocument());
    }

    protected abstract XDocument handleRequest(XDocument requestData, Map controlParams, String action);
    
    public void freeEngine() {
        
    }
    
    protected void setNextPage(String nextPage) {
        String page = nextPage;
        // For example, "summary" becomes "summary.xsl", while "summary.xsl" is left unchanged.
        if (!page.endsWith(".xsl")) {
            page = page + ".xsl";
        }
        // Depends on execute having set requestMsg for the current request.
        Node pageElem = getPage.selectSingleNode(requestMsg.getDocument());
        DOMUtils.setText(pageElem, page);
    }
    
    protected String getNextPage() {
        String page = getPage.selectString(requestMsg.getDocument());
        // Removes the four characters of ".xsl", so "summary.xsl" is returned as "summary".
        if (page.endsWith(".xsl")) {
            return page.substring(0, page.length() - 4);
        }
        return page;
    }
    
    protected String getSessionId() {
        return requestID.getSessionId();
    }
    
    protected Cache getSession() {
        return agent.getXPlatformCallback().getCacheManager()
            .getSessionCacheManager().getSessionCache(getSessionId());
    }
    
}
