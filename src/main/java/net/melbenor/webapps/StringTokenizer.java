package net.melbenor.webapps;

import java.io.IOException;
import java.util.Vector;

/**
 * Splits the text sent via Bluetooth into its pieces.
 * <p>
 * CLDC has neither String.split nor java.util.StringTokenizer.
 */
public class StringTokenizer
{
    private StringBuffer log;

    private Vector pieces = new Vector();

    public StringTokenizer(StringBuffer log)
    {
        this.log = log;
    }

    /**
     * Splits the text at each occurrence of the delimiter.
     *
     * @param text the text to split
     * @param delimiter the delimiter between the pieces
     * @return The number of non-empty pieces found.
     * @throws IOException if the text holds no piece at all
     */
    public int tokenize(String text, String delimiter) throws IOException
    {
        pieces.removeAllElements();
        int start = 0;

        while (text != null && start < text.length())
        {
            int end = text.indexOf(delimiter, start);

            if (end == -1)
            {
                end = text.length();
            }

            if (end > start)
            {
                pieces.addElement(text.substring(start, end));
            }

            start = end + delimiter.length();
        }

        log.append("Pieces found: ");
        log.append(pieces.size());

        if (pieces.isEmpty())
        {
            throw new IOException(BluetoothConstants.ERROR_BT_READING);
        }

        return pieces.size();
    }

    /**
     * Returns the web apps content URL, the first piece of the text.
     *
     * @return The web apps content URL.
     */
    public String getWebappUrl()
    {
        return (String) pieces.firstElement();
    }
}
