/*
 * Spring Data repository for Voucher with default write helpers that find the stored row through a
 * filter built from the entity. The update helpers copy the incoming bean's properties onto the
 * managed instance and flush. They differ in whether properties named by ignorePropNullRefs are
 * also left untouched.
 */
package com.talmevel.plataforma.repository.voucher;

import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.filter.VoucherFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VoucherRepository extends JpaRepository<Voucher, Integer>, VoucherRepositoryQuery {


    /**
     * Inserts when no row matches entity.toFilter(), otherwise copies onto the existing row; the
     * check and the write are separate queries.
     */
    default Voucher saveOrUpdate(Voucher entity, String... ignoreProp) {
        if (entity == null) return null;

        VoucherFilter filter = entity.toFilter();
        return exists(filter) ? update(filter, entity, ignoreProp) : saveAndFlush(entity);
    }

    default Voucher update(Voucher entity, String... ignoreProp) {
        if (entity == null) return null;
        return update(entity.toFilter(), entity, ignoreProp);
    }

    default Voucher update(VoucherFilter filter, Voucher entity, String... ignoreProp) {
        if (filter == null || entity == null) return null;

        // Throws when the filter matches no row, so callers of update must expect a failure rather
        // than a null result.
        Voucher entityInDb = findOneOrElseThrow(filter);

        BeanUtils.copyProperties(
                entity, entityInDb,
                ArrayUtils.addAll(ignoreProp, entity.ignorePropNullRefs())
        );

        return saveAndFlush(entityInDb);
    }

    default Voucher updateNoIgnoreNull(Voucher entity, String... ignoreProp) {
        if (entity == null) return null;
        return updateNoIgnoreNull(entity.toFilter(), entity, ignoreProp);
    }

    default Voucher updateNoIgnoreNull(VoucherFilter filter, Voucher entity, String... ignoreProp) {
        if (filter == null || entity == null) return null;
        Voucher entityInDb = findOneOrElseThrow(filter);
        // Copies every property except ignoreProp, so nulls on the incoming entity overwrite
        // stored values.
        BeanUtils.copyProperties(entity, entityInDb, ignoreProp);
        return saveAndFlush(entityInDb);
    }

    default Voucher load(Voucher entity){
        if(entity == null) return null;
        // Looks up by id when one is set; otherwise it searches by the entity's filter, and a miss
        // in either case returns null.
        return entity.getId() != null ? findById(entity.getId()).orElse(null) : findOneOrElseNull(entity.toFilter());
    }

}
