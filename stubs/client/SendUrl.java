/*
 * Stand-in for the desktop client that sends a web app URL to the phone over Bluetooth.
 * It finds the phone's service by the UUID in BluetoothConstants.BTSPP_URL and writes
 * what BluetoothLauncher.handleConnection reads: one byte with the count N, then N bytes,
 * the URL followed by "\0".
 */
package client;

import java.io.IOException;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;

import com.intel.bluetooth.MicroeditionConnector;

import net.melbenor.webapps.BluetoothConstants;

public class SendUrl
{
    public static void main(String[] args) throws IOException
    {
        if (!send(args[0]))
        {
            System.err.println("No phone offers the service " + BluetoothConstants.BTSPP_URL);
            System.exit(1);
        }
        System.out.println("Sent " + args[0]);
    }

    /**
     * @return false if no phone offers the service
     */
    public static boolean send(String url) throws IOException
    {
        StreamConnection connection = open();

        if (connection == null)
        {
            return false;
        }

        byte[] text = (url + "\0").getBytes();
        byte[] data = new byte[text.length + 1];
        data[0] = (byte) text.length;
        System.arraycopy(text, 0, data, 1, text.length);

        try (OutputStream out = connection.openOutputStream())
        {
            out.write(data);
        }
        finally
        {
            connection.close();
        }
        return true;
    }

    /**
     * @return a connection to the phone's service, or null if no phone offers it
     */
    public static StreamConnection open() throws IOException
    {
        String uuid = BluetoothConstants.BTSPP_URL.substring(BluetoothConstants.BTSPP_URL.lastIndexOf(':') + 1);
        DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        String service = agent.selectService(new UUID(uuid, false), ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        return service == null ? null : (StreamConnection) MicroeditionConnector.open(service);
    }
}
