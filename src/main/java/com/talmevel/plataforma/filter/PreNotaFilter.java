/*
 * Holds the search criteria for pre-notes (PreNota) as nullable fields, enum sets and boolean
 * flags, implementing EntityFilter<Integer>. The constructors seed criteria from an entity, a
 * Protheus DTO, a transport-company list DTO or a group of related filters. The entity and
 * Protheus constructors stop at the first identifier they find. They fall back to matching by
 * supplier invoice number and key only when no identifier is set. The fluent methods change this
 * same instance and return it, so calls can be chained. The carregar methods create an empty
 * nested filter only when none exists, so criteria already set are kept.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.dto.list.PreNotaTransportadoraListDto;
import com.talmevel.plataforma.dto.totvs.PreNotaProtheusDTO;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.time.LocalDate;
import java.util.Collections;
import java.util.EnumSet;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/**
 * Description	: Entity Filter Implementation.
 */
@Getter
@Setter
@ToString
@NullMarked
@NoArgsConstructor
public final class PreNotaFilter implements EntityFilter<Integer> {

    private @Nullable Integer id;

    private @Nullable Integer idLike;

    private @Nullable Integer idSF1010;

    private @Nullable Integer idUsuario;

    private @Nullable Integer quantidadeTentativasBuscarDanfeMaxima;

    private @Nullable Integer quantidadeTentativasBuscarCCMaxima;

    private @Nullable Integer maxResults;

    private @Nullable String numeroNfFornecedor;

    private @Nullable String numeroChaveNfFornecedor;

    private @Nullable Boolean buscarDanfe;

    private @Nullable Boolean solicitarCC;

    private @Nullable Boolean laudoPrioritario;

    private @Nullable Boolean romaneioEntregue;

    private @Nullable Boolean preNotaDANFENullOrModeloDevolucao;

    private @Nullable LocalDate dataEmissaoBefore;

    private @Nullable LocalDate dataEmissaoAfter;

    private @Nullable LocalDate dataEntradaBefore;

    private @Nullable LocalDate dataEntradaAfter;

    private @Nullable LocalDate dataEnvioEmailSolicitarColeta;

    private @Nullable ClienteFilter cliente;

    private @Nullable TransportadoraFilter transportadora;

    private @Nullable ArquivoFilter xmlCliente;

    private @Nullable ArquivoFilter danfeCliente;

    private @Nullable LaudoFilter laudo;

    private @Nullable RomaneioGarantiaFilter romaneio;

    private @Nullable VoucherFilter vouchers;

    private @Nullable PreNotaItemFilter itens;

    /**
     * The set starts empty, not null, so addStatus and setStatusStringify can change it in place
     * without a null check. The modelos set below follows the same rule.
     */
    private EnumSet<PreNotaStatusType> status = EnumSet.noneOf(PreNotaStatusType.class);

    private EnumSet<PreNotaModeloType> modelos = EnumSet.noneOf(PreNotaModeloType.class);

    private boolean emailCaixaSaidaDescricaoReprovacao = false;

    private boolean emailCaixaSaidaSolicitarColeta = false;

    private boolean buscarCC = false;

    private boolean usuarioCliente = false;

    private boolean haveNotRomaneio = false;

    private boolean haveNotLaudo = false;

    private boolean fetchAll = false;

    private boolean fetchNull = false;

    /**
     * Defaults to true. The entity constructor overwrites it with entity.isNotDeletado(); the
     * other constructors leave it as is.
     */
    private boolean ignoreDeleted = true;

    public PreNotaFilter(Integer id) {
        this();
        this.id = id;
    }

