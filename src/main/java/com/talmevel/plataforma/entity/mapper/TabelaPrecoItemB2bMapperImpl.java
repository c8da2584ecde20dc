package com.talmevel.plataforma.entity.mapper;

import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.entity.dto.tabelaprecoitemb2b.TabelaPrecoItemB2bEditListDto;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class TabelaPrecoItemB2bMapperImpl implements TabelaPrecoItemB2bMapper {

    @Override
    public TabelaPrecoItemB2b toEntity(TabelaPrecoItemB2bEditListDto tabelaPrecoItemB2bEditListDto) {
        if ( tabelaPrecoItemB2bEditListDto == null ) {
            return null;
        }

        TabelaPrecoItemB2b tabelaPrecoItemB2b = new TabelaPrecoItemB2b();

        // Always builds a new Produto holding only id, descricao and codigo_SB1010; any other
        // product state is not carried over.
        tabelaPrecoItemB2b.setProduto( tabelaPrecoItemB2bEditListDtoToProduto( tabelaPrecoItemB2bEditListDto ) );
        tabelaPrecoItemB2b.setId( tabelaPrecoItemB2bEditListDto.id() );
        tabelaPrecoItemB2b.setNumero( tabelaPrecoItemB2bEditListDto.numero() );
        tabelaPrecoItemB2b.setPrecoVendaProduto( tabelaPrecoItemB2bEditListDto.precoVendaProduto() );
        tabelaPrecoItemB2b.setPrecoVendaProdutoAprovado( tabelaPrecoItemB2bEditListDto.precoVendaProdutoAprovado() );
        tabelaPrecoItemB2b.setPrecoVenda( tabelaPrecoItemB2bEditListDto.precoVenda() );
        tabelaPrecoItemB2b.setPrecoVendaAprovado( tabelaPrecoItemB2bEditListDto.precoVendaAprovado() );
        tabelaPrecoItemB2b.setPrecoVendaPorcentagem( tabelaPrecoItemB2bEditListDto.precoVendaPorcentagem() );
        tabelaPrecoItemB2b.setPrecoVendaPorcentagemAprovado( tabelaPrecoItemB2bEditListDto.precoVendaPorcentagemAprovado() );
        tabelaPrecoItemB2b.setDesconto( tabelaPrecoItemB2bEditListDto.desconto() );
        tabelaPrecoItemB2b.setDescontoAprovado( tabelaPrecoItemB2bEditListDto.descontoAprovado() );
        tabelaPrecoItemB2b.setChanged( tabelaPrecoItemB2bEditListDto.changed() );

        return tabelaPrecoItemB2b;
    }

    @Override
    public TabelaPrecoItemB2bEditListDto toDto(TabelaPrecoItemB2b tabelaPrecoItemB2b) {
        if ( tabelaPrecoItemB2b == null ) {
            return null;
        }

        // The DTO takes primitives for these, so a null value from the entity or an absent Produto
        // becomes 0, false or null. An item with no id and one with id 0 look the same in the DTO.
        int produtoId = 0;
        String produtoDescricao = null;
        String produtoCodigo_SB1010 = null;
        int id = 0;
        int numero = 0;
        BigDecimal precoVendaProduto = null;
        BigDecimal precoVendaProdutoAprovado = null;
        BigDecimal precoVenda = null;
        BigDecimal precoVendaAprovado = null;
        BigDecimal precoVendaPorcentagem = null;
        BigDecimal precoVendaPorcentagemAprovado = null;
        BigDecimal desconto = null;
        BigDecimal descontoAprovado = null;
        boolean changed = false;

        // Goes through a null-safe getter because the item may have no Produto; then produtoId
        // stays 0.
        Integer id1 = tabelaPrecoItemB2bProdutoId( tabelaPrecoItemB2b );
        if ( id1 != null ) {
            produtoId = id1;
        }
        produtoDescricao = tabelaPrecoItemB2bProdutoDescricao( tabelaPrecoItemB2b );
        produtoCodigo_SB1010 = tabelaPrecoItemB2bProdutoCodigo_SB1010( tabelaPrecoItemB2b );
        Integer id2 = tabelaPrecoItemB2b.getId();
        if ( id2 != null ) {
            id = id2;
        }
        Integer numero1 = tabelaPrecoItemB2b.getNumero();
        if ( numero1 != null ) {
            numero = numero1;
        }
        precoVendaProduto = tabelaPrecoItemB2b.getPrecoVendaProduto();
        precoVendaProdutoAprovado = tabelaPrecoItemB2b.getPrecoVendaProdutoAprovado();
        precoVenda = tabelaPrecoItemB2b.getPrecoVenda();
        precoVendaAprovado = tabelaPrecoItemB2b.getPrecoVendaAprovado();
        precoVendaPorcentagem = tabelaPrecoItemB2b.getPrecoVendaPorcentagem();
        precoVendaPorcentagemAprovado = tabelaPrecoItemB2b.getPrecoVendaPorcentagemAprovado();
        desconto = tabelaPrecoItemB2b.getDesconto();
        descontoAprovado = tabelaPrecoItemB2b.getDescontoAprovado();
        changed = tabelaPrecoItemB2b.isChanged();

        // The argument order must match the DTO's record components, with id first and the produto
        // fields last.
        TabelaPrecoItemB2bEditListDto tabelaPrecoItemB2bEditListDto = new TabelaPrecoItemB2bEditListDto( id, numero, precoVendaProduto, precoVendaProdutoAprovado, precoVenda, precoVendaAprovado, precoVendaPorcentagem, precoVendaPorcentagemAprovado, desconto, descontoAprovado, changed, produtoId, produtoCodigo_SB1010, produtoDescricao );

        return tabelaPrecoItemB2bEditListDto;
    }

    @Override
    public TabelaPrecoItemB2b partialUpdate(TabelaPrecoItemB2bEditListDto tabelaPrecoItemB2bEditListDto, TabelaPrecoItemB2b tabelaPrecoItemB2b) {
        // A null DTO returns the target untouched. A null target with a non-null DTO throws a
        // NullPointerException at the next step.
        if ( tabelaPrecoItemB2bEditListDto == null ) {
            return tabelaPrecoItemB2b;
        }

        // A missing Produto is created first so the flat produto fields have somewhere to go; the
        // item then always holds a Produto afterwards, even when the DTO carried no product data.
        if ( tabelaPrecoItemB2b.getProduto() == null ) {
            tabelaPrecoItemB2b.setProduto( new Produto() );
        }
        // Updates the Produto already attached to the item in place rather than replacing it.
        tabelaPrecoItemB2bEditListDtoToProduto1( tabelaPrecoItemB2bEditListDto, tabelaPrecoItemB2b.getProduto() );
        // id, numero and changed are written without a null check, so a partial update always
        // overwrites them, with 0 or false when the DTO left them unset.
        tabelaPrecoItemB2b.setId( tabelaPrecoItemB2bEditListDto.id() );
        tabelaPrecoItemB2b.setNumero( tabelaPrecoItemB2bEditListDto.numero() );
        // Only the BigDecimal fields are optional here: a null price or discount keeps the stored
        // value instead of clearing it.
        if ( tabelaPrecoItemB2bEditListDto.precoVendaProduto() != null ) {
            tabelaPrecoItemB2b.setPrecoVendaProduto( tabelaPrecoItemB2bEditListDto.precoVendaProduto() );
        }
        if ( tabelaPrecoItemB2bEditListDto.precoVendaProdutoAprovado() != null ) {
            tabelaPrecoItemB2b.setPrecoVendaProdutoAprovado( tabelaPrecoItemB2bEditListDto.precoVendaProdutoAprovado() );
        }
        if ( tabelaPrecoItemB2bEditListDto.precoVenda() != null ) {
            tabelaPrecoItemB2b.setPrecoVenda( tabelaPrecoItemB2bEditListDto.precoVenda() );
        }
        if ( tabelaPrecoItemB2bEditListDto.precoVendaAprovado() != null ) {
            tabelaPrecoItemB2b.setPrecoVendaAprovado( tabelaPrecoItemB2bEditListDto.precoVendaAprovado() );
        }
        if ( tabelaPrecoItemB2bEditListDto.precoVendaPorcentagem() != null ) {
            tabelaPrecoItemB2b.setPrecoVendaPorcentagem( tabelaPrecoItemB2bEditListDto.precoVendaPorcentagem() );
        }
        if ( tabelaPrecoItemB2bEditListDto.precoVendaPorcentagemAprovado() != null ) {
            tabelaPrecoItemB2b.setPrecoVendaPorcentagemAprovado( tabelaPrecoItemB2bEditListDto.precoVendaPorcentagemAprovado() );
        }
        if ( tabelaPrecoItemB2bEditListDto.desconto() != null ) {
            tabelaPrecoItemB2b.setDesconto( tabelaPrecoItemB2bEditListDto.desconto() );
        }
        if ( tabelaPrecoItemB2bEditListDto.descontoAprovado() != null ) {
            tabelaPrecoItemB2b.setDescontoAprovado( tabelaPrecoItemB2bEditListDto.descontoAprovado() );
        }
        tabelaPrecoItemB2b.setChanged( tabelaPrecoItemB2bEditListDto.changed() );

        return tabelaPrecoItemB2b;
    }

    /**
     * Used only when a new entity is built; partialUpdate goes through the in-place variant below.
     */
    protected Produto tabelaPrecoItemB2bEditListDtoToProduto(TabelaPrecoItemB2bEditListDto tabelaPrecoItemB2bEditListDto) {
        if ( tabelaPrecoItemB2bEditListDto == null ) {
            return null;
        }

        Produto produto = new Produto();

        produto.setId( tabelaPrecoItemB2bEditListDto.produtoId() );
        produto.setDescricao( tabelaPrecoItemB2bEditListDto.produtoDescricao() );
        produto.setCodigo_SB1010( tabelaPrecoItemB2bEditListDto.produtoCodigo_SB1010() );

        return produto;
    }

    /**
     * These three getters return null when the item has no Produto, so toDto never dereferences a
     * missing product.
     */
    private Integer tabelaPrecoItemB2bProdutoId(TabelaPrecoItemB2b tabelaPrecoItemB2b) {
        Produto produto = tabelaPrecoItemB2b.getProduto();
        if ( produto == null ) {
            return null;
        }
        return produto.getId();
    }

    private String tabelaPrecoItemB2bProdutoDescricao(TabelaPrecoItemB2b tabelaPrecoItemB2b) {
        Produto produto = tabelaPrecoItemB2b.getProduto();
        if ( produto == null ) {
            return null;
        }
        return produto.getDescricao();
    }

    private String tabelaPrecoItemB2bProdutoCodigo_SB1010(TabelaPrecoItemB2b tabelaPrecoItemB2b) {
        Produto produto = tabelaPrecoItemB2b.getProduto();
        if ( produto == null ) {
            return null;
        }
        return produto.getCodigo_SB1010();
    }

    protected void tabelaPrecoItemB2bEditListDtoToProduto1(TabelaPrecoItemB2bEditListDto tabelaPrecoItemB2bEditListDto, Produto mappingTarget) {
        if ( tabelaPrecoItemB2bEditListDto == null ) {
            return;
        }

        // produtoId is always copied, since it is primitive on the DTO, so an unset id becomes 0
        // on the attached Produto. Descricao and codigo_SB1010 are copied only when they are not
        // null.
        mappingTarget.setId( tabelaPrecoItemB2bEditListDto.produtoId() );
        if ( tabelaPrecoItemB2bEditListDto.produtoDescricao() != null ) {
            mappingTarget.setDescricao( tabelaPrecoItemB2bEditListDto.produtoDescricao() );
        }
        if ( tabelaPrecoItemB2bEditListDto.produtoCodigo_SB1010() != null ) {
            mappingTarget.setCodigo_SB1010( tabelaPrecoItemB2bEditListDto.produtoCodigo_SB1010() );
        }
    }
}
