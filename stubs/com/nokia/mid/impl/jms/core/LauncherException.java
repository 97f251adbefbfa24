/*
 * Stand-in for the phone's MIDlet management: a launch that failed.
 */
package com.nokia.mid.impl.jms.core;

public class LauncherException extends Exception
{
}
