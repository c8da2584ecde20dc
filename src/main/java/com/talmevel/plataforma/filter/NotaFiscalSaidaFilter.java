/*
 * Holds search criteria for NotaFiscalSaida records: keys, number and date matches, e-mail and
 * delivery flags, nested filters for related records, and two sets of SituacaoCargaType values to
 * include or exclude. Lombok supplies getters, setters and toString, and @NullMarked treats every
 * field not marked @Nullable as non-null. Every constructor runs the no-arg one first, so the
 * flags and both sets are initialised before anything else. The load methods create nested filters
 * on demand so callers can fill them in place.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.type.SituacaoCargaType;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;

import java.time.LocalDate;
import java.util.Collections;
import java.util.EnumSet;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
@Getter
@Setter
@ToString
public final class NotaFiscalSaidaFilter implements EntityFilter<Integer> {

    private @Nullable Integer id;
    private @Nullable Integer id_SF2010;
    private @Nullable Integer idUsuario;
    private @Nullable String numero;
    private @Nullable String numeroExato;
    private @Nullable String serie;
    private @Nullable String chave;
    private @Nullable LocalDate dataEmissao;
    private @Nullable LocalDate dataTransmissao;
    private @Nullable LocalDate dataEmissaoMaiorQue;
    private @Nullable Boolean enviarEmailRastreamentoExpedicao;
    private @Nullable Boolean enviarEmailRastreamentoEntrega;
    private @Nullable Boolean haveDataEntrega;
    private @Nullable Boolean dataEntregaOuMes;
    private @Nullable PedidoFilter pedido;
    private @Nullable RegionalFilter regional;
    private @Nullable RepresentanteFilter representante;
    private @Nullable ClienteFilter cliente;
    private @Nullable TransportadoraFilter transportadora;
    private @Nullable TransportadoraFilter transportadoraRedespacho;
    private @Nullable ArquivoFilter xml;
    private @Nullable ArquivoFilter danfe;
    /**
     * Non-null sets filled by addSituacaoCarga and addSituacaoCargaNotIn; as EnumSets they keep
     * each value once.
     */
    private EnumSet<SituacaoCargaType> situacaoCargas;
    private EnumSet<SituacaoCargaType> situacaoCargasNotIn;

    private boolean fetchAll;
    private boolean ignoreDeleted;

    public NotaFiscalSaidaFilter() {
        fetchAll = false;
        ignoreDeleted = true;
        situacaoCargas = EnumSet.noneOf(SituacaoCargaType.class);
        situacaoCargasNotIn = EnumSet.noneOf(SituacaoCargaType.class);
    }

    public NotaFiscalSaidaFilter(Integer id) {
        this();
        this.id = id;
    }

    public NotaFiscalSaidaFilter(@Nullable NotaFiscalSaida entity) {
        this();
        if (entity == null) return;

        // Copied before the key checks, so it applies even when the filter ends up matching by id
        // alone.
        ignoreDeleted = entity.isNotDeleted();

        // Keys must be positive: an id of 0 or below falls through to id_SF2010. Only when that is
        // also not positive are number, series, dates and relations copied.
        if (entity.getId() != null && entity.getId() > 0) {
            id = entity.getId();
            return;
        } else if (entity.getId_SF2010() > 0) {
            id_SF2010 = entity.getId_SF2010();
            return;
        }

        numero = ModelUtil.validarString(entity.getNumero());
        serie = ModelUtil.validarString(entity.getSerie());
        dataEmissao = entity.getDataEmissao();
        dataTransmissao = entity.getDataTransmissao();

        pedido = entity.getPedido() == null ? null : entity.getPedido().toFilter();
        regional = entity.getRegional() == null ? null : entity.getRegional().toFilter();
        representante = entity.getRepresentante() == null ? null : entity.getRepresentante().toFilter();
        cliente = entity.getCliente() == null ? null : entity.getCliente().toFilter();
    }

    public NotaFiscalSaidaFilter(PedidoFilter filter) {
        this();
        this.pedido = filter;
    }

    /**
     * Adds each given value to the set; an empty call changes nothing, and a repeated value is
     * stored once.
     */
    public void addSituacaoCarga(SituacaoCargaType... values) {
        Collections.addAll(situacaoCargas, values);
    }

    public void addSituacaoCargaNotIn(final SituacaoCargaType... values) {
        Collections.addAll(situacaoCargasNotIn, values);
    }

    /**
     * Moves a non-blank numero into numeroExato after TotvsProtheusUtil.ajustarNumeroNF adjusts
     * it, then clears numero so only the exact criterion remains. A null or blank numero leaves
     * both fields as they are.
     */
    public void convertNumeroParaNumeroExato() {
        if (StringUtils.isBlank(numero)) return;

        numeroExato = TotvsProtheusUtil.ajustarNumeroNF(numero);
        numero = null;
    }

    /**
     * Each load method creates its nested filter only when it is missing and returns the stored
     * instance, so repeated calls and chained setters all act on the same object.
     */
    public PedidoFilter loadPedido() {
        if (pedido == null) pedido = new PedidoFilter();
        return pedido;
    }

    public RegionalFilter loadRegional() {
        if (this.regional == null) regional = new RegionalFilter();
        return regional;
    }

    public RepresentanteFilter loadRepresentante() {
        if (representante == null) representante = new RepresentanteFilter();
        return representante;
    }

    public ClienteFilter loadCliente() {
        if (cliente == null) cliente = new ClienteFilter();
        return cliente;
    }

    public TransportadoraFilter loadTransportadora() {
        if (transportadora == null) transportadora = new TransportadoraFilter();
        return transportadora;
    }

    public TransportadoraFilter loadTransportadoraRedespacho() {
        if (transportadoraRedespacho == null) transportadoraRedespacho = new TransportadoraFilter();
        return transportadoraRedespacho;
    }

    public ArquivoFilter loadXml() {
        if (xml == null) xml = new ArquivoFilter();
        return xml;
    }

    public ArquivoFilter loadDanfe() {
        if (danfe == null) danfe = new ArquivoFilter();
        return danfe;
    }

    /**
     * Clears only numero; a numeroExato set earlier stays in place.
     */
    public void limparNumero() {
        this.numero = null;
    }
}
