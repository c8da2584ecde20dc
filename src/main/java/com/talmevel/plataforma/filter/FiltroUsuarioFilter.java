/*
 * Holds optional query criteria for the link between a user and a saved filter, keyed by a
 * composite FiltroUsuarioKey. Constructors start from one of three sources: a key, a FiltroUsuario
 * model, or nested UsuarioFilter and FiltroFilter criteria. Whenever a key is given, loadIds
 * copies its two parts into idFiltro and idUsuario so each can be matched on its own. The carregar
 * methods create the nested criteria on demand before setting their ids, and carregarParaAutoSave
 * presets the flags for automatically saved entries.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.FiltroUsuario;
import com.talmevel.plataforma.entity.key.FiltroUsuarioKey;
import com.talmevel.plataforma.entity.type.FiltroRestricaoType;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public final class FiltroUsuarioFilter implements EntityFilter<FiltroUsuarioKey> {

	private FiltroUsuarioKey id;
	private Integer idFiltro;
	private Integer idUsuario;
	private FiltroRestricaoType resticao;
	private Boolean usarValorDefault;
	private Boolean usarRestricaoDefault;
	private Boolean preenchimentoAuto;
	private Boolean autoSave;
	private UsuarioFilter usuario;
	private FiltroFilter filtro;
	/**
	 * Starts true; the model constructor overwrites it with the model's isNotDeletado value.
	 */
	private boolean ignoreDeleted = true;
	
	public FiltroUsuarioFilter() {
		
	}
	
	public FiltroUsuarioFilter(final FiltroUsuarioKey id) {
		this.id = id;
		
		// Splits the key so idFiltro and idUsuario agree with it from the start.
		loadIds();
	}
	
	public FiltroUsuarioFilter(final FiltroUsuario model) {
		if (model == null) return;
		
		// Read before the id check, so the model's deletion state is kept on both branches.
		ignoreDeleted = model.isNotDeletado();
		
		if (model.getId() != null) {
			id = model.getId();
			
			loadIds();
			return;
		}
		
		// Reached only when the model has no id, and then the restriction type is the only
		// criterion copied from it.
		resticao = model.getResticao();
	}
	
	public FiltroUsuarioFilter(final UsuarioFilter usuario, final FiltroFilter filtro) {
		this.usuario = usuario;
		this.filtro = filtro;
	}

	@Override
	public FiltroUsuarioKey getId() {
		return id;
	}

	@Override
	public void setId(FiltroUsuarioKey id) {
		// Only the key changes here; idFiltro and idUsuario keep their earlier values because
		// loadIds is not called.
		this.id = id;
	}
	
	public Integer getIdFiltro() {
		return idFiltro;
	}

	public void setIdFiltro(Integer idFiltro) {
		this.idFiltro = idFiltro;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public FiltroRestricaoType getResticao() {
		return resticao;
	}

	public void setResticao(FiltroRestricaoType resticao) {
		this.resticao = resticao;
	}

	public Boolean getUsarValorDefault() {
		return usarValorDefault;
	}

	public void setUsarValorDefault(Boolean usarValorDefault) {
		this.usarValorDefault = usarValorDefault;
	}

	public Boolean getUsarRestricaoDefault() {
		return usarRestricaoDefault;
	}

	public void setUsarRestricaoDefault(Boolean usarRestricaoDefault) {
		this.usarRestricaoDefault = usarRestricaoDefault;
	}

	public Boolean getPreenchimentoAuto() {
		return preenchimentoAuto;
	}

	public void setPreenchimentoAuto(Boolean preenchimentoAuto) {
		this.preenchimentoAuto = preenchimentoAuto;
	}

	public Boolean getAutoSave() {
		return autoSave;
	}

	public void setAutoSave(Boolean autoSave) {
		this.autoSave = autoSave;
	}

	public UsuarioFilter getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioFilter usuario) {
		this.usuario = usuario;
	}

	public FiltroFilter getFiltro() {
		return filtro;
	}

	public void setFiltro(FiltroFilter filtro) {
		this.filtro = filtro;
	}

	@Override
	public boolean isIgnoreDeleted() {
		return ignoreDeleted;
	}

	@Override
	public void setIgnoreDeleted(boolean ignoreDeleted) {
		this.ignoreDeleted = ignoreDeleted;
	}

	public void carregarUsuario(Integer id) {
		carregarUsuario();
		
		// The call above guarantees usuario is non-null here; an existing nested filter is reused
		// and only its id is overwritten.
		usuario.setId(id);
	}
	
	public void carregarUsuario() {
		if (usuario == null) {
			usuario = new UsuarioFilter();
		}
	}
	
	public void carregarFiltro(Integer id) {
		carregarFiltro();
		
		// Same pattern as carregarUsuario: an existing FiltroFilter is kept and only its id
		// changes.
		filtro.setId(id);
	}
	
	public void carregarFiltro() {
		if (filtro == null) {
			filtro = new FiltroFilter();
		}
	}
	
	/**
	 * usarRestricaoDefault and every other criterion are left as they were.
	 */
	public void carregarParaAutoSave() {
		autoSave = true;
		preenchimentoAuto = true;
		usarValorDefault = false;
	}
	
	private void loadIds() {
		// A null key leaves both id parts untouched rather than clearing them.
		if (id != null) {
			idFiltro = id.getIdFiltro();
			idUsuario = id.getIdUsuario();
		}
	}
	
	@Override
	@Contract(pure = true)
	public @NotNull String toString() {
		return "FiltroUsuarioFilter{" +
				"id=" + id +
				", idFiltro=" + idFiltro +
				", idUsuario=" + idUsuario +
				", resticao=" + resticao +
				", ignoreDelete=" + ignoreDeleted +
				'}';
	}
}
