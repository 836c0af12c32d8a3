/*
 * Holds the one server address that every request URL starts with.
 */
package com.garriro.farmsnow;

/**
 * Where the app's API server is: this machine, on the port given by the system property
 * "farmsnow.api.port" (the stub server in stubs/ reads the same setting).
 */
public class ApiConfig {

    public static final String BASE_URL =
            "http://127.0.0.1:" + System.getProperty("farmsnow.api.port", "8086");
}
