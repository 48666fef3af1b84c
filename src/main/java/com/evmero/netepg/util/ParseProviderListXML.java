/*
 * Parses a provider list XML document with SAX and reports the providers to a Handler as strings
 * of the form description(provider_ID). ReadXml resets the shared currentTAG and runs a fresh
 * ParseProviderSaxTools, which fills one provider object per provider element and lists it when
 * its provider_ID closes. At end of document the list is turned into strings and sent as message
 * 12 under the bundle key smsupdateProviderListHanderKey; if parsing throws, an empty list is sent
 * instead.
 */
package com.evmero.netepg.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evmero.netepg.domain.E3BritevanServicesProvider;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParseProviderListXML {
    public static final int initTAG = -500;
    public static int currentTAG = initTAG;

    public static final int providerTAG = 1;
    public static final int provider_ID = 2;
    public static final int description = 3;
    public static final int service_type = 4;

    /**
     * Used without a null check in sendShowFetchProvideList, so the constructor's argument must be
     * non-null.
     */
    Handler handler;


    public ParseProviderListXML(Handler handler) {
        this.handler = handler;
    }


    public void ReadXml(String xml) {
        try {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseProviderListXML-- content=" + xml);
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


            ParseProviderSaxTools xmlContentHandler = new ParseProviderSaxTools();
            xmlReader.setContentHandler(xmlContentHandler);

            xmlReader.parse(inputSource);

        } catch (Exception e) {
            e.printStackTrace();
            // When parsing throws, endDocument is not reached and the receiver gets an empty list,
            // so partial results are not sent.
            sendShowFetchProvideList(new ArrayList<String>());
        }
    }


    public class ParseProviderSaxTools extends DefaultHandler {
        ArrayList<E3BritevanServicesProvider> providerList = new ArrayList<E3BritevanServicesProvider>();
        E3BritevanServicesProvider e3BritevanServicesProvider;
        /**
         * Collects every description chunk so that a description split across characters() calls
         * is stored whole; cleared at each description start tag.
         */
        StringBuilder descriptionBuf = new StringBuilder();

        @Override
        public void startDocument() throws SAXException {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseProviderListXML--startDocument");

        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {

            // currentTAG is not reset at end tags in this handler, so it keeps the last recognized
            // element until another one starts; whitespace-only text after it is ignored by the
            // blank check below.
            if (localName != null) {

                if (localName.equalsIgnoreCase("provider")) {
                    e3BritevanServicesProvider = new E3BritevanServicesProvider();
                } else if (localName.equalsIgnoreCase("provider_ID")) {
                    currentTAG = provider_ID;
                } else if (localName.equalsIgnoreCase("description")) {
                    currentTAG = description;
                    descriptionBuf.setLength(0);
                } else if (localName.equalsIgnoreCase("service_type")) {
                    currentTAG = service_type;
                }


            }
        }


        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            String text = null;
            if (ch != null) {
                text = new String(ch, start, length).trim();
                if (currentTAG == description) {
                    descriptionBuf.append(ch, start, length);
                }
            }

            if (text != null && !text.equals("")) {

                // provider_ID and service_type take the trimmed text of the latest non-blank
                // chunk, while description is rebuilt from the whole buffer each time.
                if (currentTAG == provider_ID) {
                    e3BritevanServicesProvider.provider_ID = text;
                } else if (currentTAG == description) {
                    e3BritevanServicesProvider.description = descriptionBuf.toString().trim();
                } else if (currentTAG == service_type) {
                    e3BritevanServicesProvider.service_type = text;
                }


            }


            MyLogUtils.debug(MyLogUtils.TAG, "ParseProviderListXML--characters characters text=" + text + ",start=" + start + ",length=" + length);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // A provider is listed when its provider_ID element closes with a value, not when
            // provider closes; description and service_type read afterwards still reach it because
            // the list holds the same object. A provider with no provider_ID value is not listed.
            if (localName.equalsIgnoreCase("provider_ID")) {
                if (e3BritevanServicesProvider.provider_ID != null) {
                    providerList.add(e3BritevanServicesProvider);

                }

            }


        }

        @Override
        public void endDocument() throws SAXException {
            ArrayList<String> handlerProvideList = new ArrayList<String>();
            E3BritevanServicesProvider e3BritevanServicesProvider;
            for (int i = 0; i < providerList.size(); i++) {
                e3BritevanServicesProvider = providerList.get(i);
                // For example, description "Basic" and provider_ID "7" give "Basic(7)"; a missing
                // description appears as "null" through string concatenation.
                handlerProvideList.add(e3BritevanServicesProvider.description + "(" + e3BritevanServicesProvider.provider_ID + ")");

            }
            MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceUtil--endDocument handlerProvideList=" + handlerProvideList);
            sendShowFetchProvideList(handlerProvideList);
        }

    }

    /**
     * Sends what = 12 with the list in a Bundle; the receiver reads it with getStringArrayList
     * under the same key.
     */
    public void sendShowFetchProvideList(ArrayList<String> handlerProvideList) {
        Message msg = handler.obtainMessage(12);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("smsupdateProviderListHanderKey", handlerProvideList);
        msg.setData(bundle);

        handler.sendMessage(msg);

    }

}
