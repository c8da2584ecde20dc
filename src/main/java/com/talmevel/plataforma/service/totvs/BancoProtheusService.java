/*
 * Receives bank records in Protheus DTO form, converts each one to a Banco entity and hands it to
 * BancoService, either as an insert-or-update or as an update of the record whose id is supplied
 * separately.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.BancoProtheusDTO;
import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.service.BancoService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BancoProtheusService {

	private final BancoService service;

	@Autowired
	public BancoProtheusService(BancoService service) {
		this.service = service;
	}

	public Banco salvar(final BancoProtheusDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		return service.salvarOuAtualizar(dto.toEntity());
	}

	/**
	 * The id argument is written into the DTO before conversion, so it replaces any id the body
	 * carried. A null DTO is logged and returns null without reaching the service.
	 */
	public Banco atualizar(final int id_SA6010, final BancoProtheusDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		dto.setId(id_SA6010);
		return service.atualizar(dto.toEntity());
	}

}
