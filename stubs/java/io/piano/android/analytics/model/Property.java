/*
 * Pairs a name with a typed value; the Date constructor fixes DATE, and toString lists the
 * elements of string arrays.
 */
package io.piano.android.analytics.model;

import java.util.Arrays;
import java.util.Date;

/**
 * Stand-in for the Piano Analytics SDK's event property: a name, a value and its type.
 */
public class Property {
    public enum Type { STRING, INTEGER, STRING_ARRAY, DATE }

    private final PropertyName name;
    private final Object value;
    private final Type type;

    public Property(PropertyName name, String value, Type type) {
        this(name, (Object) value, type);
    }

    public Property(PropertyName name, int value, Type type) {
        this(name, (Object) value, type);
    }

    public Property(PropertyName name, String[] value, Type type) {
        this(name, (Object) value, type);
    }

    public Property(PropertyName name, Date value) {
        this(name, value, Type.DATE);
    }

    private Property(PropertyName name, Object value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public PropertyName getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + "=" + (value instanceof String[] ? Arrays.toString((String[]) value) : value);
    }
}
