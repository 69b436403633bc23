// Stand-in for the host's API (Jira): "sends" each mail by writing it (to, subject, body) to a file in the outbox folder.
package com.atlassian.mail.queue;

import com.atlassian.mail.Email;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class MailQueue {

    private final Path outbox;
    private final AtomicInteger count = new AtomicInteger();

    public MailQueue(Path outbox) {
        this.outbox = outbox;
    }

    /**
     * Writes synchronously and throws on failure, where Jira's queue only enqueues the item.
     */
    public void addItem(SingleMailQueueItem item) {
        Email email = item.getEmail();
        String text = "To: " + email.getTo() + "\nSubject: " + email.getSubject() + "\nContent-Type: " + email.getMimeType()
                + "; charset=" + email.getEncoding() + "\n\n" + email.getBody() + "\n";
        try {
            Files.createDirectories(outbox);
            Files.write(outbox.resolve(String.format("%d-%05d.eml", System.currentTimeMillis(), count.incrementAndGet())), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
