package com.britevan.eyetv.wizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.standin.BoxStandIn;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The phone on the Wi-Fi network "Home" 127.0.n.0 (a loopback block of its own per test class): the
 * phone is 127.0.n.1 and the box's stand-in 127.0.n.3, the broadcast address of the phone's /30
 * subnet (as the DHCP netmask says), so the app's broadcast search reaches it. Every other host of
 * the /24 that the app's unicast sweep tries is a silent UDP port 6001 that drops what it is sent,
 * as a LAN's other hosts do (else the sweep would reach the app's own socket: every 127.x address
 * is this machine's).
 */
final class Phone {
    private static final List<DatagramSocket> HOSTS = new ArrayList<>();

    private Phone() {
    }

    static BoxStandIn startBox(int n) throws Exception {
        BoxStandIn box = BoxStandIn.start("127.0." + n + ".3");
        for (int i = 2; i < 255; i++) {
            if (i != 3) {
                DatagramSocket host = new DatagramSocket(null);
                host.setReuseAddress(true);
                host.bind(new InetSocketAddress("127.0." + n + "." + i, 6001));
                HOSTS.add(host);
            }
        }
        WifiManager wifi = (WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0." + n + ".1"));
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 1 << 24 | n << 16 | 127;
        dhcp.netmask = 0xFCFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        return box;
    }

    static void stop(BoxStandIn box) {
        box.stop();
        for (DatagramSocket host : HOSTS) {
            host.close();
        }
    }

    /** Taps the clickable view that shows the text, in the top dialog if one shows, else in the activity. */
    static void tap(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (!tap(root, text)) {
            AppDriver.click(activity, text);
        }
        AppDriver.idle();
    }

    /** Waits (30 s at most) until the screen or its top dialog shows the text. */
    static boolean waitFor(Activity activity, String text) {
        return waitFor(() -> sees(activity).contains(text));
    }

    /** Waits (30 s at most) until the condition holds. */
    static boolean waitFor(Supplier<Boolean> condition) {
        for (int i = 0; i < 3; i++) {
            if (AppDriver.waitFor(condition)) {
                return true;
            }
        }
        return false;
    }

    /** Types the text into the top dialog's text field. */
    static void type(String text) {
        EditText field = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        field.setText(text);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isClickable()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the user sees: the top dialog's texts, else the activity's. */
    static List<String> sees(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> out = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), out);
            return out;
        }
        return AppDriver.texts(activity);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
