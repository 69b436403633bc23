// Stand-in for the host's API (Jira): the request a web fragment is shown on.
package com.atlassian.jira.plugin.webfragment.model;

import javax.servlet.http.HttpServletRequest;

public class JiraHelper {

    private final HttpServletRequest request;

    public JiraHelper(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }
}
