package com.ixteza.utils;

import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathFactory;
import com.sun.crypto.provider.SunJCE;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Checks a blueprint against the product licence and records its use in the licence file.
 */
public final class xWing {

    private xWing() {
    }

    private static final int MVC_MAJOR_VERSION = 3;
    private static final int MVC_MINOR_VERSION = 1;
    private static final int PXP_MAJOR_VERSION = 2;
    private static final int PXP_MINOR_VERSION = 5;
    private static final String LICENCE_FILE_PROPERTY = "morphyc-licence-file";
    private static final int ITERATIONS = 1000;

    private static String HASH[][] = {
            {"nagBvdKpbvYJ9p1gIkqcisW/tQc=", "xde"},
            {"71p4nqiLkS7KlXQg+APccpFdN60=", "mvc"},
            {"09fA7S3Tx5wOe/gecBwurDvyfQY=", "pxp"},
            {"AUoxPQWIDT9TzgvzvxWLFM8MITs=", "pxp"},
            {"HXzi1VfF5eL/dYkrhexzhXmuYZU=", "pxp"},
            {"uqjwAoEP+76iO7kaX1L1QhwYV24=", "mvc"},
            {"LPT/QMJw2uWsndTlQtaco3g1gXI=", "pxp"},
            {"SvwJVOZzYX9Z6moRj8TI5si+RJ4=", "pxp"},
            {"HCoBW7pJyQDyv5i7IBebFQ==", "hyf"}};
    // A list of valid hashes for the  program, and the names associated.

    private static final String MESSAGES[] = {
            "/P7Ls5qLTEDa1EHwcS39xJxCHUQ3am2Uao3CJSzDRfytqtxI8e65pJHRQp/Nd76c",
            "tKA6w/8LOpF/Js2khtkmDYvdHERfyjMu/ORIdWbW7lvUNBY/vzqJw3+tWbZxIHnt",
            "tKA6w/8LOpGeGuZ38QFGZFP0Zq5HJbZ3",
            "vTJNJG7nQUulxTBnL4cq2G7edCeTfKqRsmGHFhSl++0Xo48+4ArN7w==",
            "tMlsFEsUTB3nfdujanZfLsCk8+rncUQlV69v8Eck3L6cRX9jx5CWmAJVjg0I2y7u3NDUiODtcrg=",
            "OYW3l5Gz1C/Jz8oAO6h+ircqulXFDVB6ygnePLjC6Me9rKenhU0wap1uTHj428o5"
    };
    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static final long DAY = 86400000;
    //number of milliseconds in a day
    private static final long WARNING = 14;
    //Issue warnings when less than 2 weeks remain.
    private static final int LAST_INDEX = HASH.length - 1;
    //The last entry also serves as the encryption key.


    /**
     * This method provides a custom validation for MVCWebForms packages. It checks that every engine in the
     * referenced pattern files, apart from those of the Page_Painter node, is a custom engine.
     *
     * @param blueprintPath The path to the blueprint being tested.
     * @param blueprint     The Document node of the blueprint being tested.
     * @return boolean True if the package validates, false if a pattern file cannot be read or a rule is broken
     */
    public static boolean validatePackageMVCWebForms(String blueprintPath,
                                                     Node blueprint) {
        boolean pkgValidFlag = true;
        XPathFactory xpf = XPathFactory.newInstance(); //Initialisation.
        HashMap prefixResolver = new HashMap();
        prefixResolver.put("xfact", "http://www.ixteza.com/xfactory");
        xpf.setNamespacePrefix(prefixResolver);
        XPath objXPath = xpf.newXPath(
                "/xfact:blueprint/xfact:instance/xfact:pattern_instance/@runtime_filename");
        NodeList patterns = objXPath.selectNodeList(blueprint);
        for (int i = 0; i < patterns.getLength(); i++) {
            String patternLocation = patterns.item(i).getNodeValue();
            // Pattern instances with an empty runtime_filename are skipped.
            if (!patternLocation.equals("")) {
                XDocument patternDoc;
                try {
                    // The path goes through FileUtils.makeAbsolute with
                    // FileUtils.stripPath(blueprintPath) as the second argument. An IOException on
                    // any pattern fails the whole package at once.
                    patternDoc =
                            new XDocument(new FileInputStream(FileUtils.makeAbsolute(patternLocation, FileUtils.stripPath(blueprintPath))));
                } catch (IOException ioe) {
                    pkgValidFlag = false;
                    return pkgValidFlag;
                } //IOException
                // This matches any engine whose type is not custom_engine inside a node not named
                // Page_Painter. One match fails the package.
                objXPath = xpf.newXPath(
                        "/xfact:pattern/xfact:nodes/xfact:node[not(@name = 'Page_Painter')]/xfact:engine[not(@type = 'custom_engine')]");
                Node xengineType =
                        objXPath.selectSingleNode(patternDoc.getDocument());
                if (xengineType != null) {
                    pkgValidFlag = false;
                    return pkgValidFlag;
                }
            } //if
        } //for
        return pkgValidFlag;
    }


