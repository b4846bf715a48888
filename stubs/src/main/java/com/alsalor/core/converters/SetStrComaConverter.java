/*
 * Stand-in for the base framework: stores a set of texts as one comma-separated column.
 */
package com.alsalor.core.converters;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class SetStrComaConverter implements AttributeConverter<Set<String>, String> {

    @Override
    public String convertToDatabaseColumn(Set<String> values) {
        return values == null ? null : String.join(",", values);
    }

    @Override
    public Set<String> convertToEntityAttribute(String column) {
        Set<String> values = new LinkedHashSet<>();
        if (column != null && !column.isEmpty()) {
            values.addAll(Arrays.asList(column.split(",")));
        }
        return values;
    }
}
