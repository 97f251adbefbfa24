package net.melbenor.webapps;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import com.intel.bluetooth.EmulatorTestsHelper;

import client.SendUrl;
import phone.PushRegistryStub;

/**
 * Runs BluetoothLauncher in the Headless emulator, with BlueCove's emulated stack in this JVM.
 */
public abstract class EmulatorTest
{
    /** What the MIDlet asked the platform to open. */
    static final List<String> platformRequests = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startAir()
    {
        System.setProperty("java.awt.headless", "true");
        EmulatorTestsHelper.startInProcessServer();
        Message.addListener((level, title, text, throwable) -> platformRequests.add(text));
    }

    @Before
    public void emptyRegistry() throws Exception
    {
        File registry = File.createTempFile("push", ".properties");
        registry.delete();
        registry.deleteOnExit();
        System.setProperty("push.registry", registry.getPath());
        System.clearProperty("jms.suites");
        platformRequests.clear();
    }

    void register() throws Exception
    {
        new PushRegistryStub().registerConnection(BluetoothConstants.BTSPP_URL, BluetoothLauncher.class.getName(), "*");
    }

    /** Ends the MIDlet that a test left running, as the phone does on exit. */
    @After
    public void endMidlet() throws Exception
    {
        if (MIDletBridge.getCurrentMIDlet() instanceof BluetoothLauncher)
        {
            MIDletBridge.getMIDletAccess().destroyApp(true);
        }
    }

    /** @return the thread that starts the MIDlet, which returns with startApp */
    Thread startMidlet() throws Exception
    {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Thread thread = EmulatorTestsHelper.runNewEmulatorStack(() -> Headless.main(new String[] {
            "--impl", "phone.PushRegistryStub", "--appclassloader", "system", BluetoothLauncher.class.getName() }));
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() instanceof BluetoothLauncher);
        return thread;
    }

    /** Sends the URL as soon as the phone offers its service. */
    void send(String url) throws Exception
    {
        client(() -> SendUrl.send(url));
    }

    /** Connects as soon as the phone offers its service, writes each piece a moment apart, and closes. */
    void connect(byte[]... pieces) throws Exception
    {
        client(() -> {
            StreamConnection connection = SendUrl.open();
            if (connection == null)
            {
                return false;
            }
            OutputStream out = connection.openOutputStream();
            for (byte[] piece : pieces)
            {
                out.write(piece);
                out.flush();
                Thread.sleep(500);
            }
            connection.close();
            return true;
        });
    }

    /** Runs a Bluetooth client on a device of its own, trying until the phone offers its service. */
    void client(Callable<Boolean> attempt) throws Exception
    {
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try
            {
                while (!attempt.call())
                {
                    Thread.sleep(100);
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }

    static Displayable current()
    {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits for an alert with this title and text, and returns it. */
    static Alert alert(String title, String text) throws Exception
    {
        waitFor(() -> current() instanceof Alert && title.equals(current().getTitle())
            && text.equals(((Alert) current()).getString()));
        return (Alert) current();
    }

    /** Presses the command with this label, as the phone's soft key does. */
    static void press(String label) throws Exception
    {
        Displayable displayable = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object command : (Vector) commands.invoke(displayable))
        {
            if (((Command) command).getLabel().equals(label))
            {
                ((CommandListener) listener.invoke(displayable)).commandAction((Command) command, displayable);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + displayable.getTitle());
    }

    static void assertEnded() throws Exception
    {
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof BluetoothLauncher));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 2 * BluetoothConstants.TIMEOUT_MS;
        while (!condition.call() && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
