/*
 * Translates a ClienteFilter into Criteria predicates on a Cliente root or join and appends them
 * to the caller's list. Codes and documents are compared exactly, and names and registrations with
 * LIKE, always against the upper-cased column. Boolean flags are coalesced so that a null column
 * counts as false. Each nested filter with a non-null field goes to its entity's builder over a
 * join from SqlUtil.getOrCreateJoin. Two criteria build OR groups, the representative slots and
 * the CNPJ/CPF lists, and the embedded bank data has its own helper.
 */
package com.talmevel.plataforma.repository.cliente;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteLigSocio_;
import com.talmevel.plataforma.entity.ClienteSegmento_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.embed.DadosBancarios_;
import com.talmevel.plataforma.entity.type.DadosBancarioType;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.embed.DadosBancariosFilterEmbed;
import com.talmevel.plataforma.repository.arquivo.ArquivoPredicate;
import com.talmevel.plataforma.repository.bancobrasil.BancoBrasilPredicate;
import com.talmevel.plataforma.repository.clientecanal.ClienteCanalPredicate;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoPredicate;
import com.talmevel.plataforma.repository.clientegrupotributario.ClienteGrupoTributarioPredicate;
import com.talmevel.plataforma.repository.clientesegmento.ClienteSegmentoPredicate;
import com.talmevel.plataforma.repository.clientesocio.ClienteSocioPredicate;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoPredicate;
import com.talmevel.plataforma.repository.contato.ContatoPredicate;
import com.talmevel.plataforma.repository.endereco.EnderecoPredicate;
import com.talmevel.plataforma.repository.lead.LeadPredicate;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaPredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.prenota.PreNotaPredicate;
import com.talmevel.plataforma.repository.prereserva.PreReservaPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.representante.RepresentantePredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bPredicate;
import com.talmevel.plataforma.repository.tabelaprecototvsedi.TabelaPrecoTotvsEdiPredicate;
import com.talmevel.plataforma.repository.transportadora.TransportadoraPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper that turns a ClienteFilter into Criteria predicates for Cliente, appending them to
 * the caller's list.
 */
public final class ClientePredicate {

    /**
     * Private, so the class is used only through its static methods.
     */
    private ClientePredicate() {
    }

    /**
     * Null arguments add nothing. A nested filter whose fields are all null adds no join; the
     * collection joins can repeat a client once per matching row.
     */
    public static void build(final List<Predicate> predicates, final CriteriaBuilder builder, final From<?, Cliente> from, final ClienteFilter filter) {
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        if (filter.getId() != null) {
            // id and id_SA1010 are separate equality tests; when both are set, a client must
            // satisfy both.
            predicates.add(builder.equal(from.get(Cliente_.id), filter.getId()));
        }

        if (filter.getId_SA1010() != null) {
            predicates.add(builder.equal(from.get(Cliente_.id_SA1010), filter.getId_SA1010()));
        }

        // The column is upper-cased and the input upper-cased and trimmed, so " ab12 " matches a
        // stored "AB12".
        if (StringUtils.isNotBlank(filter.getCodigo_SA1010())) {
            predicates.add(builder.equal(builder.upper(from.get(Cliente_.codigo_SA1010)), filter.getCodigo_SA1010().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getLoja())) {
            predicates.add(builder.equal(builder.upper(from.get(Cliente_.loja)), filter.getLoja().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getNomeFantasia())) {
            // The pattern comes from SqlUtil.wrapWithPercentAndNormalizeUpperCase and is compared
            // with LIKE against the upper-cased column, so a fragment of the name can match.
            predicates.add(builder.like(builder.upper(from.get(Cliente_.nomeFantasia)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNomeFantasia())));
        }

        if (StringUtils.isNotBlank(filter.getRazaoSocial())) {
            predicates.add(builder.like(builder.upper(from.get(Cliente_.razaoSocial)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getRazaoSocial())));
        }

        if (StringUtils.isNotBlank(filter.getCnpj())) {
            // CNPJ and CPF use exact equality, not LIKE, so the input must carry the same
            // formatting as the stored value.
            predicates.add(builder.equal(builder.upper(from.get(Cliente_.cnpj)), filter.getCnpj().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getCpf())) {
            predicates.add(builder.equal(builder.upper(from.get(Cliente_.cpf)), filter.getCpf().toUpperCase().trim()));
        }

        if (StringUtils.isNotBlank(filter.getInscricaoEstadual())) {
            // State registration, CNAE and SUFRAMA match with LIKE in the same way as the names.
            predicates.add(builder.like(builder.upper(from.get(Cliente_.inscricaoEstadual)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getInscricaoEstadual())));
        }

        if (StringUtils.isNotBlank(filter.getCnae())) {
            predicates.add(builder.like(builder.upper(from.get(Cliente_.cnae)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCnae())));
        }

        if (StringUtils.isNotBlank(filter.getSuframa())) {
            predicates.add(builder.like(builder.upper(from.get(Cliente_.suframa)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getSuframa())));
        }

        if (filter.getTabelaPrecoB2bAprovada() != null) {
            // coalesce makes a null column count as false, so asking for false also returns
            // clients whose flag was never set.
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.tabelaPrecoB2bAprovada), false), filter.getTabelaPrecoB2bAprovada()));
        }

