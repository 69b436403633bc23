// Stand-in for the host's API (Jira): one queued e-mail.
package com.atlassian.mail.queue;

import com.atlassian.mail.Email;

public class SingleMailQueueItem {

    private final Email email;

    public SingleMailQueueItem(Email email) {
        this.email = email;
    }

    public Email getEmail() {
        return email;
    }
}
