/*
 * Stand-in for the phone's MIDlet management: a MIDlet suite that the registry found.
 */
package com.nokia.mid.impl.jms.core;

public class MIDletSuite
{
    private int midletId;

    MIDletSuite(int midletId)
    {
        this.midletId = midletId;
    }

    public boolean exists()
    {
        return midletId >= 0;
    }

    public int getMIDletId()
    {
        return midletId;
    }
}
