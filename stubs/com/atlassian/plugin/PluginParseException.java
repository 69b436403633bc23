// Stand-in for the host's API (Jira): a module's configuration could not be read.
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {
    public PluginParseException(String message) {
        super(message);
    }
}
