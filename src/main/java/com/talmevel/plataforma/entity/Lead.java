package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.LeadType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * DynamicInsert and DynamicUpdate write only the columns that are set or changed; defaultValues
 * fills the not-null columns first so that inserts pass.
 */
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "LEAD")
public class Lead extends Auditoria implements Serializable {
    private static final long serialVersionUID = -833837084239187644L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", nullable = false, length = 10)
    private LeadType tipo;

    @Enumerated(EnumType.STRING)
    @Column(name = "PESSOA", nullable = false, length = 8)
    private PessoaType pessoa;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_AJUSTE_MARGEM", nullable = false, length = 3)
    private AjusteMargemType tipoAjusteMargem;

    @Column(name = "AJUSTE_MARGEM", nullable = false, scale = 2, precision = 18)
    private BigDecimal ajusteMargem;

    @Column(name = "QUALIDADE", nullable = false)
    private Integer qualidade;

    @Column(name = "NOME", nullable = false, length = 100)
    private String nome;

    /**
     * Not null in the database, so a missing document is stored as an empty string rather than
     * null; clearCpf and clearCnpj keep to this rule.
     */
    @Column(name = "CNPJ", nullable = false, length = 14)
    private String cnpj;

    @Column(name = "CPF", nullable = false, length = 11)
    private String cpf;

    @Column(name = "ANOTACOES", nullable = false, length = 8000)
    private String anotacoes;

    @Column(name = "DELETED", nullable = false)
    private Boolean deleted;

    /**
     * Checked by bean validation and also by the optional=false join, so a Lead cannot be saved
     * without a representante.
     */
    @NotNull
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
    private Representante representante;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CLIENTE")
    private Cliente cliente;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONTATO")
    private Contato contato;

    /**
     * Unlike the other references, this one is loaded eagerly.
     */
    @JsonBackReference
    @ManyToOne
    @JoinColumn(name = "ID_ENDERECO")
    private Endereco endereco;

