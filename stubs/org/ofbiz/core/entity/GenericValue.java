// Stand-in for the host's API (Jira): a stored row; asking for a field it does not hold is an error.
package org.ofbiz.core.entity;

import java.util.Map;

public class GenericValue {

    private final Map<String, Object> fields;

    public GenericValue(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String name) {
        // A defined but unset field throws here, unlike OFBiz, which checks the entity model and
        // returns null.
        if (!fields.containsKey(name)) {
            throw new IllegalArgumentException(name + " is not a field of this entity");
        }
        return fields.get(name);
    }
}