    /**
     * This method utilises the MVCWebform specific package validation if needed. If the key acquired from the licence file indicates
     * that there is a specific package conatined in the license, then we need to load up that package.
     *
     * @param blueprintPath The path to the blueprint
     * @param blueprint     The Document Node of the blueprint being tested
     * @param licence       The product node of a valid licence
     * @param product       The name of the product, as a String
     * @return pkgCheckResponse error message (if any)
     */
    public static String validatePackage(String product, String blueprintPath,
                                         Node blueprint, Node licence) {

        // The caller treats any value other than "pass" as an error text to show.
        String pkgCheckResponse = new String("fail");
        boolean pkgValidFlag;
        XPathFactory xpf = XPathFactory.newInstance(); //Initialisation.
        HashMap prefixResolver = new HashMap();
        prefixResolver.put("xfact", "http://www.ixteza.com/xfactory");
        xpf.setNamespacePrefix(prefixResolver);
        XPath objXPath =
            xpf.newXPath("/licence/product[@name='" + product + "']/@package");
        Node pkgName = objXPath.selectSingleNode(licence);
        // A product without a package attribute has no package rules and passes.
        if (pkgName == null) {
            pkgCheckResponse = "pass";
            return pkgCheckResponse;
        }

        //currently checks MVCWebform package only
        if (pkgName.getNodeValue().equals("MVCWebForms")) {
            pkgValidFlag =
                    validatePackageMVCWebForms(blueprintPath, blueprint);
            if (pkgValidFlag)
                pkgCheckResponse = "pass";
            else
                pkgCheckResponse =
                        "Problems parsing pattern files or XEngines have been found." +
                        "Only Custom Engines are allowed. Please contact Examplesoft";
        } else if (pkgName.getNodeValue().equals("FuturePkgName")) {
            // This is not "pass", so this package is rejected with the bare text "fail" as its
            // message.
            pkgCheckResponse = "fail";
        } else
            pkgCheckResponse =
                    "No packages were identified for this licence. Please contact Examplesoft.";

        return pkgCheckResponse;
    }


