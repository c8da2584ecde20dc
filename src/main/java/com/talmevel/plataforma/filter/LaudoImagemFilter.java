/*
 * Holds optional criteria for LaudoImagem records, keyed by a composite LaudoImagemKey that holds
 * idLaudo and idArquivo. Every constructor that receives a key, whether directly, as its two
 * parts, or inside a model, calls loadIds to copy those parts into separate fields. A model
 * without a key contributes its title, description and exibirParaCliente instead. The LaudoFilter
 * constructor sets only the nested laudo criterion.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.LaudoImagem;
import com.talmevel.plataforma.entity.key.LaudoImagemKey;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.UUID;

public final class LaudoImagemFilter implements EntityFilter<LaudoImagemKey> {

	private LaudoImagemKey id;
	private Integer idLaudo;
	private UUID idArquivo;
	private String titulo;
	private String descricao;
	private Boolean exibirParaCliente;
	private LaudoFilter laudo;
	private ArquivoFilter imagem;
	private boolean ignoreDeleted = true;
	
	public LaudoImagemFilter() {
		
	}
	
	public LaudoImagemFilter(final int idLaudo, final UUID idArquivo) {
		// Builds the key from its two parts and delegates, so idLaudo and idArquivo are filled as
		// well; because the parameter is a primitive int, idLaudo is never null on this path.
		this(new LaudoImagemKey(idLaudo, idArquivo));
	}
	
	public LaudoImagemFilter(LaudoImagemKey id) {
		this.id = id;
		
		loadIds();
	}
	
	public LaudoImagemFilter(final LaudoImagem model) {
		if (model == null) return;
		
		// Set before the id check, so both branches keep the model's deletion state.
		ignoreDeleted = model.isNotDeletado();
		
		if (model.getId() != null) {
			id = model.getId();
			
			loadIds();
			return;
		}
		
		titulo = ModelUtil.validarString(model.getTitulo());
		descricao = ModelUtil.validarString(model.getDescricao());
		exibirParaCliente = model.getExibirParaCliente();
	}
	
	public LaudoImagemFilter(LaudoFilter filter) {
		this.laudo = filter;
	}

	@Override
	public LaudoImagemKey getId() {
		return id;
	}

	@Override
	public void setId(LaudoImagemKey id) {
		// Only the key changes here; idLaudo and idArquivo keep their previous values because
		// loadIds is not called.
		this.id = id;
	}

	public Integer getIdLaudo() {
		return idLaudo;
	}

	public void setIdLaudo(Integer idLaudo) {
		this.idLaudo = idLaudo;
	}

	public UUID getIdArquivo() {
		return idArquivo;
	}

	public void setIdArquivo(UUID idArquivo) {
		this.idArquivo = idArquivo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Boolean getExibirParaCliente() {
		return exibirParaCliente;
	}

	public void setExibirParaCliente(Boolean exibirParaCliente) {
		this.exibirParaCliente = exibirParaCliente;
	}

	public LaudoFilter getLaudo() {
		return laudo;
	}

	public void setLaudo(LaudoFilter laudo) {
		this.laudo = laudo;
	}

	public ArquivoFilter getImagem() {
		return imagem;
	}

	public void setImagem(ArquivoFilter imagem) {
		this.imagem = imagem;
	}

	@Override
	public boolean isIgnoreDeleted() {
		return ignoreDeleted;
	}

	@Override
	public void setIgnoreDeleted(boolean ignoreDeleted) {
		this.ignoreDeleted = ignoreDeleted;
	}
	
	@Override
	public String toString() {
		return "LaudoImagemFilter{" +
				"id=" + id +
				", idLaudo=" + idLaudo +
				", idArquivo=" + idArquivo +
				", titulo='" + titulo + '\'' +
				", descricao='" + descricao + '\'' +
				", exibirParaCliente=" + exibirParaCliente +
				", laudo=" + laudo +
				", imagem=" + imagem +
				", ignoreDelete=" + ignoreDeleted +
				'}';
	}
	
	private void loadIds() {
		// A null key leaves idLaudo and idArquivo as they were.
		if (id != null) {
			idLaudo = id.getIdLaudo();
			idArquivo = id.getIdArquivo();
		}
	}
	
}
