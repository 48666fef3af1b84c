/*
 * Parses a downloaded EPG XML document with SAX and stores one program record per program element
 * in the EPG database. readXml records the context and the two type values, fetches the database
 * singletons and resets the shared currentTAG before handing the text to a fresh EPGSaxTools
 * handler. The handler tracks the open recognized element in currentTAG, fills the current
 * NetEpgProgram from its text, and at each program end tag stamps it with the provider and source
 * IDs read so far and a record ID from the wrapper. At end of document the collected list is saved
 * in one saveOrUpdate call, the source status is updated with 2, and message 14 goes to the
 * handler if one was given.
 */
package com.evmero.netepg.util;

import android.content.Context;
import android.os.Handler;

import com.evmero.netepg.db.DBManager;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.db.NetEpgProgram;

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

public class ParseEPGXML {
    /**
     * Sentinel meaning no recognized element is open; it differs from every tag code below (0 to
     * 34), so characters() matches none of them and drops the text.
     */
    public static int initTAG = -500;
    // tag whose text the next characters() call belongs to
    public static int currentTAG = initTAG;
    /**
     * Copied from the readXml arguments; the handler reads both when stamping each program and
     * when updating the source status, so they must be set before parsing starts.
     */
    int serverProviderType;
    int server_Type;
    Context mContext;
    /**
     * Assigned in readXml; endElement uses the wrapper to derive each record ID and endDocument
     * uses both, so they are null until readXml has run.
     */
    DBWrapper epgDBWrapperInstance;
    DBManager epgDBManagerInstance;

    /**
     * May be null, in which case endDocument skips the completion message.
     */
    Handler mHandler;

    public ParseEPGXML(Handler handler) {
        this.mHandler = handler;

    }


