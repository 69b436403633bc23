// Stand-in for the host's API (Jira): which checks a transition skips.
package com.atlassian.jira.workflow;

/**
 * skipPermissions and skipValidators are ignored here, and only skipConditions is kept, while
 * Jira's TransitionOptions records all three.
 */
public class TransitionOptions {

    private final boolean skipConditions;

    private TransitionOptions(boolean skipConditions) {
        this.skipConditions = skipConditions;
    }

    public boolean skipConditions() {
        return skipConditions;
    }

    public static TransitionOptions defaults() {
        return new TransitionOptions(false);
    }

    public static class Builder {
        private boolean skipConditions;

        public Builder skipConditions() {
            skipConditions = true;
            return this;
        }

        public Builder skipPermissions() {
            return this;
        }

        public Builder skipValidators() {
            return this;
        }

        public TransitionOptions build() {
            return new TransitionOptions(skipConditions);
        }
    }
}
