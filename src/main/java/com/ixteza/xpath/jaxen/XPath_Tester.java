package com.ixteza.xpath.jaxen;

import com.ixteza.xpath.XPath;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The Tester class for the XPath component.
 */
public class XPath_Tester {

    /**
     * Tests whether or not the XPATH evaluates correctly.
     * @param args String which represents the file name. [0]=XML
     **/
    public static void main(String args[]) 
        throws Exception {
        // The XML file path is required as the first argument; running with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        File docFile = new File(args[0]);
        Document doc = null;
        
        try{ 
        	new InputSource(new FileInputStream(args[0]));
                   
            /*The DocumentBuilder parses a local XML file and returns a Document object*/            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required because the expression uses prefixed names. Without
            // it, parsed elements carry no namespace URI and the SOAP: and f: steps would match
            // nothing.
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(docFile);      
        }catch(Exception e){
            // Parsing failures are only reported, so doc stays null and the selections below
            // receive null.
            System.out.print("Problem parsing the file ["+args[0]+"]\n");
        }      

        /*Prepare an implementation of the javax.xml.transform.Transformer object for the serialization of the
          output XML document. (SOAP Message)*/      
        Transformer serializer = TransformerFactory.newInstance().newTransformer();
        // Each matched node is serialized on its own, so omitting the declaration keeps an XML
        // declaration from being written before every node.
        serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");          
    
        /*HashMap key-value pair refer to prefix_name, and prefix_URL in an XML document.*/
        HashMap prefixResolver = new HashMap();            
	// These prefixes must be the ones used in strXPath. A prefix in the expression that is missing
	// from this map cannot be resolved to the document's namespace.
	prefixResolver.put("f", "http://namespaces.cafeconleche.org/xmljava/ch3/");	                     
        prefixResolver.put("SOAP", "http://schemas.xmlsoap.org/soap/envelope/");             
         
        /*XPath strXPath which identifies part of actual XML document being tested.*/        
        String strXPath = "/SOAP:Envelope/SOAP:Body/f:Fibonacci_Numbers[substring(f:fibonacci[1],1,1)=substring(f:fibonacci[2],1,1)]";
    
        //XPathFactoryImpl of com.ixteza.xpath.jaxen
        XPathFactoryImpl xpf = new XPathFactoryImpl();
        
        /*set namespace, prefix <key>f</key> with URI <value>http://namespaces.cafeconleche.org/xmljava/ch3/</value>*/
	xpf.setNamespacePrefix(prefixResolver);
                
        /*XPath implementation object returned from the XPath factory.*/
        XPath objXPath = xpf.newXPath(strXPath);        
        
        /*Test for selectNodeList() method.*/        
	System.out.println("\nTesting for selectNodeList()");    
	// The predicate keeps only Fibonacci_Numbers elements whose first two f:fibonacci children
	// start with the same character. For example, values 1 and 1 match, while 1 and 2 do not.
	NodeList nl = objXPath.selectNodeList(doc);
	for(int childNum=0; childNum<nl.getLength(); childNum++){
            // Nodes are written to standard output back to back, with no separator between them.
            serializer.transform(
                new DOMSource(nl.item(childNum)), new StreamResult(System.out)
            );
	}                                     
        
        /*Test for selectSingleNode() method.*/     
        System.out.println("\nTesting for selectSingleNode()");
        Node n = objXPath.selectSingleNode(doc);
        serializer.transform(
            new DOMSource(n), new StreamResult(System.out)
        );
        
        /*Test for the toString() method.*/
        System.out.println("\nTesting for toString()");
	System.out.println(objXPath.toString());
        
        /*Test for selectString() method.*/             
	System.out.println("\nTesting for selectString()");        
	System.out.println(objXPath.selectString(doc));
        
        /*Test for selectObject() method.*/
        System.out.println("\nTesting for selectObject()");
        Object obj = objXPath.selectObject(doc);
        // selectObject can return a node list or a non-node value. Only a NodeList is serialized
        // node by node.
        if(obj instanceof NodeList){
            for(int childNum=0; childNum<((NodeList)obj).getLength(); childNum++){
                serializer.transform(
                    new DOMSource(((NodeList)obj).item(childNum)), new StreamResult(System.out)
                );
	}
        }else{
            // Any other result is printed using its toString.
            System.out.println(obj);
        }
    }
}
