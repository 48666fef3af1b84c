/*
 * Reads plist-style XML, from an app resource or from a local file's text, into a list of string
 * maps, one map per dict found inside an array. Both constructors leave one pull parser at the
 * start of the document. getDocType and isPlist move that same parser forward, and parsePlistArray
 * continues from wherever they stopped. The parser is consumed in a single pass, so the calls must
 * come in this order and each object is used once.
 */
package com.britevan.eyetv.utils;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;
import com.evmero.util.FileUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * xml utils
 */
public class XmlUtils {
    private static final String TAG = "XmlUtils";
    /**
     * Shared cursor for every method; it stays null if creating the parser fails in the file
     * constructor.
     */
    protected XmlPullParser mXmlPullParser = null;
    /**
     * Controls two things: getDocType returns null at once, and parsePlistArray parses even though
     * no plist doctype was seen.
     */
    private boolean xmlFromResource = false;

    public XmlUtils(int xmlLawOrId) {
        // get xml from resource
        mXmlPullParser = EyeTVApp.getAppResources().getXml(xmlLawOrId);
        xmlFromResource = true;
    }

    public XmlUtils(String xmlLocalPath) {
        try {
            mXmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            // The whole file is read into one string first; any failure here is only logged and
            // leaves the object with no usable input.
            mXmlPullParser.setInput(new StringReader(FileUtil.getStringFromPath(xmlLocalPath)));
            xmlFromResource = false;
        } catch (Exception ex) {
            Log.exception(TAG, ex);
        }
    }

    public String getDocType() {
        String docType = null;

        // resource xml has no doctype to read
        if (true == xmlFromResource) {
            return docType;
        }

        try {
            // Uses nextToken because next never reports DOCDECL events; the loop stops on the
            // doctype and leaves the parser there, or runs to END_DOCUMENT when there is no
            // doctype.
            int event = mXmlPullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.DOCDECL == event) {
                    docType = mXmlPullParser.getText();
                    break;
                }

                event = mXmlPullParser.nextToken();
            }
        } catch (Exception ex) {
            Log.exception(TAG, ex);
        }

        return docType;
    }

    public boolean isPlist() {
        String docType = getDocType();

        if (null != docType) {
            // Any doctype text containing "plist" matches; this is a plain substring test.
            return docType.contains("plist");
        }

        return false;
    }

    public List<Hashtable<String, String>> parsePlistArray() {
        List<Hashtable<String, String>> retList = null;
        // Null is returned when there is no parser, or when the document is neither a plist nor
        // resource XML. An empty list means nothing was found inside an array.
        if (mXmlPullParser == null) {
            return retList;
        }

        //get plist doc.
        if (true == isPlist() || true == xmlFromResource) {
            // isPlist runs first. For file XML it leaves the parser on the doctype; for resource
            // XML it moves nothing.
            try {
                //move first
                mXmlPullParser.next();
                // One step forward: past the doctype for files, onto the root tag for resources.
                int eventType = mXmlPullParser.getEventType();
                // Created before the loop, so an error part way through still returns the maps
                // completed so far.
                retList = new ArrayList<>();
                // Dicts before the first array start tag are skipped. Once set, the flag stays on
                // for the rest of the document.
                boolean gotArray = false;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {

                        String nodeName = mXmlPullParser.getName();

                        if (nodeName.equals("array")) {
                            gotArray = true;
                        }

                        if (nodeName.equals("dict")) {
                            if (gotArray != true) {
                                eventType = mXmlPullParser.next();
                                continue;
                            }

                            // For <dict><key>name</key><string>A</string></dict> this map ends as
                            // {name=A} and is added at </dict>. A repeated key overwrites its
                            // earlier value.
                            Hashtable<String, String> keyValueHt = new Hashtable<>();
                            String keyName = null;
                            boolean endDict = false;

                            while (endDict != true) {
                                eventType = mXmlPullParser.next();

                                if (eventType == XmlPullParser.START_TAG) {
                                    nodeName = mXmlPullParser.getName();

                                    if (nodeName.equals("key")) {
                                        // nextText returns the key's text and leaves the parser on
                                        // the key's end tag.
                                        keyName = mXmlPullParser.nextText();

                                        // Skips whitespace and end tags until the value's start
                                        // tag. Every value is kept as text, so
                                        // <integer>5</integer> gives "5" and an empty element
                                        // gives "".
                                        while (true) {
                                            eventType = mXmlPullParser.next();

                                            if (eventType == XmlPullParser.END_DOCUMENT) {
                                                throw new Exception("plist error");
                                            } else if (eventType == XmlPullParser.START_TAG) {
                                                // A value that contains child elements, such as a
                                                // nested dict or array, makes nextText throw, which
                                                // ends parsing at the catch below.
                                                String keyValue = mXmlPullParser.nextText();
                                                keyValueHt.put(keyName, keyValue);
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (eventType == XmlPullParser.END_TAG) {
                                    nodeName = mXmlPullParser.getName();

                                    // Only a dict end tag closes the map; other end tags keep the
                                    // inner loop running.
                                    if (nodeName.equals("dict")) {
                                        retList.add(keyValueHt);
                                        endDict = true;
                                    }
                                }
                            }
                        }
                    }

                    eventType = mXmlPullParser.next();
                }
            } catch (Exception e) {
                // Failures, including the exception thrown above for a key with no value, are only
                // logged.
                Log.exception(TAG, e);
            }
        }

        return retList;
    }

}