    /**
     * Runs a complete synchronous parse of xml. Any exception, whether a malformed document or a
     * NumberFormatException from a non-numeric duration, is caught and printed here, so parsing
     * stops, endDocument is not reached, and nothing from that document is saved or reported to
     * the handler.
     */
    public void readXml(Context mContext, String xml, int server_Type, int serverProviderType) {
        try {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseEPGXML--readXml content=" + xml);
            this.mContext = mContext;
            this.server_Type = server_Type;
            this.serverProviderType = serverProviderType;
            // currentTAG is static and therefore shared by every instance; resetting it keeps a
            // value left by an earlier aborted parse from routing this document's first text into
            // a field.
            currentTAG = initTAG;
            epgDBManagerInstance = DBManager.getEpgDBManagerInstance(mContext);
            epgDBWrapperInstance = DBWrapper.getEpgDBWrapperInstance(mContext);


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


            // A new handler per call, so the program list and the provider and source IDs start
            // empty for each document.
            EPGSaxTools xmlContentHandler = new EPGSaxTools();
            xmlReader.setContentHandler(xmlContentHandler);

            // Blocks until the document is parsed; every handler callback, including the database
            // save in endDocument, runs on the calling thread.
            xmlReader.parse(inputSource);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer codes for the elements the handler recognizes: startElement maps an element name to
     * a code in currentTAG, and characters() maps the code back to a setter. Any new code must
     * differ from the others and from initTAG.
     */
    public static final int provider_IDTAG = 0;
    public static final int sourceTAG = 1;
    public static final int source_IDTAG = 2;
    public static final int guideTAG = 3;
    public static final int programTAG = 4;
    public static final int start_dateTAG = 5;
    public static final int start_timeTAG = 6;
    public static final int durationTAG = 7;
    public static final int program_IDTAG = 8;
    public static final int tv_ratingTAG = 9;
    public static final int tv_advisoryTAG = 10;
    public static final int closed_captionedTAG = 11;
    public static final int program_airing_typeTAG = 12;
    public static final int program_color_typeTAG = 13;
    public static final int black_whiteTAG = 14;
    public static final int hdtv_levelTAG = 15;
    public static final int subtitledTAG = 16;
    public static final int genreTAG = 17;
    public static final int show_typeTAG = 18;
    public static final int series_IDTAG = 19;

    public static final int short_titleTAG = 20;
    public static final int long_titleTAG = 21;
    public static final int subtitleTAG = 22;
    public static final int episode_titleTAG = 23;
    public static final int half_stars_ratingTAG = 24;
    public static final int release_yearTAG = 25;
    public static final int mpaa_ratingTAG = 26;
    public static final int mpaa_rating_reasonTAG = 27;

    public static final int program_languagesTAG = 28;
    public static final int medium_titleTAG = 29;
    public static final int audio_levelTAG = 30;
    public static final int super_max_descriptionTAG = 31;
    public static final int seasonTAG = 32;
    public static final int season_sequenceTAG = 33;
    public static final int creditsTAG = 34;


    /**
     * One instance handles one document, holding the program being built, the finished programs
     * and the latest provider_ID and source_ID text.
     */
    public class EPGSaxTools extends DefaultHandler {
        /**
         * Document-level values: each program takes whatever these hold when its end tag is
         * reached, so a program that closes before these elements appear gets null.
         */
        String provider_id = null;
        String source_id = null;
        NetEpgProgram netEpgProgram;
        ArrayList<NetEpgProgram> programEpgArrayList = new ArrayList<NetEpgProgram>();
        /**
         * Accumulates the text chunks of the current element; it is cleared at every start and end
         * tag, so text never carries over between elements.
         */
        StringBuilder textBuffer = new StringBuilder();

        @Override
        public void startDocument() throws SAXException {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseEPGXML--startDocument");
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {

            // currentTAG is set on start tags and cleared on end tags; characters() stores the
            // element's text into the field for that tag.
            textBuffer.setLength(0);
            // Matching is case-insensitive on the local name, so <Program> is handled like
            // <program>. An unrecognized element leaves currentTAG unchanged: after an end tag it
            // is initTAG and the element's text is ignored, but inside a recognized element that
            // is still open, its text goes to that element's field.
            if (localName != null) {
                if (localName.equalsIgnoreCase("provider_ID")) {
                    currentTAG = provider_IDTAG;
                } else if (localName.equalsIgnoreCase("source_ID")) {
                    currentTAG = source_IDTAG;
                } else if (localName.equalsIgnoreCase("program")) {
                    // A program start only creates the record. currentTAG stays at the initTAG
                    // left by the previous end tag, so text placed directly inside program is not
                    // stored.
                    netEpgProgram = new NetEpgProgram();
                } else if (localName.equalsIgnoreCase("start_date")) {
                    currentTAG = start_dateTAG;
                } else if (localName.equalsIgnoreCase("start_time")) {
                    currentTAG = start_timeTAG;
                } else if (localName.equalsIgnoreCase("duration")) {
                    currentTAG = durationTAG;
                } else if (localName.equalsIgnoreCase("program_ID")) {
                    currentTAG = program_IDTAG;
                } else if (localName.equalsIgnoreCase("tv_rating")) {
                    currentTAG = tv_ratingTAG;
                } else if (localName.equalsIgnoreCase("tv_advisory")) {
                    currentTAG = tv_advisoryTAG;
                } else if (localName.equalsIgnoreCase("closed_captioned")) {
                    currentTAG = closed_captionedTAG;
                } else if (localName.equalsIgnoreCase("program_airing_type")) {
                    currentTAG = program_airing_typeTAG;
                } else if (localName.equalsIgnoreCase("program_color_type")) {
                    currentTAG = program_color_typeTAG;
                } else if (localName.equalsIgnoreCase("black_white")) {
                    currentTAG = black_whiteTAG;
                } else if (localName.equalsIgnoreCase("hdtv_level")) {
                    currentTAG = hdtv_levelTAG;
                } else if (localName.equalsIgnoreCase("subtitled")) {
                    currentTAG = subtitledTAG;
                } else if (localName.equalsIgnoreCase("genre")) {
                    currentTAG = genreTAG;
                } else if (localName.equalsIgnoreCase("show_type")) {
                    currentTAG = show_typeTAG;
                } else if (localName.equalsIgnoreCase("series_ID")) {
                    currentTAG = series_IDTAG;
                } else if (localName.equalsIgnoreCase("short_title")) {
                    currentTAG = short_titleTAG;
                } else if (localName.equalsIgnoreCase("long_title")) {
                    currentTAG = long_titleTAG;
                } else if (localName.equalsIgnoreCase("subtitle")) {
                    currentTAG = subtitleTAG;
                } else if (localName.equalsIgnoreCase("episode_title")) {
                    currentTAG = episode_titleTAG;
                } else if (localName.equalsIgnoreCase("half_stars_rating")) {
                    currentTAG = half_stars_ratingTAG;
                } else if (localName.equalsIgnoreCase("release_year")) {
                    currentTAG = release_yearTAG;
                } else if (localName.equalsIgnoreCase("mpaa_rating")) {
                    currentTAG = mpaa_ratingTAG;
                } else if (localName.equalsIgnoreCase("mpaa_rating_reason")) {
                    currentTAG = mpaa_rating_reasonTAG;
                } else if (localName.equalsIgnoreCase("program_languages")) {
                    currentTAG = program_languagesTAG;
                } else if (localName.equalsIgnoreCase("medium_title")) {
                    currentTAG = medium_titleTAG;
                } else if (localName.equalsIgnoreCase("audio_level")) {
                    currentTAG = audio_levelTAG;
                } else if (localName.equalsIgnoreCase("super_max_description")) {
                    currentTAG = super_max_descriptionTAG;
                } else if (localName.equalsIgnoreCase("season")) {
                    currentTAG = seasonTAG;
                } else if (localName.equalsIgnoreCase("season_sequence")) {
                    currentTAG = season_sequenceTAG;
                } else if (localName.equalsIgnoreCase("credits")) {
                    currentTAG = creditsTAG;
                }

            }
        }


        /**
         * Text chunks of an element are collected, trimmed, and whitespace-only text is dropped.
         * This keeps indentation between elements from overwriting a field.
         */
        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // SAX may split one element's text over several calls. Each call appends to textBuffer
            // and re-assigns the field with the whole trimmed text so far, so the last call leaves
            // the complete value; for example, chunks "Even" and "ing News" set the title first to
            // "Even" and then to "Evening News".
            String text = null;
            if (ch != null) {
                textBuffer.append(ch, start, length);
                text = textBuffer.toString().trim();
            }

            if (text != null && !text.equals("")) {
                // provider_ID and source_ID go into the handler's own fields rather than the
                // program, and are copied onto each program at its end tag.
                if (currentTAG == provider_IDTAG) {
                    provider_id = text;
                } else if (currentTAG == source_IDTAG) {
                    source_id = text;
                } else if (currentTAG == start_dateTAG) {
                    // Program fields are written to netEpgProgram, which exists only after a
                    // program start tag, so these elements are expected inside a program.
                    netEpgProgram.setStart_date(text);
                } else if (currentTAG == start_timeTAG) {
                    netEpgProgram.setStart_time(text);
                } else if (currentTAG == durationTAG) {
                    // duration is the only numeric field: "30" gives 30, while text such as "30m"
                    // throws NumberFormatException, which ends the parse. Because the whole buffer
                    // is parsed again on each chunk, a value split into "3" and "0" stores 3 and
                    // then 30.
                    netEpgProgram.setDuration(Integer.parseInt(text));
                } else if (currentTAG == program_IDTAG) {
                    netEpgProgram.setProgram_ID(text);
                } else if (currentTAG == tv_ratingTAG) {
                    netEpgProgram.setTv_rating(text);
                } else if (currentTAG == tv_advisoryTAG) {
                    netEpgProgram.setTv_advisory(text);
                } else if (currentTAG == closed_captionedTAG) {
                    netEpgProgram.setClosed_captioned(text);
                } else if (currentTAG == program_airing_typeTAG) {
                    netEpgProgram.setProgram_airing_type(text);
                } else if (currentTAG == program_color_typeTAG) {
                    netEpgProgram.setProgram_color_type(text);
                } else if (currentTAG == black_whiteTAG) {
                    netEpgProgram.setBlack_white(text);
                } else if (currentTAG == hdtv_levelTAG) {
                    netEpgProgram.setHdtv_level(text);
                } else if (currentTAG == subtitledTAG) {
                    netEpgProgram.setSubtitled(text);
                } else if (currentTAG == genreTAG) {
                    netEpgProgram.setGenre(text);
                } else if (currentTAG == show_typeTAG) {
                    netEpgProgram.setShow_type(text);
                } else if (currentTAG == series_IDTAG) {
                    netEpgProgram.setSeries_ID(text);
                } else if (currentTAG == short_titleTAG) {
                    netEpgProgram.setShort_title(text);
                } else if (currentTAG == long_titleTAG) {
                    netEpgProgram.setLong_title(text);
                } else if (currentTAG == subtitleTAG) {
                    netEpgProgram.setSubtitle(text);
                } else if (currentTAG == episode_titleTAG) {
                    netEpgProgram.setEpisode_title(text);
                } else if (currentTAG == half_stars_ratingTAG) {
                    netEpgProgram.setHalf_stars_rating(text);
                } else if (currentTAG == release_yearTAG) {
                    netEpgProgram.setRelease_year(text);
                } else if (currentTAG == mpaa_ratingTAG) {
                    netEpgProgram.setMpaa_rating(text);
                } else if (currentTAG == mpaa_rating_reasonTAG) {
                    netEpgProgram.setMpaa_rating_reason(text);
                } else if (currentTAG == program_languagesTAG) {
                    netEpgProgram.setProgram_languages(text);
                } else if (currentTAG == medium_titleTAG) {
                    netEpgProgram.setMedium_title(text);
                } else if (currentTAG == audio_levelTAG) {
                    netEpgProgram.setAudio_level(text);
                } else if (currentTAG == super_max_descriptionTAG) {
                    netEpgProgram.setSuper_max_description(text);
                } else if (currentTAG == seasonTAG) {
                    netEpgProgram.setSeason(text);
                } else if (currentTAG == season_sequenceTAG) {
                    netEpgProgram.setSeason_sequence(text);
                } else if (currentTAG == creditsTAG) {
                    netEpgProgram.setCredits(text);
                }


            }


        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            // Clearing both the buffer and currentTAG stops text after the end tag, such as
            // indentation before the next sibling, from being appended to or stored in the element
            // just closed.
            textBuffer.setLength(0);
            currentTAG = initTAG;
            // Only a program end completes a record. It receives the provider and source IDs read
            // so far and the two type values from readXml, and the wrapper derives its record ID
            // from these together with program_ID, start_date and start_time, so those three must
            // be read before the end tag.
            if (localName.equalsIgnoreCase("program")) {
                netEpgProgram.setProvider_ID(provider_id);
                netEpgProgram.setSource_ID(source_id);
                netEpgProgram.setServer_Type(server_Type);
                netEpgProgram.setServerProviderType(serverProviderType);
                String netEpgProgramId = epgDBWrapperInstance.getNetEpgProgramId(serverProviderType, server_Type, provider_id, source_id, netEpgProgram.getProgram_ID(), netEpgProgram.getStart_date(), netEpgProgram.getStart_time());
                netEpgProgram.setNetEpgProgramId(netEpgProgramId);
                // Records are only collected here; nothing is written to the database until
                // endDocument.
                programEpgArrayList.add(netEpgProgram);
            }

        }

        @Override
        public void endDocument() throws SAXException {
            MyLogUtils.debug(MyLogUtils.TAG, "ParseEPGXML--endDocument ");
            // All programs of the document are saved in a single call after parsing finishes; a
            // document that fails part way saves none of them, because this method is not reached.
            epgDBManagerInstance.saveOrUpdate(programEpgArrayList);
            MyLogUtils.debug(MyLogUtils.TAG, "ParseEPGXML--programEpgArrayList " + programEpgArrayList);
            MyLogUtils.debug(MyLogUtils.TAG, "ParseEPGXML--endDocument provider_id=" + provider_id + ",source_id=" + source_id + ",server_Type=" + server_Type
                    + ",serverProviderType=" + serverProviderType);
            // Uses the final provider_id and source_id values, which are the last ones read in the
            // document, together with the fixed status 2.
            epgDBWrapperInstance.updateEpgSourceStatu(source_id, provider_id, server_Type, serverProviderType, 2);
            // The completion message is sent only after the save and status calls have returned.
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(14));
            }


        }

    }
}
