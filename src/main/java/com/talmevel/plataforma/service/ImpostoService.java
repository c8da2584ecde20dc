/*
 * Computes the tax breakdown for one item value and returns it as a single Imposto holding the
 * IPI, ICMS, PIS/COFINS, Suframa, DIFAL and FECP parts. IPI comes from the product's rate and ICMS
 * from the client tax group's rate, both read through the injected repositories. The later parts
 * depend on the earlier ones: the ICMS base may include the IPI value, the PIS/COFINS base
 * subtracts both IPI and ICMS, and Suframa uses the ICMS rate. The service keeps no state besides
 * the two repositories.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.filter.ClienteGrupoTributarioFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.repository.clientegrupotributario.ClienteGrupoTributarioRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.util.CalculadoraBD;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImpostoService {

    private final ProdutoRepository produtoRepository;
    private final ClienteGrupoTributarioRepository grupoTributarioRepository;

    @Autowired
    public ImpostoService(final ProdutoRepository produtoRepository,
                          final ClienteGrupoTributarioRepository grupoTributarioRepository) {
        this.produtoRepository = produtoRepository;
        this.grupoTributarioRepository = grupoTributarioRepository;
    }

    /**
     * Quantity overload: the total passed on is valor multiplied by qnt through
     * CalculadoraBD.multiplicarBruto, with qnt handed over as a String; everything else is
     * forwarded unchanged.
     */
    public Imposto calcular(final BigDecimal valor,
                            final int qnt,
                            final int idProduto,
                            final int idGrupoTributario,
                            final boolean dentroEstado,
                            final boolean valorIpiBaseIcms,
                            final boolean haveSuframa,
                            final boolean haveDescPisCofins,
                            final BigDecimal aliquotaInternaDifal,
                            final BigDecimal aliquotaInternaFecp) {
        return calcular(
                CalculadoraBD.multiplicarBruto(valor, String.valueOf(qnt)),
                idProduto,
                idGrupoTributario,
                dentroEstado,
                valorIpiBaseIcms,
                haveSuframa,
                haveDescPisCofins,
                aliquotaInternaDifal,
                aliquotaInternaFecp
        );
    }

    /**
     * Part selection: with Suframa, IPI is an empty Imposto rather than null, so getValorIPI stays
     * callable. PIS/COFINS and Suframa exclude each other: Suframa is computed only when both
     * haveSuframa and haveDescPisCofins are set, and PIS/COFINS in every other case. DIFAL and
     * FECP are computed only for sales outside the state, and any part left out is passed to the
     * combining constructor as null.
     */
    public Imposto calcular(final BigDecimal valor,
                            final int idProduto,
                            final int idGrupoTributario,
                            final boolean dentroEstado,
                            final boolean valorIpiBaseIcms,
                            final boolean haveSuframa,
                            final boolean haveDescPisCofins,
                            final BigDecimal aliquotaInternaDifal,
                            final BigDecimal aliquotaInternaFecp) {

        // =============== IPI
        final Imposto ipi =  haveSuframa ? new Imposto() : calcularIpi(valor, idProduto);

        // =============== ICMS
        final BigDecimal baseIcms = valorIpiBaseIcms ? CalculadoraBD.somarBruto(valor, ipi.getValorIPI()) : valor;
        // calcularIcms never returns null, which the PIS/COFINS and Suframa steps below rely on
        // when they read the ICMS value and rate.
        final Imposto icms = calcularIcms(baseIcms, idGrupoTributario, dentroEstado);

        // =============== Pis e Cofins
        final Imposto pisCofins = haveSuframa && haveDescPisCofins ? null : calcularPisCofins(valor, ipi.getValorIPI(), icms.getValorICMS());

        // =============== Suframa
        final Imposto suframa = haveSuframa && haveDescPisCofins ? calcularSuframa(valor, icms.getAliquotaICMS()) : null;

        // =============== Difal/ Fecp
        final Imposto difal = dentroEstado ? null : calcularDifal(valor, aliquotaInternaDifal);
        final Imposto fecp = dentroEstado ? null : calcularFecp(valor, aliquotaInternaFecp);

        return new Imposto(
                ipi,
                icms,
                pisCofins,
                suframa,
                difal,
                fecp
        );
    }

    /**
     * A zero FECP rate yields null, so no FECP part is added, just as when the sale is inside the
     * state.
     */
    private Imposto calcularFecp(final BigDecimal valor, final BigDecimal aliquotaInternaFecp) {

        if (CalculadoraBD.isIgualAZero(aliquotaInternaFecp))
            return null;

        Imposto imposto = new Imposto();
        imposto.calcularFecp(valor, aliquotaInternaFecp);

        return imposto;
    }

    /**
     * Same rule as FECP: a zero internal DIFAL rate yields null instead of an empty Imposto.
     */
    private Imposto calcularDifal(final BigDecimal valor, final BigDecimal aliquotaInternaDifal) {

        if (CalculadoraBD.isIgualAZero(aliquotaInternaDifal))
            return null;

        Imposto imposto = new Imposto();
        imposto.calcularDifal(valor, aliquotaInternaDifal);

        return imposto;
    }

    /**
     * The base is valor minus CalculadoraBD.valorPorcentagem(valor, ICMS rate); if that percentage
     * comes to 12 for valor 100, the base is 88. A zero or negative base yields null. The Suframa
     * totals are summed only after both the PIS and the COFINS parts are set.
     */
    private Imposto calcularSuframa(final BigDecimal valor, final BigDecimal aliquotaIcms) {

        BigDecimal baseSuframa = CalculadoraBD.subtrairValoresBruto(valor, CalculadoraBD.valorPorcentagem(valor, aliquotaIcms));

        if (CalculadoraBD.isMenorQueZero(baseSuframa) || CalculadoraBD.isIgualAZero(baseSuframa))
            return null;

        Imposto imposto = new Imposto();
        imposto.calcularSuframaPis(baseSuframa);
        imposto.calcularSuframaCofins(baseSuframa);
        imposto.somarSuframaTotais();

        return imposto;
    }

    /**
     * The base is valor minus IPI minus ICMS, for example 100 - 5 - 12 = 83. IPI is subtracted
     * here whether or not it was added to the ICMS base. A zero or negative base yields null.
     */
    private Imposto calcularPisCofins(final BigDecimal valor, final BigDecimal valorIpi, final BigDecimal valorIcms) {

        BigDecimal basePisCofins = CalculadoraBD.subtrairValoresBruto(valor, valorIpi, valorIcms);

        if (CalculadoraBD.isMenorQueZero(basePisCofins) || CalculadoraBD.isIgualAZero(basePisCofins))
            return null;

        Imposto imposto = new Imposto();
        imposto.calcularPis(basePisCofins);
        imposto.calcularCofins(basePisCofins);

        return imposto;
    }

    /**
     * Returns an empty Imposto, never null, when the base is zero or the tax group is missing.
     * Checking notExists first keeps findOneOrElseThrow from throwing for an unknown group, and
     * dentroEstado picks between the in-state and the general rate.
     */
    @NotNull
    private Imposto calcularIcms(final BigDecimal base, final int idGrupoTributario, final boolean dentroEstado) {

        ClienteGrupoTributarioFilter filter = new ClienteGrupoTributarioFilter(idGrupoTributario);
        Imposto imposto = new Imposto();

        if (CalculadoraBD.isIgualAZero(base) || grupoTributarioRepository.notExists(filter))
            return imposto;

        imposto.setBaseIcms(base);

        ClienteGrupoTributario grupoTributario = grupoTributarioRepository.findOneOrElseThrow(filter);

        if (dentroEstado)
            imposto.calcularIcmsAliquota(base, grupoTributario.getAliquotaIcmsDentroEstado());

        else
            imposto.calcularIcmsAliquota(base, grupoTributario.getAliquotaIcms());

        return imposto;
    }

    /**
     * Mirrors calcularIcms: a zero value or an unknown product gives an empty Imposto, otherwise
     * the product's IPI rate is applied to the value.
     */
    @NotNull
    private Imposto calcularIpi(final BigDecimal valor, final int idProduto) {
        ProdutoFilter filter = new ProdutoFilter(idProduto);
        Imposto imposto = new Imposto();

        if (CalculadoraBD.isIgualAZero(valor) || produtoRepository.notExists(filter)) {
            return imposto;
        }

        Produto produto = produtoRepository.findOneOrElseThrow(filter);

        imposto.calcularIpiAliquota(valor, produto.getAliquotaIPI());

        return imposto;
    }

}