        if (filter.getBloqueioFiscal() != null) {
            // bloqueioFiscal is compared as stored, with no coalesce, so a null column matches
            // neither true nor false.
            predicates.add(builder.equal(from.get(Cliente_.bloqueioFiscal), filter.getBloqueioFiscal()));
        }

        if (filter.getFaseCadastro() != null) {
            // faseCadastro is also compared without coalesce, so a client with no phase never
            // matches this criterion.
            predicates.add(builder.equal(from.get(Cliente_.faseCadastro), filter.getFaseCadastro()));
        }

        if (filter.getUsuario() != null && filter.getUsuario().isNotAllFieldsNull()) {
            UsuarioPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.usuario), filter.getUsuario());
        }

        // The representative may sit in any of the five slots, so each slot gets its own
        // predicates and the client matches when one slot does.
        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            final List<Predicate> slots = new ArrayList<>(5);
            // List.of fixes the order of the slots, but under OR that order does not change the
            // result.
            for (final var slot : List.of(Cliente_.representante, Cliente_.representante2, Cliente_.representante3,
                    Cliente_.representante4, Cliente_.representante5)) {
                // A fresh list for each slot keeps that slot's predicates out of the main list
                // until they are wrapped.
                final List<Predicate> slotPredicates = new ArrayList<>();
                // Each slot uses its own join, so every condition must hold on the same
                // representative rather than being spread across slots.
                RepresentantePredicate.build(slotPredicates, builder, SqlUtil.getOrCreateJoin(from, slot), filter.getRepresentante());
                slots.add(builder.and(slotPredicates.toArray(Predicate[]::new)));
            }
            // The whole OR is added as a single predicate, so it is ANDed with everything else the
            // filter asks for.
            predicates.add(builder.or(slots.toArray(Predicate[]::new)));
        }

        // Only the first slot: the client's own representative.
        if (filter.getRepresentanteDireto() != null && filter.getRepresentanteDireto().isNotAllFieldsNull()) {
            // Unlike the slot search above, these predicates go straight into the main list.
            RepresentantePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.representante), filter.getRepresentanteDireto());
        }

        if (filter.getGrupo() != null && filter.getGrupo().isNotAllFieldsNull()) {
            ClienteGrupoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.grupo), filter.getGrupo());
        }

        if (filter.getGrupoTributario() != null && filter.getGrupoTributario().isNotAllFieldsNull()) {
            // Group and tax group each use their own relation and builder; setting both requires a
            // client to satisfy both.
            ClienteGrupoTributarioPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.grupoTributario), filter.getGrupoTributario());
        }

        if (filter.getTransportadora() != null && filter.getTransportadora().isNotAllFieldsNull()) {
            TransportadoraPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.transportadora), filter.getTransportadora());
        }

        if (filter.getTransportadoraTroca() != null && filter.getTransportadoraTroca().isNotAllFieldsNull()) {
            // transportadora and transportadoraTroca are joined on different attributes, so the
            // two filters can name different carriers.
            TransportadoraPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.transportadoraTroca), filter.getTransportadoraTroca());
        }

        if (filter.getCondicaoPagamento() != null && filter.getCondicaoPagamento().isNotAllFieldsNull()) {
            // Three payment-condition relations share CondicaoPagamentoPredicate, each on a join
            // of its own attribute.
            CondicaoPagamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.condicaoPagamento), filter.getCondicaoPagamento());
        }

        if (filter.getCondicaoPagamentoEspecial() != null && filter.getCondicaoPagamentoEspecial().isNotAllFieldsNull()) {
            CondicaoPagamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.condicaoPagamentoEspecial), filter.getCondicaoPagamentoEspecial());
        }

        if (filter.getCondicaoPagamentoUltimaVenda() != null && filter.getCondicaoPagamentoUltimaVenda().isNotAllFieldsNull()) {
            CondicaoPagamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.condicaoPagamentoUltimaVenda), filter.getCondicaoPagamentoUltimaVenda());
        }

        if (filter.getContatoPrincipal() != null && filter.getContatoPrincipal().isNotAllFieldsNull()) {
            // The five contact roles follow the same pattern, each joined on its own attribute.
            ContatoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.contatoPrincipal), filter.getContatoPrincipal());
        }

        if (filter.getContatoTroca() != null && filter.getContatoTroca().isNotAllFieldsNull()) {
            ContatoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.contatoTroca), filter.getContatoTroca());
        }

        if (filter.getContatoComplementar() != null && filter.getContatoComplementar().isNotAllFieldsNull()) {
            ContatoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.contatoComplementar), filter.getContatoComplementar());
        }

        if (filter.getContatoFinanceiro() != null && filter.getContatoFinanceiro().isNotAllFieldsNull()) {
            ContatoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.contatoFinanceiro), filter.getContatoFinanceiro());
        }

        if (filter.getContatoComercial() != null && filter.getContatoComercial().isNotAllFieldsNull()) {
            ContatoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.contatoComercial), filter.getContatoComercial());
        }

        if (filter.getEnderecoPrincipal() != null && filter.getEnderecoPrincipal().isNotAllFieldsNull()) {
            // Each address role joins its own attribute, so filtering delivery and billing
            // addresses restricts two different addresses.
            EnderecoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.enderecoPrincipal), filter.getEnderecoPrincipal());
        }

        if (filter.getEnderecoCobranca() != null && filter.getEnderecoCobranca().isNotAllFieldsNull()) {
            EnderecoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.enderecoCobranca), filter.getEnderecoCobranca());
        }

        if (filter.getEnderecoTroca() != null && filter.getEnderecoTroca().isNotAllFieldsNull()) {
            EnderecoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.enderecoTroca), filter.getEnderecoTroca());
        }

        if (filter.getEnderecoEntrega() != null && filter.getEnderecoEntrega().isNotAllFieldsNull()) {
            EnderecoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.enderecoEntrega), filter.getEnderecoEntrega());
        }

        if (filter.getSegmento() != null && filter.getSegmento().isNotAllFieldsNull()) {
            // This is the same segmento attribute that the channel criterion further down starts
            // from.
            ClienteSegmentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.segmento), filter.getSegmento());
        }

        if (filter.getRegional() != null && filter.getRegional().isNotAllFieldsNull()) {
            // Both this nested filter and regionaisIds below work on the regional attribute.
            RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.regional), filter.getRegional());
        }

        if (filter.getImagem() != null && filter.getImagem().isNotAllFieldsNull()) {
            // The client image is filtered by ArquivoPredicate, so that builder's null test
            // applies to this joined file.
            ArquivoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.imagem), filter.getImagem());
        }

        if (filter.getVoucher() != null && filter.getVoucher().isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.vouchers), filter.getVoucher());
        }

        if (filter.getSolicitacoes() != null && filter.getSolicitacoes().isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.solicitacoes), filter.getSolicitacoes());
        }

        if (filter.getPedidos() != null && filter.getPedidos().isNotAllFieldsNull()) {
            // Each of these child filters, from vouchers through leads, is handed to the child's
            // own builder, so the client matches when a related row satisfies it.
            PedidoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.pedidos), filter.getPedidos());
        }

        if (filter.getOrcamentos() != null && filter.getOrcamentos().isNotAllFieldsNull()) {
            OrcamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.orcamentos), filter.getOrcamentos());
        }

        if (filter.getPreReserva() != null && filter.getPreReserva().isNotAllFieldsNull()) {
            PreReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.preReservas), filter.getPreReserva());
        }

        if (filter.getReservas() != null && filter.getReservas().isNotAllFieldsNull()) {
            ReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.reservas), filter.getReservas());
        }

        // Pre-notes go through PreNotaPredicate, the same builder ArquivoPredicate uses for its
        // pre-note relations.
        if (filter.getPreNotas() != null && filter.getPreNotas().isNotAllFieldsNull()) {
            PreNotaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.preNotas), filter.getPreNotas());
        }

        if (filter.getLeads() != null && filter.getLeads().isNotAllFieldsNull()) {
            LeadPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.leads), filter.getLeads());
        }

        if (filter.getGerencial() != null) {
            // Like the flags that follow, null is coalesced to false, so only an explicit true
            // column matches a filter value of true.
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.gerencial), false), filter.getGerencial()));
        }

        if (filter.getBloqueado() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.bloqueado), false), filter.getBloqueado()));
        }

        if (filter.getDevolucaoEspecial() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.devolucaoEspecial), false), filter.getDevolucaoEspecial()));
        }

        if (filter.getSyncMovidesk() != null) {
            // Unlike syncTotvs further down, this flag is compared with the requested value, so
            // false finds clients not yet synced and true finds synced ones.
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.syncMovidesk), false), filter.getSyncMovidesk()));
        }

        if (filter.getNotaTroca() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.notaTroca), false), filter.getNotaTroca()));
        }

        if (filter.getMargemLiberada() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.margemLiberada), false), filter.getMargemLiberada()));
        }

        if (filter.getTrocaPorTituloFinanceiro() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.trocaPorTituloFinanceiro), false), filter.getTrocaPorTituloFinanceiro()));
        }

        if (filter.getTituloEmAberto() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.tituloEmAberto), false), filter.getTituloEmAberto()));
        }

        if (filter.getContribuinte() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.contribuinte), false), filter.getContribuinte()));
        }

        if (filter.getLaudoValorTotal() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.laudoValorTotal), false), filter.getLaudoValorTotal()));
        }

        if (filter.getOptanteSimplesNacional() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.optanteSimplesNacional), false), filter.getOptanteSimplesNacional()));
        }

        // Only the rows still to be synced with Protheus; a null flag counts as not synced.
        if (filter.isSyncTotvs()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.syncTotvs), false), false));
        }

        // A null deletar column counts as not deleted.
        if (filter.isIgnoreDeleted()) {
            predicates.add(builder.equal(builder.coalesce(from.get(Cliente_.deletar), false), false));
        }

        // true asks for a missing client (for instance through a left join), false for a present
        // one.
        if (filter.getIdNull() != null) {
            predicates.add(Boolean.TRUE.equals(filter.getIdNull()) ? from.get(Cliente_.id).isNull() : from.get(Cliente_.id).isNotNull());
        }

        if (EmptyUtil.isNotEmpty(filter.getIds())) {
            // ids and the later list criteria go through EmptyUtil.isNotEmpty, so a null or empty
            // list adds no restriction.
            predicates.add(from.get(Cliente_.id).in(filter.getIds()));
        }

        if (StringUtils.isNotBlank(filter.getCnpjNo())) {
            // coalesce to "" keeps clients with no CNPJ, which a plain not-equal on a null column
            // would drop; the input is trimmed but not upper-cased.
            predicates.add(builder.notEqual(builder.coalesce(from.get(Cliente_.cnpj), ""), filter.getCnpjNo().trim()));
        }

        // A client matches when its CNPJ is in cnpjs or its CPF is in cpfs.
        if (EmptyUtil.isNotEmpty(filter.getCnpjs()) || EmptyUtil.isNotEmpty(filter.getCpfs())) {
            final List<Predicate> documentos = new ArrayList<>(2);
            if (EmptyUtil.isNotEmpty(filter.getCnpjs())) {
                // The list entries are compared as given, with no trimming or upper-casing.
                documentos.add(from.get(Cliente_.cnpj).in(filter.getCnpjs()));
            }
            if (EmptyUtil.isNotEmpty(filter.getCpfs())) {
                documentos.add(from.get(Cliente_.cpf).in(filter.getCpfs()));
            }
            // With only cnpjs set, the OR has a single member and acts as that IN alone; with both
            // lists set, a client qualifies by either document.
            predicates.add(builder.or(documentos.toArray(Predicate[]::new)));
        }

        if (filter.getAcrescimoContratualPorcentagemGT() != null) {
            // The comparison is strictly greater, so a client at exactly the given percentage, or
            // with a null percentage, is left out.
            predicates.add(builder.greaterThan(from.get(Cliente_.acrescimoContratualPorcentagem), filter.getAcrescimoContratualPorcentagemGT()));
        }

        if (EmptyUtil.isNotEmpty(filter.getTipos())) {
            // A client whose tipo is null matches none of the listed values.
            predicates.add(from.get(Cliente_.tipo).in(filter.getTipos()));
        }

        if (EmptyUtil.isNotEmpty(filter.getTiposAjusteMargem())) {
            predicates.add(from.get(Cliente_.tipoAjusteMargem).in(filter.getTiposAjusteMargem()));
        }

        if (EmptyUtil.isNotEmpty(filter.getRegionaisIds())) {
            // Tests the joined regional's id, so a client without a regional cannot satisfy the
            // IN.
            predicates.add(SqlUtil.getOrCreateJoin(from, Cliente_.regional).get(Regional_.id).in(filter.getRegionaisIds()));
        }

        if (filter.isSemUsuario()) {
            // When semUsuario is false, nothing is added; it does not ask for a client that has a
            // linked user.
            predicates.add(from.get(Cliente_.usuario).isNull());
        }

        // Synchronised: the client already has its Protheus id.
        if (filter.isSincronizados()) {
            predicates.add(from.get(Cliente_.id_SA1010).isNotNull());
        }

        // The same rule as DadosBancarios.isEmpty, negated.
        if (filter.isHaveDadosBancarios()) {
            // Any one of four parts is enough: a bancoBrasil link, or a non-empty agency, account
            // or PIX key; coalesce to "" makes a null column count as empty.
            final var dados = SqlUtil.getOrCreateJoin(from, Cliente_.dadosBancarios);
            predicates.add(builder.or(
                    dados.get(DadosBancarios_.bancoBrasil).isNotNull(),
                    builder.notEqual(builder.coalesce(dados.get(DadosBancarios_.agencia), ""), ""),
                    builder.notEqual(builder.coalesce(dados.get(DadosBancarios_.conta), ""), ""),
                    builder.notEqual(builder.coalesce(dados.get(DadosBancarios_.pixChave), ""), "")
            ));
        }

        if (filter.getDadosBancarios() != null) {
            // Unlike the other nested filters, this runs even when every embedded field is null,
            // and the join is still requested from getOrCreateJoin.
            buildDadosBancarios(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.dadosBancarios), filter.getDadosBancarios());
        }

        if (filter.getTabelaPreco() != null && filter.getTabelaPreco().isNotAllFieldsNull()) {
            // The filter's tabelaPreco maps to the tabelaPrecoTotvsEdi relation.
            TabelaPrecoTotvsEdiPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.tabelaPrecoTotvsEdi), filter.getTabelaPreco());
        }

        // The channel is reached through the client's segment.
        if (filter.getCanal() != null && filter.getCanal().isNotAllFieldsNull()) {
            ClienteCanalPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(SqlUtil.getOrCreateJoin(from, Cliente_.segmento), ClienteSegmento_.canal), filter.getCanal());
        }

        // The partner is reached through the client-partner links.
        if (filter.getSocio() != null && filter.getSocio().isNotAllFieldsNull()) {
            ClienteSocioPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(SqlUtil.getOrCreateJoin(from, Cliente_.sociosLig), ClienteLigSocio_.socio), filter.getSocio());
        }

        if (filter.getTabelaPrecoB2b() != null && filter.getTabelaPrecoB2b().isNotAllFieldsNull()) {
            // The B2B price table is a relation of its own, separate from the
            // tabelaPrecoB2bAprovada flag tested above.
            TabelaPrecoB2bPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.tabelaPrecoB2B), filter.getTabelaPrecoB2b());
        }

        if (filter.getBancoBrasil() != null && filter.getBancoBrasil().isNotAllFieldsNull()) {
            // The same join chain that buildDadosBancarios uses for its own bancoBrasil filter,
            // started from the client.
            BancoBrasilPredicate.build(predicates, builder,
                    SqlUtil.getOrCreateJoin(SqlUtil.getOrCreateJoin(from, Cliente_.dadosBancarios), DadosBancarios_.bancoBrasil), filter.getBancoBrasil());
        }

        if (filter.getNotasFiscaisSaida() != null && filter.getNotasFiscaisSaida().isNotAllFieldsNull()) {
            // Output notes come through the notas relation, separate from the pre-notes filtered
            // above.
            NotaFiscalSaidaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, Cliente_.notas), filter.getNotasFiscaisSaida());
        }
    }

    /**
     * Predicates on the client's embedded bank data. haveValidarContaCorrente asks for a checking
     * account whose agency and account are both filled.
     */
    private static void buildDadosBancarios(final List<Predicate> predicates, final CriteriaBuilder builder,
                                            final From<?, DadosBancarios> from, final DadosBancariosFilterEmbed filter) {
        if (filter.getTipo() != null) {
            // When haveValidarContaCorrente is also set, a tipo other than CORRENTE here
            // contradicts that check, and no client matches.
            predicates.add(builder.equal(from.get(DadosBancarios_.tipo), filter.getTipo()));
        }

        if (StringUtils.isNotBlank(filter.getAgencia())) {
            // Agency, account and PIX key are trimmed on the input only and compared exactly, case
            // included, unlike the upper-cased client text fields.
            predicates.add(builder.equal(from.get(DadosBancarios_.agencia), filter.getAgencia().trim()));
        }

        if (filter.getAgenciaDV() != null) {
            predicates.add(builder.equal(from.get(DadosBancarios_.agenciaDV), filter.getAgenciaDV()));
        }

        if (StringUtils.isNotBlank(filter.getConta())) {
            predicates.add(builder.equal(from.get(DadosBancarios_.conta), filter.getConta().trim()));
        }

        if (filter.getContaDV() != null) {
            predicates.add(builder.equal(from.get(DadosBancarios_.contaDV), filter.getContaDV()));
        }

        if (StringUtils.isNotBlank(filter.getPixChave())) {
            predicates.add(builder.equal(from.get(DadosBancarios_.pixChave), filter.getPixChave().trim()));
        }

        if (filter.getPixAceite() != null) {
            // A null pixAceite column counts as false.
            predicates.add(builder.equal(builder.coalesce(from.get(DadosBancarios_.pixAceite), false), filter.getPixAceite()));
        }

        if (filter.isHaveValidarContaCorrente()) {
            // These three predicates are added separately, so all must hold; an account of another
            // type with agency and account filled still fails the first one.
            predicates.add(builder.equal(from.get(DadosBancarios_.tipo), DadosBancarioType.CORRENTE));
            // coalesce to "" makes a null agency fail just as an empty one does.
            predicates.add(builder.notEqual(builder.coalesce(from.get(DadosBancarios_.agencia), ""), ""));
            predicates.add(builder.notEqual(builder.coalesce(from.get(DadosBancarios_.conta), ""), ""));
        }

        if (filter.getBancoBrasil() != null && filter.getBancoBrasil().isNotAllFieldsNull()) {
            // Reached only through the embedded filter; the client-level bancoBrasil filter builds
            // the same chain directly.
            BancoBrasilPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, DadosBancarios_.bancoBrasil), filter.getBancoBrasil());
        }
    }

}