    /**
     * Attaches errors to the output Document node and returns an error code.
     *
     * @param blueprintPath The path to the blueprint being tested.
     * @param testNode      The Document node of the blueprint.
     * @param output       The output Document node.
     * @param licencePath   The path to the directory containing the licence file.
     * @return An error code specifying the cause of the error, or null on success.
     */
    public static String xWing(String blueprintPath, Node testNode,
                               Node output, String licencePath) {


        try {
            try {
                // This probes for a Blowfish provider. If none is found, SunJCE is registered for
                // the whole process so that decrypt and encrypt can find one.
                Cipher.getInstance("Blowfish");
            } catch (Exception e) {
                Security.addProvider(new SunJCE());
            }

            String name = xWing.validateBlueprint(testNode);
            if (name.equals("fail")) {
                createOutputNode(output, "error",
                                 xWing.decrypt(MESSAGES[5], HASH[LAST_INDEX][0]));
                return new String("11113036");
                //This blueprint is not of a product allowed by this xWing.
            }

            String licenceFileName = xWing.getLicenceFileName(licencePath);
            Node licence = xWing.getLicence(name, licenceFileName);

            String expiryMessage = xWing.checkExpiry(licence);

            if (expiryMessage != null) {
                // checkExpiry has three outcomes here. A set-back clock returns at once, before
                // last_used is written, so the stored time is never moved backwards. An expired
                // period writes its error but falls through, so last_used is still refreshed and
                // 11113025 is returned at the end. Any other text is a warning, and the code
                // becomes 11111002.
                if (expiryMessage.equals("11113024")) {
                    createOutputNode(output, "error",
                                     xWing.decrypt(MESSAGES[0], HASH[LAST_INDEX][0]));
                    return new String(expiryMessage);
                    //The system time has been set back. End the license.
                } else if (expiryMessage.equals("11113025")) {
                    createOutputNode(output, "error",
                                     xWing.decrypt(MESSAGES[1], HASH[LAST_INDEX][0]));
                } else {
                    createOutputNode(output, "warning", expiryMessage);
                    expiryMessage =
                            "11111002"; //Continue running, but display warning about expiry date.
                }
            }

            // Package validation and the success message run only when checkExpiry returned null,
            // so a run that got a warning or an expiry error skips both.
            if (expiryMessage == null) {
                String pkgTestResponse =
                        xWing.validatePackage(name, blueprintPath, testNode,
                                              licence);
                if (!pkgTestResponse.equals("pass")) {
                    createOutputNode(output, "error", pkgTestResponse);
                    return new String("11113036");
                    //This blueprint is not of a product allowed by this xWing.
                } else
                    createOutputNode(output, "message",
                                     xWing.decrypt(MESSAGES[2],
                                                   HASH[LAST_INDEX][0])); //Print message to prove
                //the package validated correctly
            }

            // The licence file is rewritten on every run that reaches here, including expired and
            // warning runs. setXPath needs last_used to already hold a child node with its value.
            xWing.setXPath(licence, "last_used", xWing.getTime());
            xWing.writeLicence(licence, licenceFileName);
            if (expiryMessage == null)
                return null;
            else
                return new String(expiryMessage);
        } catch (java.io.FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so this catch must stay above
            // the IOException one to keep its own code.
            createOutputNode(output, "error",
                             "Licence File Not Found. Please ensure that the licence.hyf file is in the morphyc directory" +
                             " and has full read and write access priviledges.");
            return new String("11113026");
            //Licence File Not Found.
        } catch (IOException e) {
            createOutputNode(output, "error",
                             "File IO Exception Raised. Please check your access permissions.");
            return new String("11113027");
            //File IO Exception
        } catch (java.security.InvalidKeyException e) {
            createOutputNode(output, "error",
                             "Problem during cryptographic process (invalid Key). Please contact Examplesoft.");
            return new String("11113029");
            //Invalid Key.
        } catch (java.security.NoSuchAlgorithmException e) {
            createOutputNode(output, "error",
                             "Problem during cryptographic process (no such algorithm present). Please contact Examplesoft.");
            return new String("11113031");
            //no such algorithm exists.
        } catch (javax.crypto.NoSuchPaddingException e) {
            createOutputNode(output, "error",
                             "Problem during cryptographic process (no such padding present). Please contact Examplesoft.");
            return new String("11113032");
            //No such Padding.
        } catch (javax.crypto.IllegalBlockSizeException e) {
            createOutputNode(output, "error",
                             "Problem during cryptographic process (illegal block size). Please contact Examplesoft.");
            return new String("11113033");
            //Illegal block size.
        } catch (javax.crypto.BadPaddingException e) {
            createOutputNode(output, "error",
                             "Problem during cryptographic process (bad padding). Please contact Examplesoft.");
            return new String("11113034");
            //Bad Padding.
        } catch (TransformerConfigurationException e) {
            // TransformerConfigurationException is a subclass of TransformerException, so this
            // catch must stay above that one.
            createOutputNode(output, "error",
                             "Problem during transformer configuration process. Please contact Examplesoft.");
            return new String("11113035");
            //Transformer Configuration Exception.
        } catch (TransformerException e) {
            createOutputNode(output, "error",
                             "Problem during transform process. Please contact Examplesoft.");
            return new String("11113028");
            //Transformer Exception
        } catch (Exception e) {
            createOutputNode(output, "error",
                             "Caught Unknown Error. Please contact Examplesoft.");
            return new String("11113030");
            //Unknown Exception
        }
    }

