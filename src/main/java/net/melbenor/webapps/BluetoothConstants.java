/*
 * Holds the fixed strings and numbers shared by the Bluetooth launcher and the browser launcher.
 * These are the Bluetooth service URL, the wait limit, the download address, the launch key, and
 * the button and alert texts.
 */
package net.melbenor.webapps;

public class BluetoothConstants
{
	public static final String SUCCESS_BT_REGIST = "Bluetooth connection successful.";

    /**
     * Serial-port server URL with a service id. It is used for the push registration, for the
     * check that the registration exists and for opening the notifier. The check compares it
     * case-insensitively.
     */
    public static final String BTSPP_URL = "btspp://localhost:2D26618601FB47C28D9F10B8EC891365";
	
	public static final String YES = "Yes";
	public static final String NO = "No";
	public static final String OK = "OK";
    public static final String OVI_BROWSER = "OviBrowser";
    public static final String NOKIA = "Nokia";
    
    /**
     * 15 * 1000 = 15000 ms, so the timeout task fires 15 seconds after startApp schedules it.
     */
    public static final long TIMEOUT_MS = 15 * 1000;
    
    public static final String DOWNLOAD_URL = "http://download.browser.ovi.com/";

    public static final String OVI_BROWSER_LAUNCH_URI = "com.nokia.mid.impl.isa.launch_URI";

	public static final String ERROR_BT_READING = "Data read error.  Please try again.";
	
	public static final String ERROR_BT_TIMEOUT = "Bluetooth connection timed out. Please try again.";
	public static final String ERROR_UNKNOWN = "Unknown error occurred.";
	public static final String ERROR_FAILED_LAUNCH = "Failed to launch midlet suite.";
    public static final String ERROR_LAUNCHING_NATIVE_BRWSER = "Failed to launch native browser using URL";
    public static final String ERROR_OVI_NOT_FOUND_TITLE = "Ovi Browser not found";
    public static final String ERROR_OVI_NOT_FOUND_TEXT = "Ovi Browser not found on your phone.  Download it now?";
}
