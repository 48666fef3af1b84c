/*
 * Parses an update catalog XML string into Product objects with an XmlPullParser, keeping the
 * current product, version list and version in local variables as events stream past. Start tags
 * create these objects, end tags attach each one to its parent, and setProductVersion copies
 * recognised Version attributes. Parser errors propagate to the caller, which in
 * RouterImpl.checkVersion ends the stream with an error.
 */
package com.britevan.eyetv.utils.router.upgrade;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConvertProduct {
    private static final String VERSION_NAME= "Name";
    private static final String VERSION_NUMBER= "VersionNumber";
    private static final String RELEASE_DATE= "ReleaseDate";
    private static final String RELEASE_TIME = "ReleaseTime";
    private static final String DL_SERVER = "DLServer";
    private static final String DL_PATH = "DLPath";
    private static final String DL_FILE = "DLFile";
    private static final String SIZE = "Size";
    private static final String MD5 = "MD5";

    /**
     * Expects Product elements containing Versions containing Version elements: a Version is kept
     * only once a Versions list exists, and a Versions list is attached to the most recent Product
     * at its end tag.
     */
    public static List<Product> convertProduct(String info) throws Exception{
        List<Product> products= null;
        Product product= null;
        List<ProductVersion> productVersions= null;
        ProductVersion productVersion= null;
        XmlPullParser parser= Xml.newPullParser();
        parser.setInput(new StringReader(info));
        int eventType= parser.getEventType();
        while(XmlPullParser.END_DOCUMENT!= eventType){
            switch(eventType){
                case XmlPullParser.START_DOCUMENT:
                    // The parser reports START_DOCUMENT first, so this list exists before any tag
                    // and comes back empty when the XML holds no Product.
                    products= new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if("Product".equals(parser.getName())){
                        product = new Product();
                        // The product name is taken from the tag's first attribute by position,
                        // not by attribute name.
                        String name= parser.getAttributeValue(0);
                        product.setName(name);
                    }else if("Versions".equals(parser.getName())){
                        productVersions= new ArrayList<ProductVersion>();
                    }else if("Version".equals(parser.getName())){
                        productVersion= new ProductVersion();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; ++i) {
                            String attributeName= parser.getAttributeName(i);
                            String attributeValue= parser.getAttributeValue(i);
                            // Attributes match by exact, case-sensitive name; unrecognised ones
                            // are ignored.
                            setProductVersion(productVersion, attributeName, attributeValue);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if("Product".equals(parser.getName()) && null!= products){
                        products.add(product);
                    }else if("Version".equals(parser.getName())&& null!= productVersions){
                        productVersions.add(productVersion);
                    }else if("Versions".equals(parser.getName()) && null!= product){
                        product.setProductVersions(productVersions);
                    }
                    break;
                default:
                    break;
            }
            eventType= parser.next();
        }
        return products;
    }

    /**
     * Maps one Version attribute onto its setter; there is no branch for Comment, so parsed
     * versions leave it null.
     */
    private static void setProductVersion(ProductVersion productVersion, String attributeName, String attributeValue){
        if(VERSION_NAME.equals(attributeName)){
            productVersion.setName(attributeValue);
        }else if(VERSION_NUMBER.equals(attributeName)){
            productVersion.setVersionNumber(attributeValue);
        }else if(RELEASE_DATE.equals(attributeName)){
            productVersion.setReleaseDate(attributeValue);
        }else if(RELEASE_TIME.equals(attributeName)){
            productVersion.setReleaseTime(attributeValue);
        }else if(DL_SERVER.equals(attributeName)){
            productVersion.setDLServer(attributeValue);
        }else if(DL_PATH.equals(attributeName)){
            productVersion.setDLPath(attributeValue);
        }else if(DL_FILE.equals(attributeName)){
            productVersion.setDLFile(attributeValue);
        }else if(SIZE.equals(attributeName)){
            productVersion.setSize(attributeValue);
        }else if(MD5.equals(attributeName)){
            productVersion.setMD5(attributeValue);
        }
    }
}
