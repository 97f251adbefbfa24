/*
 * Stand-in for the phone's MIDlet management: its registry of installed MIDlet suites.
 * The suites installed on the emulated phone are named by the system property
 * jms.suites, a comma-separated list of vendor/name (e.g. -Djms.suites=Nokia/OviBrowser).
 * Where it is not set, the phone gives this MIDlet no access to its registry.
 */
package com.nokia.mid.impl.jms.core;

import java.util.Arrays;
import java.util.List;

public class MIDletRegistry
{
    private static final MIDletRegistry registry = new MIDletRegistry();

    public static MIDletRegistry getMIDletRegistry()
    {
        return registry;
    }

    public MIDletSuite findMIDletSuite(String vendor, String name)
    {
        List<String> suites = installedSuites();

        if (suites == null)
        {
            throw new SecurityException("No access to the MIDlet registry");
        }

        return new MIDletSuite(suites.indexOf(vendor + "/" + name));
    }

    /**
     * @return The suites installed, as vendor/name; their index is their MIDlet id.
     */
    static List<String> installedSuites()
    {
        String suites = System.getProperty("jms.suites");
        return suites == null ? null : Arrays.asList(suites.trim().split("\\s*,\\s*"));
    }
}
