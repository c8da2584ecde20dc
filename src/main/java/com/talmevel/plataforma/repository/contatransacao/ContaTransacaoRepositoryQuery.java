/*
 * Declares the transaction queries that go beyond Spring Data's derived methods, implemented in
 * ContaTransacaoRepositoryImpl. The generic filter operations, such as exists, come from
 * RepositoryCustom. The default methods build a duplicate check on those filter queries.
 */
package com.talmevel.plataforma.repository.contatransacao;

import com.talmevel.plataforma.dto.list.ContaTransacaoListDto;
import com.talmevel.plataforma.entity.ContaTransacao;
import com.talmevel.plataforma.filter.ContaTransacaoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ContaTransacaoRepositoryQuery extends RepositoryCustom<ContaTransacao, UUID, ContaTransacaoFilter> {
   long nextSeq();
   
   Page<ContaTransacaoListDto> list(final ContaTransacaoFilter filter, final Pageable pageable);
   
   BigDecimal saldoConta(final int idConta);

   default boolean isNotDuplicada(final ContaTransacao entity) {
      return !isDuplicada(entity);
   }

   /**
    * A null entity counts as a duplicate, so isNotDuplicada returns false for it. Otherwise the
    * entity becomes a filter, limparParaDuplicado adjusts it, and any matching row in the database
    * makes the entity a duplicate.
    */
   default boolean isDuplicada(final ContaTransacao entity) {
      if (entity == null) {
         return true;
      }
      final ContaTransacaoFilter filter = entity.toFilter();
      filter.limparParaDuplicado();
      return exists(filter);
   }
}
