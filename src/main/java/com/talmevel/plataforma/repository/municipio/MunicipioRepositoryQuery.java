/*
 * Declares the custom Municipio queries that MunicipioRepositoryImpl implements. Adds helpers that
 * only build a MunicipioFilter and pass it to findOneOrElseNull or findFirst.
 */
package com.talmevel.plataforma.repository.municipio;

import com.talmevel.plataforma.dto.list.MunicipioSelectListDto;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface MunicipioRepositoryQuery 
    extends RepositoryCustom<Municipio, Integer, MunicipioFilter>{
        
    public Page<MunicipioSelectListDto> 
        findAllSelected(MunicipioFilter filtro, Pageable pageable); 
    
    public Optional<Municipio> findByIdIbge(Integer idIbge);
        
    public default Municipio findByNomeSistemaAndSiglaUF(
            String nomeSistema, String siglaUF){
        
        // A blank system name returns null at once. With a non-blank sigla, nested microrregiao,
        // mesorregiao and uf filters are created, so the search also requires an exact uf sigla.
        if(StringUtils.isBlank(nomeSistema)){ return null; }
        MunicipioFilter filter = new MunicipioFilter();
        filter.carregarMicrorregiao();
        filter.setNomeEqual(nomeSistema);
        if(StringUtils.isNotBlank(siglaUF)){
            filter.carregarMicrorregiao();
            filter.getMicrorregiao().carregarMesorregiao();
            filter.getMicrorregiao().getMesorregiao().carregarUf();
            filter.getMicrorregiao().getMesorregiao()
                    .getUf().setSiglaEqual(siglaUF);
        }        
        return findOneOrElseNull(filter);
    }
    
    public default Municipio findFirstByEnderecoCep(final String cep){
        
        // A null or blank cep returns null. Otherwise the cep is wrapped in an EnderecoFilter
        // inside a MunicipioFilter, so matching goes through the enderecos join and findFirst
        // returns the first hit, or null when there is none.
        if(cep == null || cep.isBlank()){
            return null;
        } else {
            final EnderecoFilter filter = new EnderecoFilter();
            filter.setCep(cep);
            return findFirst(new MunicipioFilter(filter));
        }
    }        
    
    @Override
    public Municipio findFirst(MunicipioFilter filter);
}
