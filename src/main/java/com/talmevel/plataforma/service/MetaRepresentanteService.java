/*
 * Manages sales goals per representative and regional: saving, updating, soft deletion, listing,
 * and filling each goal's twelve monthly realized values from invoiced sale orders. Writes pass
 * through validarDados, which fills defaults and may infer the regional from the representative,
 * and then through carregarVinculos, which swaps in loaded links, before the repository persists
 * them. Every update copies the incoming entity over the stored one found by a filter. It skips
 * id, regional and representante plus any names the caller adds. Inserts, deletions and the
 * monthly recalculation set syncTotvs to true before writing.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.MetaRepresentanteListDto;
import com.talmevel.plataforma.dto.model.MetaRepresentanteModelDto;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.MetaRepresentanteFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.metarepresentante.MetaRepresentanteRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Month;
import java.time.Year;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class MetaRepresentanteService {
	private final MetaRepresentanteRepository repository;
	private final RegionalRepository regionalRepository;
	private final RepresentanteService representanteService;
	private final PedidoService pedidoService;
	
	@Autowired
	public MetaRepresentanteService(MetaRepresentanteRepository repository,
		RegionalRepository regionalRepository, RepresentanteService representanteService,
		PedidoService pedidoService) {
		this.repository = repository;
		this.regionalRepository = regionalRepository;
		this.representanteService = representanteService;
		this.pedidoService = pedidoService;
	}
	
	/**
	 * Refreshes realized values for the goals matched by addAnoAtual, returning early when none
	 * exist. The loop shares one order filter, limited to invoiced sale orders with a note number,
	 * and overwrites its regional, representative and date range on each pass. A failure on one
	 * goal is logged and the loop moves on to the next.
	 */
	public void calcularRealizado() {
		MetaRepresentanteFilter filtro = new MetaRepresentanteFilter();
		filtro.addAnoAtual();
		if (isNotRegistered(filtro)) {
			return;
		}
		filtro.setFetchAll(true);
		Set<MetaRepresentante> metas = filtrarSimples(filtro);
		
		PedidoFilter filtroPedido = new PedidoFilter();
		filtroPedido.setModelo(PedidoModeloType.VENDA);
		filtroPedido.addFasesCadastro(PedidoFaseCadastroType.FATURADO);
		filtroPedido.setNumeroNotaExistente(true);
		
		for (MetaRepresentante m : metas) {
			try {
				Regional regional = m.getRegional();
				Representante representante = m.getRepresentante();
				
				// Adiciona a Regional e o Vendedor ao filtro:
				if (regional == null || representante == null) {
					// Goals lacking either link keep their previous realized values.
					continue;
				}
				filtroPedido.setRegional(new RegionalFilter(regional.getId()));
				filtroPedido.setRepresentante(new RepresentanteFilter(representante.getIdUsuario().intValue()));
				
				// Faz a soma dos totais para cada mês da meta localizada, de acordo com a Regional e o Vendedor informados:
				m.setRealizado01(somarValoresTotais(filtroPedido, 1));
				m.setRealizado02(somarValoresTotais(filtroPedido, 2));
				m.setRealizado03(somarValoresTotais(filtroPedido, 3));
				m.setRealizado04(somarValoresTotais(filtroPedido, 4));
				m.setRealizado05(somarValoresTotais(filtroPedido, 5));
				m.setRealizado06(somarValoresTotais(filtroPedido, 6));
				m.setRealizado07(somarValoresTotais(filtroPedido, 7));
				m.setRealizado08(somarValoresTotais(filtroPedido, 8));
				m.setRealizado09(somarValoresTotais(filtroPedido, 9));
				m.setRealizado10(somarValoresTotais(filtroPedido, 10));
				m.setRealizado11(somarValoresTotais(filtroPedido, 11));
				m.setRealizado12(somarValoresTotais(filtroPedido, 12));
				
				// Set on m before atualizar copies m's properties onto the stored record.
				m.setSyncTotvs(true);
				atualizar(m);
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}
	}
	
	/**
	 * Soft delete: the row is kept, marked deleted and flagged for sync; an unknown id is ignored.
	 */
	public void deletar(final int id) {
		MetaRepresentanteFilter filtro = new MetaRepresentanteFilter(id);
		if (isNotRegistered(filtro)) {
			return;
		}
		MetaRepresentante meta = buscarUnico(filtro);
		meta.setDeleted(true);
		meta.setSyncTotvs(true);
		atualizar(meta);
	}
	
	/**
	 * Returns the month goal and then the realized value for mes 1 to 12, e.g. mes 3 gives
	 * [getMes03(), getRealizado03()]. An unknown id or any other month gives an empty list.
	 */
	public List<BigDecimal> metaVsRealizadoMes(final int idMeta, final int mes) {
		MetaRepresentanteFilter filtro = new MetaRepresentanteFilter(idMeta);
		if (isNotRegistered(filtro)) {
			return Collections.emptyList();
		}
		MetaRepresentante meta = repository.findById(idMeta).orElseThrow();
		
		List<BigDecimal> metaRealizado = new ArrayList<>(2);
		switch (mes) {
			case 1: {
				metaRealizado.add(meta.getMes01());
				metaRealizado.add(meta.getRealizado01());
				break;
			}
			case 2: {
				metaRealizado.add(meta.getMes02());
				metaRealizado.add(meta.getRealizado02());
				break;
			}
			case 3: {
				metaRealizado.add(meta.getMes03());
				metaRealizado.add(meta.getRealizado03());
				break;
			}
			case 4: {
				metaRealizado.add(meta.getMes04());
				metaRealizado.add(meta.getRealizado04());
				break;
			}
			case 5: {
				metaRealizado.add(meta.getMes05());
				metaRealizado.add(meta.getRealizado05());
				break;
			}
			case 6: {
				metaRealizado.add(meta.getMes06());
				metaRealizado.add(meta.getRealizado06());
				break;
			}
			case 7: {
				metaRealizado.add(meta.getMes07());
				metaRealizado.add(meta.getRealizado07());
				break;
			}
			case 8: {
				metaRealizado.add(meta.getMes08());
				metaRealizado.add(meta.getRealizado08());
				break;
			}
			case 9: {
				metaRealizado.add(meta.getMes09());
				metaRealizado.add(meta.getRealizado09());
				break;
			}
			case 10: {
				metaRealizado.add(meta.getMes10());
				metaRealizado.add(meta.getRealizado10());
				break;
			}
			case 11: {
				metaRealizado.add(meta.getMes11());
				metaRealizado.add(meta.getRealizado11());
				break;
			}
			case 12: {
				metaRealizado.add(meta.getMes12());
				metaRealizado.add(meta.getRealizado12());
				break;
			}
			default: {
				return Collections.emptyList();
			}
		}
		return metaRealizado;
	}
	
	/**
	 * Results go into a HashSet, so order is lost and goals equal under MetaRepresentante's equals
	 * collapse into one.
	 */
	public Set<MetaRepresentante> filtrarSimples(MetaRepresentanteFilter filtro) {
		if (filtro == null) {
			LogUtil.reportNull();
			return Collections.emptySet();
		}
		return new HashSet<>(repository.findAll(filtro));
	}
	
	public PagedModel<MetaRepresentante> filtrar(MetaRepresentanteFilter filtro, Pageable pageable) {
		return new PagedModel<>(repository.findAll(filtro, pageable));
	}
	
	/**
	 * Scopes the listing to the calling user. A manager per isGerente sees goals whose
	 * cadastradoPor is the user id as text, and anyone else sees goals where they are the
	 * representative. The caller's filter is changed in place, and without a filter or user id an
	 * empty page is returned.
	 */
	public PagedModel<MetaRepresentanteListDto> listar(MetaRepresentanteFilter filtro, Pageable pageable) {
		if (filtro == null || filtro.getIdUsuario() == null) {
			return new PagedModel<>(Page.empty(pageable));
		}
		if (representanteService.isGerente(filtro.getIdUsuario())) {
			filtro.setCadastradoPor(filtro.getIdUsuario().toString());
		} else {
			filtro.setRepresentante(new RepresentanteFilter(filtro.getIdUsuario().intValue()));
		}
		return new PagedModel<>(repository.listarDTO(filtro, pageable));
	}
	
	/**
	 * A null filter becomes a fresh one, and addAnoAtual is applied in both cases.
	 */
	public PagedModel<MetaRepresentanteListDto> filtrarGerente(
		MetaRepresentanteFilter filtro, Pageable pageable) {
		if (filtro == null) {
			filtro = new MetaRepresentanteFilter();
		}
		filtro.addAnoAtual();
		return new PagedModel<>(repository.listarDTO(filtro, pageable));
	}
	
	public MetaRepresentante save(MetaRepresentanteModelDto dto) {
		Objects.requireNonNull(dto, "MetaRepresentanteModelDto cannot be null");
		return save(dto.toEntity());
	}
	
	/**
	 * Upsert decided by meta.toFilter(): a match is overwritten by meta, keeping id_SZW010, id,
	 * regional and representante, and otherwise salvar inserts. Unlike salvarOuAtualizar, this
	 * path does not set syncTotvs itself.
	 */
	public MetaRepresentante save(MetaRepresentante meta) {
		Objects.requireNonNull(meta, "MetaRepresentante cannot be null");
		MetaRepresentanteFilter filter = meta.toFilter();
		return repository.exists(filter) ? atualizar(filter, meta, "id_SZW010") : salvar(meta);
	}
	
	public MetaRepresentante salvarOuAtualizar(MetaRepresentante meta) {
		if (meta == null) {
			return null;
		}
		MetaRepresentanteFilter filter = meta.toFilter();
		if (repository.exists(filter)) {
			meta.setSyncTotvs(true);
			return atualizar(meta, "id_SZW010");
		} else {
			return salvar(meta);
		}
	}
	
	/**
	 * validarDados must come before carregarVinculos, since it may set the regional that
	 * carregarVinculos then loads. saveAndFlush pushes the insert to the database at once.
	 */
	public MetaRepresentante salvar(MetaRepresentante meta) {
		if (meta == null) {
			return null;
		}
		validarDados(meta);
		carregarVinculos(meta);
		
		meta.setSyncTotvs(true);
		return repository.saveAndFlush(meta);
	}
	
	/**
	 * Unlike save, a null DTO is logged and gives null instead of throwing. The insert path is
	 * never taken here: buscarUnico throws when no stored goal matches.
	 */
	public MetaRepresentante atualizar(MetaRepresentanteModelDto dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizar(dto.toEntity(), "id_SZW010");
	}
	
	/**
	 * meta must be non-null, because toFilter runs before the overload's null check.
	 */
	public MetaRepresentante atualizar(MetaRepresentante meta, String... ignoreProp) {
		return atualizar(meta.toFilter(), meta, ignoreProp);
	}
	
	/**
	 * buscarUnico throws if filtro matches nothing. The stored goal then receives every other
	 * property of meta, nulls included, since Spring's BeanUtils copies them. Example: ignoreProp
	 * {"id_SZW010"} becomes {"id_SZW010", "id", "regional", "representante"}, so the stored links
	 * always survive.
	 */
	public MetaRepresentante atualizar(MetaRepresentanteFilter filtro, MetaRepresentante meta, String... ignoreProp) {
		if (filtro == null || meta == null) {
			LogUtil.reportNull();
			return null;
		}
		meta.validateSyncTotvs();
		
		validarDados(meta);
		carregarVinculos(meta);
		
		MetaRepresentante metaBanco = buscarUnico(filtro);
		BeanUtils.copyProperties(meta, metaBanco,
			ArrayUtils.addAll(ignoreProp, "id", "regional", "representante"));
		return repository.save(metaBanco);
	}
	
	/**
	 * Throws NoSuchElementException when no goal matches.
	 */
	public MetaRepresentante buscarUnico(MetaRepresentanteFilter filtro) {
		return repository.findOne(filtro).orElseThrow();
	}
	
	/**
	 * Looks the goal up by id when set, and otherwise by a filter built from meta. Any failure, no
	 * match included, is logged at debug level and becomes null.
	 */
	public MetaRepresentante carregarOuLimpar(MetaRepresentante meta) {
		if (meta == null) {
			return null;
		}
		try {
			if (Objects.nonNull(meta.getId())) {
				return repository.findById(meta.getId()).orElseThrow();
			} else {
				return buscarUnico(new MetaRepresentanteFilter(meta));
			}
		} catch (Exception e) {
			LogUtil.consoleDebug(e);
			return null;
		}
	}
	
	public boolean isNotRegistered(final MetaRepresentante meta) {
		return isNotRegistered(meta.toFilter());
	}
	
	public boolean isNotRegistered(final MetaRepresentanteFilter filtro) {
		return repository.notExists(filtro);
	}
	
	public boolean isRegistered(final MetaRepresentante meta) {
		return isRegistered(meta.toFilter());
	}
	
	public boolean isRegistered(final MetaRepresentanteFilter filtro) {
		return repository.exists(filtro);
	}
	
	/**
	 * Sums the filter's orders billed in one month of the current calendar year, rounded by
	 * CalculadoraBD, and overwrites the filter's date range. For mes 2 the range runs from the
	 * first to the last day of February, 28 or 29 days. A mes below 1 returns zero, and a mes
	 * above 12 makes Month.of throw.
	 */
	private BigDecimal somarValoresTotais(PedidoFilter filtro, final int mes) {
		if (filtro == null || mes < 1) {
			return BigDecimal.ZERO;
		}
		int anoAtual = Year.now().getValue();
		LocalDate dataInicial = LocalDate.of(anoAtual, Month.of(mes), 1),
			dataFinal = dataInicial.with(TemporalAdjusters.lastDayOfMonth());
		
		filtro.setDataInicialFaturamento(dataInicial);
		filtro.setDataFinalFaturamentoDate(dataFinal);
		
		return CalculadoraBD.arredondar(pedidoService.somaValorTotal(filtro));
	}
	
	// Métodos privados utilitários:
	
	private void carregarVinculos(MetaRepresentante meta) {
		if (meta == null) {
			return;
		}
		meta.setRegional(regionalRepository.load(meta.getRegional()));
		meta.setRepresentante(representanteService.carregarOuLimpar(meta.getRepresentante()));
	}
	
	/**
	 * Changes meta in place and needs it non-null, as getAno is called straight away.
	 */
	private void validarDados(MetaRepresentante meta) {
		// The YEAR should be the current year, by default!
		if (meta.getAno() == null) {
			meta.setAno(DataUtil.getPrimeiroDiaDoAnoAtual());
		}
		
		// When missing, the REGIONAL is taken from the REPRESENTANTE's own Regional:
		if (meta.getRegional() == null) {
			Representante representante = meta.getRepresentante();
			if (representante != null) {
				representante = representanteService.carregarOuLimpar(representante);
				// carregarOuLimpar returns null when the representative is not stored, and then
				// no regional is inferred from it.
				Regional regional = representante != null ? representante.getRegionalRepresentante() : null;
				if (regional != null) {
					meta.setRegional(regional);
				}
			}
		}
		
		// If the META is of the positivação type, the MONTH goals should be removed:
		if (meta.isTipoPositivacao()) {
			meta.removeFromMessesDecimalValues();
		}
	}
}
