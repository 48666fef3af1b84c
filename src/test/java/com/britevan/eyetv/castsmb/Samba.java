package com.britevan.eyetv.castsmb;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The box's disk share for the tests: smbd from the system's Samba packages, run in the foreground
 * with a configuration written under target/, serving share "pub" (folder "record") on port 445 of
 * one loopback address, SMB1 allowed (jcifs 1.3.17 speaks nothing else), for the account the app
 * sends (root with the app's password, in a private password database).
 */
final class Samba implements AutoCloseable {
    private final Process mSmbd;
    final File record;

    private Samba(Process smbd, File record) {
        mSmbd = smbd;
        this.record = record;
    }

    static Samba start(String address, String user, String password) throws Exception {
        File dir = new File("target/castsmb-samba-" + address).getAbsoluteFile();
        File priv = new File(dir, "private"), record = new File(dir, "pub/record");
        deleteTree(dir);
        priv.mkdirs();
        record.mkdirs();
        File conf = new File(dir, "smb.conf");
        // a mask makes Samba take the loopback address although no interface holds it alone
        String p = priv.getPath();
        Files.write(conf.toPath(), ("[global]\n server role = standalone server\n server min protocol = NT1\n ntlm auth = yes\n"
                + " interfaces = " + address + "/8\n bind interfaces only = yes\n smb ports = 445\n disable netbios = yes\n"
                + " pid directory = " + p + "\n lock directory = " + p + "\n state directory = " + p + "\n cache directory = " + p
                + "\n private dir = " + p + "\n ncalrpc dir = " + p + "\n passdb backend = tdbsam:" + p + "/passdb.tdb\n"
                + " log file = " + dir + "/log.%m\n load printers = no\n printcap name = /dev/null\n disable spoolss = yes\n"
                + "[pub]\n path = " + dir + "/pub\n read only = no\n force user = root\n").getBytes(StandardCharsets.UTF_8));
        Process add = new ProcessBuilder("smbpasswd", "-c", conf.getPath(), "-s", "-a", user).redirectErrorStream(true).start();
        add.getOutputStream().write((password + "\n" + password + "\n").getBytes(StandardCharsets.UTF_8));
        add.getOutputStream().close();
        String said = new String(add.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (add.waitFor() != 0) {
            throw new IllegalStateException("smbpasswd: " + said);
        }
        Process smbd = new ProcessBuilder("smbd", "--foreground", "-s", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(address, 445), 500);
                return new Samba(smbd, record);
            } catch (IOException e) {
                if (!smbd.isAlive() || System.currentTimeMillis() > end) {
                    smbd.destroy();
                    throw new IllegalStateException("smbd does not listen on " + address + ":445, see " + dir, e);
                }
                Thread.sleep(50);
            }
        }
    }

    @Override
    public void close() throws Exception {
        mSmbd.destroy();
        mSmbd.waitFor(5, TimeUnit.SECONDS);
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