    /**
     * Criteria are chosen in order: id, then idSF1010, then number, key, status and nested
     * filters. For example, an entity with id 5 and idSF1010 9 gives a filter holding only id 5,
     * plus ignoreDeleted. A null entity gives a filter with all defaults.
     */
    public PreNotaFilter(@Nullable PreNota entity) {
        this();
        if (entity == null) return;
        // This is set before the identifier checks so that it applies on every path that returns
        // early.
        this.ignoreDeleted = entity.isNotDeletado();
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }
        if (entity.getIdSF1010() != null) {
            this.idSF1010 = entity.getIdSF1010();
            return;
        }
        this.numeroNfFornecedor = ModelUtil.validarString(entity.getNumeroNfFornecedor());
        this.numeroChaveNfFornecedor = ModelUtil.validarString(entity.getNumeroChaveNfFornecedor());
        this.addStatus(entity.getStatus());
        this.cliente = entity.getCliente() == null ? null : entity.getCliente().toFilter();
        this.xmlCliente = entity.getXmlCliente() == null ? null : entity.getXmlCliente().toFilter();
        this.danfeCliente = entity.getDanfeCliente() == null ? null : entity.getDanfeCliente().toFilter();
    }

    /**
     * The DTO's idPlataforma maps to this filter's id, while the DTO's own id maps to idSF1010.
     * ignoreDeleted keeps its default of true here.
     */
    public PreNotaFilter(@Nullable PreNotaProtheusDTO dto) {
        this();
        if (dto == null) return;
        if (dto.getIdPlataforma() != null) {
            this.id = dto.getIdPlataforma();
            return;
        }
        if (dto.getId() != null) {
            this.idSF1010 = dto.getId();
            return;
        }
        this.numeroNfFornecedor = ModelUtil.validarString(dto.getNumeroNfFornecedor());
        this.numeroChaveNfFornecedor = ModelUtil.validarString(dto.getNumeroChaveNfFornecedor());
    }

    public PreNotaFilter(@Nullable PreNotaTransportadoraListDto dto) {
        this();
        if (dto == null) return;
        this.id = dto.id();
    }

    /**
     * Each filter is placed in its field by its type, so a later filter of the same type replaces
     * an earlier one. An empty or null array leaves all defaults. An unsupported type throws
     * partway through, after any earlier filters have already been assigned.
     */
    public PreNotaFilter(final EntityFilter<?>... filters) {
        this();
        if (EmptyUtil.isEmpty(filters)) return;
        for (EntityFilter<?> filter : filters) {
            this.assignFilter(filter);
        }
    }

    /**
     * Adds to the existing status and model sets rather than replacing them, so criteria set
     * earlier stay in the query.
     */
    public PreNotaFilter padraoPickList() {
        this.addStatus(PreNotaStatusType.INTEGRADO_PROTHEUS);
        this.addModelos(PreNotaModeloType.TROCA, PreNotaModeloType.DEV_ESP);
        this.haveNotRomaneio = true;
        return this;
    }

    /**
     * Clears the set before adding, so the parsed values replace the old contents. If parsing
     * returns null or an empty set, the status set ends up empty.
     */
    public void setStatusStringify(final String stringify) {
        final EnumSet<PreNotaStatusType> values = JsonUtil.stringifyToEnumSet(stringify, PreNotaStatusType.class);
        this.status.clear();
        if (EmptyUtil.isNotEmpty(values)) this.status.addAll(values);
    }

    /**
     * Mutates the shared status set and returns this, so the call can be chained with other fluent
     * methods.
     */
    public PreNotaFilter addStatus(final PreNotaStatusType... values) {
        Collections.addAll(this.status, values);
        return this;
    }

    public void setModelosStringify(final String stringify) {
        final EnumSet<PreNotaModeloType> values = JsonUtil.stringifyToEnumSet(stringify, PreNotaModeloType.class);
        this.modelos.clear();
        if (EmptyUtil.isNotEmpty(values)) this.modelos.addAll(values);
    }

    public PreNotaFilter addModelos(final PreNotaModeloType... values) {
        Collections.addAll(this.modelos, values);
        return this;
    }

    public PreNotaFilter carregarCliente() {
        if (this.cliente == null) this.cliente = new ClienteFilter();
        return this;
    }

    public PreNotaFilter carregarTransportadora() {
        if (this.transportadora == null) this.transportadora = new TransportadoraFilter();
        return this;
    }

    public PreNotaFilter carregarXmlCliente() {
        if (this.xmlCliente == null) this.xmlCliente = new ArquivoFilter();
        return this;
    }

    public PreNotaFilter carregarDanfeCliente() {
        if (this.danfeCliente == null) this.danfeCliente = new ArquivoFilter();
        return this;
    }

    public PreNotaFilter carregarRomaneio() {
        if (this.romaneio == null) this.romaneio = new RomaneioGarantiaFilter();
        return this;
    }

    /**
     * Does nothing when no transport-company filter is set.
     */
    public PreNotaFilter limparUsuarioTransportadora() {
        if (this.transportadora != null) this.transportadora.limparUsuario();
        return this;
    }

    /**
     * Returns the nested item filter, not this, so a chain started here continues on the item
     * criteria.
     */
    public PreNotaItemFilter loadItens() {
        if (this.itens == null) this.itens = new PreNotaItemFilter();
        return this.itens;
    }

    /**
     * Pattern switch on the runtime type. ArquivoFilter, PreNotaItemFilter and any other type fall
     * to the default branch and throw. A null element throws NullPointerException, because the
     * switch has no null case.
     */
    private void assignFilter(final EntityFilter<?> filter) {
        switch (filter) {
            case LaudoFilter laudo -> this.laudo = laudo;
            case RomaneioGarantiaFilter romaneio -> this.romaneio = romaneio;
            case VoucherFilter vouchers -> this.vouchers = vouchers;
            case ClienteFilter cliente -> this.cliente = cliente;
            case TransportadoraFilter transportadora -> this.transportadora = transportadora;
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
