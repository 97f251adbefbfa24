/*
 * Runs as the MIDlet that Bluetooth push starts. On a start where the URL is not listed by
 * hasConnectionBeenRegistered, it registers the push connection and shows a success or error
 * alert. Otherwise it starts a 15-second timer, accepts one connection and reads a one-byte length
 * followed by that many bytes. It splits those bytes into a URL and hands the URL to LaunchOvi.
 * The streams and notifier are fields because closeConnections uses them from startApp's cleanup,
 * destroyApp and the timer thread. The ok/yes/no commands are recreated with each alert and
 * matched by reference in commandAction.
 */
package net.melbenor.webapps;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BluetoothLauncher extends MIDlet implements CommandListener
{
    private static final boolean DEBUG = false;

    /**
     * The wildcard push filter lets a connection from any Bluetooth sender start this MIDlet.
     */
    private static final String FILTER = "*";
    
    /**
     * The push registration names this class, so an incoming connection starts this same MIDlet.
     */
    private final String MIDLET_CLASS_NAME = getClass().getName();
    
    /**
     * Collects diagnostic text and is passed into the tokenizer, which receives the same buffer.
     */
    private StringBuffer log = new StringBuffer();
	
	/**
	 * Reassigned each time an alert is built, so commandAction compares against the most recently
	 * created commands.
	 */
	private Command ok;
	private Command yes;
    private Command no;
    
    /**
     * Kept as fields so closeConnections can close them from the timeout task or destroyApp while
     * handleConnection is blocked.
     */
    protected StreamConnection streamConnection = null;	
    protected DataInputStream inputStream = null;
    protected StreamConnectionNotifier connection = null;
    
    // timeout timer if waiting too long for Bluetooth
    private Timer timer = null;
    private TimerTask timeoutTask = null;
    
    private LaunchOvi launchOvi;
    
    public BluetoothLauncher()
    {
        launchOvi = new LaunchOvi(this);
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
    	// Stops the timer before closing connections, so the timeout alert cannot appear after
    	// destruction.
    	if (timer != null) {
    		timer.cancel();
    	}
    	
    	if (timeoutTask != null) {
    		timeoutTask.cancel();
    	}

        closeConnections();
    }    
    
    protected void pauseApp()
    {
    }
    
    protected void startApp() throws MIDletStateChangeException
    {
        log.append("startApp()");
        String urlSentViaBluetooth = null;

        if (!hasConnectionBeenRegistered())
        {
            registerConnection();
        }
        else
        {
            // The timer is created fresh on each start. If no URL arrives within the limit,
            // TimeoutTask closes the connections and shows the timeout error.
            timer = new Timer();
            timeoutTask = new TimeoutTask();
            timer.schedule(timeoutTask, BluetoothConstants.TIMEOUT_MS);

            try
            {
                urlSentViaBluetooth = handleConnection();
            }
            catch (IOException e)
            {
                log.append("ioexc thrown when calling handleConnection");
            }

            // The result is null when handleConnection threw. The task then stays scheduled, so
            // the timeout alert is the feedback the user sees.
            if (urlSentViaBluetooth != null) {
            	// Cancelled before launching, so the timeout alert does not replace the browser or
            	// the download prompt.
            	timeoutTask.cancel();
            	log.append("launching ");
                log.append(urlSentViaBluetooth);
                launchOvi.launchOviBrowser(urlSentViaBluetooth);
            }
        }
    }
    

    /**
     * Reads in the web apps content URL from the client via Bluetooth.
     *
     * @return The web apps content URL the client is sending.
     */
    public String handleConnection() throws IOException
    {
        try
        {
        	connection = (StreamConnectionNotifier) Connector.open(BluetoothConstants.BTSPP_URL);
            log.append("Connection opened");
           
            // Blocks until a client connects.
            streamConnection = connection.acceptAndOpen();
            inputStream = streamConnection.openDataInputStream();
            // The length prefix is one unsigned byte, so a payload is 0–255 bytes. For example, a
            // first byte of 0x14 makes the next 20 bytes the payload.
            int sizeOfDataBeingSent = inputStream.readUnsignedByte();

            log.append("Size of data being sent: ");
            log.append(sizeOfDataBeingSent);
            
            byte[] fixedSizeByteArr = new byte[sizeOfDataBeingSent];
            // readFully waits for every byte. If the stream ends early it throws EOFException, an
            // IOException, which the catch below logs and rethrows.
            inputStream.readFully(fixedSizeByteArr, 0, fixedSizeByteArr.length);

            // Decodes the bytes with the platform's default character encoding.
            String urlSent = new String(fixedSizeByteArr);

            StringTokenizer tokenizer = new StringTokenizer(log);
                    
            // Splits the payload on NUL characters. tokenize can throw IOException, which reaches
            // the catch below.
            tokenizer.tokenize(urlSent, "\0");
            
            log.append("Webapp Content URL: ");
            log.append(tokenizer.getWebappUrl());
            
            return tokenizer.getWebappUrl();
        }
        catch (IOException e)
        {
            log.append("IOException: ");
            log.append(e.getMessage());
            // Rethrows after logging, so startApp sees the failure and skips the launch.
            throw e;
        }
        finally
        {
            try
            {
            	// Only the notifier is closed here. The stream and the accepted connection stay
            	// open until closeConnections runs.
            	if (connection != null) {
            		connection.close();
            	}
            }
            catch (IOException e)
            {
            	log.append("IOException while closing: ");
                log.append(e.getMessage());
            }
        }
    }    

    private void registerConnection()
    {
        try
        {
            // Once this is registered, the platform launches this MIDlet when a client connects to
            // the URL.
            PushRegistry.registerConnection(
                BluetoothConstants.BTSPP_URL, MIDLET_CLASS_NAME, FILTER);
            // On success the user sees a confirmation whose OK exits the MIDlet.
            createPrompt("SUCCESS", BluetoothConstants.SUCCESS_BT_REGIST);
        }
        catch (ClassNotFoundException e)
        {
        	log.append("ClassNotFoundException ");
            log.append(e.getMessage());
            createErrorNotification("ERROR", BluetoothConstants.ERROR_UNKNOWN);
        }
        catch (IOException e)
        {
        	log.append("IOException ");
            log.append(e.getMessage());
            createErrorNotification("ERROR", BluetoothConstants.ERROR_UNKNOWN);
        }
    }

    /**
     * Returns true if the connection has already been registered.
     * <p>
     * In order for the web apps MIDlet to be launched onto the foreground,
     * the connection needs to already be registered.
     *
     * @return Checks if the connection has been registered.
     */
    private boolean hasConnectionBeenRegistered()
    {
        // With true, only connections that have pending input are listed. A start without an
        // incoming connection therefore returns false and goes to registration.
        String[] connections = PushRegistry.listConnections(true);

        for (int i = 0; i < connections.length; i++)
        {
            if (connections[i].equalsIgnoreCase(
                BluetoothConstants.BTSPP_URL))
            {
            	return true;
            }
        }
        
        return false;
    }

	/*
	 * Action that decides what to do when the user selects OK, Yes or No.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		// ok may come from either the success prompt or the error notification; both exit.
		if (command == ok)
		{
			notifyDestroyed();
		}
		
		// when they answer yes, bring this MIDlet to the foreground,
		// open the download page, then close ourselves
		if (command == yes)
		{
            // make this application come to the foreground
		    Display.getDisplay(this).setCurrent(new TextBox("\n", "\n", 25, TextField.ANY));
			
			// Opens the download page through platformRequest. An alert is shown only if that
			// request fails.
			launchOvi.launchClient(BluetoothConstants.DOWNLOAD_URL);
			notifyDestroyed();
		}
		
		if (command == no)
		{
		    notifyDestroyed();
		}
	}    

    private void createPrompt(String title, String text)
    {
        Alert alertSuccess = new Alert(title, text, null, AlertType.CONFIRMATION);
        ok = new Command(BluetoothConstants.OK, Command.OK, 1);
        
        // FOREVER keeps the alert up until the user presses OK, which reaches commandAction.
        alertSuccess.setTimeout(Alert.FOREVER);
        alertSuccess.addCommand(ok);
        alertSuccess.setCommandListener(this);

        Display display = Display.getDisplay(this);
        
        display.setCurrent(alertSuccess);
    }
    
    private void createErrorNotification(String title, String message)
    {
        Alert alert = new Alert(title, message, null, AlertType.ERROR);
        // STOP type distinguishes the error's OK from the success prompt's OK type. Both exit
        // through the same ok field.
        ok = new Command(BluetoothConstants.OK, Command.STOP, 1);
        
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(ok);
        alert.setCommandListener(this);

        Display display = Display.getDisplay(this);
        
        display.setCurrent(alert);
    }

    /**
     * Public because LaunchOvi calls it when the Ovi Browser suite is missing or does not exist.
     */
    public void createDownloadOviBrowserPrompt(String title, String message)
    {
	    Alert alert = new Alert(title, message, null, AlertType.CONFIRMATION);
	    yes = new Command(BluetoothConstants.YES, Command.OK, 1);
	    no = new Command(BluetoothConstants.NO, Command.CANCEL, 1);
	    
	    alert.setTimeout(Alert.FOREVER);
	    alert.addCommand(yes);
	    alert.addCommand(no);
	    alert.setCommandListener(this);

	    Display.getDisplay(this).setCurrent(alert);
    }
    
    private void closeConnections()
    {
    	// Closes inner to outer. An IOException on one close skips the closes after it.
    	try {
    		if (inputStream != null) {
    			inputStream.close();
    		}

    		if (streamConnection != null) {
	    		streamConnection.close();
    		}
    		
    		if (connection != null) {
	    		connection.close();
    		}
    		
    	} catch (IOException e) {
    		log.append("Error closing connection");
    	}    	
    }


	// ********************************************************************************
    // PRIVATE MEMBERS
    // ********************************************************************************        

	private class TimeoutTask extends TimerTask
	{
		/**
		 * Runs on the timer thread, concurrently with a handleConnection that may still be
		 * blocked.
		 */
		public final void run()
		{
			BluetoothLauncher.this.log.append("Timeout task executing...");
			
			// close the connections
			closeConnections();
				
			// The error's OK button exits the MIDlet through commandAction.
			createErrorNotification("Error", BluetoothConstants.ERROR_BT_TIMEOUT);
		}
	}
}
