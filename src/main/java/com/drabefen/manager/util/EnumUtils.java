package com.drabefen.manager.util;

public class EnumUtils {

    /** The constant at ordinal value; throws out of range. */
    public static <E extends Enum<E>> E enumValueOf(Class<E> type, int value) {
        return type.getEnumConstants()[value];
    }
}