    /**
     * Create an output node error/message containing the specified phrase.
     *
     * @param inputNode A node from the owning document (to support older DOMs).
     * @param nodeName  The name of the node to create
     * @param message   The contents of the created node.
     */

    private static void createOutputNode(Node inputNode, String nodeName,
                                         String message) {
        Document doc = DOMUtils.getOwnerDocument(inputNode);
        Element errorNode = doc.createElement(nodeName);
        errorNode.appendChild(doc.createTextNode(message));
        // Each call replaces the document's root, so only the last node written survives and an
        // earlier message is overwritten by a later one.
        if (doc.getDocumentElement() != null) { //Replace the existing root element.
            doc.replaceChild(errorNode, doc.getDocumentElement());
        } else
            doc.appendChild(errorNode);
    }


    /*
     * checkExpiry
     *
     * Compares the current time against the <last_used> and <first_used>
     * fields to determine if the package is still within its evaluation
     * period.  Returns an error code or warning message, or null if the
     * licence is valid.
     */
    private static String checkExpiry(Node node) throws TransformerException,
            IOException, NoSuchAlgorithmException,
            InvalidKeyException, IllegalBlockSizeException,
            NoSuchPaddingException, BadPaddingException {
        String periodString = getStringFromXPath(node, "period");

        // Perpetual periods have the form "perpetual-<product>-<major>.<minor>". For
        // "perpetual-MVC-3.2" the product is "MVC", the major version is 3 and the minor version
        // is 2. That licence passes because 3.2 is at least 3.1. A missing dash or dot makes
        // substring or parseInt throw.
        if (periodString.startsWith("perpetual")) //perpetual license
        {
            int firstSep = periodString.indexOf("-");
            int secondSep = periodString.indexOf("-", firstSep + 1);
            String product = periodString.substring(firstSep + 1, secondSep);
            String version = periodString.substring(secondSep + 1);
            int versionSep = version.indexOf(".");
            int majorVersion =
                    Integer.parseInt(version.substring(0, versionSep));
            int minorVersion = Integer.parseInt(version.substring(versionSep +
                                                                  1));
            if (product.equals("MVC")) {
                if (majorVersion > MVC_MAJOR_VERSION ||
                    (majorVersion == MVC_MAJOR_VERSION &&
                     minorVersion >= MVC_MINOR_VERSION))
                    return null;
            } else if (product.equals("PXP")) {
                if (majorVersion > PXP_MAJOR_VERSION ||
                    (majorVersion == PXP_MAJOR_VERSION &&
                     minorVersion >= PXP_MINOR_VERSION))
                    return null;
            }
            // Reached for a version below the required one and for any product other than MVC or
            // PXP.
            return new String("11113025");
            //The perpetual licence does not cover this version.
        }
        // end perpetual license

        // This section deals with timed trial licenses.
        String currentTime = getTime();
        String firstUsedString = getStringFromXPath(node, "first_used");
        String lastUsedString = getStringFromXPath(node, "last_used");
        long longLastUse = Long.parseLong(lastUsedString);
        long longFirstUse = Long.parseLong(firstUsedString);
        long longCurrentTime = Long.parseLong(currentTime);
        // The period is a number of days. For "30", timeLimit is 30 * 86400000 = 2592000000 ms. A
        // value that is not a plain integer throws NumberFormatException, which xWing reports as
        // an unknown error.
        long timeLimit = Long.parseLong(periodString) * DAY;
        // The set-back test comes first, so a clock earlier than the last recorded use is reported
        // even while the period is still open. A warning is given when fewer than WARNING days
        // remain, and the day count is truncated: 13 days and 20 hours left is shown as 13.
        if (longLastUse > longCurrentTime)
            return new String("11113024"); //System time set back. Ends license
        else if (longFirstUse + timeLimit < longCurrentTime) //Ends license
            return new String("11113025"); //Licence period has expired.
        else if (longFirstUse + timeLimit - longCurrentTime < WARNING *
                 DAY) //Does not end license
            return new String(xWing.decrypt(MESSAGES[3],
                                            HASH[LAST_INDEX][0]) +
                              (longFirstUse + timeLimit -
                               longCurrentTime) / DAY +
                              xWing.decrypt(MESSAGES[4],
                                            HASH[LAST_INDEX][0]));
        return null;
    }


