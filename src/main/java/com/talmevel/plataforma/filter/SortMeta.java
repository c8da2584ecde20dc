/*
 * Describes one sort instruction: a field name and an order that is DESC (1) or ASC (-1). It
 * offers factories and flag helpers, and the helpers are marked @JsonIgnore so they stay out of
 * JSON.
 */
package com.talmevel.plataforma.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public final class SortMeta {
    /**
     * Order DESC
     */
    public static final int DESC = 1;

    /**
     * Order ASC
     */
    public static final int ASC  = -1;

    String field;
    /**
     * The no-arg constructor leaves order at 0, which is neither ASC nor DESC, so isAsc and isDesc
     * both return false.
     */
    int    order;

    public SortMeta(final String field) {
        this(field, ASC);
    }

    @JsonIgnore
    public boolean isFieldBlank() {
        // Returns true for null, empty or whitespace-only names, for example "  ".
        return field == null || field.isBlank();
    }

    @JsonIgnore
    public boolean isDesc() {
        return order == DESC;
    }

    @JsonIgnore
    public boolean isAsc() {
        return order == ASC;
    }

    @JsonIgnore
    public void setDesc() {
        this.order = DESC;
    }

    @JsonIgnore
    public void setAsc() {
        this.order = ASC;
    }

    @Contract("_ -> new")
    public static @NotNull SortMeta asc(String field) {
        return new SortMeta(field, ASC);
    }

    @Contract("_ -> new")
    public static @NotNull SortMeta desc(String field) {
        return new SortMeta(field, DESC);
    }
}
