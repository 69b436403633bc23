// Stand-in for the host's API (Jira): the request a plug-in servlet is handed.
package com.atlassian.plugin.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class PluginHttpRequestWrapper extends HttpServletRequestWrapper {

    public PluginHttpRequestWrapper(HttpServletRequest request) {
        super(request);
    }
}
