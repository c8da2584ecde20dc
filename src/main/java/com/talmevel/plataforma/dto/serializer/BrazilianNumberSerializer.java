/*
 * Jackson serializer that turns any Number into a BigDecimal and writes it as a JSON string
 * formatted by DecimalConst.BRAZILIAN_FORMAT, so the value appears quoted in the output rather
 * than as a JSON number.
 */
package com.talmevel.plataforma.dto.serializer;

import com.talmevel.plataforma.constants.DecimalConst;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;

public final class BrazilianNumberSerializer extends JsonSerializer<Number> {

    private BrazilianNumberSerializer() {
    }

    @Override
    public void serialize(Number value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        if (value == null) {
            gen.writeNull();
            return;
        }

        // Each listed boxed type is converted through BigDecimal.valueOf, and a Float is widened
        // to double first. Any other Number subtype, such as BigInteger, reaches the default
        // branch and is written as zero.
        final BigDecimal number = switch (value) {
            case BigDecimal big -> big;
            case Float f -> BigDecimal.valueOf(f);
            case Double d -> BigDecimal.valueOf(d);
            case Long l -> BigDecimal.valueOf(l);
            case Integer i -> BigDecimal.valueOf(i);
            case Short s -> BigDecimal.valueOf(s);
            case Byte b -> BigDecimal.valueOf(b);
            default -> BigDecimal.ZERO;
        };

        gen.writeString(DecimalConst.BRAZILIAN_FORMAT.format(number));
    }
}
