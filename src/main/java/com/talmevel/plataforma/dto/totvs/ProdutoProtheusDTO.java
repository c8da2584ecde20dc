/*
 * Maps a product between the platform's Produto entity and JSON whose keys are ERP column names,
 * so Jackson can read and write the product using those names. The constructor that takes a
 * Produto copies each entity value into this DTO, turning numbers, flags and optional text into
 * the string forms produced by the TotvsProtheusUtil helpers. toEntity goes the other way by
 * handing the whole DTO to a Produto constructor. The nested ProdutoComplemento carries the fields
 * stored under the "SB5010" key, and group, family and image are delegated to their own DTOs.
 * Unknown JSON keys are ignored, and equality of the outer DTO rests on the record id alone.
 */
package com.talmevel.plataforma.dto.totvs;

import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarDecimal;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarString;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.toBooleanCustonString;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.toBooleanString;

import com.talmevel.plataforma.entity.Produto;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Representa/mapeia o produto enviado/recebido pelo/para o ERP Totvs Protheus.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProdutoProtheusDTO implements Serializable {

    /**
     * Fixed version for Java serialization; changing it makes previously serialized instances of
     * this class fail to deserialize.
     */
    private static final long serialVersionUID = 5398621861170968097L;

    /**
     * Record id under the "R_E_C_N_O_" key; equals and hashCode use this field and nothing else.
     */
    @JsonProperty(value = "R_E_C_N_O_")
    private Integer id;

    @JsonProperty(value = "B1_COD")
    private String codigo;

    @JsonProperty(value = "B1_PRDORI")
    private String codigoConsolidador;

    @JsonProperty(value = "B1_CODBAR")
    private String codigoBarras;

    @JsonProperty(value = "B1_POSIPI")
    private String codigoNCM;

    @JsonProperty(value = "YD_DESC_P")
    private String descricaoNCM;

    @JsonProperty(value = "B1_DESC")
    private String descricao;

    /**
     * Single-character status; when built from an entity it holds the value returned by the status
     * enum's getValorProtheus().
     */
    @JsonProperty(value = "B1_X_STPRD")
    private Character status;

    /**
     * Price is kept as text, so Jackson writes it as whatever string was assigned rather than as a
     * JSON number.
     */
    @JsonProperty(value = "B1_PRV1")
    private String precoVenda;

    @JsonProperty(value = "B1_X_CURVA")
    private Character curva;

    /**
     * Holds the string form of the entity's blocked flag, produced by toBooleanString.
     */
    @JsonProperty(value = "B1_MSBLQL")
    private String msblql;

    /**
     * Stays an Integer, unlike the other numeric fields, so it is written as a JSON number and
     * copied from the entity unchanged.
     */
    @JsonProperty(value = "B1_MULTWEB")
    private Integer multiplo;

    /**
     * Kept as text like the price; the entity constructor defaults a missing rate to "0.00".
     */
    @JsonProperty(value = "B1_IPI")
    private String aliquotaIPI;

    @JsonProperty(value = "B1_X_COMP")
    private String compUn;

    @JsonProperty(value = "B1_X_LARG")
    private String largUn;

    @JsonProperty(value = "B1_X_ALTU")
    private String altUn;

    @JsonProperty(value = "B1_X_CBM")
    private String cbmUn;

    @JsonProperty(value = "B1_X_PESB")
    private String pesoBrutoCx;

    @JsonProperty(value = "B1_X_PESL")
    private String pesoLiqCx;

    @JsonProperty(value = "B1_X_COMI")
    private String compCxInt;

    @JsonProperty(value = "B1_X_LARI")
    private String largCxInt;

    @JsonProperty(value = "B1_X_ALTI")
    private String altCxInt;

    @JsonProperty(value = "B1_X_QTDEI")
    private String qntItensCxInt;

    @JsonProperty(value = "B1_X_BARI")
    private String codBarrasCxInt;

    @JsonProperty(value = "B1_X_CBMI")
    private String cubagemCxInt;

    @JsonProperty(value = "B1_X_PESBI")
    private String pesoBrutoCxInt;

    @JsonProperty(value = "B1_X_PESLI")
    private String pesoLiqCxInt;

    @JsonProperty(value = "B1_X_COM2")
    private String compCxExt;

    @JsonProperty(value = "B1_X_LAR2")
    private String largCxExt;

    @JsonProperty(value = "B1_X_ALT2")
    private String altCxExt;

    @JsonProperty(value = "B1_X_QTDE2")
    private String qntItensCxExt;

    @JsonProperty(value = "B1_X_BAR2")
    private String codBarrasCxExt;

    @JsonProperty(value = "B1_X_CBM2")
    private String cubagemCxExt;

    @JsonProperty(value = "B1_X_PESB2")
    private String pesoBrutoCxExt;

    @JsonProperty(value = "B1_X_PESL2")
    private String pesoLiqCxExt;

    @JsonProperty(value = "B1_CEST")
    private String cest;

    @JsonProperty(value = "B1_UM")
    private String unidadeMedida;

    @JsonProperty(value = "B1_XCLASPR")
    private Character canalVendas;

    @JsonProperty(value = "B1_X_LINKI")
    private String linkParaImagem;

    /**
     * Nested JSON object under "SB5010"; the entity constructor always fills it, even when every
     * complement value on the entity is null.
     */
    @JsonProperty(value = "SB5010")
    private ProdutoComplemento complemento;

    @JsonProperty(value = "SBM010")
    private ProdutoGrupoProtheusDTO grupo;

    @JsonProperty(value = "ZZF010")
    private ProdutoFamiliaProtheusDTO familia;

    /**
     * Image descriptor under "B1_BITMAP", filled from the entity image's own toProtheusDTO.
     */
    @JsonProperty(value = "B1_BITMAP")
    private ArquivoProtheusDto imagem;

    /**
     * No-argument constructor needed by Jackson to create the instance before it sets the
     * annotated fields.
     */
    public ProdutoProtheusDTO() {
    }

    /**
     * Builds the outgoing representation from an entity: text is trimmed or defaulted, measures go
     * through ajustarDecimal, flags through toBooleanString, and related objects through their own
     * toProtheusDTO methods.
     */
    public ProdutoProtheusDTO(final Produto produto) {
        // A null entity leaves every field null, giving the same state as the no-argument
        // constructor.
        if (produto == null) {
            return;
        }

        // Id, curve and multiple are copied as they are; only the text and numeric fields below
        // are normalized.
        this.id = produto.getId_SB1010();
        // isBlank is true for null, empty and whitespace-only values, which all become "";
        // anything else is trimmed, so "  A100 " is stored as "A100".
        this.codigo = StringUtils.isBlank(produto.getCodigo_SB1010()) ? "" : produto.getCodigo_SB1010().trim();
        this.codigoConsolidador = StringUtils.isBlank(produto.getCodigoConsolidador_SB1010()) ?
                "" : produto.getCodigoConsolidador_SB1010().trim();
        this.codigoBarras = StringUtils.isBlank(produto.getCodigoBarras()) ? "" : produto.getCodigoBarras().trim();
        this.codigoNCM = StringUtils.isBlank(produto.getCodigoNCM()) ? "" : produto.getCodigoNCM().trim();
        this.descricaoNCM = StringUtils.isBlank(produto.getDescricaoNCM()) ? "" : produto.getDescricaoNCM().trim();
        this.descricao = StringUtils.isBlank(produto.getDescricao()) ? "" : produto.getDescricao().trim();
        // getStatus() is dereferenced with no null check, so an entity passed here must carry a
        // status.
        this.status = produto.getStatus().getValorProtheus();
        // A null price becomes the literal "0.00"; otherwise the value's own toString is used, not
        // ajustarDecimal like the measures below.
        this.precoVenda = produto.getPrecoVenda() == null ? "0.00" : produto.getPrecoVenda().toString();
        this.aliquotaIPI = produto.getAliquotaIPI() == null ? "0.00" : produto.getAliquotaIPI().toString();
        this.curva = produto.getCurva();
        // The boolean becomes the string that toBooleanString returns for it.
        this.msblql = toBooleanString(produto.isBloqueado());
        this.multiplo = produto.getMultiplo();
        // Every dimension, weight and cubage value goes through ajustarDecimal, so all of these
        // fields share one text format.
        this.compUn = ajustarDecimal(produto.getCompUn());
        this.largUn = ajustarDecimal(produto.getLargUn());
        this.altUn = ajustarDecimal(produto.getAltUn());
        this.cbmUn = ajustarDecimal(produto.getCbmUn());
        this.pesoBrutoCx = ajustarDecimal(produto.getPesoBrutoCx());
        this.pesoLiqCx = ajustarDecimal(produto.getPesoLiqCx());
        this.compCxInt = ajustarDecimal(produto.getCompCxInt());
        this.largCxInt = ajustarDecimal(produto.getLargCxInt());
        this.altCxInt = ajustarDecimal(produto.getAltCxInt());
        // String.valueOf turns the item count into its decimal text, for example 12 becomes "12",
        // without going through ajustarDecimal.
        this.qntItensCxInt = String.valueOf(produto.getQntItensCxInt());
        // Barcodes, CEST, unit of measure and image link are passed through ajustarString instead
        // of the isBlank-and-trim pattern used for the codes above.
        this.codBarrasCxInt = ajustarString(produto.getCodBarrasCxInt());
        this.cubagemCxInt = ajustarDecimal(produto.getCubagemCxInt());
        this.pesoBrutoCxInt = ajustarDecimal(produto.getPesoBrutoCxInt());
        this.pesoLiqCxInt = ajustarDecimal(produto.getPesoLiqCxInt());
        this.compCxExt = ajustarDecimal(produto.getCompCxExt());
        this.largCxExt = ajustarDecimal(produto.getLargCxExt());
        this.altCxExt = ajustarDecimal(produto.getAltCxExt());
        this.qntItensCxExt = String.valueOf(produto.getQntItensCxExt());
        this.codBarrasCxExt = ajustarString(produto.getCodBarrasCxExt());
        this.cubagemCxExt = ajustarDecimal(produto.getCubagemCxExt());
        this.pesoBrutoCxExt = ajustarDecimal(produto.getPesoBrutoCxExt());
        this.pesoLiqCxExt = ajustarDecimal(produto.getPesoLiqCxExt());
        this.cest = ajustarString(produto.getCest());
        this.unidadeMedida = ajustarString(produto.getUnidadeMedida());
        this.linkParaImagem = ajustarString(produto.getLinkParaImagem());
        // The complement is built from eight entity values; its constructor applies the string,
        // flag and decimal conversions, so raw Booleans and BigDecimals are passed here.
        this.complemento = new ProdutoComplemento(
                produto.getDescricaoEng(),
                produto.isGeraPCP(),
                produto.isMultiploLiberado(),
                produto.isTipoOne(),
                produto.isTipoPro(),
                produto.getCubagemAltura(),
                produto.getCubagemLargura(),
                produto.getCubagemComprimeto()
        );
        // Group, family and image are null when the entity has none, and otherwise come from the
        // related object's toProtheusDTO.
        this.grupo = produto.getGrupo() == null ? null : produto.getGrupo().toProtheusDTO();
        this.familia = produto.getFamilia() == null ? null : produto.getFamilia().toProtheusDTO();
        this.imagem = produto.getImagem() == null ? null : produto.getImagem().toProtheusDTO();
    }

    /**
     * Plain accessors follow; setters store the value as given, so anything assigned through them
     * skips the trimming and defaulting that the entity constructor applies.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigoConsolidador() {
        return codigoConsolidador;
    }

    public void setCodigoConsolidador(String codigoConsolidador) {
        this.codigoConsolidador = codigoConsolidador;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getCodigoNCM() {
        return codigoNCM;
    }

    public void setCodigoNCM(String codigoNCM) {
        this.codigoNCM = codigoNCM;
    }

    public String getDescricaoNCM() {
        return descricaoNCM;
    }

    public void setDescricaoNCM(String descricaoNCM) {
        this.descricaoNCM = descricaoNCM;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Character getStatus() {
        return status;
    }

    public void setStatus(Character status) {
        this.status = status;
    }

    public String getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(String precoVenda) {
        this.precoVenda = precoVenda;
    }

    public Character getCurva() {
        return curva;
    }

    public void setCurva(Character curva) {
        this.curva = curva;
    }

    /**
     * Returns the flag text as stored, which is the toBooleanString result when the DTO was built
     * from an entity.
     */
    public String getMsblql() {
        return msblql;
    }

    public void setMsblql(String msblql) {
        this.msblql = msblql;
    }

    public Integer getMultiplo() {
        return multiplo;
    }

    public void setMultiplo(Integer multiplo) {
        this.multiplo = multiplo;
    }

    public String getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(String aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public String getCompUn() {
        return compUn;
    }

    public void setCompUn(String compUn) {
        this.compUn = compUn;
    }

    public String getLargUn() {
        return largUn;
    }

    public void setLargUn(String largUn) {
        this.largUn = largUn;
    }

    public String getAltUn() {
        return altUn;
    }

    public void setAltUn(String altUn) {
        this.altUn = altUn;
    }

    public String getCbmUn() {
        return cbmUn;
    }

    public void setCbmUn(String cbmUn) {
        this.cbmUn = cbmUn;
    }

    public String getPesoBrutoCx() {
        return pesoBrutoCx;
    }

    public void setPesoBrutoCx(String pesoBrutoCx) {
        this.pesoBrutoCx = pesoBrutoCx;
    }

    public String getPesoLiqCx() {
        return pesoLiqCx;
    }

    public void setPesoLiqCx(String pesoLiqCx) {
        this.pesoLiqCx = pesoLiqCx;
    }

    public String getCompCxInt() {
        return compCxInt;
    }

    public void setCompCxInt(String compCxInt) {
        this.compCxInt = compCxInt;
    }

    public String getLargCxInt() {
        return largCxInt;
    }

    public void setLargCxInt(String largCxInt) {
        this.largCxInt = largCxInt;
    }

    public String getAltCxInt() {
        return altCxInt;
    }

    public void setAltCxInt(String altCxInt) {
        this.altCxInt = altCxInt;
    }

    /**
     * Returned as text even though it comes from a count, so callers that need a number must parse
     * it.
     */
    public String getQntItensCxInt() {
        return qntItensCxInt;
    }

    public void setQntItensCxInt(String qntItensCxInt) {
        this.qntItensCxInt = qntItensCxInt;
    }

    public String getCodBarrasCxInt() {
        return codBarrasCxInt;
    }

    public void setCodBarrasCxInt(String codBarrasCxInt) {
        this.codBarrasCxInt = codBarrasCxInt;
    }

    public String getCubagemCxInt() {
        return cubagemCxInt;
    }

    public void setCubagemCxInt(String cubagemCxInt) {
        this.cubagemCxInt = cubagemCxInt;
    }

    public String getPesoBrutoCxInt() {
        return pesoBrutoCxInt;
    }

    public void setPesoBrutoCxInt(String pesoBrutoCxInt) {
        this.pesoBrutoCxInt = pesoBrutoCxInt;
    }

    public String getPesoLiqCxInt() {
        return pesoLiqCxInt;
    }

    public void setPesoLiqCxInt(String pesoLiqCxInt) {
        this.pesoLiqCxInt = pesoLiqCxInt;
    }

    public String getCompCxExt() {
        return compCxExt;
    }

    public void setCompCxExt(String compCxExt) {
        this.compCxExt = compCxExt;
    }

    public String getLargCxExt() {
        return largCxExt;
    }

    public void setLargCxExt(String largCxExt) {
        this.largCxExt = largCxExt;
    }

    public String getAltCxExt() {
        return altCxExt;
    }

    public void setAltCxExt(String altCxExt) {
        this.altCxExt = altCxExt;
    }

    public String getQntItensCxExt() {
        return qntItensCxExt;
    }

    public void setQntItensCxExt(String qntItensCxExt) {
        this.qntItensCxExt = qntItensCxExt;
    }

    public String getCodBarrasCxExt() {
        return codBarrasCxExt;
    }

    public void setCodBarrasCxExt(String codBarrasCxExt) {
        this.codBarrasCxExt = codBarrasCxExt;
    }

    public String getCubagemCxExt() {
        return cubagemCxExt;
    }

    public void setCubagemCxExt(String cubagemCxExt) {
        this.cubagemCxExt = cubagemCxExt;
    }

    public String getPesoBrutoCxExt() {
        return pesoBrutoCxExt;
    }

    public void setPesoBrutoCxExt(String pesoBrutoCxExt) {
        this.pesoBrutoCxExt = pesoBrutoCxExt;
    }

    public String getPesoLiqCxExt() {
        return pesoLiqCxExt;
    }

    public void setPesoLiqCxExt(String pesoLiqCxExt) {
        this.pesoLiqCxExt = pesoLiqCxExt;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public Character getCanalVendas() {
        return canalVendas;
    }

    public void setCanalVendas(Character canalVendas) {
        this.canalVendas = canalVendas;
    }

    public String getLinkParaImagem() {
        return linkParaImagem;
    }

    public void setLinkParaImagem(String linkParaImagem) {
        this.linkParaImagem = linkParaImagem;
    }

    public ProdutoComplemento getComplemento() {
        return complemento;
    }

    public void setComplemento(ProdutoComplemento complemento) {
        this.complemento = complemento;
    }

    public ProdutoGrupoProtheusDTO getGrupo() {
        return grupo;
    }

    public void setGrupo(ProdutoGrupoProtheusDTO grupo) {
        this.grupo = grupo;
    }

    public ProdutoFamiliaProtheusDTO getFamilia() {
        return familia;
    }

    public void setFamilia(ProdutoFamiliaProtheusDTO familia) {
        this.familia = familia;
    }

    public ArquivoProtheusDto getImagem() {
        return imagem;
    }

    public void setImagem(ArquivoProtheusDto imagem) {
        this.imagem = imagem;
    }

    /**
     * Delegates the whole mapping to a Produto constructor that takes this DTO, and each call
     * returns a new entity.
     */
    public Produto toEntity() {
        return new Produto(this);
    }

    /**
     * Identity is the record id, so two DTOs with the same id are equal even when every other
     * field differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The getClass comparison means a subclass instance never equals a plain
        // ProdutoProtheusDTO.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ProdutoProtheusDTO that = (ProdutoProtheusDTO) o;
        // Objects.equals treats two null ids as equal, so two DTOs that both lack an id compare
        // equal.
        return Objects.equals(this.id, that.id);
    }

    /**
     * Hashes only the id, matching equals, so DTOs that are equal always land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Complement fields stored under the outer "SB5010" key; unlike the outer class it compares on
     * all of its fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class ProdutoComplemento implements Serializable {

        /**
         * Serialization version for the nested class, kept separately from the outer class's own.
         */
        private static final long serialVersionUID = 2532246090722547669L;

        /**
         * All eight fields are strings, so flags and measures reach JSON in the text form produced
         * by the constructor.
         */
        @JsonProperty(value = "B5_X_DESCE")
        private String descricaoEng;

        @JsonProperty(value = "B5_X_GPCP")
        private String geraPCP;

        @JsonProperty(value = "B5_XPFMTBA")
        private String multiploLiberado;

        @JsonProperty(value = "B5_XPRDONE")
        private String tipoOne;

        @JsonProperty(value = "B5_XPRDPRD")
        private String tipoPro;

        @JsonProperty(value = "B5_ALTURA")
        private String cubagemAltura;

        @JsonProperty(value = "B5_LARG")
        private String cubagemLargura;

        @JsonProperty(value = "B5_COMPR")
        private String cubagemComprimeto;

        /**
         * No-argument constructor used by Jackson when it reads the nested "SB5010" object.
         */
        public ProdutoComplemento() {
        }

        /**
         * Takes raw entity values and stores their string forms; the outer entity constructor is
         * the caller shown here.
         */
        public ProdutoComplemento(
                final String descricaoEng,
                final Boolean geraPCP,
                final Boolean multiploLiberado,
                final Boolean tipoOne,
                final Boolean tipoPro,
                final BigDecimal cubagemAltura,
                final BigDecimal cubagemLargura,
                final BigDecimal cubagemComprimeto) {
            this.descricaoEng = ajustarString(descricaoEng);
            // Uses toBooleanCustonString, not toBooleanString like the three flags below, so
            // changing one helper does not affect the other group.
            this.geraPCP = toBooleanCustonString(geraPCP);
            // Each Boolean flag is converted by toBooleanString, the same helper the outer class
            // uses for the blocked flag.
            this.multiploLiberado = toBooleanString(multiploLiberado);
            this.tipoOne = toBooleanString(tipoOne);
            this.tipoPro = toBooleanString(tipoPro);
            // The three cubage dimensions go through ajustarDecimal, the same conversion the outer
            // class applies to its measures.
            this.cubagemAltura = ajustarDecimal(cubagemAltura);
            this.cubagemLargura = ajustarDecimal(cubagemLargura);
            this.cubagemComprimeto = ajustarDecimal(cubagemComprimeto);
        }

        public String getDescricaoEng() {
            return descricaoEng;
        }

        public void setDescricaoEng(String descricaoEng) {
            this.descricaoEng = descricaoEng;
        }

        public String getGeraPCP() {
            return geraPCP;
        }

        public void setGeraPCP(String geraPCP) {
            this.geraPCP = geraPCP;
        }

        public String getMultiploLiberado() {
            return multiploLiberado;
        }

        public void setMultiploLiberado(String multiploLiberado) {
            this.multiploLiberado = multiploLiberado;
        }

        public String getTipoOne() {
            return tipoOne;
        }

        public void setTipoOne(String tipoOne) {
            this.tipoOne = tipoOne;
        }

        public String getTipoPro() {
            return tipoPro;
        }

        public void setTipoPro(String tipoPro) {
            this.tipoPro = tipoPro;
        }

        public String getCubagemAltura() {
            return cubagemAltura;
        }

        public void setCubagemAltura(String cubagemAltura) {
            this.cubagemAltura = cubagemAltura;
        }

        public String getCubagemLargura() {
            return cubagemLargura;
        }

        public void setCubagemLargura(String cubagemLargura) {
            this.cubagemLargura = cubagemLargura;
        }

        public String getCubagemComprimeto() {
            return cubagemComprimeto;
        }

        public void setCubagemComprimeto(String cubagemComprimeto) {
            this.cubagemComprimeto = cubagemComprimeto;
        }

        /**
         * Value equality over all eight fields, unlike the outer class, which compares only the
         * id.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ProdutoComplemento that = (ProdutoComplemento) o;
            // Objects.equals treats matching nulls as equal, so two complements built from
            // entities with the same null values are equal.
            return Objects.equals(descricaoEng, that.descricaoEng) &&
                    Objects.equals(geraPCP, that.geraPCP) &&
                    Objects.equals(multiploLiberado, that.multiploLiberado) &&
                    Objects.equals(tipoOne, that.tipoOne) &&
                    Objects.equals(tipoPro, that.tipoPro) &&
                    Objects.equals(cubagemAltura, that.cubagemAltura) &&
                    Objects.equals(cubagemLargura, that.cubagemLargura) &&
                    Objects.equals(cubagemComprimeto, that.cubagemComprimeto);
        }

        /**
         * Hashes the same eight fields that equals compares, so equal complements produce the same
         * hash.
         */
        @Override
        public int hashCode() {
            return Objects.hash(descricaoEng, geraPCP, multiploLiberado, tipoOne, tipoPro, cubagemAltura, cubagemLargura, cubagemComprimeto);
        }

        /**
         * Lists every field in single quotes; null values appear as 'null' because string
         * concatenation prints them that way.
         */
        @Override
        public String toString() {
            return "ProdutoComplemento{" +
                    "descricaoEng='" + descricaoEng + '\'' +
                    ", geraPCP='" + geraPCP + '\'' +
                    ", multiploLiberado='" + multiploLiberado + '\'' +
                    ", tipoOne='" + tipoOne + '\'' +
                    ", tipoPro='" + tipoPro + '\'' +
                    ", cubagemAltura='" + cubagemAltura + '\'' +
                    ", cubagemLargura='" + cubagemLargura + '\'' +
                    ", cubagemComprimeto='" + cubagemComprimeto + '\'' +
                    '}';
        }
    }
}
