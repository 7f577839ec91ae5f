package com.ixberen.pvmbg.magmaindonesia.ipaddressfinder;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A simple utility class.
 */
public final class Util
{
    /**
     * Private constructor.
     */
    private Util()
    {
    }

    /**
     * Checks whether an IP address string is valid (only tests form!).
     *
     * @param ipAddress Does not accept null values.
     *
     * @return <code>true</code> if the IP address is well-formed or <code>false</code>
     * otherwise.
     */
    public static boolean isIPAddress(final String ipAddress)
    {
        // matches() must cover the whole string: four runs of digits of any length, so the value
        // of each group is not checked.
        return ipAddress.matches("\\d+\\.\\d+\\.\\d+\\.\\d+");
    }

    /**
     * Resolves all IP addresses of a symbolic host name.
     *
     * @param symbolicURL The symbolic host name
     * @return a String array with the textual IP addresses of the host, or null if it cannot be resolved
     */
    public static String[] resolveURL(final String symbolicURL)
    {
        final String[] ipAddresses;

        try
        {
            // May block on a name lookup; an unresolvable name throws UnknownHostException.
            final InetAddress[] resolvedAddresses = InetAddress.getAllByName(symbolicURL);
            // Sized from the resolved count, so the cursor below never runs past the end.
            ipAddresses = new String[resolvedAddresses.length];
            int i = 0; // array cursor
            for (InetAddress resolvedAddress: resolvedAddresses)
            {
                ipAddresses[i++] = resolvedAddress.getHostAddress();
            }
        }
        catch (final UnknownHostException uhe)
        {
            // Null, not an empty array, means unresolvable; callers must check for it.
            return null;
        }

        return ipAddresses;
    }
}
