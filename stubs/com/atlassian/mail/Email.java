// Stand-in for the host's API (Jira): an e-mail to send.
package com.atlassian.mail;

/**
 * This stub keeps only recipient, subject, body, MIME type and encoding; Jira's Email also carries
 * the sender, copies and headers.
 */
public class Email {

    private final String to;
    private String subject;
    private String body;
    private String mimeType;
    private String encoding;

    public Email(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
