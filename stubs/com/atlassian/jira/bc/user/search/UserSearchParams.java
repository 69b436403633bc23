// Stand-in for the host's API (Jira): what a user search includes.
package com.atlassian.jira.bc.user.search;

public class UserSearchParams {

    final boolean includeActive;
    final boolean includeInactive;
    final boolean allowEmptyQuery;
    final Integer maxResults;

    private UserSearchParams(Builder builder) {
        this.includeActive = builder.includeActive;
        this.includeInactive = builder.includeInactive;
        this.allowEmptyQuery = builder.allowEmptyQuery;
        this.maxResults = builder.maxResults;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean includeActive = true;
        private boolean includeInactive;
        private boolean allowEmptyQuery;
        private Integer maxResults;

        public Builder includeActive(boolean value) {
            includeActive = value;
            return this;
        }

        public Builder includeInactive(boolean value) {
            includeInactive = value;
            return this;
        }

        public Builder allowEmptyQuery(boolean value) {
            allowEmptyQuery = value;
            return this;
        }

        public Builder maxResults(Integer value) {
            maxResults = value;
            return this;
        }

        public UserSearchParams build() {
            return new UserSearchParams(this);
        }
    }
}
