/*
 * Builds Produto WHERE conditions from a ProdutoFilter in two modes that share one column step.
 * build runs simple and then relations, which adds a join from the product for each related
 * collection. buildSub runs simple and then relationsSub, which tests each collection in a
 * correlated subquery of the same CriteriaQuery, so matching related rows do not multiply the
 * outer product rows. simple covers the product columns, the stock-based status rules, the family
 * and group conditions with the marketing exclusion, and the family blocking for a representative
 * and a client. Every condition goes into the caller's list, and the caller combines them.
 */
package com.talmevel.plataforma.repository.produto;

import com.talmevel.plataforma.constants.entity.ProdutoConst;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoEstoque_;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente_;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante_;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.ProdutoGrupo_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;
import com.talmevel.plataforma.repository.arquivo.ArquivoPredicate;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoPredicate;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantPredicate;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemPredicate;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemPredicate;
import com.talmevel.plataforma.repository.prereserva.PreReservaPredicate;
import com.talmevel.plataforma.repository.propostaitem.PropostaItemPredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.tabelaprecoitemb2b.TabelaPrecoItemB2bPredicate;
import com.talmevel.plataforma.repository.util.StockUtils;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a ProdutoFilter into Criteria predicates for Produto, appending them to
 * the caller's list. The column and family/group rules are the repository's own; build joins the
 * related collections, buildSub tests them with EXISTS subqueries for counting. The tipo flag is
 * read by the repository, not here.
 */
public final class ProdutoPredicate {

