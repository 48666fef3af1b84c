/*
 * Parses a product update XML document with SAX into a list of Product objects, each holding its
 * ProductVersion list, and passes that list to a registered callback. The caller sets a
 * ProductVersionXMLResult first and then calls readXml, which resets the shared currentTAG and
 * runs a fresh ProductSaxTools over the string. Version data comes from attributes, except the
 * comment, which is collected from Comment element text. Start tags create objects and end tags
 * attach them to their parents, and the callback fires from endDocument, so it is not called when
 * parsing throws.
 */
package com.evmero.netepg.util;

import com.evmero.bean.Product;
import com.evmero.bean.ProductVersion;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParseProductVersionXML {

    public static int initTAG = -500;
    /**
     * Static, so shared by every instance; readXml resets it before each parse, and it only ever
     * holds initTAG or Comment.
     */
    public static int currentTAG = initTAG;
    public static final int Comment = 5;

    /**
     * Attribute names of a Version element, compared case-sensitively in setProductVersion; an
     * attribute matching none of them is ignored.
     */
    public static final String VersionName = "Name";
    public static final String VersionNumber = "VersionNumber";
    public static final String ReleaseDate = "ReleaseDate";
    public static final String ReleaseTime = "ReleaseTime";
    public static final String DLServer = "DLServer";
    public static final String DLPath = "DLPath";
    public static final String DLFile = "DLFile";
    public static final String Size = "Size";
    public static final String MD5 = "MD5";


    /**
     * Receives the parsed list at end of document; if it is still null then, the result is
     * discarded.
     */
    ProductVersionXMLResult productVersionXMLResult;

    public void setProductVersionXMLResult(ProductVersionXMLResult productVersionXMLResult){
        this.productVersionXMLResult=productVersionXMLResult;
    }




    public void readXml(String xml) {
        try {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseProductVersionXML--readXml content=" + xml);
            currentTAG = initTAG;


            InputSource inputSource = new InputSource(
                    new BufferedReader(new StringReader(xml)));
            SAXParserFactory factory = SAXParserFactory
                    .newInstance();
            factory.setNamespaceAware(true); // element names arrive in localName, as on Android
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser
                    .getXMLReader();

            // do not resolve external entities from the downloaded document
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // parser does not support these features
            }


            ProductSaxTools xmlContentHandler = new ProductSaxTools();
            xmlReader.setContentHandler(xmlContentHandler);

            // Parses synchronously, so the callback runs on the calling thread before readXml
            // returns; any exception is only printed and the callback is skipped.
            xmlReader.parse(inputSource);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public class ProductSaxTools extends DefaultHandler {

        /**
         * Lists are created by their start tags (update, Versions) and filled by end tags, so a
         * Version must sit inside Versions and a Product inside update for its add to have a list.
         */
        ArrayList<ProductVersion> productVersions;

        ArrayList<Product> products;


        ProductVersion productVersion;
        Product product;


        @Override
        public void startDocument() throws SAXException {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseProductVersionXML--startDocument");

        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseProductVersionXML-- startElement uri=" + uri + ",localName=" + localName + ",qName=" + qName + ",attributes=" + attributes);
            if (localName != null) {
                if (localName.equalsIgnoreCase("update")) {
                    products = new ArrayList<>();
                } else if (localName.equalsIgnoreCase("Product")) {
                    product = new Product();
                    // The name comes from the first attribute whatever that attribute is called;
                    // for example, <Product name="A"> gives "A", and with no attributes
                    // getValue(0) returns null under SAX.
                    String productName = attributes.getValue(0);
                    product.name = productName;


                } else if (localName.equalsIgnoreCase("Versions")) {
                    productVersions = new ArrayList<>();


                } else if (localName.equalsIgnoreCase("Version")) {
                    productVersion = new ProductVersion();

                    int length = attributes.getLength();

                    // Each attribute is passed by qualified name; for example, VersionNumber="2.1"
                    // sets productVersion.VersionNumber to "2.1".
                    for (int i = 0; i < length; i++) {
                        String versinAttrName = attributes.getQName(i);
                        String versionAttrValue = attributes.getValue(i);
                        setProductVersion(productVersion, versinAttrName, versionAttrValue);


                    }


                } else if (localName.equalsIgnoreCase("Comment")) {
                    currentTAG = Comment;


                }

            }
        }


        public void setProductVersion(ProductVersion productVersion, String versinAttrName, String versionAttrValue) {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseProductVersionXML--setProductVersion versinAttrName=" + versinAttrName);
            if (VersionName.equals(versinAttrName)) {
                productVersion.Name = versionAttrValue;
            } else if (VersionNumber.equals(versinAttrName)) {
                productVersion.VersionNumber = versionAttrValue;
            } else if (ReleaseDate.equals(versinAttrName)) {
                productVersion.ReleaseDate = versionAttrValue;
            } else if (ReleaseTime.equals(versinAttrName)) {
                productVersion.ReleaseTime = versionAttrValue;
            } else if (DLServer.equals(versinAttrName)) {
                productVersion.DLServer = versionAttrValue;
            } else if (DLPath.equals(versinAttrName)) {
                productVersion.DLPath = versionAttrValue;
            } else if (DLFile.equals(versinAttrName)) {
                productVersion.DLFile = versionAttrValue;
            } else if (Size.equals(versinAttrName)) {
                productVersion.Size = versionAttrValue;
            } else if (MD5.equals(versinAttrName)) {
                productVersion.MD5 = versionAttrValue;
            }


        }


        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            String text = null;
            if (ch != null) {
                text = new String(ch, start, length).trim();
            }
            // Comment text is appended raw, chunk by chunk, so spacing inside a comment split over
            // several calls is kept, and trimming happens once at the Comment end tag. It goes to
            // the most recently started Version, so Comment is expected inside Version.
            if (currentTAG == Comment && ch != null) {
                productVersion.Comment = (productVersion.Comment == null ? "" : productVersion.Comment)
                        + new String(ch, start, length);
            }


            MyLogUtils.debug(MyLogUtils.TAG, "ParseProductVersionXML--characters characters text=" + text + ",start=" + start + ",length=" + length);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseProductVersionXML--endElement localName=" + localName);

            // Attaching happens at end tags: the version joins the current list, the list is
            // assigned to the product when Versions closes, and the product joins products when
            // Product closes.
            if (localName.equalsIgnoreCase("Version")) {
                productVersions.add(productVersion);

            } else if (localName.equalsIgnoreCase("Versions")) {
                product.productVersions = productVersions;

            } else if (localName.equalsIgnoreCase("Product")) {
                products.add(product);

            } else if (localName.equalsIgnoreCase("Comment")) {
                // Leaving Comment mode stops later text, such as indentation, from being appended
                // to the comment.
                currentTAG = initTAG;
                if (productVersion != null && productVersion.Comment != null) {
                    productVersion.Comment = productVersion.Comment.trim();
                }

            }


        }

        @Override
        public void endDocument() throws SAXException {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseProductVersionXML--endDocument products=" + products);
            // products is null when the document had no update element.
            if(productVersionXMLResult!=null){
                productVersionXMLResult.xmlResult(products);
            }


        }

    }

    public  interface ProductVersionXMLResult{
        public void xmlResult(List<Product> products);

    }

}
