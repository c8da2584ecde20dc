package com.talmevel.plataforma.util.interfaces;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.NullMarked;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An interface for safely checking the properties of a JPA entity.
 * <p>
 * This interface provides a convenient, default-method-based implementation for performing common checks:
 * presence of a valid ID, non-null/non-empty fields, and the names of null properties.
 *
 * <strong>Performance Note:</strong>
 * <ul>
 *   <li>It is strongly recommended to override the reflection-based methods (like {@link #isFieldNotNull(String)})
 *       in your entity class to use direct field access for optimal performance.</li>
 * </ul>
 */
@NullMarked
public interface NullCheck {

    /**
     * Shared static cache keyed by the concrete class. ConcurrentHashMap allows entities to use it
     * from several threads at once. It only grows and is never cleared.
     */
    Map<Class<?>, Field[]> LOOKUP = new ConcurrentHashMap<>();

    Logger NULL_CHECK_LOGGER = LoggerFactory.getLogger(NullCheck.class);

    @JsonIgnore
    @Transient
    default boolean isNotAllFieldsNull() {
        return !isAllFieldsNull();
    }

    @JsonIgnore
    @Transient
    default boolean isAllFieldsNull() {
        return isAllFieldsNull(Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private boolean isAllFieldsNull(final Set<Object> visited) {
        if (!visited.add(this)) return true;
        try {
            for (final Field field : getFields(this.getClass())) {
                // Primitives are skipped because they can never be null. A primitive field holding
                // 0 therefore never makes an entity count as non-empty.
                if (isInvalidField(field)) continue;

                final Object value = field.get(this);

                // A null field, an empty collection or map, or a nested NullCheck whose fields are
                // all empty counts as empty. Any other value returns false at once.
                switch (value) {
                    case null -> {
                        // do nothing
                    }
                    case final Collection<?> c when c.isEmpty() -> {
                        // do nothing
                    }
                    case final Map<?, ?> m when m.isEmpty() -> {
                        // do nothing
                    }
                    // The nested check recurses. An entity already being checked in this call
                    // counts as empty, so entities that reference each other do not loop.
                    case final NullCheck nc when nc.isAllFieldsNull(visited) -> {
                        // do nothing
                    }
                    default -> {
                        return false;
                    }
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Error accessing field values", e);
        }
    }

    /**
     * Checks if the entity's 'id' field exists and is greater than zero.
     * <p>
     * Override this reflection-based implementation with a direct access version.
     *
     * @return {@code true} if a field named 'id' can be found and its numeric value is greater than 0, {@code false} otherwise.
     */
    @JsonIgnore
    @Transient
    default boolean isIdPositive() {
        return isFieldPositive("id");
    }

    /**
     * A generic helper that checks if a field with a given name exists and has a positive numeric value.
     *
     * @param name The name of the field to check.
     * @return {@code true} if a field with the given name is found and is a positive number. {@code false} in all other cases.
     */
    @JsonIgnore
    @Transient
    default boolean isFieldPositive(final String name) {
        // The warning is logged on every call, not once, so calling this in a loop floods the log.
        NULL_CHECK_LOGGER.warn(
                "Performance Warning: The reflection-based method 'isFieldPositive(\"{}\")' was called on class [{}]. "
                        + "For better performance, override this method in the class with a direct field access implementation.",
                name,
                this.getClass().getSimpleName());
        try {
            final var field = getClass().getDeclaredField(name);
            field.setAccessible(true);
            final var value = field.get(this);

            // A null or non-numeric value gives false. A comparison through doubleValue means a
            // value of 0 or a negative one also gives false.
            if (!(value instanceof final Number number)) return false;

            return number.doubleValue() > 0;
        } catch (final NoSuchFieldException e) {
            // A missing field is treated as not positive rather than as an error.
            return false;
        } catch (final IllegalAccessException e) {
            throw new RuntimeException("Error accessing '" + name + "' field in " + this.getClass().getSimpleName(), e);
        }
    }

    @JsonIgnore
    @Transient
    default boolean isFieldNull(final String name) {
        return !isFieldNotNull(name);
    }

    /**
     * Checks if a field with the given name is non-null.
     *
     * @param name The name of the field to check.
     * @return {@code true} if a field with the given name exists and is primitive or non-null. Returns {@code false} otherwise.
     */
    @JsonIgnore
    @Transient
    default boolean isFieldNotNull(final String name) {
        NULL_CHECK_LOGGER.warn(
                "Performance Warning: The reflection-based method 'isFieldNotNull(\"{}\")' was called on class [{}]. "
                        + "For better performance, override this method in the class with a direct field access implementation.",
                name,
                this.getClass().getSimpleName());
        try {
            final Field field = getClass().getDeclaredField(name);

            // A primitive field counts as non-null even when it holds its default value, and it is
            // not read.
            if (field.getType().isPrimitive()) return true;

            field.setAccessible(true);
            final var value = field.get(this);

            return value != null;
        } catch (final NoSuchFieldException e) {
            // A missing field gives false, so isFieldNull also returns true for a name that does
            // not exist.
            return false;
        } catch (final IllegalAccessException e) {
            throw new RuntimeException("Error accessing '" + name + "' field in " + this.getClass().getSimpleName(), e);
        }
    }

    /**
     * Gets an array of the names of all non-static, non-primitive fields that are currently null.
     *
     * @return A non-null array of Strings, where each string is the name of a field that is null. Returns an empty array if no such fields are null.
     */
    @JsonIgnore
    @Transient
    default String[] getNullPropertyNames() {
        try {
            final Set<String> emptyNames = new HashSet<>();
            for (final Field field : getFields(this.getClass())) {
                if (isInvalidField(field)) continue;

                // An empty collection is not null, so it is not listed here, unlike in
                // isAllFieldsNull.
                if (field.get(this) == null) emptyNames.add(field.getName());
            }
            // A HashSet gives no ordering guarantee, so callers must not rely on the order of the
            // names.
            return emptyNames.toArray(String[]::new);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Error accessing field values", e);
        }
    }

    private static boolean isInvalidField(final Field field) {
        return field.getType().isPrimitive() || Modifier.isStatic(field.getModifiers());
    }

    private static Field[] getFields(final Class<?> clazz) {
        // setAccessible is called once when a class's fields are first cached. Later field.get
        // calls rely on that, so the returned array must not be replaced with fresh Field objects.
        return LOOKUP.computeIfAbsent(clazz, k -> {
            final Field[] fields = clazz.getDeclaredFields();

            for (final Field field : fields) {
                field.setAccessible(true);
            }

            return fields;
        });
    }
}
