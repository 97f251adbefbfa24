/*
 * Stand-in for the phone's push registry, for MicroEmulator (--impl phone.PushRegistryStub).
 * It keeps each registration in a properties file, so the next start of the phone sees it:
 * the file named by the system property push.registry, else push.properties.
 * It does not track pending input: every start after registration waits for a client.
 */
package phone;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;

public class PushRegistryStub implements PushRegistryDelegate, ImplementationInitialization, Implementation
{
    private String file()
    {
        return System.getProperty("push.registry", "push.properties");
    }

    public void registerImplementation(Map parameters)
    {
        ImplFactory.register(PushRegistryDelegate.class, this);
    }

    public void registerConnection(String connection, String midlet, String filter)
        throws ClassNotFoundException, IOException
    {
        Class.forName(midlet);
        Properties registrations = load();
        registrations.setProperty(connection, midlet + "," + filter);
        try (OutputStream out = new FileOutputStream(file()))
        {
            registrations.store(out, "push registrations: connection=MIDlet class,filter");
        }
    }

    public String[] listConnections(boolean available)
    {
        return load().keySet().toArray(new String[0]);
    }

    public String getMIDlet(String connection)
    {
        String registration = load().getProperty(connection);
        return registration == null ? null : registration.substring(0, registration.indexOf(','));
    }

    public String getFilter(String connection)
    {
        String registration = load().getProperty(connection);
        return registration == null ? null : registration.substring(registration.indexOf(',') + 1);
    }

    private Properties load()
    {
        Properties registrations = new Properties();
        try (InputStream in = new FileInputStream(file()))
        {
            registrations.load(in);
        }
        catch (FileNotFoundException e)
        {
            // nothing registered yet
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read " + file(), e);
        }
        return registrations;
    }

    public boolean unregisterConnection(String connection) { return false; }

    public long registerAlarm(String midlet, long time) { return 0; }

    public void notifyMIDletStart() { }

    public void notifyMIDletDestroyed() { }
}
