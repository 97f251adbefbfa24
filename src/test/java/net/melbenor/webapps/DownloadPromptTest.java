/*
 * Covers the prompt shown when the Ovi browser suite is missing. The emulated phone lists only
 * Nokia/Maps, so a received URL brings up a not-found alert with Yes and No. No ends the MIDlet
 * with no platform request. Yes, even after the client timeout has passed, ends it and requests
 * the download URL.
 */
package net.melbenor.webapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class DownloadPromptTest extends EmulatorTest
{
    Alert prompt() throws Exception
    {
        System.setProperty("jms.suites", "Nokia/Maps");
        register();
        startMidlet();
        send(ReceiveUrlTest.URL);
        return alert(BluetoothConstants.ERROR_OVI_NOT_FOUND_TITLE, BluetoothConstants.ERROR_OVI_NOT_FOUND_TEXT);
    }

    @Test
    public void noEndsWithoutDownloading() throws Exception
    {
        prompt();
        press(BluetoothConstants.NO);
        assertEnded();
        assertEquals(0, platformRequests.size());
    }

    @Test
    public void promptOutlastsTheTimeoutAndYesDownloads() throws Exception
    {
        Alert prompt = prompt();
        // Sleeping past TIMEOUT_MS shows that the launcher's timeout does not replace the prompt.
        Thread.sleep(BluetoothConstants.TIMEOUT_MS + 500);
        assertSame(prompt, current());

        press(BluetoothConstants.YES);
        assertEnded();
        // the emulator reports the request from a thread of its own
        waitFor(() -> platformRequests.size() == 1);
        assertTrue(platformRequests.get(0).endsWith(BluetoothConstants.DOWNLOAD_URL));
    }
}