    /**
     * Neither tags nor propostas are audited, so changes to them leave no revision in the Envers
     * history.
     */
    @NotAudited
    @JsonManagedReference
    @ManyToMany
    @JoinTable(name = "LEAD_LIG_TAG", joinColumns = @JoinColumn(name = "ID_LEAD"),
            inverseJoinColumns = @JoinColumn(name = "ID_TAG"))
    private Set<Tag> tags;

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "lead", fetch = FetchType.LAZY)
    private Set<Proposta> propostas;

    /**
     * Every constructor calls defaultValues so the not-null columns always start with a value.
     */
    public Lead() {
        defaultValues();
    }

    public Lead(final Integer IDLead) {
        this.id = IDLead;
        defaultValues();
    }

    public Lead(final Representante representante) {
        // Leaves cliente null; mergeCliente does nothing until a cliente is set.
        this(representante, null);
    }

    public Lead(final Cliente cliente) {
        this(null, cliente);
    }

    public Lead(final Representante representante, final Cliente cliente) {
        this.representante = representante;
        this.cliente = cliente;
        defaultValues();
    }

    /**
     * Get {@link #id}
     *
     * @return {@link #id}
     */
    public Integer getId() {
        return id;
    }

    /**
     * Set {@link #id}
     *
     * @param id new {@link #id}
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Get {@link #tipo}
     *
     * @return {@link #tipo}
     */
    public LeadType getTipo() {
        return tipo;
    }

    /**
     * Set {@link #tipo}
     *
     * @param tipo new {@link #tipo}
     */
    public void setTipo(LeadType tipo) {
        this.tipo = tipo;
    }

    /**
     * Get {@link #pessoa}
     *
     * @return {@link #pessoa}
     */
    public PessoaType getPessoa() {
        return pessoa;
    }

    /**
     * Set {@link #pessoa}
     *
     * @param pessoa new {@link #pessoa}
     */
    public void setPessoa(PessoaType pessoa) {
        this.pessoa = pessoa;
    }

    /**
     * Get {@link #tipoAjusteMargem}
     *
     * @return {@link #tipoAjusteMargem}
     */
    public AjusteMargemType getTipoAjusteMargem() {
        return tipoAjusteMargem;
    }

    /**
     * Set {@link #tipoAjusteMargem}
     *
     * @param tipoAjusteMargem new {@link #tipoAjusteMargem}
     */
    public void setTipoAjusteMargem(AjusteMargemType tipoAjusteMargem) {
        this.tipoAjusteMargem = tipoAjusteMargem;
    }

    /**
     * Get {@link #ajusteMargem}
     *
     * @return {@link #ajusteMargem}
     */
    public BigDecimal getAjusteMargem() {
        return ajusteMargem;
    }

    /**
     * Set {@link #ajusteMargem}
     *
     * @param ajusteMargem new {@link #ajusteMargem}
     */
    public void setAjusteMargem(BigDecimal ajusteMargem) {
        this.ajusteMargem = ajusteMargem;
    }

    /**
     * Get {@link #qualidade}
     *
     * @return {@link #qualidade}
     */
    public Integer getQualidade() {
        return qualidade;
    }

    /**
     * Set {@link #qualidade}
     *
     * @param qualidade new {@link #qualidade}
     */
    public void setQualidade(Integer qualidade) {
        this.qualidade = qualidade;
    }

    /**
     * Get {@link #nome}
     *
     * @return {@link #nome}
     */
    public String getNome() {
        return nome;
    }

    /**
     * Set {@link #nome}
     *
     * @param nome new {@link #nome}
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Get {@link #cnpj}
     *
     * @return {@link #cnpj}
     */
    public String getCnpj() {
        return cnpj;
    }

    /**
     * Set {@link #cnpj}
     *
     * @param cnpj new {@link #cnpj}
     */
    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    /**
     * Get {@link #cpf}
     *
     * @return {@link #cpf}
     */
    public String getCpf() {
        return cpf;
    }

    /**
     * Set {@link #cpf}
     *
     * @param cpf new {@link #cpf}
     */
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    /**
     * Get {@link #anotacoes}
     *
     * @return {@link #anotacoes}
     */
    public String getAnotacoes() {
        return anotacoes;
    }

    /**
     * Set {@link #anotacoes}
     *
     * @param anotacoes new {@link #anotacoes}
     */
    public void setAnotacoes(String anotacoes) {
        this.anotacoes = anotacoes;
    }

    /**
     * Get {@link #deleted}
     *
     * @return {@link #deleted}
     */
    public Boolean getDeleted() {
        return deleted;
    }

    /**
     * Set {@link #deleted}
     *
     * @param deleted new {@link #deleted}
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Get {@link #representante}
     *
     * @return {@link #representante}
     */
    @NotNull
    public Representante getRepresentante() {
        return representante;
    }

    /**
     * Set {@link #representante}
     *
     * @param representante new {@link #representante}
     */
    public void setRepresentante(@NotNull Representante representante) {
        this.representante = representante;
    }

    /**
     * Get {@link #cliente}
     *
     * @return {@link #cliente}
     */
    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Set {@link #cliente}
     *
     * @param cliente new {@link #cliente}
     */
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }


    /**
     * Get {@link #contato}
     *
     * @return {@link #contato}
     */
    public Contato getContato() {
        return contato;
    }

    /**
     * Set {@link #contato}
     *
     * @param contato new {@link #contato}
     */
    public void setContato(Contato contato) {
        this.contato = contato;
    }


    /**
     * Get {@link #endereco}
     *
     * @return {@link #endereco}
     */
    public Endereco getEndereco() {
        return endereco;
    }

    /**
     * Set {@link #endereco}
     *
     * @param endereco new {@link #endereco}
     */
    public void setEndereco(Endereco endereco) {
        this.endereco = endereco;
    }

    /**
     * Get {@link #tags}
     *
     * @return {@link #tags}
     */
    public Set<Tag> getTags() {
        return tags;
    }

    /**
     * Set {@link #tags}
     *
     * @param tags new {@link #tags}
     */
    public void setTags(Set<Tag> tags) {
        this.tags = tags;
    }

    /**
     * Get {@link #propostas}
     *
     * @return {@link #propostas}
     */
    public Set<Proposta> getPropostas() {
        return propostas;
    }

    /**
     * Set {@link #propostas}
     *
     * @param propostas new {@link #propostas}
     */
    public void setPropostas(Set<Proposta> propostas) {
        this.propostas = propostas;
    }

    /**
     * A null argument is ignored, so the current margin stays as it is; otherwise the amount is
     * reset to the type's own value.
     */
    public void addAjusteMargem(final AjusteMargemType ajusteMargem) {
        if (ajusteMargem == null)
            return;

        this.tipoAjusteMargem = ajusteMargem;
        this.ajusteMargem = ajusteMargem.getValorMargem();
    }

    /**
     * Any pessoa other than JURIDICA, including null, is formatted as a CPF.
     */
    public String getCpfOuCnpjComMascara() {
        return isPessoaJuridica() ? ReceitaFederalUtil.formatMaskCNPJ(this.cnpj)
                : ReceitaFederalUtil.formatMaskCPF(this.cpf);
    }

    public boolean isPessoaJuridica() {
        return PessoaType.JURIDICA.equals(this.pessoa);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass, unlike LaudoSubItemDefeito, so a subclass or proxy
        // instance can still be equal.
        if (!(o instanceof Lead lead)) return false;
        if (!super.equals(o)) return false;
        // Two unsaved leads both have a null id, so they are equal whenever their Auditoria parts
        // are equal.
        return Objects.equals(id, lead.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }

    @Override
    public String toString() {
        return "Lead{" +
                "id=" + id +
                ", tipo=" + tipo +
                ", pessoa=" + pessoa +
                ", tipoAjusteMargem=" + tipoAjusteMargem +
                ", qualidade=" + qualidade +
                ", nome='" + nome + '\'' +
                ", cnpj='" + cnpj + '\'' +
                ", cpf='" + cpf + '\'' +
                ", anotacoes='" + anotacoes + '\'' +
                ", deleted=" + deleted +
                ", representante=" + representante +
                ", cliente=" + cliente +
                ", contato=" + contato +
                ", endereco=" + endereco +
                "} " + super.toString();
    }

    /**
     * Overwrites tipo, pessoa, both documents and nome with the cliente's data; any values entered
     * for these fields are lost.
     */
    public void mergeCliente() {
        if (this.cliente == null)
            return;

        this.tipo = LeadType.CLIENTE;
        this.pessoa = this.cliente.getPessoa();
        this.cnpj = this.cliente.getCnpj();
        this.cpf = this.cliente.getCpf();
        this.nome = this.cliente.getNomeFantasia();
    }

    /**
     * Fills in only null fields, so calling it again does not change values already set.
     */
    public void defaultValues() {
        if (this.tipo == null)
            this.tipo = LeadType.getDefault();
        if (this.qualidade == null)
            this.qualidade = 0;
        if (this.nome == null)
            this.nome = "";
        if (this.cnpj == null)
            this.cnpj = "";
        if (this.cpf == null)
            this.cpf = "";
        if (this.anotacoes == null)
            this.anotacoes = "";
        if (this.deleted == null)
            this.deleted = false;
        if (this.pessoa == null)
            this.pessoa = PessoaType.getDefault();
        if (this.tipoAjusteMargem == null)
            this.tipoAjusteMargem = AjusteMargemType.getDefault();
        // Has to run after tipoAjusteMargem is filled, since the amount comes from that type, e.g.
        // getDefault().getValorMargem().
        if (this.ajusteMargem == null)
            this.ajusteMargem = this.tipoAjusteMargem.getValorMargem();
    }

    public LeadFilter toFilter() {
        return new LeadFilter(this);
    }

    public void clearCpf() {
        this.cpf = "";
    }

    public void clearCnpj() {
        this.cnpj = "";
    }
}
