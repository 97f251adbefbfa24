package net.melbenor.webapps;

import com.nokia.mid.impl.jms.core.Launcher;
import com.nokia.mid.impl.jms.core.LauncherException;
import com.nokia.mid.impl.jms.core.MIDletRegistry;
import com.nokia.mid.impl.jms.core.MIDletSuite;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

public class LaunchOvi
{
    private BluetoothLauncher midlet;
    
    public LaunchOvi(BluetoothLauncher midlet)
    {
        this.midlet = midlet;
    }
    
    public void launchOviBrowser(String launchOviBrowserURL)
    {
        MIDletRegistry registry = MIDletRegistry.getMIDletRegistry();
        MIDletSuite midletSuite = null;

        try
        {
            midletSuite = registry.findMIDletSuite(
                BluetoothConstants.NOKIA, BluetoothConstants.OVI_BROWSER);
        }
        catch (SecurityException securityException)
        {
            launchClient(launchOviBrowserURL,
                BluetoothConstants.NOKIA, BluetoothConstants.OVI_BROWSER,
                BluetoothConstants.OVI_BROWSER_LAUNCH_URI);
            return;
        }

        if (midletSuite != null && midletSuite.exists())
        {
            launchClient(launchOviBrowserURL, midletSuite,
                         BluetoothConstants.OVI_BROWSER_LAUNCH_URI);
        }
        else
        {
            midlet.createDownloadOviBrowserPrompt(BluetoothConstants.ERROR_OVI_NOT_FOUND_TITLE,
                                   BluetoothConstants.ERROR_OVI_NOT_FOUND_TEXT);
        }
    }
    
    /**
     * Creates an alert box to the user with the given message.
     *
     * @param message the message the alert box will display
     */
    private void createAlert(String message)
    {
        Alert alert = new Alert("Error");
        alert.setString(message);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(alert);
    }
    
    /**
     * Launches the native browser with the given URL.
     * <p>
     * This method is mainly used when the user does not have the
     * Ovi Browser installed.
     *
     * @param url the URL to open in the native browser
     */
    protected void launchClient(String url)
    {
        try
        {
        	midlet.platformRequest(url);
        }
        catch (ConnectionNotFoundException e)
        {
            createAlert(BluetoothConstants.ERROR_LAUNCHING_NATIVE_BRWSER + url);
        }
    }

    /**
     * Launch a MIDlet.
     *
     * @param webappUrl the web app's content URL
     * @param midletVendor the vendor name of the MIDlet
     * @param midletName the MIDlet name
     * @param launchConstant the launch constant the MIDlet uses to
     *                       identify launch URI key
     */
    private void launchClient(String webappUrl,
                                  String midletVendor,
                                  String midletName,
                                  String launchConstant)
    {
        try
        {
        	midlet.platformRequest("localapp://jam/launch?midlet-name=" +
            	    midletName + ";midlet-vendor=" + midletVendor
            	    + ";" + launchConstant + "=" +
            	    webappUrl);
        }
        catch (ConnectionNotFoundException e)
        {
        	midlet.notifyDestroyed();
        }
    }

    /**
     * Launch a MIDlet.
     *
     * @param webappUrl the web app's content URL
     * @param midletSuite the MIDlet to launch
     * @param launchConstant the launch constant the MIDlet uses to identify
     *                       launch URI key
     */
    private void launchClient(String webappUrl,
                                  MIDletSuite midletSuite,
                                  String launchConstant)
    {
        Hashtable props = new Hashtable();
        props.put(launchConstant, webappUrl);
        Launcher launcher = Launcher.getLauncher();

        try
        {
            launcher.launchMIDlet(midletSuite.getMIDletId(), props, null);
        }
        catch (IllegalArgumentException iae)
        {
            createAlert(BluetoothConstants.ERROR_FAILED_LAUNCH);
        }
        catch (LauncherException le)
        {
            createAlert(BluetoothConstants.ERROR_FAILED_LAUNCH);
        }
    }
}