    /**
     * This method managed the validation of the Blueprint against the XAF product licensing rules. It returns the
     * corresponding product name if the blueprint is a valid XAF Blueprint product instance.
     *
     * @param blueprint The Document node of the blueprint being tested
     * @return The product name of the blueprint, if it corresponds to a quoted XAF product license, "fail" otherwise
     */
    private static String validateBlueprint(Node blueprint) throws NoSuchAlgorithmException {
        XPathFactory xpf = XPathFactory.newInstance(); //Initialisation.
        HashMap prefixResolver = new HashMap();
        prefixResolver.put("xfact", "http://www.ixteza.com/xfactory");
        xpf.setNamespacePrefix(prefixResolver);
        XPath objXPath = xpf.newXPath("/xfact:blueprint/xfact:layer");
        NodeList result = objXPath.selectNodeList(blueprint);
        //Retry without namespace prefix mappings
        if (result.getLength() == 0) {
            XPathFactory newxpf = XPathFactory.newInstance();
            HashMap newprefixResolver = new HashMap();
            newxpf.setNamespacePrefix(newprefixResolver);
            XPath newObjXPath = newxpf.newXPath("/xfact:blueprint/xfact:layer");
            result = newObjXPath.selectNodeList(blueprint);
        }

        // The phrase joins each layer's normalized attribute string, each preceded by a space, in
        // document order. Reordering layers or changing any of the six attributes changes the
        // hash.
        String hashPhrase = new String("");
        for (int i = 0; i < result.getLength(); i++) {
            String thisHashPhrase =
                getStringFromXPath(result.item(i),
                                   "normalize-space(concat(@desc, ' ', @layer_id, ' ', @layer_image, ' ', @name, ' ', @node_image, ' ', @type, ' '))");
            hashPhrase = hashPhrase + " " + thisHashPhrase;

        }
        String hash = xWing.getHash(hashPhrase);
        String name = new String("fail");
        // There is no break, so if several entries matched, the last one would win. Several
        // entries share a name.
        for (int i = 0; i < HASH.length; i++) {
            if (HASH[i][0].equals(hash))
                name = HASH[i][1];
        }
        return name;
    }

    /*
     * Puts the contents of an XPath into a string.
     *
     */

    private static String getStringFromXPath(Node node, String xpath) {
        XPathFactory xpf = XPathFactory.newInstance();
        //No namespace
        xpf.setNamespacePrefix(new HashMap());
        XPath objXPath = xpf.newXPath(xpath);
        // No prefix mappings are set, so the expressions passed here carry no prefixes.
        return objXPath.selectString(node);
    }

    /*
     * Sets the value of the first child of the Node indicated by the
     * XPath expression given.
     *
     */
    private static void setXPath(Node node, String xpath, String value) {
        XPathFactory xpf = XPathFactory.newInstance();
        //No namespace
        xpf.setNamespacePrefix(new HashMap());
        XPath objXPath = xpf.newXPath(xpath);
        Node result = objXPath.selectSingleNode(node);
        // This throws NullPointerException if nothing matches or the matched element has no child.
        Node content = result.getFirstChild();
        content.setNodeValue(value);
    }

