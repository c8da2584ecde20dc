/*
 * Holds the criteria for looking up representatives and carries them to whatever code builds the
 * query. A single-argument constructor seeds one criterion: a user id, a code, a set of related
 * child filters, or a chosen key taken from an entity. The `carregar*` methods create nested
 * filters only on demand, and the `limpar*` methods clear individual criteria.
 * `idGerenteParaGerente` and `idUsuarioToOr` move a scalar id into another criterion, so the state
 * they act on depends on whether they run before or after the matching setters. The object is
 * mutable and not synchronized, so its criteria may change after construction.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.type.RepresentanteType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements EntityFilter with an Integer key, and that key is the user id rather than id_SA3010
 * (see getId and setId).
 */
public final class RepresentanteFilter implements EntityFilter<Integer> {
    /**
     * Main identity criterion: getId and setId read and write this field, and the entity
     * constructor prefers it over every other key.
     */
    private Integer idUsuario;
    private Integer idUsuarioNotEqual;
    /**
     * idUsuarioToOr fills this field by moving idUsuario here and clearing it, so that method
     * never leaves both fields set from the same value.
     */
    private Integer idUsuarioOrGerenteRegionalIdUsuario;
    private Integer idUsuarioGerenteRegionalOrHierarquia;
    private Boolean idUsuarioNull;
    private Integer id_SA3010;
    /**
     * idGerenteParaGerente copies this id into the nested gerenteRegional filter's idUsuario and
     * leaves this field set.
     */
    private Integer idGerente;

    private String codigo_SA3010;
    private String cnpj;
    private String cpf;
    private String nome;
    private Boolean semMeta;
    private Boolean bloqueado;
    private Boolean metaKey;
    private Boolean vendaCorporativaOpcional;
    private RepresentanteType tipo;
    private UsuarioFilter usuario;
    private ContatoFilter contatoPrincipal;
    private EnderecoFilter enderecoPrincipal;
    private OrcamentoFilter orcamento;
    private PedidoFilter pedidos;
    private RegionalFilter regionalGerente;
    private RegionalFilter regionalRepresentante;
    /**
     * Nested filter of this same class; it stays null until
     * setGerenteRegional(RepresentanteFilter) or a carregarGerenteRegional variant assigns it.
     */
    private RepresentanteFilter gerenteRegional;
    private RepresentanteFilter gerenteNacional;
    private ClienteFilter cliente;
    private ReservaFilter reservas;
    private PreReservaFilter preReserva;
    private VoucherFilter vouchers;
    private PropostaFilter propostas;
    private LeadFilter leads;

    /**
     * These booleans are separate from the gerenteRegional and gerenteNacional objects, even
     * though setGerenteRegional and setGerenteNacional are overloaded to set either one.
     */
    private boolean isGerenteRegional = false;
    private boolean isGerenteNacional = false;
    private boolean isIgnorarGerente = false;
    private boolean isIgnorarBloqueado = false;
    private boolean fetchAll = false;

    private boolean syncTotvs = false;

    /**
     * Chosen for a call with no arguments: Java prefers a non-varargs constructor over the
     * EntityFilter varargs one, so the result has no criteria.
     */
    public RepresentanteFilter() {
    }

