/*
 * Stand-in for the phone's MIDlet management: launching an installed MIDlet suite.
 * The emulated phone prints one line naming the suite and the properties it is given.
 */
package com.nokia.mid.impl.jms.core;

import java.util.Hashtable;
import java.util.List;

public class Launcher
{
    private static final Launcher launcher = new Launcher();

    public static Launcher getLauncher()
    {
        return launcher;
    }

    public void launchMIDlet(int midletId, Hashtable properties, Object unused) throws LauncherException
    {
        List<String> suites = MIDletRegistry.installedSuites();

        if (suites == null || midletId < 0 || midletId >= suites.size())
        {
            throw new IllegalArgumentException("No MIDlet suite has the id " + midletId);
        }

        System.out.println("Launching " + suites.get(midletId) + " with " + properties);
    }
}
