/*
 * Holds the criteria for querying carriers. Scalar fields give direct matches, nested filters
 * cover related users, pre-notes, orders, proposals, quotes and clients, and the syncTotvs and
 * fetchAll flags sit alongside them. Callers fill it through setters, from an existing entity, or
 * from a mix of related filters that assignFilter routes by runtime type.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.type.TransportadoraType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public final class TransportadoraFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer id_SA4010;
    private String codigo_SA4010;
    private String codigo_SA4010Equals;
    private String nomeReduzido;
    private String nome;
    private String cnpj;
    private String inscricaoEstadual;
    private String doca;
    private Boolean bloqueado;
    private TransportadoraType tipo;

    private UsuarioFilter usuario;
    private PreNotaFilter preNota;
    private PedidoFilter pedidos;
    private PropostaFilter propostas;
    private OrcamentoFilter orcamentos;
    private ClienteFilter clientes;

    /**
     * Both flags start false, so a filter built by any constructor leaves them off until a setter
     * turns them on.
     */
    private boolean syncTotvs = false;
    private boolean fetchAll = false;

    public TransportadoraFilter() {
    }

    // <editor-fold desc="--- [ CONSTRUCTORS ] ---">

    public TransportadoraFilter(
            final Integer id
    ) {
        this.id = id;
    }

    /**
     * Picks one identifying key in priority order: a non-null id wins and stops, then id_SA4010
     * does the same. Only when both are null are the text fields copied through
     * ModelUtil.validarString. For example, an entity with id 7 and nome set yields a filter with
     * just id 7. bloqueado and tipo are never copied from the entity.
     */
    public TransportadoraFilter(
            final Transportadora entity
    ) {
        if (entity == null) {
            return;
        }
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }
        if (entity.getId_SA4010() != null) {
            this.id_SA4010 = entity.getId_SA4010();
            return;
        }

        this.codigo_SA4010 = ModelUtil.validarString(entity.getCodigo_SA4010());
        this.nomeReduzido = ModelUtil.validarString(entity.getNomeReduzido());
        this.nome = ModelUtil.validarString(entity.getNome());
        this.cnpj = ModelUtil.validarString(entity.getCnpj());
        this.doca = ModelUtil.validarString(entity.getDoca());
        this.inscricaoEstadual = ModelUtil.validarString(entity.getInscricaoEstadual());
    }

    /**
     * Each argument is handed to assignFilter, so a later filter of the same type replaces an
     * earlier one and null entries are skipped.
     */
    public TransportadoraFilter(
            final EntityFilter<?>... values
    ) {
        if (EmptyUtil.isEmpty(values)) {
            return;
        }

        for (final var filter : values) {
            assignFilter(filter);
        }
    }

    // </editor-fold>

    public void limparUsuario() {
        // Drops the user criterion so the filter no longer restricts by user.
        this.usuario = null;
    }

    @Override
    public String toString() {
        return "TransportadoraFilter{id=" + id + ", id_SA4010=" + id_SA4010 + ", codigo_SA4010='" + codigo_SA4010
                + "', nomeReduzido='" + nomeReduzido + "', cnpj='" + cnpj + "', inscricaoEstadual='" + inscricaoEstadual
                + "', doca='" + doca + "', bloqueado=" + bloqueado + ", tipo=" + tipo + ", usuario=" + usuario
                + ", preNota=" + preNota + ", pedidos=" + pedidos + ", orcamentos=" + orcamentos + ", syncTotvs="
                + syncTotvs + "}";
    }

    private void assignFilter(
            final EntityFilter<?> filter
    ) {
        if (filter == null) {
            return;
        }

        // Dispatches on the runtime class. Any filter type not listed here raises
        // FiltroNaoSuportadoException, carrying this class name and the rejected filter, which
        // aborts the constructor.
        switch (filter) {
            case PedidoFilter pedidoFilter -> this.pedidos = pedidoFilter;
            case OrcamentoFilter orcamentoFilter -> this.orcamentos = orcamentoFilter;
            case PreNotaFilter preNotaFilter -> this.preNota = preNotaFilter;
            case UsuarioFilter usuarioFilter -> this.usuario = usuarioFilter;
            case ClienteFilter clienteFilter -> this.clientes = clienteFilter;
            case PropostaFilter propostaFilter -> this.propostas = propostaFilter;

            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
