// Stand-in for the host's API (Jira): runs work in a transaction (each database call commits on its own here).
package com.atlassian.sal.api.transaction;

public class TransactionTemplate {

    public <T> T execute(TransactionCallback<T> callback) {
        return callback.doInTransaction();
    }
}