    /**
     * Gets the filename of the licence file. First it checks if the System property morphyc-licence-file is set, and if so,
     * returns the absolute file mode of that file if it exists, otherwise it throws a FileNotFoundException. If that property is not set,
     * it scans the given directory for a file whose name ends with "licence.hyf" or "license.hyf".
     *
     * @param licencePath The path to the licence directory
     * @return An absolute file path as a String
     */
    private static String getLicenceFileName(String licencePath) throws
            FileNotFoundException {
        // The system property takes precedence, and an empty value counts as unset. When it is
        // set, the directory is not searched, even if the named file is missing.
        String licenceFileProp = System.getProperty(LICENCE_FILE_PROPERTY);
        if (licenceFileProp != null && !licenceFileProp.equals("")) {

            File licenceFile = new File(licenceFileProp);
            if (licenceFile.exists()) {
                return licenceFile.getAbsolutePath();
            }
            throw new FileNotFoundException("Licence File (" +
                                            licenceFileProp +
                                            ") could not be found.");
        }
        File licenceDir = new File(licencePath);
        // list returns null when licencePath is not a readable directory. That case is reported as
        // not found.
        String[] matches = licenceDir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.endsWith("licence.hyf") ||
                    name.endsWith("license.hyf"))
                    return true;
                else
                    return false;
            }
        });
        if (matches == null || matches.length == 0) {
            throw new FileNotFoundException("Licence File could not be found.");
        }
        // File.list gives no guaranteed order, so when several files match, which one is used is
        // not fixed.
        return licenceDir.getAbsolutePath() + File.separator + matches[0];
    }

    /**
     * Returns the node of the product corresponding to the given name (either mvc, xde, pxp or hyf)
     *
     * @param name The name of the product
     * @param licenceFileName The name of the licence file
     * @return A product Node
     */
    private static Node getLicence(String name, String licenceFileName) throws
            IOException, ParserConfigurationException, TransformerException,
            NoSuchAlgorithmException, SAXException,
            InvalidKeyException, IllegalBlockSizeException,
            NoSuchPaddingException, BadPaddingException {

        //First we decrypt the text from licence.hyf
        String encryptedText = xWing.readFile(licenceFileName);
        // The whole licence file is one Base64 ciphertext under the same key that writeLicence
        // uses, so the two must stay in step.
        String decrypted = xWing.decrypt(encryptedText, HASH[LAST_INDEX][0]);

        //Now we must put the XML back into a Document Node so we can apply XPaths
        Document doc = xWing.parseXML(decrypted);
        XPathFactory xpf = XPathFactory.newInstance(); //Initialisation.
        xpf.setNamespacePrefix(new HashMap());
        // This returns null when the file has no product with this name. name comes only from
        // HASH, so the quoted value is one of its fixed names.
        XPath objXPath =
            xpf.newXPath("/licence/product[@name = '" + name + "']");
        return objXPath.selectSingleNode(doc);
    }

    /**
     * This method writes the given Node back into the current licence file
     *
     * @param node The node of the given licence object
     */
    private static void writeLicence(Node node, String licenceFileName) throws
            TransformerException, IOException,
            NoSuchAlgorithmException, InvalidKeyException,
            IllegalBlockSizeException,
            NoSuchPaddingException, BadPaddingException {
        Document doc = node.getOwnerDocument();
        // The whole owner document is serialized, so the other products in the licence file are
        // written back unchanged.
        String encrypted = xWing.encrypt(DOMUtils.getSerializer().serialize(doc),
                                         HASH[LAST_INDEX][0]);
        xWing.writeFile(licenceFileName, encrypted);
    }

    /**
     * This method decrypts the encrypted string according to the specified Base64 encode key.
     *
     * @param ciphertext The enrypted string
     * @param inputKey   The Base64 Encoded String
     * @return The decrypted String
     */
    private static String decrypt(String ciphertext,
                                  String inputKey) throws IOException,
            NoSuchAlgorithmException,
            InvalidKeyException, IllegalBlockSizeException,
            NoSuchPaddingException,
            BadPaddingException {

        //decode inputKey as base64
        byte[] keyAsBytes = Base64.decodeBase64(inputKey.getBytes());
        //create the key
        SecretKeySpec skeySpec = new SecretKeySpec(keyAsBytes, "Blowfish");

        //decode the ciphertext
        byte[] text = Base64.decodeBase64(ciphertext.getBytes());

        //do the decryption
        Cipher cipher = Cipher.getInstance("Blowfish");
        // encrypt uses the same transformation name and key, which is what lets the output of
        // writeLicence be read back here.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(text);
        // new String uses the platform default charset, as getBytes does in encrypt.
        return new String(decrypted);
    }

    /**
     * This method encrypts the given string according to the specified Base64 encode key. It then encodes
     * the encrypted string in Base64.
     *
     * @param plaintext The plaintext as a String
     * @param inputKey  The Base64 encoded key to be used for encryption
     * @return The encrypted and Base64 encoded string
     */

    private static String encrypt(String plaintext,
                                  String inputKey) throws IOException,
            NoSuchAlgorithmException, InvalidKeyException,
            IllegalBlockSizeException, NoSuchPaddingException,
            BadPaddingException {

        //Decode inputKey as base64
        byte[] keyAsBytes = Base64.decodeBase64(inputKey.getBytes());

        //Create the key
        SecretKeySpec skeySpec = new SecretKeySpec(keyAsBytes, "Blowfish");

        //do the enryption
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(plaintext.getBytes());

        //encode the encrypted string
        return new String(Base64.encodeBase64(encrypted));
    }

    /**
     * This method returns the current time in milliseconds as a String.
     *
     * @return The current time, in milliseconds, as a String object
     */
    private static String getTime() {
        // Milliseconds since the epoch, the same unit as first_used and last_used.
        Date today = new Date();
        return Long.toString(today.getTime());
    }

    /**
     * This method returns the hash value for the given input String as a Base64 encoded string.
     *
     * @param input The input string
     * @return The Base64 encoded hash value
     */
    private static String getHash(String input) throws NoSuchAlgorithmException {
        // "SHA" names SHA-1 in the standard providers, which gives a 20-byte digest and 28 Base64
        // characters. getBytes uses the platform default charset, so non-ASCII attribute values
        // can hash differently from one platform to another.
        MessageDigest md = MessageDigest.getInstance("SHA");
        byte[] theByte = input.getBytes();
        md.update(theByte);
        byte[] theDigest = md.digest();
        return new String(Base64.encodeBase64(theDigest));
    }

    /**
     * This method returns a Document object form parsing the given XML String
     *
     * @param xmlString A string containing XML
     * @return The Document node corresponding to parsing the input XML String
     */
    private static Document parseXML(String xmlString) throws
            ParserConfigurationException, SAXException, IOException {
        byte[] bytes = xmlString.getBytes();
        ByteArrayInputStream stringIS = new ByteArrayInputStream(bytes);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        //Do not resolve external entities
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        return db.parse(stringIS);
    }

    /**
     * This method reads the contents of the specified file and returns it as a String
     *
     * @param fileName The file name or path
     * @return A String
     */
    private static String readFile(String fileName) throws IOException {
        File file = new File(fileName);
        StringWriter writer = new StringWriter();
        BufferedInputStream in =
                new BufferedInputStream(new FileInputStream(file));
        int input = 0;
        // Each byte becomes one char with a value from 0 to 255. That is enough for Base64 text,
        // but not for multi-byte characters.
        while ((input = in.read()) != -1) {
            writer.write(input);
        }
        in.close();
        return writer.toString();

    }

    /**
     * This method writes a string to a file, erasing it if it exists.
     *
     * @param fileName The file name or path
     */
    private static void writeFile(String fileName,
                                  String content) throws IOException {
        // FileOutputStream truncates an existing file before the new content is written.
        FileOutputStream fos = new FileOutputStream(fileName);
        fos.write(content.getBytes());
        fos.close();
    }
}
