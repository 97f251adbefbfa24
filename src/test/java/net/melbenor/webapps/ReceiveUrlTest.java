/*
 * Sends a URL to the launcher over the emulated Bluetooth link and checks how it is opened. When
 * the registry lists the Ovi browser, the stub launcher starts it. When the registry is
 * inaccessible, the URL goes out as a platform request. A URL split across writes is reassembled,
 * and when no URL arrives a timeout error appears.
 */
package net.melbenor.webapps;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class ReceiveUrlTest extends EmulatorTest
{
    static final String URL = "http://example.org/app";

    @Test
    public void receivedUrlOpensInOviBrowser() throws Exception
    {
        // The browser is the second suite listed, so the stub registry gives it MIDlet id 1.
        System.setProperty("jms.suites", "Nokia/Maps,Nokia/OviBrowser");
        register();
        PrintStream out = System.out;
        ByteArrayOutputStream launched = new ByteArrayOutputStream();
        // The stub Launcher reports launches only by printing, so standard output is captured;
        // autoflush makes each line visible to the waiting loop at once.
        System.setOut(new PrintStream(launched, true));
        try
        {
            startMidlet();
            send(URL);
            waitFor(() -> launched.toString().contains("Launching Nokia/OviBrowser"));
        }
        finally
        {
            // Restored in finally so that a failed wait does not leave later tests printing into
            // the buffer.
            System.setOut(out);
        }
        assertTrue(launched.toString(), launched.toString().contains(BluetoothConstants.OVI_BROWSER_LAUNCH_URI + "=" + URL));
    }

    @Test
    public void refusedRegistryAsksThePlatformToLaunch() throws Exception
    {
        // jms.suites stays cleared from emptyRegistry, so the stub MIDletRegistry throws
        // SecurityException on lookup.
        register();
        startMidlet();
        send(URL);
        waitFor(() -> platformRequests.size() == 1);
        assertTrue(platformRequests.get(0), platformRequests.get(0).endsWith(
            "localapp://jam/launch?midlet-name=OviBrowser;midlet-vendor=Nokia;com.nokia.mid.impl.isa.launch_URI=" + URL));
    }

    @Test
    public void urlSentInPiecesIsReadWhole() throws Exception
    {
        // The 22-character URL plus its \0 is 23 bytes. The first write sends the length byte 23
        // and two text bytes, and the second write sends the remaining 21 bytes 500 ms later.
        byte[] text = (URL + "\0").getBytes();
        register();
        startMidlet();
        connect(new byte[] { (byte) text.length, text[0], text[1] }, Arrays.copyOfRange(text, 2, text.length));
        waitFor(() -> platformRequests.size() == 1);
        assertTrue(platformRequests.get(0), platformRequests.get(0).endsWith("launch_URI=" + URL));
    }

    @Test
    public void clientClosingUnsentTimesOut() throws Exception
    {
        register();
        startMidlet();
        // With no pieces, connect opens the connection and closes it at once without sending
        // anything.
        connect();
        alert("Error", BluetoothConstants.ERROR_BT_TIMEOUT);
    }

    @Test
    public void noUrlTimesOut() throws Exception
    {
        register();
        startMidlet();
        alert("Error", BluetoothConstants.ERROR_BT_TIMEOUT);
        press(BluetoothConstants.OK);
        assertEnded();
    }
}
