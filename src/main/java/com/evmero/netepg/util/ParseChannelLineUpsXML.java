/*
 * Turns an XML document string into a list of ChannelLineUp objects and posts it to a Handler as
 * message 13. ReadXml sets up a namespace-aware SAX parser with a fresh EPGSaxTools; startElement
 * records in currentTAG which field the element fills, characters writes the element's text into
 * the channel being built, and endElement adds each finished channel to the list. currentTAG is
 * static, so every instance shares it, and ReadXml resets it before each parse. A provider id,
 * read from an i4 after a name of provider_ID, is stamped onto each channel closed after it.
 */
package com.evmero.netepg.util;

import android.os.Handler;
import android.os.Message;

import com.evmero.netepg.bean.ChannelLineUp;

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

public class ParseChannelLineUpsXML {
    Handler handler;
    /**
     * Codes for which text field the parser is inside: 0 to 7 map to ChannelLineUp fields, and the
     * negatives to the name/i4 pair that carries the provider id.
     */
    public static final int sourceIdTAG = 0;
    public static final int shortNameTAG = 1;
    public static final int fullNameTAG = 2;
    public static final int calllettersTAG = 3;
    public static final int otaChannelNumberTAG = 4;
    public static final int virtualChannelNumberTAG = 5;
    public static final int serviceTypeTAG = 6;
    public static final int affiliationNameTAG = 7;
    public static final int providerIdTAG = -1;
    public static final int nameTAG = -2;
    public static final int i4TAG  = -3;
    public static final String provider_IDName = "provider_ID";
    /**
     * -500 matches no branch in characters, so text before the first recognised element is
     * ignored.
     */
    public static int initTAG = -500;
    public static int currentTAG = initTAG;

    public ParseChannelLineUpsXML(Handler handler) {
        this.handler = handler;
    }

