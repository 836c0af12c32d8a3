/*
 * A process-wide static that MainActivity sets from each login answer.
 */
package com.garriro.farmsnow;

/** Holds the "rendom" header of the server's last answer. */
public class SessionStore {

    public static String randomKey;
}
