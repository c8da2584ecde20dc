/*
 * Converts between Date and text in the pattern year-month-day hour:minute:second for XML binding,
 * with one SimpleDateFormat instance serving both directions.
 */
package com.talmevel.plataforma.xml;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class DateAdapterXML extends XmlAdapter<String, Date> {

    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private DateAdapterXML() {
        super();
    }

    @Override
    public Date unmarshal(final String xml) throws Exception {
        // Text that does not fit the pattern makes parse throw ParseException, which reaches
        // whoever invoked the binding.
        return this.dateFormat.parse(xml);
    }

    @Override
    @NotNull
    public String marshal(final Date data) throws Exception {
        return this.dateFormat.format(data);
    }

}
