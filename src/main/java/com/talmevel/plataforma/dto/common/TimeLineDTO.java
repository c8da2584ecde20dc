package com.talmevel.plataforma.dto.common;

import com.talmevel.plataforma.entity.type.PedidoStatusRastreamentoType;

import java.io.Serializable;
import java.util.Set;

/**
 * One stage of an order's tracking timeline. A stage without date keeps no color; the transport
 * stage may carry the carrier names as text and the transport occurrences as inner timeline.
 */
public class TimeLineDTO implements Serializable {

    /**
     * Kept fixed so instances serialized before a field change can still be read; change it only
     * when the fields change in an incompatible way.
     */
    private static final long serialVersionUID = -6513981384004375468L;

    private PedidoStatusRastreamentoType status;
    private String date;
    private String color;
    private String text;
    /**
     * Equality is not overridden, so the Set compares stages by identity and keeps two stages with
     * equal content.
     */
    private Set<TimeLineDTO> timeLines;

    public TimeLineDTO() {
    }

    /**
     * Sets only the status; date, color, text and the inner stages stay null until they are set.
     */
    public TimeLineDTO(final PedidoStatusRastreamentoType status) {
        this.status = status;
    }

    public PedidoStatusRastreamentoType getStatus() {
        return status;
    }

    public void setStatus(PedidoStatusRastreamentoType status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Set<TimeLineDTO> getTimeLines() {
        return timeLines;
    }

    public void setTimeLines(Set<TimeLineDTO> timeLines) {
        this.timeLines = timeLines;
    }
}
