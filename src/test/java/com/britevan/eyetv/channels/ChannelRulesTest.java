/*
 * Checks the data the scans and lists are built from, without any screens: the cable scan list as
 * flat triples, the satellite scan list and DiSEqC JSON built from the per-input positions in the
 * settings, and a channel list saved to and loaded from its settings JSON. The three tests share
 * no state except the static Settings.
 */
package com.britevan.eyetv.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.CableFrequencies;
import com.britevan.eyetv.Config;
import com.britevan.eyetv.SatelliteFrequencies;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.eStreamScannerTransponderModulation;
import com.britevan.eyetv.portablelib.swig.eStreamScannerTransponderModulationSystem;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.settings.SettingsProperties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the scans and lists rest on: frequency tables, satellite lists, list JSON. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    @Test
    public void cableListIsTriplesOfKhzSymbolRateModulation() {
        // The list is one flat IntVector, three ints per cable transponder: kHz, symbol rate and
        // modulation.
        IntVector list = new CableFrequencies().getScanListClient();
        // 8 transponders × 3 ints = 24 entries.
        assertEquals(8 * 3, list.size());
        assertEquals(114000, list.get(0));
        assertEquals(6900, list.get(1));
        // Modulations are compared as the SWIG enum's int value, since the vector only holds ints.
        assertEquals(eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM64.swigValue(), list.get(2));
        // Index 12 = 4 × 3 begins the fifth triple (counting from 0), so 346000 is its frequency
        // and index 14 is its modulation; index 16 = 5 × 3 + 1 is the sixth triple's symbol rate.
        assertEquals(346000, list.get(12));
        assertEquals(eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM256.swigValue(), list.get(14));
        assertEquals(6875, list.get(16));
    }

    @Test
    public void satelliteScanListIsGroupsOfNinePerPosition() throws Exception {
        Config.initPortableLib(); // as the start does before the settings are read
        SatelliteFrequencies satellites = new SatelliteFrequencies();
        // mSatellites is read directly: index 0 is 13.0° E and index 1 is 19.2° E.
        assertEquals("13.0° E Hot Bird 13.0E", satellites.mSatellites.get(0).getFullName());
        assertEquals(192, satellites.mSatellites.get(1).getOrbitalPosition());
        // setValue(input, position): input 0 gets position 0 and input 2 gets 192.
        Settings.Global.SatellitePositions.setValue(0, 0);
        Settings.Global.SatellitePositions.setValue(2, 192);
        // An input whose position is 0 yields an empty scan list.
        assertEquals(0, satellites.getScanList(0).size());
        IntVector list = satellites.getScanList(2);
        // Each transponder takes nine ints, so the length must be a positive multiple of 9.
        assertTrue(list.size() > 0 && list.size() % 9 == 0);
        // 11361 MHz, horizontal (0 + 1), 22000 kS/s, 8PSK, DVB-S2, 19.2° E, position 2, FEC 2/3
        int[] first = {11361000, 1, 22000, eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_8PSK.swigValue(),
                eStreamScannerTransponderModulationSystem.kStreamScannerTransponderModulationSystem_DVBS2.swigValue(), 192, 2, 2, 3};
        // Only the first group of nine is compared field by field.
        for (int i = 0; i < 9; i++) {
            assertEquals(first[i], list.get(i));
        }
        // Only input 2 is given a position in this test, and one LNB entry is expected, carrying
        // that input and its orbital position.
        JSONArray lnbs = new JSONObject(SatelliteFrequencies.getDiseqcSettings()).getJSONArray("LnbParams");
        assertEquals(1, lnbs.length());
        assertEquals(2, lnbs.getJSONObject(0).getInt("Position"));
        assertEquals(192, lnbs.getJSONObject(0).getInt("OrbitalPosition"));
    }

    @Test
    public void channelListRoundTripsThroughSettingsJson() throws Exception {
        ChannelList list = new ChannelList();
        list.addChannel(Channel.deserializeFromJSON("{\"name\":\"Sat One HD\",\"provider\":\"Sat Net\",\"system\":\"DVB-S2\",\"sid\":401,\"tsid\":1101,\"onid\":1,\"frequencyKHz\":11494000,\"major\":1,\"orbitalPosition\":192}"));
        list.addChannel(Channel.deserializeFromJSON("{\"name\":\"Sat Radio\",\"provider\":\"Sat Net\",\"system\":\"DVB-S2\",\"sid\":410,\"tsid\":1101,\"onid\":1,\"frequencyKHz\":11494000,\"major\":50,\"type\":\"radio\",\"orbitalPosition\":192}"));
        list.setCaption("19.2° E Astra 19.2E");
        list.setOrbitalPosition(192);
        list.setScanIndex(1);
        // Slot index 1 writes under "saved-channels-2" and slot 2 reads "saved-channels-3", so
        // each key is the slot index plus one.
        SettingsProperties.PropertyChannelList saved = Settings.Channels.ChannelList[1];
        saved.setValue(list);
        JSONObject json = new JSONObject();
        // saveToJson reports success as a boolean, which the test requires.
        assertTrue(saved.saveToJson(json));

        SettingsProperties.PropertyChannelList loaded = Settings.Channels.ChannelList[2];
        // Moving slot 1's object under slot 2's key shows that loading does not depend on which
        // slot wrote it.
        assertTrue(loaded.loadFromJson(new JSONObject().put("saved-channels-3", json.getJSONObject("saved-channels-2"))));
        ChannelList back = loaded.getChannelList();
        assertEquals("19.2° E Astra 19.2E", back.getCaption());
        assertEquals(192, back.getOrbitalPosition());
        assertEquals(1, back.getScanIndex());
        assertEquals(2, back.getCount());
        assertEquals("Sat Radio", back.getChannel(1).getName());
        assertEquals(410, back.getChannel(1).getSid());
        // The unique id must come out equal after the round trip, and so must the caption,
        // position, scan index and channel fields above.
        assertEquals(list.getChannel(1).getChannelUniqueId(), back.getChannel(1).getChannelUniqueId());
    }
}
