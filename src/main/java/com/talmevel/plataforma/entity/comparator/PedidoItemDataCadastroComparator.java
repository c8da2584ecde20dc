package com.talmevel.plataforma.entity.comparator;

import com.talmevel.plataforma.entity.PedidoItem;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Comparator;

/**
 * Orders order items by registration date, oldest first; items without a date go last, and equal
 * dates fall back to the id.
 */
public class PedidoItemDataCadastroComparator implements Comparator<PedidoItem>, Serializable {

    private static final long serialVersionUID = 4190466389130880245L;

    /**
     * Built once and shared by every instance. A null date or id sorts after any value. Example:
     * items dated d1 < d2 and one with no date sort as d1, d2, then the undated one. Two items on
     * d1 fall back to id order, 3 before 7.
     */
    private static final Comparator<PedidoItem> COMPARATOR = Comparator
            .comparing(PedidoItem::getDataCadastro, Comparator.nullsLast(Comparator.<LocalDateTime>naturalOrder()))
            .thenComparing(PedidoItem::getId, Comparator.nullsLast(Comparator.<Integer>naturalOrder()));

    @Override
    public int compare(final PedidoItem o1, final PedidoItem o2) {
        return COMPARATOR.compare(o1, o2);
    }
}
