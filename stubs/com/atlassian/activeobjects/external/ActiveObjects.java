// Stand-in for the host's API (Jira): Active Objects over activeobjects 0.8.2's EntityManager on PostgreSQL, upper-case underscore names.
package com.atlassian.activeobjects.external;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.db.PostgreSQLDatabaseProvider;
import net.java.ao.schema.UnderscoreFieldNameConverter;
import net.java.ao.schema.UnderscoreTableNameConverter;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class ActiveObjects {

    private final EntityManager entityManager;

    public ActiveObjects(String uri, String username, String password) {
        entityManager = new EntityManager(new PostgreSQLDatabaseProvider(uri, username, password) {
            @Override
            public void putNull(PreparedStatement statement, int index) throws SQLException {
                // 0.8.2 binds a null as an integer, which PostgreSQL cannot compare with a text column
                statement.setNull(index, Types.NULL);
            }
        });
        entityManager.setFieldNameConverter(new UnderscoreFieldNameConverter(true) {
            @Override
            public String getName(Method method) {
                // a setter whose type differs from its getter's is a property of its own: the getter's type governs the column
                try {
                    if (method.getName().startsWith("set") && method.getParameterCount() == 1 && method.getDeclaringClass()
                            .getMethod("get" + method.getName().substring(3)).getReturnType() != method.getParameterTypes()[0]) {
                        return super.getName(method) + "_SET";
                    }
                } catch (NoSuchMethodException e) {
                    // a setter without a getter
                }
                return super.getName(method);
            }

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
            return wrap(type, entityManager.create(type, params));
        } catch (SQLException e) {
            // A failing SQL call comes out as IllegalStateException here, where the Atlassian
            // implementation throws its own ActiveObjectsSqlException.
            throw new IllegalStateException(e);
        }
    }

    /** The entity with that id, or null where no row has it. */
    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        T[] found = find(type, Query.select().where("ID = ?", key));
        return found.length == 0 ? null : found[0];
    }

    public <T extends RawEntity<K>, K> T[] get(Class<T> type, K... keys) {
        return wrap(type, entityManager.get(type, keys));
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        return find(type, Query.select());
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return wrap(type, entityManager.find(type, query));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, String criteria, Object... parameters) {
        return find(type, Query.select().where(criteria, parameters));
    }

    public void delete(RawEntity<?>... entities) {
        RawEntity<?>[] own = new RawEntity<?>[entities.length];
        for (int i = 0; i < entities.length; i++) {
            own[i] = (RawEntity<?>) ((NullAsDefault) Proxy.getInvocationHandler(entities[i])).entity;
        }
        try {
            entityManager.delete(own);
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

    private static <T> T wrap(Class<T> type, T entity) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new NullAsDefault(entity)));
    }

    private static <T> T[] wrap(Class<T> type, T[] entities) {
        T[] wrapped = (T[]) Array.newInstance(type, entities.length);
        for (int i = 0; i < entities.length; i++) {
            wrapped[i] = wrap(type, entities[i]);
        }
        return wrapped;
    }

    /** A getter of a primitive type answers its default (0, false) where the column is NULL, as Active Objects does. */
    private static class NullAsDefault implements InvocationHandler {

        private final Object entity;

        NullAsDefault(Object entity) {
            this.entity = entity;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object value = Proxy.getInvocationHandler(entity).invoke(entity, method, args);
            return value == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                    ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : value;
        }
    }
}
