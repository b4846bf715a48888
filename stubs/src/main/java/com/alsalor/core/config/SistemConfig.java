/*
 * Stand-in for the base framework: the system settings (file sistem.properties).
 */
package com.alsalor.core.config;

public class SistemConfig {

    private String systemName;
    private boolean https;

    public String getSystemName() {
        return systemName;
    }

    public boolean isHttps() {
        return https;
    }
}
