package com.talmevel.plataforma.util;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.constants.DecimalConst;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/**
 * Classe utilitária para realizar operações básicas de matemática e conversão de valores monetários utilizando a classe BigDecimal do Java.
 * Todas as operações matemáticas <b>precisam obrigatoriamente</b> usar a classe BigDecimal.
 */
@NullMarked
@SuppressWarnings({"unused"})
public final class CalculadoraBD {

    // Static utility class with no instances.
    private CalculadoraBD() {
    }

    /**
     * Soma os valores já arredondando para as duas casas decimais.
     * @param valores - Valores a serem somados
     */
    public static BigDecimal somarValores(@Nullable Object... valores) {
        return arredondar(somarValoresBruto(valores));
    }
    /**
     * Soma os valores já arredondando para as duas casas decimais.
     * @param valores - Valores a serem somados
     */
    public static BigDecimal somarValores(@Nullable BigDecimal... valores) {
        return arredondar(somarValoresBruto(valores));
    }

    /**
     * Subtrai os valores SEM arredondar para as duas casas decimais.
     * @param base      - O valor base
     * @param valores - Os valores a serem subtraídos
     */
    public static BigDecimal subtrairValoresBruto(@Nullable Object base, @Nullable Object... valores) {
        // With nothing to subtract, base is returned parsed but not rounded.
        if (EmptyUtil.isEmpty(valores)) {
            return setValorBruto(base);
        }
        final BigDecimal soma = CalculadoraBD.somarValoresBruto(valores);
        return CalculadoraBD.setValorBruto(base).subtract(soma);
    }

    /**
     * Subtrai os valores SEM arredondar para as duas casas decimais.
     * @param base      - O valor base
     * @param valores - Os valores a serem subtraídos
     */
    public static BigDecimal subtrairValoresBruto(@Nullable BigDecimal base, @Nullable BigDecimal... valores) {
        if (EmptyUtil.isEmpty(valores)) {
            return validar(base);
        }
        final BigDecimal soma = CalculadoraBD.somarValoresBruto(valores);
        return validar(base).subtract(soma);
    }

