// Stand-in for the host's API (Jira): work done in a transaction.
package com.atlassian.sal.api.transaction;

public interface TransactionCallback<T> {

    T doInTransaction();
}
