package com.melbevik.guanli.utils;

/**
 * The backend's base URL, ending in "/"; every request appends its path to it.
 * It points at this machine, where the backend stand-in listens, unless the system property
 * "guanli.addressurl" gives another one. A plain static field, so a test may assign it.
 */
public class Contact {

    public static String addressurl = System.getProperty("guanli.addressurl", "http://127.0.0.1:8765/");
}