    /**
     * Parses synchronously on the calling thread; any setup or parse exception is printed and
     * swallowed, so the caller gets neither a return value nor an exception, and results arrive
     * only as the handler message.
     */
    public void ReadXml(String msgContent)
    {
        try {
            MyLogUtils.debug(MyLogUtils.TAG,"ParseChannelLineUpsXML--ReadXml content="+msgContent);
            currentTAG = initTAG;
            InputSource source = new InputSource(
                    new BufferedReader(new StringReader(msgContent)));
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true); // element names arrive in localName, as on Android
            SAXParser parser = parserFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // Do not resolve external entities from the downloaded document
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            // A new handler per call gives each parse its own list and provider id, though
            // currentTAG stays shared.
            EPGSaxTools sax = new EPGSaxTools();
            reader.setContentHandler(sax);
            reader.parse(source);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public class EPGSaxTools extends DefaultHandler
    {
        ChannelLineUp channelLineUp;
        String provider_id = null;
        public String curName = new String();
        /**
         * Text of the current element so far; cleared at every start and end tag so text from
         * neighbouring elements never mixes.
         */
        StringBuilder textBuf = new StringBuilder();
        ArrayList<ChannelLineUp> channelLineUpArrayList = new ArrayList<>();
        public EPGSaxTools()
        {
            super();
            provider_id = null;
            curName = new String();
        }

        /**
         * 文档解析开始时调用
         */
        @Override
        public void startDocument() throws SAXException {
            MyLogUtils.debug(MyLogUtils.TAG,"ParseChannelLineUpsXML--startDocument");
        }

        /**
         * 节点开始解析时调用
         */
        @Override
        public void startElement(String uri,String localName,String name,Attributes attributes)
                throws SAXException
        {
            textBuf.setLength(0);
            // A null localName skips the element, leaving currentTAG unchanged.
            if (localName == null) {
                return;
            }
            if (localName.equalsIgnoreCase("name")) {
                currentTAG = nameTAG;
            }
            else if(localName.equalsIgnoreCase("i4")){
                currentTAG = i4TAG;
            }
            else if(localName.equalsIgnoreCase("channel")){
                // A channel start only creates the object and leaves currentTAG alone; currentTAG
                // keeps its value until the next recognised element starts.
                channelLineUp = new ChannelLineUp();
            }
            else if (localName.equalsIgnoreCase("source_ID")){
                currentTAG = sourceIdTAG;
            }
            else if (localName.equalsIgnoreCase("short_name")){
                currentTAG = shortNameTAG;
            }
            else if (localName.equalsIgnoreCase("full_name")){
                currentTAG = fullNameTAG;
            }
            else if (localName.equalsIgnoreCase("call_letters")){
                currentTAG = calllettersTAG;
            }
            else if (localName.equalsIgnoreCase("ota_channel_number")){
                currentTAG = otaChannelNumberTAG;
            }
            else if (localName.equalsIgnoreCase("virtual_channel_number")){
                currentTAG = virtualChannelNumberTAG;
            }
            else if (localName.equalsIgnoreCase("service_type")){
                currentTAG = serviceTypeTAG;
            }
            else if (localName.equalsIgnoreCase("affiliationname")){
                currentTAG = affiliationNameTAG;
            }
        }

        /**
         * 读取节点之间的文本时调用
         */
        @Override
        public void characters(char ch[],int start,int length) throws SAXException
        {
            String sourceIdStr = null;
            String shortnameStr = null;
            String fullnameStr = null;
            String calllettersStr = null;
            String ota_channel_numberStr = null;
            String virtual_channel_numberStr = null;
            String service_typeStr  = null;
            String affiliationStr = null;
            String valueStr;
            try {
                if (ch != null) {
                    // SAX may deliver one element's text in several calls; the buffer holds all of
                    // it so far, and each call rewrites the field with the whole trimmed value, so
                    // "Channel One" split into "Chan" and "nel One" sets Chan first and Channel
                    // One last.
                    textBuf.append(ch, start, length);
                    valueStr = textBuf.toString().trim();
                }
                else {
                    valueStr = null;
                }
                // Whitespace-only text, such as indentation between elements, is skipped, so it
                // never blanks a field.
                if (valueStr != null && !valueStr.equals("")) {
                    if (currentTAG == nameTAG)
                    {
                        curName = valueStr;

                    }
                    else if (currentTAG == i4TAG) {
                        // Only an i4 following a name whose text is provider_ID sets the provider
                        // id; other name/i4 pairs are read and dropped.
                        if (curName.equals(provider_IDName)) {
                            provider_id = valueStr;
                        }
                    }
                    else if(currentTAG == sourceIdTAG){
                        sourceIdStr = valueStr;
                        // Field text arriving before any channel element leaves channelLineUp
                        // null; the resulting exception is caught below and logged.
                        channelLineUp.setSourceId(sourceIdStr);
                    }
                    else if (currentTAG == shortNameTAG){
                        shortnameStr = valueStr;
                        channelLineUp.setShortName(shortnameStr);
                    }
                    else if(currentTAG == fullNameTAG){
                        fullnameStr = valueStr;
                        channelLineUp.setFullName(fullnameStr);
                    }
                    else if(currentTAG == calllettersTAG){
                        calllettersStr = valueStr;
                        channelLineUp.setCallletters(calllettersStr);
                    }
                    else if(currentTAG == otaChannelNumberTAG){
                        ota_channel_numberStr = valueStr;
                        channelLineUp.setOtaChannelNumber(ota_channel_numberStr);
                    }
                    else if(currentTAG == virtualChannelNumberTAG){
                        virtual_channel_numberStr = valueStr;
                        // Parsed as a double, so 7.1 stays 7.1 and 7 becomes 7.0; non-numeric text
                        // throws, is caught below, and the value is not stored.
                        channelLineUp.setVirtualChannelNumber(Double.parseDouble(virtual_channel_numberStr));
                    }
                    else if(currentTAG == serviceTypeTAG){
                        service_typeStr = valueStr;
                        channelLineUp.setServiceType(service_typeStr);
                    }
                    else if(currentTAG == affiliationNameTAG){
                        affiliationStr = valueStr;
                        channelLineUp.setAffiliationName(affiliationStr);
                    }
                }
            } catch (Exception e) {
                MyLogUtils.LogExec("GlobalUtils.TAG","ParseChannelLineUpsXML--characters characters currentTAG"+currentTAG,e);
            }




        }

        /**
         * 每个节点解析结束时调用
         */
        @Override
        public void endElement(String uri,String localName,String name)throws SAXException
        {
            textBuf.setLength(0);
            // The provider id is applied at channel close, so a channel gets the value read before
            // its end tag, or null if none was read yet.
            if (localName.equalsIgnoreCase("channel")){
                channelLineUp.setProviderId(provider_id);
                channelLineUpArrayList.add(channelLineUp);
            }

        }
        @Override
        public void endDocument() throws SAXException
        {
            int size = channelLineUpArrayList.size();
            MyLogUtils.debug(MyLogUtils.TAG,"ParseChannelLineUpsXML--endElement channellineup="+channelLineUpArrayList.toString()+",size="+size);
            // 13: channel line-ups parsed
            Message msg = handler.obtainMessage(13);
            // The message carries the list itself, not a copy.
            msg.obj = channelLineUpArrayList;
            handler.sendMessage(msg);
        }
    }
}
