// Stand-in for the host's API (Jira): a value that may be missing.
package com.atlassian.fugue;

import java.util.NoSuchElementException;

public final class Option<T> {

    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> none() {
        return new Option<>(null);
    }

    public boolean isDefined() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("none");
        }
        return value;
    }
}
