/*
 * Spring Data repository for ContaTransacao keyed by UUID. It joins the standard JpaRepository
 * operations with the custom query methods of ContaTransacaoRepositoryQuery and adds a checked
 * insert.
 */
package com.talmevel.plataforma.repository.contatransacao;

import com.talmevel.plataforma.entity.ContaTransacao;
import com.talmevel.plataforma.exception.conta.ContaNotFoundException;
import com.talmevel.plataforma.util.CalculadoraBD;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ContaTransacaoRepository extends JpaRepository<ContaTransacao, UUID>, ContaTransacaoRepositoryQuery {
   /**
    * Checks the transaction before writing it: a missing account or account id throws
    * ContaNotFoundException, and a zero valor throws IllegalArgumentException. Negative values
    * pass, which saldoConta relies on when summing. saveAndFlush pushes the insert to the database
    * at once.
    */
   default void cadastrarTransacao(@NotNull final ContaTransacao transacao) {
      if (transacao.getConta() == null || transacao.getConta().getId() == null) {
         throw new ContaNotFoundException();
      }
      if (CalculadoraBD.isIgualAZero(transacao.getValor())) {
         throw new IllegalArgumentException("Valor não pode ser zero");
      }
      this.saveAndFlush(transacao);
   }
}
