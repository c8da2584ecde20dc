package com.talmevel.plataforma.entity.mapper;

import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.entity.dto.tabelaprecoitemb2b.TabelaPrecoItemB2bEditListDto;

import org.mapstruct.BeanMapping;
import org.mapstruct.InheritConfiguration;
import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * Fields not named in a mapping are left unset instead of failing the build, so a new entity field
 * is silently skipped until it is mapped here.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE, componentModel = "spring")
public interface TabelaPrecoItemB2bMapper {
    TabelaPrecoItemB2bMapper INSTANCE = Mappers.getMapper(TabelaPrecoItemB2bMapper.class);

    @Mappings(
            {
                    // The flat produto fields of the DTO fill the nested Produto of the entity;
                    // toDto and partialUpdate take these same three paths.
                    @Mapping(source = "produtoId", target = "produto.id"),
                    @Mapping(source = "produtoDescricao", target = "produto.descricao"),
                    @Mapping(source = "produtoCodigo_SB1010", target = "produto.codigo_SB1010")
            }
    )
    TabelaPrecoItemB2b toEntity(TabelaPrecoItemB2bEditListDto tabelaPrecoItemB2bEditListDto);
    /**
     * Reverses the three produto paths, so toDto reads them back from the nested Produto.
     */
    @InheritInverseConfiguration(name = "toEntity")
    TabelaPrecoItemB2bEditListDto toDto (TabelaPrecoItemB2b tabelaPrecoItemB2b);

    /**
     * Null DTO properties leave the entity value as it is, but primitive DTO components such as id
     * still overwrite it.
     */
    @BeanMapping(nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @InheritConfiguration(name = "toEntity")
    TabelaPrecoItemB2b partialUpdate(TabelaPrecoItemB2bEditListDto tabelaPrecoItemB2bEditListDto, @MappingTarget TabelaPrecoItemB2b tabelaPrecoItemB2b);
}
