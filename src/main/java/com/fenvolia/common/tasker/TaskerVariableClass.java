/*
 * Reads the value of one field or getter marked @TaskerVariable off any object of its class, by
 * reflection. The constructor fixes the Tasker name, opens the member for access and records
 * whether its declared type holds many values; getValue and getValueArray then read through the
 * shared read helper.
 */
package com.fenvolia.common.tasker;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * One @TaskerVariable of a class: its Tasker name (prefix plus name, lower case), its label, and
 * how to read its value from an object.
 */
public class TaskerVariableClass {
    private final String name;
    private final String originalName;
    private final String label;
    private final AccessibleObject member;
    private boolean multiple;

    public TaskerVariableClass(String prefix, TaskerVariable variable, AccessibleObject member) {
        this.originalName = variable.Name();
        // A null prefix counts as empty: prefix "dev" with Name "Battery Level" gives
        // "devbatterylevel".
        this.name = Util.getVariableCompatibleName((prefix == null ? "" : prefix) + variable.Name());
        this.label = variable.Label();
        this.member = member;
        member.setAccessible(true);
        Class<?> type = member instanceof Field ? ((Field) member).getType() : ((Method) member).getReturnType();
        // Decided from the declared type, so a field typed Object that holds a list still counts
        // as single.
        multiple = type.isArray() || Collection.class.isAssignableFrom(type);
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMultiple() {
        return multiple;
    }

    private Object read(Object object) {
        try {
            // A method is invoked with no arguments, so it must be a getter without parameters.
            return member instanceof Field ? ((Field) member).get(object) : ((Method) member).invoke(object);
        } catch (Exception e) {
            // Any access or invocation failure, including one thrown by the getter itself, is
            // rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    public String getValue(Object object) {
        Object value = read(object);
        return value == null ? null : value.toString();
    }

    public String[] getValueArray(Object object) {
        Object value = read(object);
        if (value == null) return null;
        if (value instanceof Collection) value = ((Collection<?>) value).toArray();
        // A single value that is neither array nor collection becomes a one-element array.
        if (!value.getClass().isArray()) return new String[]{value.toString()};
        String[] result = new String[Array.getLength(value)];
        // String.valueOf turns null elements into "null" rather than failing.
        for (int i = 0; i < result.length; i++) result[i] = String.valueOf(Array.get(value, i));
        return result;
    }
}
