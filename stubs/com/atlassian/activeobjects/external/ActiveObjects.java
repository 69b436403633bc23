// Stand-in for the host's API (Jira): Active Objects over activeobjects 0.8.2's EntityManager on PostgreSQL, upper-case underscore names.
package com.atlassian.activeobjects.external;

import net.java.ao.Common;
import net.java.ao.DBParam;
import net.java.ao.DatabaseProvider;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.schema.UnderscoreFieldNameConverter;
import net.java.ao.schema.UnderscoreTableNameConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ActiveObjects {

    private final EntityManager entityManager;

    public ActiveObjects(String uri, String username, String password) {
        entityManager = new EntityManager(DatabaseProvider.getInstance(uri, username, password, false));
        entityManager.setFieldNameConverter(new UnderscoreFieldNameConverter(true) {
            @Override
            protected String convertName(String name, boolean entity, boolean polymorphic) {
                String column = super.convertName(name, entity, polymorphic);
                // GROUP is a word PostgreSQL reserves, and 0.8.2 quotes no names: that column becomes GROUP_
                return column.equals("GROUP") ? "GROUP_" : column;
            }
        });
        entityManager.setTableNameConverter(new UnderscoreTableNameConverter(true));
    }

    public void migrate(Class<? extends RawEntity<?>>... entities) throws SQLException {
        entityManager.migrate(entities);
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        try {
            return entityManager.create(type, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entity of that key, or null when no row has it (the plug-in tests the answer for null). */
    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        try {
            return entityManager.count(type, Common.getPrimaryKeyField(type, entityManager.getFieldNameConverter()) + " = ?", key) > 0 ? entityManager.get(type, key) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] get(Class<T> type, K... keys) {
        return entityManager.get(type, keys);
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        return find(type, Query.select());
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return entityManager.find(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, String criteria, Object... parameters) {
        return find(type, Query.select().where(criteria, parameters));
    }

    public void delete(RawEntity<?>... entities) {
        try {
            entityManager.delete(entities);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain DELETE of the rows that meet the criteria, with its parameters bound; answers the count. */
    public <K> int deleteWithSQL(Class<? extends RawEntity<K>> type, String criteria, Object... parameters) {
        String sql = "DELETE FROM " + entityManager.getTableNameConverter().getName(type) + " WHERE " + criteria;
        try (Connection connection = entityManager.getProvider().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            int count = statement.executeUpdate();
            entityManager.flushAll();
            return count;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void flushAll() {
        entityManager.flushAll();
    }
}