    /**
     * Soma os valores SEM arredondar para as duas casas decimais.
     * @param valores - Valores a serem somados
     */
    public static BigDecimal somarValoresBruto(@Nullable Object... valores) {
        // Each element goes through setValorBruto, so nulls and unparsable items count as zero.
        // The sum keeps the largest scale among the items.
        return EmptyUtil.isEmpty(valores) ? BigDecimal.ZERO : Arrays.stream(valores).map(CalculadoraBD::setValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Soma os valores SEM arredondar para as duas casas decimais.
     * @param valores - Valores a serem somados
     */
    public static BigDecimal somarValoresBruto(@Nullable BigDecimal... valores) {
        // Null elements are skipped. An empty or null array returns ZERO.
        return EmptyUtil.isEmpty(valores) ? BigDecimal.ZERO : Arrays.stream(valores).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Calcula a regra de três com a escala definida para o retorno.
     * <br><br>
     * <pre>
     *     Se o valor da regra de 3 já possuir escala menor a do parâmetro, então será mantido a escala original.
     *     Caso a escala original do retorno seja maior, então esta será arredondada para a escala do parâmetro.
     * </pre>
     * @param base            - O valor base
     * @param baseProporcional - O valor proporcional
     * @param unidade              - O valor da unidade
     * @return O resultado da regra de três
     */
    public static BigDecimal regraDeTresComEscala(@Nullable Object base, @Nullable Object baseProporcional, @Nullable Object unidade, int escala) {
        return CalculadoraBD.regraDeTresComEscala(setValorBruto(base), setValorBruto(baseProporcional), setValorBruto(unidade), escala);
    }

    /**
     * Calcula a regra de três com a escala definida para o retorno.
     * <br><br>
     * <pre>
     *     Se o valor da regra de 3 já possuir escala menor a do parâmetro, então será mantido a escala original.
     *     Caso a escala original do retorno seja maior, então esta será arredondada para a escala do parâmetro.
     * </pre>
     * @param base            - O valor base
     * @param baseProporcional - O valor proporcional, será mantido o valor do parâmetro
     * @param unidade              - O valor da unidade
     * @return O resultado da regra de três
     */
    public static BigDecimal regraDeTresComEscala(@Nullable Object base, @Nullable BigDecimal baseProporcional, @Nullable Object unidade, int escala) {
        return CalculadoraBD.regraDeTresComEscala(setValorBruto(base), baseProporcional, setValorBruto(unidade), escala);
    }

    /**
     * Calcula a regra de três com a escala definida para o retorno.
     * <br><br>
     * <pre>
     *     Se o valor da regra de 3 já possuir escala menor a do parâmetro, então será mantido a escala original.
     *     Caso a escala original do retorno seja maior, então esta será arredondada para a escala do parâmetro.
     * </pre>
     * @param base            - O valor base
     * @param baseProporcional - O valor proporcional
     * @param unidade              - O valor da unidade
     */
    public static BigDecimal regraDeTresComEscala(@Nullable BigDecimal base, @Nullable BigDecimal baseProporcional, @Nullable BigDecimal unidade, int escala) {
        // The multiplication happens before the division so that dividirBruto only divides once,
        // at 6 decimals HALF_UP. For example, unidade 10, baseProporcional 3 and base 4 give 30/4
        // = 7.500000, which the rescale step turns into 7.50 when escala is 2.
        return CalculadoraBD.arredondarSeNecessario(CalculadoraBD.dividirBruto(CalculadoraBD.multiplicarBruto(unidade, baseProporcional), base), escala);
    }

    /**
     * Calcula o resultado da regra de três, e sua precisão é alcançada através da comparação da escala do resultado e aplicação da escala máxima. Este método <b>recebe qualquer tipo de números</b>.
     * <br><br>
     * <pre>
     *     Se o valor da regra de 3 já possuir escala menor a 2, então será mantido a escala original.
     *     Caso a escala original do retorno seja maior, então esta será arredondada para duas casas decimais.
     * </pre>
     * @param base            - O valor base
     * @param baseProporcional - O valor proporcional
     * @param unidade              - O valor unitário
     * @return O resultado da regra de três
     */
    public static BigDecimal regraDeTres(@Nullable Object base, @Nullable Object baseProporcional, @Nullable Object unidade) {
        return CalculadoraBD.regraDeTres(setValorBruto(base), setValorBruto(baseProporcional), setValorBruto(unidade));
    }

    /**
     * Calcula o resultado da regra de três, e sua precisão é alcançada através da comparação da escala do resultado e aplicação da escala máxima. Este método <b>recebe qualquer tipo de números</b>.
     * <br><br>
     * <pre>
     *     Se o valor da regra de 3 já possuir escala menor a 2, então será mantido a escala original.
     *     Caso a escala original do retorno seja maior, então esta será arredondada para duas casas decimais.
     * </pre>
     * @param base             - O valor base
     * @param baseProporcional - O valor proporcional, será mantido ao resultado
     * @param unidade          - O valor unitário
     * @return O resultado da regra de três
     */
    public static BigDecimal regraDeTres(@Nullable Object base, @Nullable BigDecimal baseProporcional, @Nullable Object unidade) {
        return CalculadoraBD.regraDeTres(setValorBruto(base), baseProporcional, setValorBruto(unidade));
    }

    /**
     * Calcula o resultado da regra de três, e sua precisão é alcançada através da comparação da escala do resultado e aplicação da escala máxima.
     * <br><br>
     * <pre>
     *     Se o valor da regra de 3 já possuir escala menor a 2, então será mantido a escala original.
     *     Caso a escala original do retorno seja maior, então esta será arredondada para duas casas decimais.
     * </pre>
     * @param base            - O valor base
     * @param baseProporcional - O valor proporcional
     * @param unidade              - O valor unitário
     * @return O resultado da regra de três
     */
    public static BigDecimal regraDeTres(@Nullable BigDecimal base, @Nullable BigDecimal baseProporcional, @Nullable BigDecimal unidade) {
        // The same formula (unidade × baseProporcional) / base is used, then trimmed to 2
        // decimals. A zero or null base makes the divide throw ArithmeticException, because
        // validar turns null into ZERO.
        return CalculadoraBD.arredondarSeNecessario(CalculadoraBD.dividirBruto(CalculadoraBD.multiplicarBruto(unidade, baseProporcional), base));
    }

    /**
     * Calcula o resultado da regra de três, e sua precisão é alcançada através da comparação da escala do resultado e aplicação da escala máxima.
     * <br><br>
     * <pre>
     *     Se o valor da regra de 3 já possuir escala menor a do parâmetro, então será mantido a escala original.
     *     Caso a escala original do retorno seja maior, então esta será arredondada para a escala do parâmetro.
     * </pre>
     * @param base             - O valor base
     * @param baseProporcional - O valor proporcional
     * @param unidade          - O valor unitário
     * @return O resultado da regra de três
     */
    public static BigDecimal regraDeTres(@Nullable BigDecimal base, @Nullable BigDecimal baseProporcional, @Nullable BigDecimal unidade, int escala) {
        return CalculadoraBD.arredondarSeNecessario(CalculadoraBD.dividirBruto(CalculadoraBD.multiplicarBruto(unidade, baseProporcional), base), escala);
    }

    /**
     * Calcula o resultado da regra de três, sem realizar o arredondamento.
     * @param base            - O valor base
     * @param baseProporcional - O valor proporcional
     * @param unidade              - O valor unitário
     */
    public static BigDecimal regraDeTresBruto(@Nullable Object base, @Nullable Object baseProporcional, @Nullable Object unidade) {
        return CalculadoraBD.regraDeTresBruto(setValorBruto(base), setValorBruto(baseProporcional), setValorBruto(unidade));
    }

    /**
     * Calcula o resultado da regra de três, sem realizar o arredondamento.
     * @param base             - O valor base
     * @param baseProporcional - O valor proporcional, será mantido ao resultado
     * @param unidade          - O valor unitário
     */
    public static BigDecimal regraDeTresBruto(@Nullable Object base, @Nullable BigDecimal baseProporcional, @Nullable Object unidade) {
        return CalculadoraBD.regraDeTresBruto(setValorBruto(base), baseProporcional, setValorBruto(unidade));
    }

    /**
     * Calcula o resultado da regra de três, sem realizar o arredondamento.
     * @param base            - O valor base
     * @param baseProporcional - O valor proporcional
     * @param unidade         - O valor unitário
     */
    public static BigDecimal regraDeTresBruto(@Nullable BigDecimal base, @Nullable BigDecimal baseProporcional, @Nullable BigDecimal unidade) {
        // The result always has scale 6, from dividirBruto. A zero base throws
        // ArithmeticException.
        return CalculadoraBD.dividirBruto(CalculadoraBD.multiplicarBruto(unidade, baseProporcional), base);
    }

    /**
     * Calcula o valor de uma porcentagem com base em um valor base.
     * @param base        - O valor base
     * @param porcentagem - A porcentagem a ser calculada
     * @return O valor da porcentagem
     */
    public static BigDecimal valorPorcentagem(@Nullable Object base, @Nullable Object porcentagem) {
        return CalculadoraBD.valorPorcentagem(setValorBruto(base), setValorBruto(porcentagem));
    }

    /**
     * Calcula o valor de uma porcentagem com base em um valor base.
     * @param base        - O valor base
     * @param porcentagem - A porcentagem a ser calculada
     * @return O valor da porcentagem
     */
    public static BigDecimal valorPorcentagem(@Nullable Object base, @Nullable BigDecimal porcentagem) {
        return CalculadoraBD.valorPorcentagem(setValorBruto(base), porcentagem);
    }

    /**
     * Calcula o valor de uma porcentagem com base em um valor base.
     * @param base        - O valor base
     * @param porcentagem - A porcentagem a ser calculada
     * @return O valor da porcentagem
     */
    public static BigDecimal valorPorcentagem(@Nullable BigDecimal base, @Nullable Object porcentagem) {
        return CalculadoraBD.valorPorcentagem(base, setValorBruto(porcentagem));
    }

    /**
     * Calcula o valor de uma porcentagem com base em um valor base.
     * @param base        - O valor base
     * @param porcentagem - A porcentagem a ser calculada
     * @return O valor da porcentagem
     */
    public static BigDecimal valorPorcentagem(@Nullable BigDecimal base, @Nullable BigDecimal porcentagem) {
        // base × porcentagem / 100 at 6 decimals. For example, 250 and 15 give 37.500000.
        return CalculadoraBD.dividirBruto(CalculadoraBD.multiplicarBruto(base, porcentagem), CalculadoraConst.HUNDRED);
    }

    /**
     * Soma os valores informados, sendo ambos com SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser somado
     * @return O resultado da soma dos valores
     */
    public static BigDecimal somar(@Nullable Object base, @Nullable Object valor) {
        return somar(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Soma os valores informados, sendo o primeiro com SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser somado
     * @return O resultado da soma dos valores
     */
    public static BigDecimal somar(@Nullable Object base, @Nullable BigDecimal valor) {
        return somar(setValorBruto(base), valor);
    }

    /**
     * Soma os valores informados, sendo o segundo com SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser somado
     * @return O resultado da soma dos valores
     */
    public static BigDecimal somar(@Nullable BigDecimal base, @Nullable Object valor) {
        return somar(base, setValorBruto(valor));
    }

    /**
     * Soma os valores arredondando para as duas casas decimais.
     * @param base  - O item base
     * @param valor - O item a ser somado
     * @return O resultado da soma dos valores
     */
    public static BigDecimal somar(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return CalculadoraBD.arredondar(CalculadoraBD.somarBruto(base, valor));
    }

    /**
     * Soma os valores SEM arredondar para as duas casas decimais.
     * @param base  - O item base
     * @param valor - O item a ser somado
     * @return O resultado da soma dos valores
     */
    public static BigDecimal somarBruto(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return validar(base).add(validar(valor));
    }

    /**
     * Subtrai os valores informados, sendo ambos com SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser subtraído
     * @return O resultado da subtração dos valores
     */
    public static BigDecimal subtrair(@Nullable Object base, @Nullable Object valor) {
        return subtrair(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Subtrai os valores informados, sendo o primeiro com SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser subtraído
     * @return O resultado da subtração dos valores
     */
    public static BigDecimal subtrair(@Nullable Object base, @Nullable BigDecimal valor) {
        return subtrair(setValorBruto(base), valor);
    }

    /**
     * Subtrai os valores informados, sendo o segundo com SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser subtraído
     * @return O resultado da subtração dos valores
     */
    public static BigDecimal subtrair(@Nullable BigDecimal base, @Nullable Object valor) {
        return subtrair(base, setValorBruto(valor));
    }

    /**
     * Subtrai os valores arredondando para as duas casas decimais.
     * @param base  - O item base
     * @param valor - O item a ser subtraído
     * @return O resultado da subtração dos valores
     */
    public static BigDecimal subtrair(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return CalculadoraBD.arredondar(CalculadoraBD.subtrairBruto(base, valor));
    }

    /**
     * Subtrai os valores sem fazer o arredondamento, ambos os valores passam por SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser subtraído
     * @return O resultado da subtração dos valores
     */
    public static BigDecimal subtrairBruto(@Nullable Object base, @Nullable Object valor) {
        return subtrairBruto(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Subtrai os valores sem fazer o arredondamento, o primeiro valor passa por SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser subtraído
     * @return O resultado da subtração dos valores
     */
    public static BigDecimal subtrairBruto(@Nullable Object base, @Nullable BigDecimal valor) {
        return subtrairBruto(setValorBruto(base), valor);
    }

    /**
     * Subtrai os valores sem fazer o arredondamento, o segundo valor passa por SET VALOR.
     * @param base  - O item base
     * @param valor - O item a ser subtraído
     * @return O resultado da subtração dos valores
     */
    public static BigDecimal subtrairBruto(@Nullable BigDecimal base, @Nullable Object valor) {
        return subtrairBruto(base, setValorBruto(valor));
    }

    /**
     * Subtrai os valores sem fazer o arredondamento.
     * @param base  - O item base
     * @param valor - O item a ser subtraído
     * @return O resultado da subtração dos valores
     */
    public static BigDecimal subtrairBruto(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return validar(base).subtract(validar(valor));
    }

    /**
     * Multiplica uma lista de valores.
     * @param valores - Os valores a serem multiplicados
     * @return O resultado da multiplicação dos valores
     */
    public static BigDecimal multiplicarValoresBruto(@Nullable Object... valores) {
        // Empty input returns ZERO instead of the multiplicative identity ONE.
        if (EmptyUtil.isEmpty(valores)) {
            return BigDecimal.ZERO;
        }
        // Null elements are filtered out before the product is taken, so they act as 1 instead of
        // 0. For example, (2, null, 3) gives 6. Only an empty or null array yields ZERO.
        return Arrays.stream(valores).filter(Objects::nonNull).map(CalculadoraBD::setValorBruto).reduce(BigDecimal.ONE, BigDecimal::multiply);
    }

    /**
     * Multiplica uma lista de valores.
     * @param valores - Os valores a serem multiplicados
     * @return O resultado da multiplicação dos valores
     */
    public static BigDecimal multiplicarValoresBruto(@Nullable BigDecimal... valores) {
        if (EmptyUtil.isEmpty(valores)) {
            return BigDecimal.ZERO;
        }
        // The same rule applies: nulls are skipped, so a product made only of nulls returns ONE.
        return Arrays.stream(valores).filter(Objects::nonNull).reduce(BigDecimal.ONE, BigDecimal::multiply);
    }

    /**
     * Multiplica os valores informados, arredondando o resultado para duas casas decimais.
     * @param base  - A base
     * @param valor - O valor a ser multiplicado
     * @return O resultado da multiplicação dos valores
     */
    public static BigDecimal multiplicar(@Nullable Object base, @Nullable Object valor) {
        return multiplicar(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Multiplica os valores informados, arredondando o resultado para duas casas decimais.
     * @param base  - A base
     * @param valor - O valor a ser multiplicado e será mantido no resultado
     * @return O resultado da multiplicação dos valores
     */
    public static BigDecimal multiplicar(@Nullable Object base, @Nullable BigDecimal valor) {
        return multiplicar(setValorBruto(base), valor);
    }

    /**
     * Multiplica os valores informados, arredondando o resultado para duas casas decimais.
     * @param base  - A base
     * @param valor - O valor a ser multiplicado
     * @return O resultado da multiplicação dos valores
     */
    public static BigDecimal multiplicar(@Nullable BigDecimal base, @Nullable Object valor) {
        return multiplicar(base, setValorBruto(valor));
    }

    /**
     * Multiplica os valores informados, arredondando o resultado para duas casas decimais.
     * @param base  - A base
     * @param valor - O valor a ser multiplicado
     * @return O resultado da multiplicação dos valores
     */
    public static BigDecimal multiplicar(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return CalculadoraBD.arredondar(CalculadoraBD.multiplicarBruto(base, valor));
    }

    /**
     * Multiplica dois valores SEM o arredondamento.
     * @param base  - A base
     * @param valor - O valor a ser multiplicado
     * @return O resultado da multiplicação
     */
    public static BigDecimal multiplicarBruto(@Nullable Object base, @Nullable Object valor) {
        return multiplicarBruto(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Multiplica dois valores SEM o arredondamento.
     * @param base  - A base
     * @param valor - O valor a ser multiplicado e será mantido no resultado
     * @return O resultado da multiplicação
     */
    public static BigDecimal multiplicarBruto(@Nullable Object base, @Nullable BigDecimal valor) {
        return multiplicarBruto(setValorBruto(base), valor);
    }

    /**
     * Multiplica dois valores SEM o arredondamento.
     * @param base  - A base
     * @param valor - O valor a ser multiplicado
     * @return O resultado da multiplicação
     */
    public static BigDecimal multiplicarBruto(@Nullable BigDecimal base, @Nullable Object valor) {
        return multiplicarBruto(base, setValorBruto(valor));
    }

    /**
     * Multiplica dois valores SEM o arredondamento.
     * @param base  - A base
     * @param valor - O valor a ser multiplicado
     * @return O resultado da multiplicação
     */
    public static BigDecimal multiplicarBruto(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return validar(base).multiply(validar(valor));
    }

    /**
     * Divide os valores informados já com arredondamento para duas casas decimais.
     * @param base  - A base
     * @param valor - O valor
     * @return O resultado da divisão dos valores
     */
    public static BigDecimal dividir(@Nullable Object base, @Nullable Object valor) {
        return dividir(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Divide os valores informados já com arredondamento para duas casas decimais.
     * @param base  - A base
     * @param valor - O valor
     * @return O resultado da divisão dos valores
     */
    public static BigDecimal dividir(@Nullable Object base, @Nullable BigDecimal valor) {
        return dividir(setValorBruto(base), valor);
    }

    /**
     * Divide os valores informados já com arredondamento para duas casas decimais.
     * @param base  - A base
     * @param valor - O valor
     * @return O resultado da divisão dos valores
     */
    public static BigDecimal dividir(@Nullable BigDecimal base, @Nullable Object valor) {
        return dividir(base, setValorBruto(valor));
    }

    /**
     * Divide os valores informados já com arredondamento para duas casas decimais.
     * @param base  - O numerador
     * @param valor - O valor do divisor
     * @return O resultado da divisão dos valores
     */
    public static BigDecimal dividir(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        // The divisor goes through validar, so a null or zero divisor throws ArithmeticException
        // instead of returning zero.
        return validar(base).divide(validar(valor), 2, RoundingMode.HALF_UP);
    }

    /**
     * Divide os valores com 6 casas decimais de precisão.
     * @param base  - O numerador
     * @param valor - O valor do divisor
     * @return O resultado da divisão dos valores
     */
    public static BigDecimal dividirBruto(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return CalculadoraBD.dividirBruto(base, valor, 6);
    }

    /**
     * Divide os valores com a escala informada.
     * @param base  - O numerador
     * @param valor - O valor do divisor
     * @param scala - A precisão de casas decimais que será o resultado
     * @return O resultado da divisão dos valores
     */
    public static BigDecimal dividirBruto(@Nullable BigDecimal base, @Nullable BigDecimal valor, int scala) {
        // Any scale can be passed. HALF_UP rounds 2/3 with scala 6 to 0.666667.
        return validar(base).divide(validar(valor), scala, RoundingMode.HALF_UP);
    }

    /**
     * Converte um objeto para uma representação de texto de um valor decimal no formato do Brasil com moeda. Este método <b>exibe o sinal de menos</b>.
     * @param obj O objeto a ser convertido.
     * @return Uma string representando o valor decimal no formato do Brasil com moeda.
     */
    public static String getValorTextoDecimalBRComMoeda(@Nullable Object obj) {
        return "R$ " + getValorTextoDecimalBR(obj);
    }

    /**
     * Converte um objeto para uma representação de texto de um valor decimal no formato do Brasil com moeda. Este método <b>exibe o sinal de menos</b>.
     * @param valor A string a ser convertida.
     * @return Uma string representando o valor decimal no formato do Brasil com moeda.
     */
    public static String getValorTextoDecimalBRComMoeda(@Nullable String valor) {
        return "R$ " + getValorTextoDecimalBR(valor);
    }

    /**
     * Converte um objeto para uma representação de texto de um valor decimal no formato do Brasil com moeda. Este método <b>exibe o sinal de menos</b>.
     * @param valor O {@code BigDecimal} a ser convertido.
     * @return Uma string representando o valor decimal no formato do Brasil com moeda.
     */
    public static String getValorTextoDecimalBRComMoeda(@Nullable BigDecimal valor) {
        return "R$ " + getValorTextoDecimalBR(valor);
    }

    /**
     * Converte um objeto para uma representação de texto de um valor decimal no formato do Brasil. Este método <b>exibe o sinal de menos</b>.
     * @param obj O objeto a ser convertido.
     * @return Uma string representando o valor decimal no formato do Brasil.
     */
    public static String getValorTextoDecimalBR(@Nullable Object obj) {
        // A null obj becomes an empty string, which ends up formatted as zero through setValor.
        return getValorTextoDecimalBR(obj == null ? "" : obj.toString());
    }

    /**
     * Converte um objeto para uma representação de texto de um valor decimal no formato do Brasil. Este método <b>exibe o sinal de menos</b>.
     * @param valor A string a ser convertida.
     * @return Uma string representando o valor decimal no formato do Brasil.
     */
    public static String getValorTextoDecimalBR(@Nullable String valor) {
        return getValorTextoDecimalBR(CalculadoraBD.setValor(valor));
    }

    /**
     * Converte um objeto para uma representação de texto de um valor decimal no formato do Brasil. Este método <b>exibe o sinal de menos</b>.
     * @param valor O {@code BigDecimal} a ser convertido.
     * @return Uma string representando o valor decimal no formato do Brasil.
     */
    public static String getValorTextoDecimalBR(@Nullable BigDecimal valor) {
        // Null is formatted as zero. The pattern comes from DecimalConst.BRAZILIAN_FORMAT.
        return DecimalConst.BRAZILIAN_FORMAT.format(validar(valor));
    }

    /**
     * Retorna o valor do texto decimal BR para uso em Excel
     * @param valor - A base
     * @return O valor em String do Excel (com vírgula e sem pontuação do milhar)
     * @see #getValorTextoExcelDecimalBR(BigDecimal)
     */
    public static String getValorTextoExcelDecimalBR(@Nullable String valor) {
        // Parsing uses convertStringToBigDecimal, so Brazilian text such as "1,50" formats as zero
        // here, unlike getValorTextoDecimalBR(String).
        return CalculadoraBD.getValorTextoExcelDecimalBR(CalculadoraBD.convertStringToBigDecimal(valor));
    }

    /**
     * Retorna o valor do texto decimal BR para uso em Excel
     * @param decimal - A base
     * @return O valor em String do Excel (com vírgula e sem pontuação do milhar)
     * @see #getValorTextoExcelDecimalBR(String)
     */
    public static String getValorTextoExcelDecimalBR(@Nullable BigDecimal decimal) {
        return DecimalConst.BRAZILIAN_FORMAT_DISABLE_SEPARATOR.format(CalculadoraBD.validar(decimal));
    }

    /**
     * Converte um objeto para uma representação de texto com o símbolo de porcentagem. Este método <b>exibe o sinal de menos</b>.
     * @param obj O objeto a ser convertido.
     * @return Uma string representando o valor com o símbolo de porcentagem.
     */
    public static String getValorTextoPorcentagem(@Nullable Object obj) {
        return getValorTextoPorcentagem(obj == null ? "" : obj.toString());
    }

    /**
     * Converte um objeto para uma representação de texto com o símbolo de porcentagem. Este método <b>exibe o sinal de menos</b>.
     * @param valor A string a ser convertida.
     * @return Uma string representando o valor com o símbolo de porcentagem.
     */
    public static String getValorTextoPorcentagem(@Nullable String valor) {
        return getValorTextoPorcentagem(CalculadoraBD.setValor(valor));
    }

    /**
     * Converte um objeto para uma representação de texto com o símbolo de porcentagem. Este método <b>exibe o sinal de menos</b>.
     * @param valor O {@code BigDecimal} a ser convertido.
     * @return Uma string representando o valor com o símbolo de porcentagem.
     */
    public static String getValorTextoPorcentagem(@Nullable BigDecimal valor) {
        // BigDecimal.toString is used, so the current scale shows and very small or large values
        // may appear in scientific notation. A null value gives "0%".
        return CalculadoraBD.getValorTexto(valor) + "%";
    }

    /**
     * Converte um objeto para uma representação de texto decimal. Este método <b>exibe o sinal de menos</b>.
     * @param valor O {@code BigDecimal} a ser convertido.
     * @return Uma string representando o valor decimal.
     */
    public static String getValorTexto(@Nullable BigDecimal valor) {
        return validar(valor).toString();
    }

    /**
     * Verifica se o valor inserido é menor que o valor mínimo constante definido.
     * @param valor - O valor a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isValorInferiorAoValorMinimo(@Nullable BigDecimal valor) {
        // The result is true when the minimum constant is strictly greater than valor, so a value
        // equal to the minimum is not inferior. Null is treated as zero.
        return CalculadoraBD.isBaseMaiorValor(Constante.VALOR_MINIMO_VENDA, valor);
    }

    /**
     * Verifica se a base é igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseIgualValor(@Nullable Object base, @Nullable Object valor) {
        return CalculadoraBD.isBaseIgualValor(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Verifica se a base é igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseIgualValor(@Nullable Object base, @Nullable BigDecimal valor) {
        return CalculadoraBD.isBaseIgualValor(setValorBruto(base), valor);
    }

    /**
     * Verifica se a base é igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseIgualValor(@Nullable BigDecimal base, @Nullable Object valor) {
        return CalculadoraBD.isBaseIgualValor(base, setValorBruto(valor));
    }

    /**
     * Verifica se a base é igual ao valor definido.
     * @param base  - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseIgualValor(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        // Equality uses compareTo, so 1.0 equals 1.00 here even though BigDecimal.equals would say
        // no.
        return validar(base).compareTo(validar(valor)) == 0;
    }

    /**
     * Verifica se a base é menor ou igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMenorOuIgualValor(@Nullable Object base, @Nullable Object valor) {
        return CalculadoraBD.isBaseMenorOuIgualValor(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Verifica se a base é menor ou igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMenorOuIgualValor(@Nullable Object base, @Nullable BigDecimal valor) {
        return CalculadoraBD.isBaseMenorOuIgualValor(setValorBruto(base), valor);
    }

    /**
     * Verifica se a base é menor ou igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMenorOuIgualValor(@Nullable BigDecimal base, @Nullable Object valor) {
        return CalculadoraBD.isBaseMenorOuIgualValor(base, setValorBruto(valor));
    }

    /**
     * Verifica se a base é menor ou igual ao valor definido.
     * @param base  - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMenorOuIgualValor(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return validar(base).compareTo(validar(valor)) <= 0;
    }

    /**
     * Verifica se a base é menor que o valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMenorValor(@Nullable Object base, @Nullable Object valor) {
        return CalculadoraBD.isBaseMenorValor(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Verifica se a base é menor que o valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMenorValor(@Nullable Object base, @Nullable BigDecimal valor) {
        return CalculadoraBD.isBaseMenorValor(setValorBruto(base), valor);
    }

    /**
     * Verifica se a base é menor que o valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMenorValor(@Nullable BigDecimal base, @Nullable Object valor) {
        return CalculadoraBD.isBaseMenorValor(base, setValorBruto(valor));
    }

    /**
     * Verifica se a base é menor que o valor definido.
     * @param base  - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMenorValor(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return validar(base).compareTo(validar(valor)) < 0;
    }

    /**
     * Verifica se a base é maior ou igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMaiorOuIgualValor(@Nullable Object base, @Nullable Object valor) {
        return CalculadoraBD.isBaseMaiorOuIgualValor(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Verifica se a base é maior ou igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMaiorOuIgualValor(@Nullable Object base, @Nullable BigDecimal valor) {
        return CalculadoraBD.isBaseMaiorOuIgualValor(setValorBruto(base), valor);
    }

    /**
     * Verifica se a base é maior ou igual ao valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMaiorOuIgualValor(@Nullable BigDecimal base, @Nullable Object valor) {
        return CalculadoraBD.isBaseMaiorOuIgualValor(base, setValorBruto(valor));
    }

    /**
     * Verifica se a base é maior ou igual ao valor definido.
     * @param base  - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMaiorOuIgualValor(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return validar(base).compareTo(validar(valor)) >= 0;
    }

    /**
     * Verifica se a base é maior que o valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMaiorValor(@Nullable Object base, @Nullable Object valor) {
        return CalculadoraBD.isBaseMaiorValor(setValorBruto(base), setValorBruto(valor));
    }

    /**
     * Verifica se a base é maior que o valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMaiorValor(@Nullable Object base, @Nullable BigDecimal valor) {
        return CalculadoraBD.isBaseMaiorValor(setValorBruto(base), valor);
    }

    /**
     * Verifica se a base é maior que o valor definido.
     * @param base    - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMaiorValor(@Nullable BigDecimal base, @Nullable Object valor) {
        return CalculadoraBD.isBaseMaiorValor(base, setValorBruto(valor));
    }

    /**
     * Verifica se a base é maior que o valor definido.
     * @param base  - A base
     * @param valor - O valor
     * @return Um valor booleano
     */
    public static boolean isBaseMaiorValor(@Nullable BigDecimal base, @Nullable BigDecimal valor) {
        return validar(base).compareTo(validar(valor)) > 0;
    }

    /**
     * Verifica se o valor do objeto é diferente de zero.
     * @param obj - O objeto a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isDiferenteDeZero(@Nullable Object obj) {
        return isDiferenteDeZero(setValor(obj));
    }

    /**
     * Verifica se o valor é diferente de zero.
     * @param valor - O valor a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isDiferenteDeZero(@Nullable BigDecimal valor) {
        return !isIgualAZero(valor);
    }

    /**
     * Verifica se qualquer um dos valores em um array de BigDecimal é igual a zero.
     * @param valores um array de valores BigDecimal
     * @return retorna true caso qualquer um dos valores seja igual a zero, caso contrário retorna false
     */
    public static boolean isAnyIgualAZero(BigDecimal... valores) {
        // Empty or null input means no value is zero. A null element inside the array counts as
        // zero through validar.
        if (EmptyUtil.isEmpty(valores)) {
            return false;
        }
        for (BigDecimal valor : valores) {
            if (isIgualAZero(valor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Verifica se o valor do objeto é igual a zero.
     * @param obj - O objeto a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isIgualAZero(@Nullable Object obj) {
        return isIgualAZero(setValor(obj));
    }

    /**
     * Verifica se o valor é igual a zero.
     * @param valor - O valor a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isIgualAZero(@Nullable BigDecimal valor) {
        // compareTo is used instead of equals so that 0.00 and 0 both count as zero, regardless of
        // scale.
        return BigDecimal.ZERO.compareTo(validar(valor)) == 0;
    }

    /**
     * Verifica se o valor do objeto é maior que zero.
     * @param obj - O objeto a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isMaiorQueZero(@Nullable Object obj) {
        return isMaiorQueZero(setValor(obj));
    }

    /**
     * Verifica se o valor é maior que zero.
     * @param valor - O valor a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isMaiorQueZero(@Nullable BigDecimal valor) {
        return BigDecimal.ZERO.compareTo(validar(valor)) < 0;
    }

    /**
     * Verifica se o valor do objeto é menor que zero.
     * @param obj - O objeto a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isMenorQueZero(@Nullable Object obj) {
        return isMenorQueZero(setValor(obj));
    }

    /**
     * Verifica se o valor é menor que zero.
     * @param valor - O valor a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isMenorQueZero(@Nullable BigDecimal valor) {
        return BigDecimal.ZERO.compareTo(validar(valor)) > 0;
    }

    /**
     * Verifica se o valor é menor ou igual a zero.
     * @param valor - O valor a ser verificado.
     * @return Um valor booleano.
     */
    public static boolean isMenorOuIgualZero(@Nullable BigDecimal valor) {
        return BigDecimal.ZERO.compareTo(validar(valor)) >= 0;
    }

    /**
     * Define um valor a partir do objeto especificado. A partir deste método que
     * a estrutura Objeto é utilizada para formar classes do tipo {@code BigDecimal}.
     * Todos os valores são arredondados por DEFAULT para 2 dígitos.
     * Toda vez que um {@code BigDecimal} estiver sendo formado a partir de um objeto, este método mãe deverá ser utilizado.
     * @param obj O objeto a ser definido como valor.
     * @return Um valor {@code BigDecimal}.
     */
    public static BigDecimal setValor(@Nullable Object obj) {
        // A null obj yields 0.00. Any other obj is converted through toString and rounded to 2
        // decimals HALF_UP.
        return obj == null ? BigDecimal.ZERO.setScale(2, RoundingMode.UNNECESSARY) : setValor(obj.toString());
    }

    public static BigDecimal convertStringToBigDecimal(@Nullable String valor) {
        if (StringUtils.isBlank(valor)) {
            return BigDecimal.ZERO;
        }

        // Unlike setValorBruto, no Brazilian comma handling is done here, so "1,50" is not
        // parsable and returns zero, and blank input returns unscaled ZERO.
        return NumberUtils.isParsable(valor) ? new BigDecimal(valor) : BigDecimal.ZERO;
    }

    /**
     * Define um valor a partir de uma {@link String}. Todos os valores são arredondados por DEFAULT para 2 dígitos.
     * Não deverá ser utilizada para cálculos, apenas criar uma classe que no início do sistema ao carregar, terá o valor
     * carregado. Para alterar a escala que o valor será carregado, usar o método {@link #setValorBruto(String, int, boolean)}
     * @param valor O valor a ser definido como valor.
     * @return Um valor BigDecimal.
     */
    public static BigDecimal setValor(@Nullable String valor) {
        // Parsed text is always forced to scale 2, so "1.005" becomes 1.01 and "abc" becomes 0.00.
        return arredondar(setValorBruto(valor));
    }

    /**
     * Define um valor a partir de uma {@link String}.
     * Não deverá ser utilizada para cálculos, apenas criar uma classe que no início do sistema ao carregar, terá o valor
     * carregado. Para alterar a escala que o valor será carregado, usar o método {@link #setValorBruto(String, int, boolean)}
     * @param valor O valor a ser definido como valor.
     * <pre>
     *     Se o valor não possuir ponto nem vírgula, o ponto decimal é movido duas casas para a esquerda.
     *     Exemplo: O valor "100" retornará 1.00, e o valor "1,00" também retornará 1.00
     * </pre>
     * @return Um valor BigDecimal.
     */
    public static BigDecimal setValorMovePointLeft(@Nullable String valor) {
        return setValorBruto(valor, 2, true);
    }


    /**
     * Define um valor a partir de uma {@link String}, utilizando a escala real do valor.
     * Não deverá ser utilizada para cálculos, apenas criar uma classe que no início do sistema ao carregar, terá o valor
     * carregado. Para alterar a escala que o valor será carregado, usar o método {@link #setValorBruto(String, int, boolean)}
     * @param valor O valor a ser definido como valor.
     * @return Um valor BigDecimal.
     */
    public static BigDecimal setValorBrutoEscalaOriginal(@Nullable String valor) {
        // The computed scale only affects the zero returned for blank or unparsable input, because
        // parsed values already keep their own scale.
        return setValorBruto(valor, escalaDecimal(valor), false);
    }

    /**
     * Define um valor bruto a partir de um objeto Object com escala DEFAULT de 2 casas decimais.
     * O objeto é convertido para o seu BigDecimal correspondente e retornado sem aplicar nenhum arredondamento.
     * @param obj o objeto a partir do qual o valor bruto será definido.
     * @return o valor bruto do objeto fornecido como um BigDecimal.
     */
    public static BigDecimal setValorBruto(@Nullable Object obj) {
        return setValorBruto(obj, 2);
    }

    /**
     * Define um valor bruto a partir de um objeto Object.
     * O objeto é convertido para o seu BigDecimal correspondente e retornado sem aplicar nenhum arredondamento.
     * @param obj o objeto a partir do qual o valor bruto será definido.
     * @return o valor bruto do objeto fornecido como um BigDecimal.
     */
    public static BigDecimal setValorBruto(@Nullable Object obj, int escala) {
        // Any Object is converted through its toString and the separator rules of the String
        // overload. A null obj returns unscaled ZERO, not zero at the given scale.
        return obj == null ? BigDecimal.ZERO : setValorBruto(obj.toString(), escala, false);
    }

    /**
     * Define um valor bruto a partir de uma String com escala DEFAULT de 2 casas decimais.
     * A String é convertida para o valor BigDecimal correspondente e retornado sem aplicar nenhum arredondamento.
     * @param valor a String a partir da qual o valor bruto será definido.
     * @return o valor bruto da String fornecida como um BigDecimal.
     */
    public static BigDecimal setValorBruto(@Nullable String valor) {
        return setValorBruto(valor, 2, false);
    }

    /**
     * Define um valor bruto a partir de uma String.
     * A String é convertida para o valor BigDecimal correspondente e retornado sem aplicar nenhum arredondamento.
     * @param valor a String a partir da qual o valor bruto será definido.
     * @return o valor bruto da String fornecida como um BigDecimal.
     */
    public static BigDecimal setValorBruto(@Nullable String valor, int escala, boolean haveMovePointLeft) {
        // Blank or null input returns zero already scaled to the requested scale, so
        // setValorBruto(null, 4, false) gives 0.0000, while non-blank input keeps whatever scale
        // the text itself carries.
        if (StringUtils.isBlank(valor)) {
            LogUtil.consoleDebug("Valor nulo ou vazio para set em Big Decimal!");
            return BigDecimal.ZERO.setScale(escala, RoundingMode.UNNECESSARY);
        }

        final String trimmedValue = valor.trim();
        final String decimalValue;

        // The decimal separator is taken to be whichever of ',' or '.' appears last. "1.234,56"
        // has its comma after the point, so it is read as Brazilian format and becomes 1234.56.
        // "1,234.56" is read as US format and also becomes 1234.56.
        int indexVirgula = trimmedValue.lastIndexOf(',');
        int indexPonto = trimmedValue.lastIndexOf('.');
        // When neither separator is present, both indexes are -1, so the else branch runs and the
        // text is passed on unchanged apart from commas.
        if (indexVirgula > indexPonto) {
            // Converte no formato BR (ex: ,123 ou 12.345,678)
            decimalValue = StringUtils.replace(StringUtils.remove(trimmedValue, '.'), ",", ".");
        } else {
            // In the else branch every comma counts as a thousands separator and is dropped, so
            // "1,234" becomes 1234, not 1.234.
            decimalValue = StringUtils.remove(trimmedValue, ',');
        }

        // Text that still fails to parse after normalisation is logged and mapped to zero at the
        // requested scale, so a malformed value cannot be told apart from a real zero by the
        // caller.
        if (!NumberUtils.isParsable(decimalValue)) {
            LogUtil.consoleDebug(new IllegalArgumentException("O valor: '" + valor + "' não pode ser convertido para Big Decimal!"));
            return BigDecimal.ZERO.setScale(escala, RoundingMode.UNNECESSARY);
        }

        // This check runs on trimmedValue, not decimalValue, so an integer string such as "100" is
        // shifted to 1.00. Any string containing a separator skips the shift and keeps its written
        // decimals.
        if (haveMovePointLeft && !trimmedValue.contains(".") && !trimmedValue.contains(",")) {
            return new BigDecimal(trimmedValue).movePointLeft(2);
        }

        // The escala argument does not apply here. The result keeps the scale written in the text,
        // so "1.5" returns 1.5 with scale 1, not 1.50.
        return new BigDecimal(decimalValue);
    }


    /**
     * Arredonda o valor se a escala for maior que a escala informada.
     * @param valor - O valor a ser arredondado.
     * @param escala - O número de casas decimais para arredondar o valor.
     * @return O valor arredondado.
     */
    public static BigDecimal arredondarSeNecessario(@Nullable final BigDecimal valor, int escala) {
        // The scale is compared before any rounding, so a value whose scale is already at or below
        // escala is returned untouched, trailing zeros included. For example, 2.5 with escala 4
        // stays 2.5.
        return CalculadoraBD.validar(valor).scale() > escala ? CalculadoraBD.arredondar(valor, escala) : CalculadoraBD.validar(valor);
    }

    /**
     * Arredonda o valor se a escala for maior que duas casas decimais.
     * @param valor O valor a ser arredondado.
     * @return O valor arredondado.
     */
    public static BigDecimal arredondarSeNecessario(@Nullable final BigDecimal valor) {
        // This behaves like the two-argument version with escala fixed at 2. For example, 3.14159
        // becomes 3.14, while 3.1 stays 3.1.
        return CalculadoraBD.validar(valor).scale() > 2 ? arredondar(valor) : CalculadoraBD.validar(valor);
    }

    /**
     * Arredonda o valor com a escala especificada.
     * @param valor - O valor a ser arredondado.
     * @param escala - O número de casas decimais para arredondar o valor.
     * @return O valor arredondado.
     */
    public static BigDecimal arredondar(@Nullable final BigDecimal valor, final int escala) {
        return CalculadoraBD.validar(valor).setScale(escala, RoundingMode.HALF_UP);
    }

    /**
     * Arredonda o valor.
     * @param valor O valor a ser arredondado.
     * @return O valor arredondado.
     */
    public static BigDecimal arredondar(final BigDecimal valor) {
        return CalculadoraBD.validar(valor).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Método que realiza o truncate, ou seja, remove a parte fracionária e não arredonda valor.
     * @param valor o parâmetro usado para ser truncado.
     * @return o valor truncado sem a parte fracionária.
     */
    public static BigDecimal truncate(final BigDecimal valor) {
        // RoundingMode.DOWN truncates toward zero, so -2.7 becomes -2, not -3.
        return CalculadoraBD.validar(valor).setScale(0, RoundingMode.DOWN);
    }

    /**
     * Nega o valor do parâmetro, ou seja, números positivos ficam negativos.
     * <pre>
     *     Número positivo ou zero fica sendo negativo isoladamente.
     *     Números negativos continuam iguais a eles mesmos
     * </pre>
     * @param valor o valor que será negado.
     * @return o valor negado.
     */
    public static BigDecimal toNegate(final BigDecimal valor) {
        BigDecimal aux = CalculadoraBD.validar(valor);
        // Zero takes the negate branch but stays zero. Only positive values change sign.
        return aux.signum() >= 0 ? aux.negate() : aux;
    }

    /**
     * Método que transforma todos os valores positivos ou negativos em números positivos.
     * @param valor o valor que será tratado.
     * @return o valor positivo ou zero.
     */
    public static BigDecimal toPositive(final BigDecimal valor) {
        BigDecimal aux = CalculadoraBD.validar(valor);
        return  aux.signum() < 0 ? aux.negate() : aux;
    }

    /**
     * Valida o valor de um BigDecimal e retorna uma representação em String.
     * Se o BigDecimal for nulo, retorna BigDecimal.ZERO.
     * @param valor O valor de BigDecimal a ser validado e convertido em String.
     * @return Uma representação em String do valor do BigDecimal, ou a representação em String de BigDecimal.ZERO se o BigDecimal for nulo.
     */
    public static String validarToString(@Nullable BigDecimal valor) {
        return validar(valor).toString();
    }

    /**
     * Valida o valor de um BigDecimal. Se o BigDecimal for nulo, retorna o valor padrão BigDecimal.ZERO.
     * @param valor O valor de BigDecimal a ser validado.
     * @return O valor do BigDecimal original, caso contrário, o valor padrão definido como BigDecimal.ZERO se o BigDecimal for nulo.
     */
    public static BigDecimal validar(@Nullable BigDecimal valor) {
        // Every operation in this class routes nulls through here, so null always acts as ZERO
        // with scale 0.
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /**
     * Determina o número de casas decimais de um valor String.
     * @param valor - A String a ser analisada.
     * @return O número de casas decimais do valor. Se o valor for nulo ou não contiver um ponto decimal, retorna 2.
     */
    private static int escalaDecimal(@Nullable final String valor) {
        if (StringUtils.isBlank(valor)) {
            return 2;
        }

        // Commas become points here, so "1.234,5" leaves "5" after the last point and yields scale
        // 1.
        String str = valor.trim().replace(",", ".");
        // The regex deletes everything up to and including the last '.', and the length of what is
        // left is the count of decimals. "12,345" becomes "12.345", which gives 3.
        return str.contains(".") ? str.replaceAll(".*\\.(?=\\d?)", "").length() : 2;
    }

}
