/*
 * Holds optional search criteria for payment conditions, where a null field means that criterion
 * is not set. The criteria come from setters, from an entity (its id, else its id_SE4010, else its
 * code fields), from a list of related filters placed into the field that matches their type, or
 * from the carregarListagem presets. The presets fill the codigos set and, for the default
 * listing, the prazo médio cap and both blocked flags. They write over fields in place, so calling
 * one after setters replaces whatever those setters put in the fields it touches.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.constants.entity.CondPagConst;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoAcrescimoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoDiasDaCondicaoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoIpiType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoSolidarioType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.Set;

import org.jspecify.annotations.Nullable;

public final class CondicaoPagamentoFilter implements EntityFilter<Integer> {

    /**
     * When the entity constructor finds a non-null id it copies only that, so id_SE4010 and the
     * code fields stay null.
     */
    private @Nullable Integer id;
    private @Nullable Integer id_SE4010;

    private @Nullable String codigo_SE4010;
    private @Nullable String codigo_SE4010notEquals;

    private @Nullable Character tipo;

    private @Nullable String condicao;
    private @Nullable String descricao;

    /**
     * The two prazo médio bounds are independent and either may stay null; carregarListagemPadrao
     * sets only the upper one, to CondPagConst.INT_PRAZO_MEDIO_MAX.
     */
    private @Nullable Integer prazoMedioIgualOuMaiorQue;
    private @Nullable Integer prazoMedioIgualOuMenorQue;

    private @Nullable Boolean adiantamento;
    private @Nullable Boolean bloqueadoWeb;
    private @Nullable Boolean bloqueado;
    private @Nullable Boolean titulosEmAberto;
    private @Nullable Boolean garantiaBanco;

    private @Nullable CondicaoPagamentoIpiType ipi;
    private @Nullable CondicaoPagamentoDiasDaCondicaoType diasDaCondicao;
    private @Nullable CondicaoPagamentoAcrescimoType acrescimo;
    private @Nullable CondicaoPagamentoSolidarioType solidario;

    /**
     * Of the three ClienteFilter fields, the EntityFilter varargs constructor can only fill
     * cliente; clientesEspecial and clientesUltimaVenda are written only by their setters.
     */
    private @Nullable ClienteFilter cliente;
    private @Nullable ClienteFilter clientesEspecial;
    private @Nullable ClienteFilter clientesUltimaVenda;
    private @Nullable PedidoFilter pedidos;
    private @Nullable OrcamentoFilter orcamentos;
    private @Nullable PropostaFilter propostas;

    /**
     * addCodigo and the presets replace this set as a whole and never merge into it; null means no
     * code list.
     */
    private @Nullable Set<String> codigos;

    /**
     * Starts false and only setSyncTotvs changes it.
     */
    private boolean syncTotvs = false;

    public CondicaoPagamentoFilter() {
        // Default
    }

    /**
     * Leaves every other field unset and stores just the given codes, by way of addCodigo.
     */
    public CondicaoPagamentoFilter(final String... values) {
        addCodigo(values);
    }

    public CondicaoPagamentoFilter(@Nullable Integer id) {
        this.id = id;
    }


    /**
     * Takes one identifying value from the entity, in priority order: a non-null id wins and
     * nothing else is copied; otherwise an id_SE4010 above zero is copied alone; otherwise
     * codigo_SE4010 and condicao are both copied after ModelUtil.validarString. A null entity
     * leaves every field at its default.
     */
    public CondicaoPagamentoFilter(final CondicaoPagamento entity) {
        if (entity == null) {
            return;
        }

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        // Zero and negative values count as absent here, unlike id, which is taken whenever it is
        // non-null; an entity with id null and id_SE4010 0 falls through to the code fields.
        if (entity.getId_SE4010() != null && entity.getId_SE4010() > 0) {
            this.id_SE4010 = entity.getId_SE4010();
            return;
        }

        this.codigo_SE4010 = ModelUtil.validarString(entity.getCodigo_SE4010());
        this.condicao = ModelUtil.validarString(entity.getCondicao());
    }

    /**
     * Each element goes to assingFilter, which places it by runtime type and skips nulls. A later
     * filter of the same type replaces an earlier one, so two PedidoFilter arguments p1, p2 leave
     * pedidos holding p2. An array that EmptyUtil.isEmpty reports as empty leaves the filter
     * blank.
     */
    public CondicaoPagamentoFilter(final EntityFilter<?>@Nullable... values) {
        if (EmptyUtil.isEmpty(values)) {
            return;
        }

        for (EntityFilter<?> filter : values) {
            assingFilter(filter);
        }
    }


    @Override
    public @Nullable Integer getId() {
        return id;
    }

    @Override
    public void setId(@Nullable Integer id) {
        this.id = id;
    }

    public @Nullable Integer getId_SE4010() {
        return id_SE4010;
    }

    public void setId_SE4010(@Nullable Integer id_SE4010) {
        this.id_SE4010 = id_SE4010;
    }

    public @Nullable String getCodigo_SE4010() {
        return codigo_SE4010;
    }

    public void setCodigo_SE4010(@Nullable String codigo_SE4010) {
        this.codigo_SE4010 = codigo_SE4010;
    }

    public @Nullable String getCodigo_SE4010notEquals() {
        return codigo_SE4010notEquals;
    }

    public void setCodigo_SE4010notEquals(@Nullable String codigo_SE4010notEquals) {
        this.codigo_SE4010notEquals = codigo_SE4010notEquals;
    }

    public @Nullable Character getTipo() {
        return tipo;
    }

    public void setTipo(@Nullable Character tipo) {
        this.tipo = tipo;
    }

    public @Nullable String getCondicao() {
        return condicao;
    }

    public void setCondicao(@Nullable String condicao) {
        this.condicao = condicao;
    }

    public @Nullable String getDescricao() {
        return descricao;
    }

    public void setDescricao(@Nullable String descricao) {
        this.descricao = descricao;
    }

    public @Nullable Integer getPrazoMedioIgualOuMaiorQue() {
        return prazoMedioIgualOuMaiorQue;
    }

    public void setPrazoMedioIgualOuMaiorQue(@Nullable Integer prazoMedioIgualOuMaiorQue) {
        this.prazoMedioIgualOuMaiorQue = prazoMedioIgualOuMaiorQue;
    }

    public @Nullable Integer getPrazoMedioIgualOuMenorQue() {
        return prazoMedioIgualOuMenorQue;
    }

    public void setPrazoMedioIgualOuMenorQue(@Nullable Integer prazoMedioIgualOuMenorQue) {
        this.prazoMedioIgualOuMenorQue = prazoMedioIgualOuMenorQue;
    }

    public @Nullable Boolean getAdiantamento() {
        return adiantamento;
    }

    public void setAdiantamento(@Nullable Boolean adiantamento) {
        this.adiantamento = adiantamento;
    }

    public @Nullable Boolean getBloqueadoWeb() {
        return bloqueadoWeb;
    }

    public void setBloqueadoWeb(@Nullable Boolean bloqueadoWeb) {
        this.bloqueadoWeb = bloqueadoWeb;
    }

    public @Nullable Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(@Nullable Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public @Nullable Boolean getTitulosEmAberto() {
        return titulosEmAberto;
    }

    public void setTitulosEmAberto(@Nullable Boolean titulosEmAberto) {
        this.titulosEmAberto = titulosEmAberto;
    }

    public @Nullable Boolean getGarantiaBanco() {
        return garantiaBanco;
    }

    public void setGarantiaBanco(@Nullable Boolean garantiaBanco) {
        this.garantiaBanco = garantiaBanco;
    }

    public @Nullable CondicaoPagamentoIpiType getIpi() {
        return ipi;
    }

    public void setIpi(@Nullable CondicaoPagamentoIpiType ipi) {
        this.ipi = ipi;
    }

    public @Nullable CondicaoPagamentoDiasDaCondicaoType getDiasDaCondicao() {
        return diasDaCondicao;
    }

    public void setDiasDaCondicao(@Nullable CondicaoPagamentoDiasDaCondicaoType diasDaCondicao) {
        this.diasDaCondicao = diasDaCondicao;
    }

    public @Nullable CondicaoPagamentoAcrescimoType getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(@Nullable CondicaoPagamentoAcrescimoType acrescimo) {
        this.acrescimo = acrescimo;
    }

    public @Nullable CondicaoPagamentoSolidarioType getSolidario() {
        return solidario;
    }

    public void setSolidario(@Nullable CondicaoPagamentoSolidarioType solidario) {
        this.solidario = solidario;
    }

    /**
     * Returns the stored set itself, so changes made through it, where the set allows them, affect
     * this filter.
     */
    public @Nullable Set<String> getCodigos() {
        return codigos;
    }

    /**
     * Stores the caller's set as given, so later changes the caller makes to it show up in this
     * filter.
     */
    public void setCodigos(@Nullable Set<String> codigos) {
        this.codigos = codigos;
    }

    public @Nullable ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(@Nullable ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public @Nullable ClienteFilter getClientesEspecial() {
        return clientesEspecial;
    }

    public void setClientesEspecial(@Nullable ClienteFilter clientesEspecial) {
        this.clientesEspecial = clientesEspecial;
    }

    public @Nullable ClienteFilter getClientesUltimaVenda() {
        return clientesUltimaVenda;
    }

    public void setClientesUltimaVenda(@Nullable ClienteFilter clientesUltimaVenda) {
        this.clientesUltimaVenda = clientesUltimaVenda;
    }

    public @Nullable PedidoFilter getPedidos() {
        return pedidos;
    }

    public void setPedidos(@Nullable PedidoFilter pedidos) {
        this.pedidos = pedidos;
    }

    public @Nullable OrcamentoFilter getOrcamentos() {
        return orcamentos;
    }

    public void setOrcamentos(@Nullable OrcamentoFilter orcamentos) {
        this.orcamentos = orcamentos;
    }

    public @Nullable PropostaFilter getPropostas() {
        return propostas;
    }

    public void setPropostas(@Nullable PropostaFilter propostas) {
        this.propostas = propostas;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    /**
     * Starts from the carregarListagemNovo code set, then sets the upper prazo médio bound and
     * sets bloqueado and bloqueadoWeb to false; all other fields keep what they held.
     */
    public void carregarListagemPadrao() {
        carregarListagemNovo();

        this.prazoMedioIgualOuMenorQue = CondPagConst.INT_PRAZO_MEDIO_MAX;
        this.bloqueado = false;
        this.bloqueadoWeb = false;
    }


    /**
     * Replaces codigos with a set holding only "149"; any codes set before are lost.
     */
    public void carregarListagemDevedor() {
        limparCodigo();
        addCodigo("149");
    }


    /**
     * Replaces codigos with "149" and "623"; carregarListagemPadrao runs this as its first step.
     */
    public void carregarListagemNovo() {
        limparCodigo();
        addCodigo("149", "623");
    }

    /**
     * Assigns a new set built by CollectionUtil.arrayToSet, so earlier codes are discarded:
     * addCodigo("1") followed by addCodigo("2") leaves only the set made from "2".
     */
    public void addCodigo(final String... values) {
        this.codigos = CollectionUtil.arrayToSet(values);
    }


    /**
     * Returns codigos to null, the same state a filter built with the no-argument constructor
     * starts in.
     */
    public void limparCodigo() {
        this.codigos = null;
    }


    public void limparCliente() {
        this.cliente = null;
    }


    /**
     * Places a filter by runtime type: PedidoFilter into pedidos, OrcamentoFilter into orcamentos,
     * ClienteFilter into cliente and PropostaFilter into propostas. Null returns early because a
     * pattern switch without a null case would throw NullPointerException. Any other type throws
     * FiltroNaoSuportadoException with this class name and the filter.
     */
    private void assingFilter(@Nullable EntityFilter<?> filter) {
        if (filter == null) {
            return;
        }

        switch (filter) {
            case PedidoFilter pedidoFilter -> pedidos = pedidoFilter;
            case OrcamentoFilter orcamentoFilter -> orcamentos = orcamentoFilter;
            case ClienteFilter clienteFilter -> cliente = clienteFilter;
            case PropostaFilter propostaFilter -> propostas = propostaFilter;
            default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
        }
    }

    @Override
    public String toString() {
        // Prints every field; nested filters print through their own toString, string fields are
        // wrapped in single quotes and nulls print as null.
        return "CondicaoPagamentoFilter{" +
                "id=" + id +
                ", id_SE4010=" + id_SE4010 +
                ", codigo_SE4010='" + codigo_SE4010 + '\'' +
                ", codigo_SE4010notEquals='" + codigo_SE4010notEquals + '\'' +
                ", tipo=" + tipo +
                ", condicao='" + condicao + '\'' +
                ", descricao='" + descricao + '\'' +
                ", prazoMedioIgualOuMaiorQue=" + prazoMedioIgualOuMaiorQue +
                ", prazoMedioIgualOuMenorQue=" + prazoMedioIgualOuMenorQue +
                ", adiantamento=" + adiantamento +
                ", bloqueadoWeb=" + bloqueadoWeb +
                ", bloqueado=" + bloqueado +
                ", titulosEmAberto=" + titulosEmAberto +
                ", garantiaBanco=" + garantiaBanco +
                ", ipi=" + ipi +
                ", diasDaCondicao=" + diasDaCondicao +
                ", acrescimo=" + acrescimo +
                ", solidario=" + solidario +
                ", cliente=" + cliente +
                ", clientesEspecial=" + clientesEspecial +
                ", clientesUltimaVenda=" + clientesUltimaVenda +
                ", pedidos=" + pedidos +
                ", orcamentos=" + orcamentos +
                ", propostas=" + propostas +
                ", codigos=" + codigos +
                ", syncTotvs=" + syncTotvs +
                '}';
    }

}
