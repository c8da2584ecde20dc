/*
 * Converts pre-reservation data between the JSON shape of the Protheus ZZR table and the
 * PreReserva entity. The entity constructor and Jackson deserialization both go through the
 * explicit canonical constructor, so values are normalized the same way whichever direction they
 * come from. String fields are passed through TotvsProtheusUtil.ajustarString, and filial and
 * status are resolved again through their enum types. toEntity then hands the normalized record to
 * PreReserva.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.PreReservaStatusType;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown keys in the Protheus payload are skipped, so extra columns in a row do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PreReservaProtheusDTO(
    @JsonProperty("R_E_C_N_O_")
    Integer id,
    
    @JsonProperty("ID")
    Integer idPlataforma,

    @JsonProperty("ZZR_NUM")
    String codigo,

    @JsonProperty("ZZR_FILIAL")
    String filial,

    @JsonProperty("ZZR_QTDORI")
    Integer quantidadeOriginal,

    @JsonProperty("ZZR_QUANT")
    Integer quantidadeSaldo,

    @JsonProperty("ZZR_STATUS")
    String status,

    @JsonProperty("ZZR_OBS")
    String observacao,

    @JsonProperty("ZZR_PRODUT")
    String codigoProduto,

    @JsonProperty("ZZR_XCODRP")
    String codigoRepresentante,

    @JsonProperty("ZZR_XCLIEN")
    String codigoCliente,

    @JsonProperty("ZZR_XLOJA")
    String lojaCliente,

    @JsonProperty("ZZR_REGIAO")
    String siglaRegional,

    @JsonProperty("ZZR_PRVRSV")
    String dataPrevisaoReserva,

    @JsonProperty("ZZR_XPRIOR")
    Character prioridade
) implements Serializable {

    /**
     * Turns the entity's related objects into their Protheus codes. Any missing relation (filial,
     * status, produto, representante, cliente, regional or the forecast date) becomes null instead
     * of throwing, and the result is then normalized by the canonical constructor.
     */
    public PreReservaProtheusDTO(@NotNull PreReserva entity) {
        // The argument order must match the component order exactly: the entity's ZZR010 record id
        // fills id (R_E_C_N_O_), and its own id fills idPlataforma.
        this(
            entity.getId_ZZR010(),
            entity.getId(),
            entity.getCodigo_ZZR010(),
            entity.getFilial() == null ? null : entity.getFilial().getValorProtheus(),
            entity.getQuantidadeOriginal(),
            entity.getQuantidadeSaldo(),
            entity.getStatus() == null ? null : entity.getStatus().getValorProtheus(),
            entity.getObservacao(),
            entity.getProduto() == null ? null : entity.getProduto().getCodigo_SB1010(),
            entity.getRepresentante() == null ? null : entity.getRepresentante().getCodigo_SA3010(),
            entity.getCliente() == null ? null : entity.getCliente().getCodigo_SA1010(),
            entity.getCliente() == null ? null : entity.getCliente().getLoja(),
            entity.getRegional() == null ? null : entity.getRegional().getSigla(),
            entity.getDataPrevisaoReserva() == null ? null : TotvsProtheusUtil.ajustarData(entity.getDataPrevisaoReserva()),
            entity.getPrioridade()
        );
    }
	
	 /**
	  * Explicit canonical constructor, which Jackson also uses through the annotated parameters;
	  * it rewrites incoming values before storing them.
	  */
	 public PreReservaProtheusDTO(@JsonProperty("R_E_C_N_O_") Integer id
			,@JsonProperty("ID") Integer idPlataforma
			,@JsonProperty("ZZR_NUM") String codigo
			,@JsonProperty("ZZR_FILIAL") String filial
			,@JsonProperty("ZZR_QTDORI") Integer quantidadeOriginal
			,@JsonProperty("ZZR_QUANT") Integer quantidadeSaldo
			,@JsonProperty("ZZR_STATUS") String status
			,@JsonProperty("ZZR_OBS") String observacao
			,@JsonProperty("ZZR_PRODUT") String codigoProduto
			,@JsonProperty("ZZR_XCODRP") String codigoRepresentante
			,@JsonProperty("ZZR_XCLIEN") String codigoCliente
			,@JsonProperty("ZZR_XLOJA") String lojaCliente
			,@JsonProperty("ZZR_REGIAO") String siglaRegional
			,@JsonProperty("ZZR_PRVRSV") String dataPrevisaoReserva
			,@JsonProperty("ZZR_XPRIOR") Character prioridade ) {
		
		this.id = id;
		this.idPlataforma = idPlataforma;
		this.codigo = TotvsProtheusUtil.ajustarString(codigo);
		// A blank filial falls back to the Santa Catarina Protheus value; a non-blank one is
		// looked up, and the Protheus value of the matching type is stored.
		this.filial = (StringUtils.isBlank(filial)) ? FilialType.SANTA_CATARINA.getValorProtheus() : FilialType.findByValorProtheus(filial).getValorProtheus();
		this.quantidadeOriginal = quantidadeOriginal;
		this.quantidadeSaldo = quantidadeSaldo;
		// A blank status, including null, is stored as an empty string rather than null; any other
		// value is looked up through PreReservaStatusType.
		this.status = (StringUtils.isBlank(status)) ? "" : PreReservaStatusType.findByValorProtheus(status).getValorProtheus();
		this.observacao = TotvsProtheusUtil.ajustarString(observacao);
		this.codigoProduto = TotvsProtheusUtil.ajustarString(codigoProduto);
		this.codigoRepresentante = TotvsProtheusUtil.ajustarString(codigoRepresentante);
		this.codigoCliente = TotvsProtheusUtil.ajustarString(codigoCliente);
		this.lojaCliente = TotvsProtheusUtil.ajustarString(lojaCliente);
		this.siglaRegional = TotvsProtheusUtil.ajustarString(siglaRegional);
		// When the record is built from an entity, this date string has already been formatted by
		// ajustarData, and it still goes through ajustarString here.
		this.dataPrevisaoReserva = TotvsProtheusUtil.ajustarString(dataPrevisaoReserva);
		this.prioridade = ModelUtil.validarCharBranco(prioridade);
	}
    
    /**
     * Each call builds a new PreReserva from this record's normalized values.
     */
    @Contract(" -> new")
    @NotNull
    public PreReserva toEntity() {
        return new PreReserva(this);
    }

	
}