    /**
     * Takes a primitive int, so an Integer argument such as the one in
     * carregarGerenteRegional(Integer) is unboxed, and a null Integer throws NullPointerException
     * here.
     */
    public RepresentanteFilter(final int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public RepresentanteFilter(final String codigo) {
        // The code passes through ModelUtil.validarString before it is stored, unlike
        // setCodigo_SA3010, which stores its argument as given.
        this.codigo_SA3010 = ModelUtil.validarString(codigo);
    }

    /**
     * Picks one key in priority order: entity idUsuario, then the linked usuario's id, then
     * id_SA3010. For example, an entity with idUsuario 7 and nome "Ana" yields a filter holding
     * only idUsuario 7. A null entity yields a filter with no criteria.
     */
    public RepresentanteFilter(final Representante entity) {
        if (entity == null) return;
        if (entity.getIdUsuario() != null) {
            this.idUsuario = entity.getIdUsuario();
        } else if (entity.getUsuario() != null && entity.getUsuario().getId() != null) {
            this.idUsuario = entity.getUsuario().getId();
        } else if (entity.getId_SA3010() != null) {
            this.id_SA3010 = entity.getId_SA3010();
        } else {
            // Reached only when no id is present. StringUtils.isBlank is true for null, empty or
            // whitespace-only text, so those values become null and add no criterion.
            this.codigo_SA3010 = StringUtils.isBlank(entity.getCodigo_SA3010()) ? null : entity.getCodigo_SA3010();
            this.cnpj = StringUtils.isBlank(entity.getCnpj()) ? null : entity.getCnpj();
            this.cpf = StringUtils.isBlank(entity.getCpf()) ? null : entity.getCpf();
            this.nome = StringUtils.isBlank(entity.getNome()) ? null : entity.getNome();
            this.regionalRepresentante = entity.getRegionalRepresentante() == null ? null : new RegionalFilter(entity.getRegionalRepresentante());
            // On this branch the usuario is either null or has a null id, because a non-null id
            // would have been taken on the earlier branch.
            this.usuario = entity.getUsuario() == null ? null : entity.getUsuario().toFilter();
        }
    }

    /**
     * Routes each argument by its runtime type through assignFilter. A later argument of the same
     * type overwrites an earlier one. If any argument is unsupported, the exception aborts
     * construction.
     */
    public RepresentanteFilter(final EntityFilter<?>... values) {
        // When EmptyUtil.isEmpty reports the array empty, the loop is skipped and the filter has
        // no criteria.
        if (EmptyUtil.isEmpty(values)) return;
        for (EntityFilter<?> filter : values) {
            assignFilter(filter);
        }
    }

    @Override
    public Integer getId() {
        // Delegates to idUsuario, so generic EntityFilter callers filter by user id.
        return getIdUsuario();
    }

    @Override
    public void setId(Integer id) {
        // Writes idUsuario, so setId(null) clears the same criterion that getIdUsuario returns.
        setIdUsuario(id);
    }

    public Integer getIdUsuarioNotEqual() {
        return idUsuarioNotEqual;
    }

    public void setIdUsuarioNotEqual(Integer idUsuarioNotEqual) {
        this.idUsuarioNotEqual = idUsuarioNotEqual;
    }

    public Integer getIdUsuarioOrGerenteRegionalIdUsuario() {
        return idUsuarioOrGerenteRegionalIdUsuario;
    }

    public void setIdUsuarioOrGerenteRegionalIdUsuario(Integer idUsuarioOrGerenteRegionalIdUsuario) {
        this.idUsuarioOrGerenteRegionalIdUsuario = idUsuarioOrGerenteRegionalIdUsuario;
    }

    public Integer getIdUsuarioGerenteRegionalOrHierarquia() {
        return idUsuarioGerenteRegionalOrHierarquia;
    }

    public void setIdUsuarioGerenteRegionalOrHierarquia(Integer idUsuarioGerenteRegionalOrHierarquia) {
        this.idUsuarioGerenteRegionalOrHierarquia = idUsuarioGerenteRegionalOrHierarquia;
    }

    public Boolean getIdUsuarioNull() {
        return idUsuarioNull;
    }

    public void setIdUsuarioNull(Boolean idUsuarioNull) {
        this.idUsuarioNull = idUsuarioNull;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getId_SA3010() {
        return id_SA3010;
    }

    public void setId_SA3010(Integer id_SA3010) {
        this.id_SA3010 = id_SA3010;
    }

    public Integer getIdGerente() {
        return idGerente;
    }

    public void setIdGerente(Integer idGerente) {
        this.idGerente = idGerente;
    }

    public String getCodigo_SA3010() {
        return codigo_SA3010;
    }

    public void setCodigo_SA3010(String codigo_SA3010) {
        this.codigo_SA3010 = codigo_SA3010;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Boolean getSemMeta() {
        return semMeta;
    }

    public void setSemMeta(Boolean semMeta) {
        this.semMeta = semMeta;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public Boolean getMetaKey() {
        return metaKey;
    }

    public void setMetaKey(Boolean metaKey) {
        this.metaKey = metaKey;
    }

    public Boolean getVendaCorporativaOpcional() {
        return vendaCorporativaOpcional;
    }

    public void setVendaCorporativaOpcional(Boolean vendaCorporativaOpcional) {
        this.vendaCorporativaOpcional = vendaCorporativaOpcional;
    }

    public RepresentanteType getTipo() {
        return tipo;
    }

    public void setTipo(RepresentanteType tipo) {
        this.tipo = tipo;
    }

    public UsuarioFilter getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioFilter usuario) {
        this.usuario = usuario;
    }

    public ContatoFilter getContatoPrincipal() {
        return contatoPrincipal;
    }

    public void setContatoPrincipal(ContatoFilter contatoPrincipal) {
        this.contatoPrincipal = contatoPrincipal;
    }

    public EnderecoFilter getEnderecoPrincipal() {
        return enderecoPrincipal;
    }

    public void setEnderecoPrincipal(EnderecoFilter enderecoPrincipal) {
        this.enderecoPrincipal = enderecoPrincipal;
    }

    public OrcamentoFilter getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(OrcamentoFilter orcamento) {
        this.orcamento = orcamento;
    }

    public PedidoFilter getPedidos() {
        return pedidos;
    }

    public void setPedidos(PedidoFilter pedidos) {
        this.pedidos = pedidos;
    }

    public RegionalFilter getRegionalGerente() {
        return regionalGerente;
    }

    public void setRegionalGerente(RegionalFilter regionalGerente) {
        this.regionalGerente = regionalGerente;
    }

    public RegionalFilter getRegionalRepresentante() {
        return regionalRepresentante;
    }

    public void setRegionalRepresentante(RegionalFilter regionalRepresentante) {
        this.regionalRepresentante = regionalRepresentante;
    }

    public RepresentanteFilter getGerenteRegional() {
        return gerenteRegional;
    }

    public RepresentanteFilter getGerenteNacional() {
        return gerenteNacional;
    }

    public ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public ReservaFilter getReservas() {
        return reservas;
    }

    public void setReservas(ReservaFilter reservas) {
        this.reservas = reservas;
    }

    public PreReservaFilter getPreReserva() {
        return preReserva;
    }

    public void setPreReserva(PreReservaFilter preReserva) {
        this.preReserva = preReserva;
    }

    public VoucherFilter getVouchers() {
        return vouchers;
    }

    public void setVouchers(VoucherFilter vouchers) {
        this.vouchers = vouchers;
    }

    public PropostaFilter getPropostas() {
        return propostas;
    }

    public void setPropostas(PropostaFilter propostas) {
        this.propostas = propostas;
    }

    public LeadFilter getLeads() {
        return leads;
    }

    public void setLeads(LeadFilter leads) {
        this.leads = leads;
    }

    public boolean isGerenteRegional() {
        return isGerenteRegional;
    }

    /**
     * Overload taking a filter: it sets the nested gerenteRegional criterion, not the
     * isGerenteRegional flag.
     */
    public void setGerenteRegional(RepresentanteFilter gerenteRegional) {
        this.gerenteRegional = gerenteRegional;
    }

    /**
     * Overload taking a boolean: it sets only the isGerenteRegional flag and leaves the nested
     * gerenteRegional filter untouched.
     */
    public void setGerenteRegional(boolean gerenteRegional) {
        isGerenteRegional = gerenteRegional;
    }

    public boolean isGerenteNacional() {
        return isGerenteNacional;
    }

    /**
     * Overload taking a filter: it sets the nested gerenteNacional criterion, not the
     * isGerenteNacional flag.
     */
    public void setGerenteNacional(RepresentanteFilter gerenteNacional) {
        this.gerenteNacional = gerenteNacional;
    }

    public void setGerenteNacional(boolean gerenteNacional) {
        isGerenteNacional = gerenteNacional;
    }

    public boolean isIgnorarGerente() {
        return isIgnorarGerente;
    }

    public void setIgnorarGerente(boolean ignorarGerente) {
        isIgnorarGerente = ignorarGerente;
    }

    public boolean isIgnorarBloqueado() {
        return isIgnorarBloqueado;
    }

    public void setIgnorarBloqueado(boolean ignorarBloqueado) {
        isIgnorarBloqueado = ignorarBloqueado;
    }

    @Override
    public boolean isFetchAll() {
        return fetchAll;
    }

    @Override
    public void setFetchAll(boolean fetchAll) {
        this.fetchAll = fetchAll;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    public void idGerenteParaGerente() {
        // Does nothing when idGerente is null. Otherwise it reuses an existing gerenteRegional,
        // keeping its other criteria, and overwrites only its idUsuario. For example, idGerente 5
        // gives gerenteRegional.idUsuario 5.
        if (idGerente != null) {
            // This must run before the setIdUsuario call on the next line, because gerenteRegional
            // may still be null at this point.
            this.carregarGerenteRegional();
            this.gerenteRegional.setIdUsuario(idGerente);
        }
    }

    // Move o idUsuario para o filtro "idUsuario ou gerente regional"
    public void idUsuarioToOr() {
        // With idUsuario 3, the call leaves the or-field at 3 and idUsuario null. A second call
        // does nothing, and a null idUsuario keeps the or-field's earlier value.
        if (idUsuario != null) {
            idUsuarioOrGerenteRegionalIdUsuario = idUsuario;
            idUsuario = null;
        }
    }

    public void limparIdUsuario() {
        this.idUsuario = null;
    }

    public void limparGerente() {
        // Clears only the nested filter. The isGerenteRegional flag and idGerente stay, so a later
        // idGerenteParaGerente call creates a new gerenteRegional.
        this.gerenteRegional = null;
    }

    public void limparBloqueado() {
        this.bloqueado = null;
    }

    public void carregarContatoPrincipal() {
        // Creates the filter only when absent, so repeated calls keep criteria already set on it,
        // and callers can call this and then change the result through the getter.
        if (this.contatoPrincipal == null) this.contatoPrincipal = new ContatoFilter();
    }

    public void carregarRegionalGerente() {
        if (this.regionalGerente == null) this.regionalGerente = new RegionalFilter();
    }

    public void limparRegionalRepresentante() {
        this.regionalRepresentante = null;
    }

    public void carregarRegionalRepresentante() {
        if (this.regionalRepresentante == null) this.regionalRepresentante = new RegionalFilter();
    }

    public void carregarGerenteRegional(Integer id) {
        // Always replaces gerenteRegional and discards its earlier criteria, unlike the
        // no-argument variant. A null id fails when the int constructor unboxes it.
        this.gerenteRegional = new RepresentanteFilter(id);
    }

    public void carregarGerenteRegional() {
        if (this.gerenteRegional == null) this.gerenteRegional = new RepresentanteFilter();
    }

    public void carregarOrcamento(Integer id) {
        // Always replaces any existing orcamento filter with a new one built from this id, unlike
        // the no-argument variant.
        this.orcamento = new OrcamentoFilter(id);
    }

    public void carregarOrcamento() {
        if (this.orcamento == null) this.orcamento = new OrcamentoFilter();
    }

    public void carregarUsuario() {
        if (this.usuario == null) this.usuario = new UsuarioFilter();
    }

    @Override
    public String toString() {
        // Nested filters print through their own toString, so a chain of gerenteRegional filters
        // prints recursively. String fields are quoted even when null, printing as 'null'.
        return "RepresentanteFilter{" +
                "idUsuario=" + idUsuario +
                ", idUsuarioNotEqual=" + idUsuarioNotEqual +
                ", idUsuarioOrGerenteRegionalIdUsuario=" + idUsuarioOrGerenteRegionalIdUsuario +
                ", idUsuarioGerenteRegionalOrHierarquia=" + idUsuarioGerenteRegionalOrHierarquia +
                ", idUsuarioNull=" + idUsuarioNull +
                ", id_SA3010=" + id_SA3010 +
                ", idGerente=" + idGerente +
                ", codigo_SA3010='" + codigo_SA3010 + '\'' +
                ", cnpj='" + cnpj + '\'' +
                ", cpf='" + cpf + '\'' +
                ", nome='" + nome + '\'' +
                ", semMeta=" + semMeta +
                ", bloqueado=" + bloqueado +
                ", metaKey=" + metaKey +
                ", vendaCorporativaOpcional=" + vendaCorporativaOpcional +
                ", tipo=" + tipo +
                ", usuario=" + usuario +
                ", contatoPrincipal=" + contatoPrincipal +
                ", enderecoPrincipal=" + enderecoPrincipal +
                ", orcamento=" + orcamento +
                ", pedidos=" + pedidos +
                ", regionalGerente=" + regionalGerente +
                ", regionalRepresentante=" + regionalRepresentante +
                ", gerenteRegional=" + gerenteRegional +
                ", gerenteNacional=" + gerenteNacional +
                ", cliente=" + cliente +
                ", reservas=" + reservas +
                ", preReserva=" + preReserva +
                ", vouchers=" + vouchers +
                ", propostas=" + propostas +
                ", leads=" + leads +
                ", isGerenteRegional=" + isGerenteRegional +
                ", isGerenteNacional=" + isGerenteNacional +
                ", isIgnorarGerente=" + isIgnorarGerente +
                ", isIgnorarBloqueado=" + isIgnorarBloqueado +
                ", syncTotvs=" + syncTotvs +
                '}';
    }

    /**
     * Called once for each varargs element. A null element is skipped before the switch, because a
     * pattern switch with no case null throws NullPointerException on a null selector.
     */
    private void assignFilter(final EntityFilter<?> filter) {
        if (filter == null) return;
        // Cases are tested from top to bottom, and the first type pattern that matches decides
        // which field receives the filter.
        switch (filter) {
            case ClienteFilter clienteFilter -> this.cliente = clienteFilter;
            case PreReservaFilter preReservaFilter -> this.preReserva = preReservaFilter;
            case OrcamentoFilter orcamentoFilter -> this.orcamento = orcamentoFilter;
            case PedidoFilter pedidoFilter -> this.pedidos = pedidoFilter;
            case VoucherFilter voucherFilter -> this.vouchers = voucherFilter;
            case ReservaFilter reservaFilter -> this.reservas = reservaFilter;
            case PropostaFilter propostaFilter -> this.propostas = propostaFilter;
            case LeadFilter leadFilter -> this.leads = leadFilter;
            // Any other filter type, including RepresentanteFilter itself, is rejected with this
            // class's name and the rejected filter.
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