    /**
     * The class has only static members, and this private constructor stops it from being
     * instantiated.
     */
    private ProdutoPredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Produto> from, final ProdutoFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // The column conditions are added first and the collection joins second. Both append to
        // the same list.
        simple(predicates, builder, from, filter);
        relations(predicates, builder, from, filter);
    }

    /**
     * Same rules as build, with the related collections as subqueries of query.
     */
    public static void buildSub(final List<Predicate> predicates, final CriteriaBuilder builder, final CriteriaQuery<?> query,
                                final Root<Produto> root, final ProdutoFilter filter) {
        if (predicates == null || builder == null || query == null || root == null || filter == null) {
            return;
        }

        // simple still reaches family, group, estoques and imagem through joins on the root. Only
        // the collections handled in relationsSub become subqueries.
        simple(predicates, builder, root, filter);
        relationsSub(predicates, builder, query, root, filter);
    }

    /**
     * The product's own columns and its family and group.
     */
    private static void simple(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Produto> from, final ProdutoFilter filter) {
        if (filter.isIgnoreDeleted()) {
            // There is no coalesce here, so a product whose deleted value is null fails this
            // equality and is left out.
            predicates.add(builder.equal(from.get(Produto_.deleted), false));
        }
        if (filter.getId() != null) {
            predicates.add(builder.equal(from.get(Produto_.id), filter.getId()));
        }
        if (EmptyUtil.isNotEmpty(filter.getIds())) {
            predicates.add(from.get(Produto_.id).in(filter.getIds()));
        }
        if (EmptyUtil.isNotEmpty(filter.getIdsNotIn())) {
            // ids and idsNotIn both apply when both are set, so an id that is in both lists is
            // excluded.
            predicates.add(from.get(Produto_.id).in(filter.getIdsNotIn()).not());
        }
        if (filter.getId_SB1010() != null) {
            predicates.add(builder.equal(from.get(Produto_.id_SB1010), filter.getId_SB1010()));
        }
        if (filter.getStatus() != null) {
            predicates.add(builder.equal(from.get(Produto_.status), filter.getStatus()));
        }
        // getCanaisVendas is read without a null check, so the filter must supply a non-null
        // collection, even if it is empty.
        if (!filter.getCanaisVendas().isEmpty()) {
            predicates.add(from.get(Produto_.canalVendasType).in(filter.getCanaisVendas()));
        }
        if (EmptyUtil.isNotEmpty(filter.getStatusTypes())) {
            // status and statusTypes both apply when both are set, so the single status must also
            // be in the list.
            predicates.add(from.get(Produto_.status).in(filter.getStatusTypes()));
        }
        // The exact code takes priority. When codigo_SB1010Equals is not blank, the contains match
        // on codigo_SB1010 is not added at all.
        if (StringUtils.isNotBlank(filter.getCodigo_SB1010Equals())) {
            predicates.add(builder.equal(from.get(Produto_.codigo_SB1010), filter.getCodigo_SB1010Equals()));
        } else if (StringUtils.isNotBlank(filter.getCodigo_SB1010())) {
            // For the contains match, the column is upper-cased and compared with the normalized,
            // percent-wrapped input.
            predicates.add(
                    builder.like(
                            builder.upper(from.get(Produto_.codigo_SB1010)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigo_SB1010())
                    )
            );
        }
        if (StringUtils.isNotBlank(filter.getCodigoBarras())) {
            predicates.add(
                    builder.like(
                            builder.upper(from.get(Produto_.codigoBarras)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigoBarras())
                    )
            );
        }
        if (StringUtils.isNotBlank(filter.getCodigoConsolidador())) {
            predicates.add(
                    builder.like(
                            builder.upper(from.get(Produto_.codigoConsolidador_SB1010)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigoConsolidador())
                    )
            );
        }
        if (StringUtils.isNotBlank(filter.getCodigoNCM())) {
            predicates.add(
                    builder.like(
                            builder.upper(from.get(Produto_.codigoNCM)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCodigoNCM())
                    )
            );
        }

        if (StringUtils.isNotBlank(filter.getDescricao())) {
            predicates.add(
                    builder.like(
                            builder.upper(from.get(Produto_.descricao)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())
                    )
            );
        }
        if (EmptyUtil.isNotEmpty(filter.getCurva())) {
            predicates.add(builder.equal(from.get(Produto_.curva), filter.getCurva()));
        }
        // These Boolean filters compare the column directly with no coalesce. Asking for false
        // therefore skips products whose column is null.
        if (filter.getBloqueado() != null) {
            predicates.add(builder.equal(from.get(Produto_.bloqueado), filter.getBloqueado()));
        }
        if (filter.getMultiploLiberado() != null) {
            predicates.add(builder.equal(from.get(Produto_.multiploLiberado), filter.getMultiploLiberado()));
        }
        if (filter.getTipoOne() != null) {
            predicates.add(builder.equal(from.get(Produto_.tipoOne), filter.getTipoOne()));
        }
        if (filter.getTipoPro() != null) {
            predicates.add(builder.equal(from.get(Produto_.tipoPro), filter.getTipoPro()));
        }
        if (filter.getDescontoAdicionalMargem() != null) {
            predicates.add(builder.equal(from.get(Produto_.descontoAdicionalMargem), filter.getDescontoAdicionalMargem()));
        }
        if (filter.getPromocional() != null) {
            predicates.add(builder.equal(from.get(Produto_.promocional), filter.getPromocional()));
        }
        if (filter.getBloqueioMargem() != null) {
            predicates.add(builder.equal(from.get(Produto_.bloqueioMargem), filter.getBloqueioMargem()));
        }

        if (filter.isStatusVendaOrOutletComSaldo()) {
            // The stock expression comes from StockUtils.getStock for this product, and only the
            // OUTLET branch uses it.
            final Expression<Double> stock = StockUtils.getStock(builder, from);
            final Predicate isVenda = builder.equal(from.get(Produto_.status), ProdutoStatusType.EM_LINHA);
            final Predicate isOutletComSaldo = builder.and(
                builder.equal(from.get(Produto_.status), ProdutoStatusType.OUTLET),
                builder.greaterThan(stock, 0D)
            );
            // Example: an EM_LINHA product passes whatever its stock. An OUTLET product with stock
            // 0 fails, and with stock 3 it passes. Any other status fails.
            predicates.add(
                builder.or(
                    isVenda,
                    isOutletComSaldo
                )
            );
        }

        // The family ids are parsed from a JSON string by JsonUtil.stringifyToSetId. They are
        // ANDed with any conditions from the familia sub-filter.
        final Set<Integer> familiasId = JsonUtil.stringifyToSetId(filter.getFamiliasStringify());
        ProdutoFamiliaFilter familia = filter.getFamilia();
        // The family join is created only when there is a family condition to test, so products
        // are not joined to families without a reason.
        if (familia != null || EmptyUtil.isNotEmpty(familiasId)) {
            final Join<Produto, ProdutoFamilia> familiaJoin = SqlUtil.getOrCreateJoin(from, Produto_.familia);
            if (EmptyUtil.isNotEmpty(familiasId)) {
                predicates.add(familiaJoin.get(ProdutoFamilia_.id).in(familiasId));
            }
            if (familia != null) {
                if (familia.getId() != null) {
                    predicates.add(builder.equal(familiaJoin.get(ProdutoFamilia_.id), familia.getId()));
                }
                if (familia.getIdNotEquals() != null) {
                    predicates.add(builder.notEqual(familiaJoin.get(ProdutoFamilia_.id), familia.getIdNotEquals()));
                }
                if (StringUtils.isNotBlank(familia.getCodigo_ZZF010())) {
                    predicates.add(
                            builder.like(
                                    builder.upper(familiaJoin.get(ProdutoFamilia_.codigo_ZZF010)),
                                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(familia.getCodigo_ZZF010())
                            )
                    );
                }
                if (StringUtils.isNotBlank(familia.getDescricao())) {
                    predicates.add(
                            builder.like(
                                    builder.upper(familiaJoin.get(ProdutoFamilia_.descricao)),
                                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(familia.getDescricao())
                            )
                    );
                }

                // família 144 e grupo 9 identificam os itens de marketing
                if (!filter.isPedidoAmostra()) {
                    // This rule sits inside the familia branch, so it applies only when a family
                    // sub-filter is present, and pedidoAmostra turns it off completely. The
                    // marketing flag keeps only marketing products; without the flag, the else
                    // branch removes them.
                    if (filter.isGrupoOuFamiliaMarketing()) {
                        // The group join is created here just for the marketing test, even when
                        // there is no group sub-filter.
                        predicates.add(
                            builder.or(
                                builder.equal(familiaJoin.get(ProdutoFamilia_.id), ProdutoConst.ID_FAMILIA_MARKETING),
                                builder.equal(SqlUtil.getOrCreateJoin(from, Produto_.grupo).get(ProdutoGrupo_.id), ProdutoConst.ID_GRUPO_MARKETING)
                            )
                        );
                    } else {
                        // The exclusion is the negation of the OR above. A product is dropped when
                        // it is in family 144 or in group 9. Because family and group are LEFT
                        // joins, a missing one is treated as not being family 144 or group 9.
                        predicates.add(
                            builder.and(
                                builder.or(
                                    builder.isNull(familiaJoin.get(ProdutoFamilia_.id)),
                                    builder.notEqual(familiaJoin.get(ProdutoFamilia_.id), ProdutoConst.ID_FAMILIA_MARKETING)
                                ),
                                builder.or(
                                    builder.isNull(SqlUtil.getOrCreateJoin(from, Produto_.grupo).get(ProdutoGrupo_.id)),
                                    builder.notEqual(SqlUtil.getOrCreateJoin(from, Produto_.grupo).get(ProdutoGrupo_.id), ProdutoConst.ID_GRUPO_MARKETING)
                                )
                            )
                        );
                    }
                }

                ProdutoFamiliaRepresentanteFilter familiaRep = familia.getFamiliaRepresentante();
                ProdutoFamiliaClienteFilter familiaCli = familia.getFamiliaCliente();
                // All six conditions must hold for this combined path: both NotEquals ids are set
                // and both bloqueadoNotEquals are TRUE. Otherwise, the branch below handles each
                // side on its own.
                if (familiaRep != null
                        && familiaRep.getIdRepresentanteNotEquals() != null
                        && Boolean.TRUE.equals(familiaRep.getBloqueadoNotEquals())
                        && familiaCli != null
                        && familiaCli.getIdClienteNotEquals() != null
                        && Boolean.TRUE.equals(familiaCli.getBloqueadoNotEquals())) {
                    final SetJoin<ProdutoFamilia, ProdutoFamiliaRepresentante> famRepJoin =
                        SqlUtil.getOrCreateJoin(familiaJoin, ProdutoFamilia_.representantes);
                    // Because the block test is in ON, the join only finds a link that is both
                    // blocked and belongs to this user. The conditions in WHERE then look for the
                    // absence of such a link.
                    famRepJoin.on(
                        builder.equal(builder.coalesce(famRepJoin.get(ProdutoFamiliaRepresentante_.bloqueado), false), true),
                        builder.equal(
                            famRepJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario),
                            familiaRep.getIdRepresentanteNotEquals()
                        )
                    );
                    final SetJoin<ProdutoFamilia, ProdutoFamiliaCliente> famCliJoin =
                        SqlUtil.getOrCreateJoin(familiaJoin, ProdutoFamilia_.clientes);
                    famCliJoin.on(
                        builder.equal(builder.coalesce(famCliJoin.get(ProdutoFamiliaCliente_.bloqueado), false), true),
                        builder.equal(
                            famCliJoin.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id),
                            familiaCli.getIdClienteNotEquals()
                        )
                    );
                    // Example: if user 7 has a blocked link to the family, the joined idUsuario is
                    // 7, coalesce gives 7, 7 = 0 fails and the product is dropped. Without such a
                    // link the column is null, coalesce gives 0 and the product stays.
                    predicates.add(
                        builder.equal(
                            builder.coalesce(famRepJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario), 0),
                            0
                        )
                    );
                    // This is the same test for the client side: a blocked link to client
                    // idClienteNotEquals removes the product.
                    predicates.add(
                        builder.equal(
                            builder.coalesce(famCliJoin.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id), 0),
                            0
                        )
                    );
                } else if (familiaRep != null || familiaCli != null) {
                    // Each side is handled here on its own. A side whose sub-filter is null adds
                    // no join.
                    if (familiaRep != null) {
                        final SetJoin<ProdutoFamilia, ProdutoFamiliaRepresentante> familiaRepresentanteSetJoin =
                            SqlUtil.getOrCreateJoin(familiaJoin, ProdutoFamilia_.representantes);
                        // This is the same ON-clause test as the combined path, applied to the
                        // representative side only.
                        if (familiaRep.getIdRepresentanteNotEquals() != null
                                && Boolean.TRUE.equals(familiaRep.getBloqueadoNotEquals())) {
                            familiaRepresentanteSetJoin.on(
                                builder.equal(builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.bloqueado), false), true),
                                builder.equal(
                                    familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario),
                                    familiaRep.getIdRepresentanteNotEquals()
                                )
                            );
                            predicates.add(
                                builder.equal(
                                    builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario), 0),
                                    0
                                )
                            );
                        } else {
                            // Without the blocked-for-user pair, each NotEquals field becomes a
                            // plain inequality over the joined rows. Example: with
                            // idRepresentanteNotEquals 7 and no link, coalesce gives 0, and 0 ≠ 7
                            // passes.
                            if (familiaRep.getIdRepresentanteNotEquals() != null) {
                                predicates.add(
                                    builder.notEqual(
                                        builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario), 0),
                                        familiaRep.getIdRepresentanteNotEquals()
                                    )
                                );
                            }
                            if (familiaRep.getBloqueadoNotEquals() != null) {
                                // A missing link counts as not blocked, so a bloqueadoNotEquals of
                                // false keeps only products that have a link whose flag is true.
                                predicates.add(
                                    builder.notEqual(
                                        builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.bloqueado), false),
                                        familiaRep.getBloqueadoNotEquals()
                                    )
                                );
                            }
                        }
                        // This is an equality with no coalesce, so it needs a joined link for that
                        // user, and products without one are dropped.
                        if (familiaRep.getIdRepresentante() != null) {
                            predicates.add(
                                builder.equal(
                                    familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario),
                                    familiaRep.getIdRepresentante()
                                )
                            );
                        }
                        // A missing link counts as false, so bloqueado false also keeps products
                        // that have no representative link at all.
                        if (familiaRep.getBloqueado() != null) {
                            predicates.add(
                                    builder.equal(
                                            builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.bloqueado), false),
                                            familiaRep.getBloqueado()
                                    )
                            );
                        }
                    }
                    if (familiaCli != null) {
                        // This side uses a direct LEFT join from familiaJoin rather than
                        // getOrCreateJoin. Each From.join call adds a new join to the query.
                        final SetJoin<ProdutoFamilia, ProdutoFamiliaCliente> familiaClienteSetJoin =
                            familiaJoin.join(ProdutoFamilia_.clientes, JoinType.LEFT);
                        if (familiaCli.getIdCliente() != null) {
                            // This is an equality with no coalesce, so the product must have a
                            // link to that client to match.
                            predicates.add(
                                builder.equal(
                                    familiaClienteSetJoin.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id),
                                    familiaCli.getIdCliente()
                                )
                            );
                        }
                        if (familiaCli.getIdClienteNotEquals() != null) {
                            // A missing link counts as client 0, so it passes unless the filter
                            // value is 0.
                            predicates.add(
                                builder.notEqual(
                                    builder.coalesce(familiaClienteSetJoin.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id), 0),
                                    familiaCli.getIdClienteNotEquals()
                                )
                            );
                        }
                        if (familiaCli.getBloqueado() != null) {
                            // A missing link counts as not blocked, so bloqueado false also keeps
                            // products that have no client link.
                            predicates.add(
                                builder.equal(
                                    builder.coalesce(familiaClienteSetJoin.get(ProdutoFamiliaCliente_.bloqueado), false),
                                    familiaCli.getBloqueado()
                                )
                            );
                        }
                        if (familiaCli.getBloqueadoNotEquals() != null) {
                            // A bloqueadoNotEquals of false keeps only rows whose client link is
                            // flagged true.
                            predicates.add(
                                    builder.notEqual(
                                            builder.coalesce(familiaClienteSetJoin.get(ProdutoFamiliaCliente_.bloqueado), false),
                                            familiaCli.getBloqueadoNotEquals()
                                    )
                            );
                        }
                    }
                }

            }
        }

        // Groups follow the same pattern as families: the JSON ids and the sub-filter conditions
        // are ANDed over one group join. There is no marketing or blocking logic here.
        final Set<Integer> gruposId = JsonUtil.stringifyToSetId(filter.getGruposStringify());
        ProdutoGrupoFilter grupo = filter.getGrupo();
        if (grupo != null || EmptyUtil.isNotEmpty(gruposId)) {
            final Join<Produto, ProdutoGrupo> grupoJoin = SqlUtil.getOrCreateJoin(from, Produto_.grupo);
            if (EmptyUtil.isNotEmpty(gruposId)) {
                predicates.add(grupoJoin.get(ProdutoGrupo_.id).in(gruposId));
            }
            if (grupo != null) {
                if (grupo.getId() != null) {
                    predicates.add(builder.equal(grupoJoin.get(ProdutoGrupo_.id), grupo.getId()));
                }
                if (grupo.getIdNotEquals() != null) {
                    predicates.add(builder.notEqual(grupoJoin.get(ProdutoGrupo_.id), grupo.getIdNotEquals()));
                }
                if (StringUtils.isNotBlank(grupo.getCodigo_SBM010())) {
                    predicates.add(
                            builder.like(
                                    builder.upper(grupoJoin.get(ProdutoGrupo_.codigo_SBM010)),
                                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(grupo.getCodigo_SBM010())
                            )
                    );
                }
                if (StringUtils.isNotBlank(grupo.getDescricao())) {
                    predicates.add(
                            builder.like(
                                    builder.upper(grupoJoin.get(ProdutoGrupo_.descricao)),
                                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(grupo.getDescricao())
                            )
                    );
                }
            }
        }

        // true asks for a missing product (for instance through a left join), false for a present
        // one.
        if (filter.getIdNull() != null) {
            predicates.add(Boolean.TRUE.equals(filter.getIdNull()) ? from.get(Produto_.id).isNull() : from.get(Produto_.id).isNotNull());
        }

        // The EAN is the product's bar code.
        if (StringUtils.isNotBlank(filter.getCodigoEan())) {
            // This is an exact match on the trimmed input, unlike the upper-cased contains match
            // on the same column above. When both are set, both must hold.
            predicates.add(builder.equal(from.get(Produto_.codigoBarras), filter.getCodigoEan().trim()));
        }

        // A null tipoOne or tipoPro counts as false, so a product with both null fails.
        if (filter.isTipoOneOuPro()) {
            predicates.add(builder.or(
                    builder.equal(builder.coalesce(from.get(Produto_.tipoOne), false), true),
                    builder.equal(builder.coalesce(from.get(Produto_.tipoPro), false), true)
            ));
        }

        // As statusVendaOrOutletComSaldo, with LANCAMENTO products kept as well.
        if (filter.isStatusVendaELancamentoOrOutletComSaldo()) {
            // Example: a LANCAMENTO product with stock 0 passes here, while OUTLET still needs
            // stock above 0. If statusVendaOrOutletComSaldo is also set, the two ORs are ANDed,
            // and LANCAMENTO is dropped again.
            final Expression<Double> stock = StockUtils.getStock(builder, from);
            predicates.add(builder.or(
                    from.get(Produto_.status).in(ProdutoStatusType.EM_LINHA, ProdutoStatusType.LANCAMENTO),
                    builder.and(
                            builder.equal(from.get(Produto_.status), ProdutoStatusType.OUTLET),
                            builder.greaterThan(stock, 0D)
                    )
            ));
        }

        // Only the id is read from the estoque filter. Any other field on it adds no condition.
        if (filter.getEstoque() != null && filter.getEstoque().getId() != null) {
            predicates.add(builder.equal(SqlUtil.getOrCreateJoin(from, Produto_.estoques).get(ProdutoEstoque_.id), filter.getEstoque().getId()));
        }

        if (filter.getImagem() != null && filter.getImagem().isNotAllFieldsNull()) {
            // The image conditions are delegated to ArquivoPredicate over the imagem join.
            ArquivoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.imagem), filter.getImagem());
        }
    }

    /**
     * The related collections, each delegated to its own predicate builder through a shared join.
     * Apart from orcamentoItens, a sub-filter whose fields are all null adds nothing.
     */
    private static void relations(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Produto> from, final ProdutoFilter filter) {
        // An all-null orcamentoItens filter still creates this join here, whereas relationsSub
        // checks isNotAllFieldsNull before building its subquery.
        if (filter.getOrcamentoItens() != null) {
            OrcamentoItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.orcamentoItens), filter.getOrcamentoItens());
        }

        if (filter.getPedidoItens() != null && filter.getPedidoItens().isNotAllFieldsNull()) {
            // A collection join returns one product row for each matching related row. buildSub
            // avoids this by using EXISTS instead.
            PedidoItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.pedidoItens), filter.getPedidoItens());
        }

        if (filter.getSolicitacoes() != null && filter.getSolicitacoes().isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.solicitacoes), filter.getSolicitacoes());
        }

        if (filter.getVouchers() != null && filter.getVouchers().isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.vouchers), filter.getVouchers());
        }

        if (filter.getReservas() != null && filter.getReservas().isNotAllFieldsNull()) {
            ReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.reservas), filter.getReservas());
        }

        if (filter.getPreReservas() != null && filter.getPreReservas().isNotAllFieldsNull()) {
            PreReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.preReservas), filter.getPreReservas());
        }

        if (filter.getPropostaItens() != null && filter.getPropostaItens().isNotAllFieldsNull()) {
            PropostaItemPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.propostaItems), filter.getPropostaItens());
        }

        if (filter.getImpostos() != null && filter.getImpostos().isNotAllFieldsNull()) {
            ImpostosAvantPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.impostos), filter.getImpostos());
        }

        // With onPredicates set, the client conditions go into the ON clause and nothing is added
        // to the WHERE list, so products without a matching link are still returned.
        final ClienteProdutoFilter clienteProduto = filter.getClienteProduto();
        if (clienteProduto != null && clienteProduto.isNotAllFieldsNull()) {
            if (clienteProduto.isOnPredicates()) {
                ClienteProdutoPredicate.buildOn(builder, SqlUtil.getOrCreateJoin(from, Produto_.clientes), clienteProduto);
            } else {
                // Without onPredicates, the client conditions filter in WHERE, so only products
                // that have a matching client link remain.
                ClienteProdutoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.clientes), clienteProduto);
            }
        }

        if (filter.getTabelaPrecoItensB2b() != null && filter.getTabelaPrecoItensB2b().isNotAllFieldsNull()) {
            TabelaPrecoItemB2bPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Produto_.tabelaPrecoItensB2b), filter.getTabelaPrecoItensB2b());
        }
    }

    /**
     * The related collections as correlated EXISTS subqueries, so a product is counted once however
     * many related rows match. The client-product ON conditions restrict nothing and are left out.
     */
    private static void relationsSub(final List<Predicate> predicates, final CriteriaBuilder builder, final CriteriaQuery<?> query,
                                     final Root<Produto> root, final ProdutoFilter filter) {
        // Every block below follows the same pattern: a fresh subquery correlated with the outer
        // root, a join to one collection, that collection's conditions in a separate list, and an
        // EXISTS on the outer list.
        if (filter.getOrcamentoItens() != null && filter.getOrcamentoItens().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            // correlate ties the subquery's product to the outer row, so EXISTS is evaluated once
            // per outer product.
            final Root<Produto> produto = sub.correlate(root);
            // A separate list keeps the collection's conditions inside the subquery rather than in
            // the outer WHERE.
            final List<Predicate> subPredicates = new ArrayList<>();
            // produto.join uses the JPA default inner join, so the subquery finds a row only when
            // a related row exists and satisfies the conditions.
            OrcamentoItemPredicate.build(subPredicates, builder, produto.join(Produto_.orcamentoItens), filter.getOrcamentoItens());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        if (filter.getPedidoItens() != null && filter.getPedidoItens().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            PedidoItemPredicate.build(subPredicates, builder, produto.join(Produto_.pedidoItens), filter.getPedidoItens());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        if (filter.getSolicitacoes() != null && filter.getSolicitacoes().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            SolicitacaoPredicate.build(subPredicates, builder, produto.join(Produto_.solicitacoes), filter.getSolicitacoes());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        if (filter.getVouchers() != null && filter.getVouchers().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            VoucherPredicate.build(subPredicates, builder, produto.join(Produto_.vouchers), filter.getVouchers());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        if (filter.getReservas() != null && filter.getReservas().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            ReservaPredicate.build(subPredicates, builder, produto.join(Produto_.reservas), filter.getReservas());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        if (filter.getPreReservas() != null && filter.getPreReservas().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            PreReservaPredicate.build(subPredicates, builder, produto.join(Produto_.preReservas), filter.getPreReservas());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        if (filter.getPropostaItens() != null && filter.getPropostaItens().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            PropostaItemPredicate.build(subPredicates, builder, produto.join(Produto_.propostaItems), filter.getPropostaItens());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        if (filter.getImpostos() != null && filter.getImpostos().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            ImpostosAvantPredicate.build(subPredicates, builder, produto.join(Produto_.impostos), filter.getImpostos());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        final ClienteProdutoFilter clienteProduto = filter.getClienteProduto();
        // Only the WHERE variant of the client filter becomes a subquery. With onPredicates set,
        // this block is skipped.
        if (clienteProduto != null && clienteProduto.isNotAllFieldsNull() && !clienteProduto.isOnPredicates()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            ClienteProdutoPredicate.build(subPredicates, builder, produto.join(Produto_.clientes), clienteProduto);
            predicates.add(exists(builder, sub, produto, subPredicates));
        }

        if (filter.getTabelaPrecoItensB2b() != null && filter.getTabelaPrecoItensB2b().isNotAllFieldsNull()) {
            final Subquery<Integer> sub = query.subquery(Integer.class);
            final Root<Produto> produto = sub.correlate(root);
            final List<Predicate> subPredicates = new ArrayList<>();
            TabelaPrecoItemB2bPredicate.build(subPredicates, builder, produto.join(Produto_.tabelaPrecoItensB2b), filter.getTabelaPrecoItensB2b());
            predicates.add(exists(builder, sub, produto, subPredicates));
        }
    }

    /**
     * Applies the collected conditions to the subquery and wraps it in EXISTS. The selected id is
     * never read, because EXISTS only checks for at least one row. An empty condition list still
     * requires a related row, through the inner join.
     */
    private static Predicate exists(final CriteriaBuilder builder, final Subquery<Integer> sub, final Root<Produto> produto,
                                    final List<Predicate> subPredicates) {
        // where replaces any restriction set earlier on sub. Every caller passes a freshly created
        // subquery, so no condition is lost.
        sub.select(produto.get(Produto_.id)).where(subPredicates.toArray(Predicate[]::new));
        return builder.exists(sub);
    }

}
