/*
 * Runs the launcher MIDlet in the emulator and checks its own lifecycle. A first start registers
 * it in the push registry for the Bluetooth service and reports success. A registry file that
 * cannot be written leads to an error alert. Ending the MIDlet while it waits for a client lets
 * the thread that started it return.
 */
package net.melbenor.webapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.microemu.MIDletBridge;

import phone.PushRegistryStub;

public class BluetoothLauncherTest extends EmulatorTest
{
    @Test
    public void firstStartRegistersForBluetoothPush() throws Exception
    {
        startMidlet();
        alert("SUCCESS", BluetoothConstants.SUCCESS_BT_REGIST);

        // A new stub reads the same properties file that the emulator's stub wrote, so it sees the
        // MIDlet's registration.
        PushRegistryStub stub = new PushRegistryStub();
        assertArrayEquals(new String[] { BluetoothConstants.BTSPP_URL }, stub.listConnections(true));
        assertEquals(BluetoothLauncher.class.getName(), stub.getMIDlet(BluetoothConstants.BTSPP_URL));

        press(BluetoothConstants.OK);
        assertEnded();
    }

    @Test
    public void failedRegistrationShowsAnError() throws Exception
    {
        // the registry cannot be written: its folder is missing
        System.setProperty("push.registry", new File(System.getProperty("push.registry"), "push.properties").getPath());
        // The registration written during startup now fails with an IOException from
        // FileOutputStream.
        startMidlet();
        alert("ERROR", BluetoothConstants.ERROR_UNKNOWN);
        press(BluetoothConstants.OK);
        assertEnded();
    }

    @Test
    public void exitClosesTheConnection() throws Exception
    {
        register();
        Thread waiting = startMidlet();
        BluetoothLauncher midlet = (BluetoothLauncher) MIDletBridge.getCurrentMIDlet();
        // Ending the MIDlet before its connection field is set would not exercise closing the
        // connection.
        waitFor(() -> midlet.connection != null);
        endMidlet();

        // the notifier is closed, so startApp stops waiting for a client
        waiting.join(BluetoothConstants.TIMEOUT_MS / 2);
        // The join waits at most half of TIMEOUT_MS, so a thread still blocked in startApp fails
        // here.
        assertFalse(waiting.isAlive());
    }
}
