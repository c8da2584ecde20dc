/*
 * Holds optional search criteria for stored files. The fields cover the UUID id, an external
 * repository id, origin, name and format, and nested filters for linked pre-notes, outgoing
 * invoices and products. The id can come from raw bytes, text, a UUID or an entity. When built
 * from an entity, only the first available identifier is kept. The syncTotvs flag defaults to
 * false.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.util.ModelUtil;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public final class ArquivoFilter implements EntityFilter<UUID> {
    private UUID id;
    private Integer idProtheusReposit;
    private ArquivoOrigemType origem;
    private String nome;
    private String formato;
    private PreNotaFilter xmlPreNotas;
    private PreNotaFilter danfePreNotas;
    private NotaFiscalSaidaFilter xmlNotas;
    private NotaFiscalSaidaFilter danfeNotas;
    private ProdutoFilter produtos;
    private Boolean isNull;
    private boolean syncTotvs = false;

    public ArquivoFilter() {}

    /**
     * Any array that is null or not exactly 16 bytes long leaves id null instead of failing.
     */
    public ArquivoFilter(final byte[] uuidBytes) {
        // the 16 raw bytes hold the most and least significant halves of the UUID
        id = uuidBytes != null && uuidBytes.length == 16
                ? toUuid(ByteBuffer.wrap(uuidBytes)) : null;
    }

    public ArquivoFilter(final String uuidStr) {
        // Blank text gives a null id; non-blank text that is not a valid UUID makes
        // UUID.fromString throw IllegalArgumentException.
        id = StringUtils.isBlank(uuidStr) ? null : UUID.fromString(uuidStr);
    }

    public ArquivoFilter(final UUID id) { this.id = id; }

    public ArquivoFilter(final Arquivo entity) {
        if (entity == null) return;

        // Precedence: the UUID id wins, then idProtheusReposit. Only when both are null are
        // origem, nome and formato copied.
        if (entity.getId() != null) {
            id = entity.getId();
            return;
        }

        if (entity.getIdProtheusReposit() != null) {
            idProtheusReposit = entity.getIdProtheusReposit();
            return;
        }

        this.origem = entity.getOrigem();
        this.nome = ModelUtil.validarString(entity.getNome());
        this.formato = ModelUtil.validarString(entity.getFormato());
    }

    /**
     * Builds a filter that selects files linked to the products matched by the given product
     * filter, with no other criteria set.
     */
    public ArquivoFilter(ProdutoFilter filter) {
        this.produtos = filter;
    }

    /**
     * Consumes 16 bytes from the buffer's current position in its default big-endian order.
     */
    private static UUID toUuid(ByteBuffer buffer) {
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    public String getIdString() {
        return id.toString();
    }

    public void setIdString(String id) {
        // Throws IllegalArgumentException when the text is not a valid UUID; unlike the String
        // constructor, blank text is not mapped to null.
        this.id = UUID.fromString(id);
    }

    public Integer getIdProtheusReposit() {
        return idProtheusReposit;
    }

    public void setIdProtheusReposit(Integer idProtheusReposit) {
        this.idProtheusReposit = idProtheusReposit;
    }

    public ArquivoOrigemType getOrigem() {
        return origem;
    }

    public void setOrigem(ArquivoOrigemType origem) {
        this.origem = origem;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public PreNotaFilter getXmlPreNotas() {
        return xmlPreNotas;
    }

    public void setXmlPreNotas(PreNotaFilter xmlPreNotas) {
        this.xmlPreNotas = xmlPreNotas;
    }

    public PreNotaFilter getDanfePreNotas() {
        return danfePreNotas;
    }

    public void setDanfePreNotas(PreNotaFilter danfePreNotas) {
        this.danfePreNotas = danfePreNotas;
    }

    public NotaFiscalSaidaFilter getXmlNotas() {
        return xmlNotas;
    }

    public void setXmlNotas(NotaFiscalSaidaFilter xmlNotas) {
        this.xmlNotas = xmlNotas;
    }

    public NotaFiscalSaidaFilter getDanfeNotas() {
        return danfeNotas;
    }

    public void setDanfeNotas(NotaFiscalSaidaFilter danfeNotas) {
        this.danfeNotas = danfeNotas;
    }

    public ProdutoFilter getProdutos() {
        return produtos;
    }

    public void setProdutos(ProdutoFilter produtos) {
        this.produtos = produtos;
    }

    /**
     * Accessor pair for the isNull field, exposed as a bean property named null.
     */
    public Boolean getNull() {
        return isNull;
    }

    public void setNull(Boolean aNull) {
        isNull = aNull;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    @Override
    public String toString() {
        return "ArquivoFilter{" +
                "id=" + id +
                ", idProtheusReposit=" + idProtheusReposit +
                ", origem=" + origem +
                ", nome='" + nome + '\'' +
                ", formato='" + formato + '\'' +
                ", xmlPreNotas=" + xmlPreNotas +
                ", danfePreNotas=" + danfePreNotas +
                ", xmlNotas=" + xmlNotas +
                ", danfeNotas=" + danfeNotas +
                ", produtos=" + produtos +
                ", syncTotvs=" + syncTotvs +
                '}';
    }
}
