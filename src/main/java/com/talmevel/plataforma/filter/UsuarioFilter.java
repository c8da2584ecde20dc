/*
 * Holds the criteria for querying users: ids and exclusions, identity-provider ids, names, e-mail,
 * status flags and permission names. It also nests filters for representative, hierarchies,
 * clients, approvers, accounts and vouchers. A user entity is reduced to its strongest identifier
 * and related filters are routed by type. Helper methods then adjust the id criteria and the
 * nested representative before the filter is used.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.filter.type.UsuarioFiltroType;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public final class UsuarioFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer idLike;
    private Set<Integer> idsNotIn;
    private Integer id_SZR010;
    private String idKeycloak;
    private Set<String> idsKeycloak;
    private UsuarioFiltroType tipo;
    private String codigo;
    private String nome;
    private String nomeEqual;
    private String email;
    private Boolean travado;
    private Boolean bloqueado;
    private Boolean emailBoasVindas;
    private Boolean emailCaixaDeSaidaBoasVindasCliente;
    private Boolean emailCaixaDeSaidaLancamentoTrocas;
    private Boolean syncKeycloak;
    private Boolean haveIdKeycloak;
    private String hierarquiasStringify;
    private String permissoesStringify;

    private RepresentanteFilter representante;
    private HierarquiaFilter hierarquias;
    private ClienteFilter clientes;
    private AprovadorFilter aprovadores;
    private ContaFilter contas;
    private VoucherFilter vouchers;

    private Set<String> permissaoNomes;

    /**
     * Starts false for every constructor; only the setter turns it on.
     */
    private boolean syncTotvs = false;

    // <editor-fold desc="--- [ CONSTRUCTORS ] ---">
    public UsuarioFilter(
            final Integer id
    ) {
        this.id = id;
    }

    /**
     * Keys are tried in the order id, id_SZR010, idKeycloak, and the first non-null one is the
     * only criterion kept. Otherwise name, code and e-mail are copied through
     * ModelUtil.validarString, with the name going into the exact-match field nomeEqual.
     */
    public UsuarioFilter(
            final Usuario entity
    ) {
        if (entity == null) {
            return;
        }

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        if (entity.getId_SZR010() != null) {
            this.id_SZR010 = entity.getId_SZR010();
            return;
        }

        if (entity.getIdKeycloak() != null) {
            this.idKeycloak = entity.getIdKeycloak();
            return;
        }

        this.nomeEqual = ModelUtil.validarString(entity.getNome());
        this.codigo = ModelUtil.validarString(entity.getCodigo_SZR010());
        this.email = ModelUtil.validarString(entity.getEmail());
    }

    /**
     * Related filters are assigned by type through assingFilter; nulls are skipped and a later
     * filter of the same type overwrites an earlier one.
     */
    public UsuarioFilter(
            final EntityFilter<?>... filters
    ) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }

        for (final var filter : filters) {
            this.assingFilter(filter);
        }
    }
    // </editor-fold>

    public void addAllPermissaoNomes(String... nomes) {
        // Assigns a new set built from the arguments, replacing any names set before rather than
        // appending to them.
        this.permissaoNomes = CollectionUtil.arrayToSet(nomes);
    }

    public void addIdNotIn(
            final Integer id
    ) {
        // Creates the exclusion set on first use so repeated calls accumulate ids; adding an id
        // twice keeps one entry.
        if (EmptyUtil.isEmpty(this.idsNotIn)) {
            this.idsNotIn = HashSet.newHashSet(1);
        }

        this.idsNotIn.add(id);
    }

    public void limparId() {
        this.id = null;
    }

    public void carregarRepresentante() {
        // Creates an empty representative filter only when none is set, so a criterion supplied
        // earlier is kept.
        if (this.representante == null) {
            this.representante = new RepresentanteFilter();
        }
    }

    private void assingFilter(
            final EntityFilter<?> filter
    ) {
        if (filter == null) {
            return;
        }

        // Any filter type outside these five raises FiltroNaoSuportadoException with this class
        // name and the rejected filter.
        switch (filter) {
            case AprovadorFilter aprovadorFilter -> this.aprovadores = aprovadorFilter;
            case ClienteFilter clienteFilter -> this.clientes = clienteFilter;
            case ContaFilter contaFilter -> this.contas = contaFilter;
            case VoucherFilter voucherFilter -> this.vouchers = voucherFilter;
            case RepresentanteFilter representanteFilter -> this.representante = representanteFilter;

            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
