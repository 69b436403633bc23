// Stand-in for the host's API (Jira): makes page requests.
package com.atlassian.jira.util;

public class PageRequests {

    public static PageRequest request(Long start, int limit) {
        return new PageRequest(start, limit);
    }
}
