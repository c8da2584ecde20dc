/*
 * Turns a ContaTransacaoFilter into JPA Criteria predicates and appends them to a list the caller
 * supplies. Each filter field that is set adds one predicate. The repository later passes the
 * whole list to where, which ANDs them together. Text fields become LIKE patterns built by
 * SqlUtil, and a nested account filter is handed to ContaPredicate over a join to conta.
 */
package com.talmevel.plataforma.repository.contatransacao;

import com.talmevel.plataforma.entity.ContaTransacao;
import com.talmevel.plataforma.entity.ContaTransacao_;
import com.talmevel.plataforma.filter.ContaTransacaoFilter;
import com.talmevel.plataforma.repository.conta.ContaPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ContaTransacaoPredicate {
   private ContaTransacaoPredicate() {}
   
   /**
    * Changes the given list in place and returns nothing. If any argument is null it adds nothing,
    * so the query is left unrestricted and no exception is thrown. Taking a From rather than a
    * Root lets the same rules run on a root or on a join.
    */
   public static void build(List<Predicate> predicates, final CriteriaBuilder builder, final From<?, ContaTransacao> from, final ContaTransacaoFilter filter) {
      if(predicates == null || builder == null || from == null || filter == null) {
         return;
      }
            
      if(filter.getId() != null) {
         predicates.add(builder.equal(from.get(ContaTransacao_.id), filter.getId()));
      }
      if(filter.getAutorizacao() != null) {
         predicates.add(builder.equal(from.get(ContaTransacao_.autorizacao), filter.getAutorizacao()));
      }
      if(filter.getSequencial() != null) {
         predicates.add(builder.equal(from.get(ContaTransacao_.sequencial), filter.getSequencial()));
      }
      if(filter.getSequencialLike() != null) {
         // sequencial is cast to String so a numeric fragment can match inside the number through
         // a LIKE pattern, rather than only by the exact value checked just above.
         predicates.add(builder.like(from.get(ContaTransacao_.sequencial).as(String.class), SqlUtil.wrapWithPercent(filter.getSequencialLike())));
      }
      if(StringUtils.isNotBlank(filter.getCodigo())) {
         // The codigo pattern is wrapped but not normalised, and the column is not upper-cased, so
         // this match follows the database's own case rules.
         predicates.add(builder.like(from.get(ContaTransacao_.codigo), SqlUtil.wrapWithPercent(filter.getCodigo())));
      }
      if(StringUtils.isNotBlank(filter.getTipo())) {
         // tipo is cast to text and compared with an upper-case normalised pattern, but the column
         // itself is not passed through upper.
         predicates.add(builder.like(from.get(ContaTransacao_.tipo).as(String.class), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getTipo())));
      }
      if(StringUtils.isNotBlank(filter.getDescricao())) {
         // Upper-casing both the column and the pattern makes this a case-insensitive substring
         // match; observacao below works the same way.
         predicates.add(builder.like(builder.upper(from.get(ContaTransacao_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getDescricao())));
      }
      if(StringUtils.isNotBlank(filter.getObservacao())) {
         predicates.add(builder.like(builder.upper(from.get(ContaTransacao_.observacao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getObservacao())));
      }
      if(filter.getValorEquals() != null) {
         predicates.add(builder.equal(from.get(ContaTransacao_.valor), filter.getValorEquals()));
      }
      // The join to conta is added only when the nested filter has at least one field set, so an
      // empty account filter adds neither a join nor a condition.
      if(filter.getConta() != null && filter.getConta().isNotAllFieldsNull()) {
         ContaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ContaTransacao_.conta), filter.getConta());
      }
   }
}
