package com.talmevel.plataforma.util;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.vandeseer.easytable.RepeatedHeaderTableDrawer;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;
import org.vandeseer.easytable.structure.Row;
import org.vandeseer.easytable.structure.Table;
import org.vandeseer.easytable.structure.cell.AbstractCell;
import org.vandeseer.easytable.structure.cell.ImageCell;
import org.vandeseer.easytable.structure.cell.TextCell;

@NullMarked
public final class PdfUtil {

  /* ---------------------------------------
   * Defaults globais para reutilização
   * -------------------------------------- */
  private static final float BORDER_W_DEFAULT = 1f;

  private static final PDType1Font FONT_HELVETICA_BOLD_DEFAULT =
      new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
  private static final PDType1Font FONT_HELVETICA_DEFAULT =
      new PDType1Font(Standard14Fonts.FontName.HELVETICA);

  private static final HorizontalAlignment HORIZONTAL_ALIGNMENT_DEFAULT = HorizontalAlignment.CENTER;
  private static final VerticalAlignment VERTICAL_ALIGNMENT_DEFAULT = VerticalAlignment.MIDDLE;

  private static final Color TEXT_COLOR_HEADER_DEFAULT = Color.DARK_GRAY;
  private static final Color BORDER_COLOR_HEADER_DEFAULT = Color.GRAY;
  private static final int FONT_SIZE_HEADER_DEFAULT = 9;

  private static final Color BACKGROUND_COLOR_HEADER_ROW_DEFAULT = Color.GRAY;
  private static final Color TEXT_COLOR_HEADER_ROW_DEFAULT = Color.WHITE;
  private static final int FONT_SIZE_HEADER_ROW_DEFAULT = 9;

  private static final Color BORDER_COLOR_ITEM_ROW_DEFAULT = Color.LIGHT_GRAY;
  private static final Color BACKGROUND_COLOR_ITEM_ROW_DEFAULT = Color.WHITE;
  private static final int FONT_SIZE_ITEM_ROW_DEFAULT = 9;

  private static final float END_LANDSCAPE_Y_DEFAULT = 55F;
  private static final float OFFSET_LANDSCAPE_Y_DEFAULT = 30f;

  /* ---------------------------------------
   * Página A4 e margens default
   * -------------------------------------- */
  private static final PDPage PAGE_A4_RETRAIT =
      new PDPage(new PDRectangle(PDRectangle.A4.getWidth(), PDRectangle.A4.getHeight()));

  private static final float MARGIN_Y_RETRAIT = 28.35f; // 1 cm em pontos (2.835 * 10)
  /**
   * The lower-left Y of A4 is 0, so this bottom limit equals the 28.35 pt margin.
   */
  private static final float END_RETRAIT_Y_DEFAULT =
      PAGE_A4_RETRAIT.getMediaBox().getLowerLeftY() + MARGIN_Y_RETRAIT;

  // Paddings padrão para células de texto
  private static final float DEFAULT_PADDING_HORIZONTAL = 4f;
  private static final float DEFAULT_PADDING_VERTICAL = 6f;

  private PdfUtil() {}

  /**
   * Adiciona um item de tabela (cell) com padding padrão horizontal/vertical.
   *
   * @param data Texto da célula (não nulo).
   * @return TextCell construída.
   * @see #addTableItem(String, float, float, float)
   */
  public static TextCell addTableItem(
      String data
  ) {
    return addTableItem(data, BORDER_W_DEFAULT, DEFAULT_PADDING_HORIZONTAL,
        DEFAULT_PADDING_HORIZONTAL, DEFAULT_PADDING_VERTICAL, DEFAULT_PADDING_VERTICAL);
  }

  /**
   * Adiciona um item de tabela com padding horizontal igual para esquerda/direita e vertical
   * padrão.
   *
   * @param data              Texto.
   * @param paddingHorizontal Padding (esquerda/direita).
   * @return TextCell.
   * @see #addTableItem(String, float, float, float)
   */
  public static TextCell addTableItem(
      String data,
      float paddingHorizontal
  ) {
    return addTableItem(data, BORDER_W_DEFAULT, paddingHorizontal, paddingHorizontal,
        DEFAULT_PADDING_VERTICAL, DEFAULT_PADDING_VERTICAL);
  }

  /**
   * Adiciona um item de tabela com paddings horizontais e verticais simétricos.
   *
   * @param data              Texto.
   * @param paddingHorizontal Esquerda/Direita.
   * @param paddingVertical   Superior/Inferior.
   * @return TextCell.
   * @see #addTableItem(String, float, float, float, float, float)
   */
  public static TextCell addTableItem(
      String data,
      float paddingHorizontal,
      float paddingVertical
  ) {
    return addTableItem(data, BORDER_W_DEFAULT, paddingHorizontal, paddingHorizontal,
        paddingVertical, paddingVertical);
  }

  /**
   * Adiciona um item com paddings horizontais/verticais independentes (borda padrão).
   *
   * @param data          Texto.
   * @param paddingLeft   Esquerda.
   * @param paddingRight  Direita.
   * @param paddingTop    Topo.
   * @param paddingBottom Base.
   * @return TextCell.
   * @see #addTableItem(String, float, float, float, float, float)
   */
  public static TextCell addTableItem(
      String data,
      float paddingLeft, float paddingRight, float paddingTop, float paddingBottom
  ) {
    return addTableItem(data, BORDER_W_DEFAULT, paddingLeft, paddingRight, paddingTop, paddingBottom);
  }

  /**
   * Construtor principal de item de tabela: define a borda, o texto e paddings personalizados.
   *
   * @param data          Texto.
   * @param borderWidth   Espessura da borda.
   * @param paddingLeft   Esquerda.
   * @param paddingRight  Direita.
   * @param paddingTop    Topo.
   * @param paddingBottom Base.
   * @return TextCell com texto alinhado dentro de padding.
   */
  public static TextCell addTableItem(
      String data,
      float borderWidth,
      float paddingLeft, float paddingRight, float paddingTop, float paddingBottom
  ) {
    return TextCell.builder()
        .borderWidth(borderWidth)
        .text(data)
        .paddingRight(paddingRight)
        .paddingLeft(paddingLeft)
        .paddingBottom(paddingBottom)
        .paddingTop(paddingTop)
        .build();
  }

  /**
   * Desenha um cabeçalho (negrito) seguido de um valor com fonte definida. Se {@code valor}
   * estiver vazio, usa "N/A" como fallback.
   *
   * @param cabecalho     Texto do cabeçalho (pode ser vazio).
   * @param valor         Texto do valor (pode ser vazio).
   * @param tamanhoFonte  Tamanho da fonte.
   * @param conteudo      Stream de conteúdo da página.
   * @param newPositionX  Deslocamento X após o valor (usado pelo {@code addText}).
   * @param newPositionY  Deslocamento Y após o valor (usado pelo {@code addText}).
   * @throws IOException Se ocorrer erro ao escrever no PDF.
   */
  public static void addHeaderAndData(
      String cabecalho,
      String valor,
      int tamanhoFonte,
      PDPageContentStream conteudo,
      int newPositionX,
      int newPositionY) throws IOException {
    if (EmptyUtil.isNotEmpty(cabecalho)) {
      addText(true, false, cabecalho, tamanhoFonte, conteudo, 0, 0);
    }

    if (EmptyUtil.isNotEmpty(valor)) {
      addText(false, false, valor, tamanhoFonte, conteudo, newPositionX,
          newPositionY);
    } else {
      addText(false, false, "N/A", tamanhoFonte, conteudo, newPositionX, newPositionY);
    }
  }

  /**
   * Quando {@code isNewPage} for {@code true}, cria uma nova página (A4 rotacionada) e devolve um
   * novo {@link PDPageContentStream} em modo {@code APPEND}. Caso contrário, apenas anexa na
   * última página existente.
   *
   * @param document      Documento PDF em edição.
   * @param posicaoY      Y corrente (não utilizado).
   * @param alturaNecessaria Altura estimada do bloco (não utilizada).
   * @param isNewPage     Força a criação de uma nova página.
   * @return Um {@link PDPageContentStream} pronto para desenhar no local correto.
   * @throws IOException Se houver erro ao manipular o PDF.
   */
  public static PDPageContentStream verificarEAjustarPosicaoVertical(
      PDDocument document,
      int posicaoY,
      int alturaNecessaria,
      boolean isNewPage)
      throws IOException {
    if (isNewPage) {
      // Width and height are swapped from A4, which gives a landscape page; buildTable does the
      // same for its landscape pages.
      PDPage novaPagina =
          new PDPage(new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth()));
      document.addPage(novaPagina);
      // The content stream opens on a page that has just been created, so APPEND only affects
      // where later drawing is placed. The caller owns the stream and must close it.
      return new PDPageContentStream(document, novaPagina, PDPageContentStream.AppendMode.APPEND,
          true);
    } else {
      // This throws when the document has no pages, because the last page index would be -1.
      return createAppendInPageEnd(document);
    }
  }

  /**
   * Indica se deve iniciar uma nova página, validando a posição atual e a altura necessária para o
   * próximo bloco.
   *
   * @param positionY     Y corrente (início do bloco).
   * @param contentHeight Altura necessária para o bloco.
   * @return {@code true} se a nova página deve ser criada; {@code false} caso contrário.
   */
  public static boolean validateIsNewPage(
      int positionY,
      int contentHeight) {
    // The page break is decided against the fixed landscape bottom limit of 55 points, whatever
    // the page orientation. For example, Y 100 with height 50 gives 50, which is below 55, so a
    // new page is needed.
    return (positionY - contentHeight) < END_LANDSCAPE_Y_DEFAULT;
  }

  /**
   * Cria um {@link PDPageContentStream} na <strong>última página</strong> do documento informado,
   * em modo {@link PDPageContentStream.AppendMode#APPEND}.
   *
   * @param document Documento PDF alvo.
   * @return Stream posicionado na última página para continuar o desenho.
   * @throws IOException Se houver erro ao manipular o PDF.
   */
  public static PDPageContentStream createAppendInPageEnd(
      PDDocument document) throws IOException {
    // The page index is number of pages minus one. With an empty document the lookup fails.
    return new PDPageContentStream(
        document,
        document.getPage(document.getNumberOfPages() - 1),
        PDPageContentStream.AppendMode.APPEND,
        true);
  }

  /**
   * Retorna o valor X informado, sem alteração.
   *
   * @param newValueX Valor de X.
   * @return O mesmo valor de X.
   */
  public static float defineNewValueX(
      float newValueX) {
    return newValueX;
  }

  /**
   * Soma a posição X atual com um incremento.
   *
   * @param positionX    Posição X atual.
   * @param newPositionX Incremento de X.
   * @return Nova posição X.
   */
  public static float newPositionX(
      float positionX,
      float newPositionX) {
    return positionX + newPositionX;
  }

  /**
   * Retorna o valor Y informado, sem alteração.
   *
   * @param newValueY Valor de Y.
   * @return O mesmo valor de Y.
   */
  public static float defineNewValueY(
      float newValueY) {
    return newValueY;
  }

  /**
   * Soma a posição Y atual com um incremento.
   *
   * @param positionY    Posição Y atual.
   * @param newPositionY Incremento de Y.
   * @return Nova posição Y.
   */
  public static int newPositionY(
      int positionY,
      int newPositionY) {
    return positionY + newPositionY;
  }

  /**
   * Soma a posição Y atual com um incremento.
   *
   * @param positionY    Posição Y atual.
   * @param newPositionY Incremento de Y.
   * @return Nova posição Y.
   */
  public static float newPositionY(
      float positionY,
      float newPositionY) {
    return positionY + newPositionY;
  }

  /**
   * Valida e formata um contato (telefone/celular) para (DDD) + número, quando DDD e número estão
   * presentes. Caso contrário, retorna apenas o número formatado.
   *
   * @param ddd                 DDD (pode ser vazio).
   * @param telefoneOuCelular   Número (campo único normalizado).
   * @return Texto formatado.
   */
  public static String validAndFormatContato(
      String ddd,
      String telefoneOuCelular) {
    // The DDD parentheses are added only when both parts are present. With an empty number the
    // result is "N/A" even if a DDD is given.
    if (EmptyUtil.isAllNotEmpty(ddd, telefoneOuCelular)) {
      return String.format("(%s) %s"
          , ddd, formatContato(telefoneOuCelular));
    }
    return formatContato(telefoneOuCelular);
  }

  /**
   * Formata um número (normalizado) colocando "-" antes dos 4 últimos caracteres, quando ele tem
   * ao menos 8 caracteres.
   *
   * @param telefoneOuCelular Número puro (sem máscara).
   * @return Número formatado ou {@code "N/A"} se vazio.
   */
  public static String formatContato(
      String telefoneOuCelular) {
    if (EmptyUtil.isNotEmpty(telefoneOuCelular)) {
      var quantidadeCaracteres = telefoneOuCelular.length();
      if (quantidadeCaracteres >= 8) {
        // A hyphen is inserted before the last four characters. For example, "11987654321" becomes
        // "1198765-4321", and an 8-character number "12345678" becomes "1234-5678". Shorter
        // numbers are returned unchanged.
        String parteInicial = telefoneOuCelular.substring(0, quantidadeCaracteres - 4) + "-";
        String parteFinal = telefoneOuCelular.substring(quantidadeCaracteres - 4);
        return parteInicial.concat(parteFinal);
      } else {
        return telefoneOuCelular;
      }
    }
    return "N/A";
  }

  /**
   * Cria uma célula com imagem (borda padrão) e altura mínima/máxima informadas. Usa representação
   * direta dos bytes via {@code PDImageXObject.createFromByteArray}.
   *
   * @param imagemByte Imagem em bytes.
   * @param minHeight  Altura mínima.
   * @param maxHeight  Altura máxima.
   * @return Célula com imagem.
   * @throws IOException Se a imagem não puder ser criada.
   */
  public static AbstractCell addImage(
      byte[] imagemByte, float minHeight, float maxHeight) throws IOException {
    return addImage(imagemByte, minHeight, maxHeight, BORDER_W_DEFAULT);
  }

  /**
   * Variante com espessura de borda para a célula de imagem.
   *
   * @param imagemByte  Imagem em bytes.
   * @param minHeight   Altura mínima.
   * @param maxHeight   Altura máxima.
   * @param borderWidth Espessura da borda.
   * @return Célula com imagem.
   * @throws IOException Se a imagem não puder ser criada.
   */
  public static AbstractCell addImage(
      byte[] imagemByte, float minHeight, float maxHeight,
      float borderWidth)
      throws IOException {
    return ImageCell.builder()
        .image(PDImageXObject.createFromByteArray(new PDDocument(), imagemByte, "imagemDto"))
        .borderWidth(borderWidth)
        .minHeight(minHeight)
        .maxHeight(maxHeight)
        .build();
  }

  /* --------------------------------------------------------------------------------------------
   *  CABEÇALHO DE TABELA (TableHeader) — sobrecargas
   * ------------------------------------------------------------------------------------------ */

  /**
   * Configura o cabeçalho de uma tabela (cores/tipografia) e adiciona a linha de cabeçalho usando
   * a configuração padrão de {@link #defaultTableHeaderRowConfig()}.
   *
   * @param tableBuilder Builder da tabela.
   * @param headerList   Lista de labels em string para células de cabeçalho.
   */
  public static void defaultTableHeader(
      Table.TableBuilder tableBuilder,
      List<String> headerList) {
    defaultTableHeader(tableBuilder, headerList, defaultTableHeaderRowConfig());
  }

  /**
   * Configura o cabeçalho com <em>row config</em> personalizada, usando os defaults de tabela/células.
   *
   * @param tableBuilder   Builder da tabela.
   * @param headerList     Lista de labels em string para células de cabeçalho.
   * @param rowBuilderHeader Row config (ex.: {@link #customRowConfig(Color, Color, Color, Integer, PDType1Font,
   *         HorizontalAlignment, VerticalAlignment)} ou {@link #defaultTableHeaderRowConfig()}).
   */
  public static void defaultTableHeader(
      Table.TableBuilder tableBuilder,
      List<String> headerList,
      Row.RowBuilder rowBuilderHeader) {
    customTableHeader(tableBuilder, headerList, FONT_HELVETICA_BOLD_DEFAULT,
        BORDER_COLOR_HEADER_DEFAULT, TEXT_COLOR_HEADER_DEFAULT, FONT_SIZE_HEADER_DEFAULT,
        DEFAULT_PADDING_HORIZONTAL, DEFAULT_PADDING_HORIZONTAL, DEFAULT_PADDING_VERTICAL,
        DEFAULT_PADDING_VERTICAL, rowBuilderHeader);
  }

  /**
   * Configura o cabeçalho da tabela com tipografia/cores informadas e row config custom
   * (mantendo paddings padrão).
   *
   * @param tableBuilder   Builder da tabela.
   * @param headerList     Lista de labels em string para células de cabeçalho.
   * @param font           Fonte para o texto do cabeçalho.
   * @param borderColor    Cor de borda da tabela.
   * @param textColor      Cor de texto das células.
   * @param fontSize       Tamanho da fonte.
   * @param rowBuilderHeader Row config (ex.: {@link #customRowConfig(Color, Color, Color, Integer, PDType1Font,
         HorizontalAlignment, VerticalAlignment)})
   */
  public static void customTableHeader(
      Table.TableBuilder tableBuilder,
      List<String> headerList,
      @Nullable PDType1Font font,
      @Nullable Color borderColor,
      @Nullable Color textColor,
      Integer fontSize,
      Row.RowBuilder rowBuilderHeader) {
    customTableHeader(tableBuilder, headerList, font, borderColor, textColor, fontSize,
        DEFAULT_PADDING_HORIZONTAL, DEFAULT_PADDING_HORIZONTAL, DEFAULT_PADDING_VERTICAL,
        DEFAULT_PADDING_VERTICAL, rowBuilderHeader);
  }

  /**
   * Igual ao anterior, porém com paddings horizontais (esquerda/direita) informados, mantendo
   * verticais padrão.
   *
   * @param rowPaddingRight Padding direito aplicado nas células.
   * @param rowPaddingLeft  Padding esquerdo aplicado nas células.
   * @see #customTableHeader(Table.TableBuilder, List, PDType1Font, Color, Color, Integer, float, float, float, float, Row.RowBuilder)
   */
  public static void customTableHeader(
      Table.TableBuilder tableBuilder,
      List<String> headerList,
      @Nullable PDType1Font font,
      @Nullable Color borderColor,
      @Nullable Color textColor,
      Integer fontSize,
      float rowPaddingRight, float rowPaddingLeft,
      Row.RowBuilder rowBuilderHeader) {
    customTableHeader(tableBuilder, headerList, font, borderColor, textColor, fontSize,
        rowPaddingRight, rowPaddingLeft, DEFAULT_PADDING_VERTICAL, DEFAULT_PADDING_VERTICAL,
        rowBuilderHeader);
  }

  /**
   * Versão totalmente customizável do cabeçalho: font/cores/tamanho + paddings individuais +
   * row config.
   *
   * <p><b>Observação:</b> este método atribui fonte, cor de texto e cor da borda na tabela
   * conforme parâmetros.
   *
   * @param tableBuilder    Builder da tabela.
   * @param headerList      Lista de labels.
   * @param font            Fonte da tabela/cabeçalho.
   * @param borderColor     Cor borda da tabela.
   * @param textColor       Cor do texto da tabela/cabeçalho.
   * @param fontSize        Tamanho da fonte da tabela/cabeçalho.
   * @param rowPaddingRight Padding direito das células.
   * @param rowPaddingLeft  Padding esquerdo das células.
   * @param rowPaddingTop   Padding superior.
   * @param rowPaddingBottom Padding inferior.
   * @param rowBuilderHeader Row config (ex.: {@link #customRowConfig(Color, Color, Color, Integer, PDType1Font, HorizontalAlignment, VerticalAlignment)}).
   */
  public static void customTableHeader(
      Table.TableBuilder tableBuilder,
      List<String> headerList,
      @Nullable PDType1Font font,
      @Nullable Color borderColor,
      @Nullable Color textColor,
      Integer fontSize,
      float rowPaddingRight, float rowPaddingLeft, float rowPaddingTop, float rowPaddingBottom,
      Row.RowBuilder rowBuilderHeader) {
    // The header font, colors and size are set on the whole table, so they also become the
    // defaults for later item rows unless a row or cell overrides them.
    tableBuilder.font(font)
        .borderColor(borderColor)
        .textColor(textColor)
        .fontSize(fontSize);
    // Each label becomes one cell, in list order. An empty list adds a header row with no cells.
    headerList.forEach(h ->
        rowBuilderHeader.add(
            TextCell.builder()
                .borderWidth(BORDER_W_DEFAULT)
                .text(h)
                .paddingRight(rowPaddingRight)
                .paddingLeft(rowPaddingLeft)
                .paddingTop(rowPaddingTop)
                .paddingBottom(rowPaddingBottom)
                .build()
        )
    );
    // The header is added as a row here, so it must be called before any item rows are added to
    // the builder.
    tableBuilder.addRow(rowBuilderHeader.build());
  }

  /* --------------------------------------------------------------------------------------------
   *  ROW CONFIG — Cabeçalhos e Linhas de item
   * ------------------------------------------------------------------------------------------ */

  /**
   * Configuração padrão para a <em>linha de cabeçalho</em> (fundo cinza, texto branco, fonte/negrito).
   *
   * @return {@link Row.RowBuilder} padrão para cabeçalho.
   */
  public static Row.RowBuilder defaultTableHeaderRowConfig() {
    // The header row is given no border color, so it keeps the border color set on the table.
    return customRowConfig(
        BACKGROUND_COLOR_HEADER_ROW_DEFAULT, null,
        TEXT_COLOR_HEADER_ROW_DEFAULT,
        FONT_SIZE_HEADER_ROW_DEFAULT,
        FONT_HELVETICA_BOLD_DEFAULT,
        HORIZONTAL_ALIGNMENT_DEFAULT,
        null // Não define vertical para cabeçalho (mantém defaults)
    );
  }

  /**
   * Configuração padrão para <em>linhas de item</em> (fundo branco, borda cinza claro, fonte normal).
   *
   * @return {@link Row.RowBuilder} padrão para linhas de item.
   */
  public static Row.RowBuilder defaultTableItemRowConfig() {
    return customRowConfig(
        BACKGROUND_COLOR_ITEM_ROW_DEFAULT, BORDER_COLOR_ITEM_ROW_DEFAULT,
        null, FONT_SIZE_ITEM_ROW_DEFAULT,
        FONT_HELVETICA_DEFAULT,
        HORIZONTAL_ALIGNMENT_DEFAULT, VERTICAL_ALIGNMENT_DEFAULT);
  }

  /**
   * Constrói um {@link Row.RowBuilder} customizável para linhas/células da tabela.
   *
   * @param backgroundColor      Cor de fundo (nullable).
   * @param borderColor          Cor da borda (nullable).
   * @param textColor            Cor do texto (nullable).
   * @param fontSize             Tamanho da fonte (nullable).
   * @param font                 Fonte do texto (nullable).
   * @param horizontalAlignment  Alinhamento horizontal (nullable).
   * @param verticalAlignment    Alinhamento vertical (nullable).
   * @return Builder de row para encadear {@code .build()} depois.
   */
  public static Row.RowBuilder customRowConfig(
      @Nullable Color backgroundColor,
      @Nullable Color borderColor,
      @Nullable Color textColor,
      @Nullable Integer fontSize,
      @Nullable PDType1Font font,
      @Nullable HorizontalAlignment horizontalAlignment,
      @Nullable VerticalAlignment verticalAlignment) {
    return Row.builder()
        .backgroundColor(backgroundColor)
        .borderColor(borderColor)
        .textColor(textColor)
        .font(font)
        .fontSize(fontSize)
        .horizontalAlignment(horizontalAlignment)
        .verticalAlignment(verticalAlignment);
  }

  /* --------------------------------------------------------------------------------------------
   *  VALORES MONETÁRIOS / FORMATAÇÕES
   * ------------------------------------------------------------------------------------------ */

  /**
   * Adiciona uma célula de valor formatado em pt-BR com 2 casas decimais (sem símbolo) e borda
   * padrão.
   *
   * @param value Valor monetário.
   * @return Célula {@link TextCell} com o valor formatado.
   */
  public static TextCell addTableValue(
      BigDecimal value) {
    return addTableValue(value, 1f);
  }

  public static TextCell addTableValue(
      BigDecimal value,
      float borderWidth) {
    return TextCell.builder()
        .borderWidth(borderWidth)
        .text(formatValueInReal(value))
        .build();
  }

  /**
   * Formata o valor em pt-BR (2 casas decimais), usando vírgula como separador decimal.
   *
   * @param valor Valor a formatar.
   * @return Representação em string, sem símbolo monetário.
   */
  public static String formatValueInReal(
      BigDecimal valor) {
    return formatValueBr(valor, 2);
  }

  /**
   * Formata peso (3 casas decimais) em pt-BR.
   *
   * @param valor Peso.
   * @return String formatada (sem símbolo).
   */
  public static String formatPeso(
      BigDecimal valor) {
    return formatValueBr(valor, 3);
  }

  /**
   * Formata números no padrão pt-BR com quantidade fixa de casas decimais.
   *
   * @param valor              Valor a formatar.
   * @param maximoDigitosDecimais Quantidade de casas decimais exibidas.
   * @return String formatada.
   */
  public static String formatValueBr(
      BigDecimal valor,
      int maximoDigitosDecimais) {
    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.of("pt", "BR"));
    // Setting both the minimum and maximum fraction digits to the same value fixes the number of
    // decimals. Values are rounded to that count, and grouping uses pt-BR separators. For example,
    // 1234.5 with 2 decimals gives "1.234,50".
    numberFormat.setMaximumFractionDigits(maximoDigitosDecimais);
    numberFormat.setMinimumFractionDigits(maximoDigitosDecimais);
    return numberFormat.format(valor);
  }

  /**
   * Converte um valor para Real (BRL) em string com símbolo de moeda.
   *
   * @param valor Valor a formatar.
   * @return String em BRL.
   */
  public static String toBRLCurrency(
      BigDecimal valor) {
    // The result includes the R$ symbol and pt-BR separators. Depending on the JDK, the separator
    // after the symbol may be a non-breaking space.
    return NumberFormat.getCurrencyInstance(Locale.of("pt", "BR"))
        .format(valor);
  }

  /* --------------------------------------------------------------------------------------------
   *  DESENHO DE TABELAS
   * ------------------------------------------------------------------------------------------ */

  /**
   * Desenha a tabela em <strong>página em paisagem</strong> usando as margens padrão
   * ({@link #END_LANDSCAPE_Y_DEFAULT} e {@link #OFFSET_LANDSCAPE_Y_DEFAULT}).
   *
   * @param tabela    Tabela a ser desenhada.
   * @param conteudo  Stream de conteúdo da página atual.
   * @param documento Documento PDF em edição.
   * @param posX      Posição X inicial da tabela.
   * @param posY      Posição Y inicial da tabela.
   * @return Nova posição Y após o desenho da tabela.
   * @throws IOException Se ocorrer erro de escrita.
   * @see #buildTable(Table, PDPageContentStream, PDDocument, float, float, float, float, boolean)
   */
  public static int buildTableInLandscape(Table tabela,
      PDPageContentStream conteudo,
      PDDocument documento,
      int posX, int posY) throws IOException {
    var tabelaDrawer = buildTable(tabela, conteudo, documento, posX, posY,
        END_LANDSCAPE_Y_DEFAULT, OFFSET_LANDSCAPE_Y_DEFAULT, true);
    // The final Y is truncated to int.
    return (int) getPositionY(tabelaDrawer);
  }

  /**
   * Desenha a tabela usando as margens padrão (~1 cm) em A4 retrato.
   *
   * @param tabela    Tabela a ser desenhada.
   * @param conteudo  Stream de conteúdo da página atual.
   * @param documento Documento PDF em edição.
   * @param posX      Posição X inicial da tabela.
   * @param posY      Posição Y inicial da tabela.
   * @return Nova posição Y após o desenho da tabela.
   * @throws IOException Se ocorrer erro de escrita.
   * @see #buildTable(Table, PDPageContentStream, PDDocument, float, float, float, float, boolean)
   */
  public static float buildTableInRetrait(Table tabela,
      PDPageContentStream conteudo,
      PDDocument documento, float posX, float posY)
      throws IOException {
    var tabelaDrawer = buildTable(tabela, conteudo, documento, posX, posY,
        END_RETRAIT_Y_DEFAULT, END_RETRAIT_Y_DEFAULT, false);
    return getPositionY(tabelaDrawer);
  }

  /**
   * Núcleo de desenho de tabela com parâmetros de página e margens.
   *
   * @param tabela    Tabela a ser desenhada.
   * @param conteudo  Stream de conteúdo da página atual.
   * @param documento Documento PDF em edição.
   * @param posX      Posição X inicial.
   * @param posY      Posição Y inicial.
   * @param endY      Limite inferior do bloco (define o "end" do desenho).
   * @param offsetY   Margem repassada ao desenho das páginas seguintes.
   * @param isLandscape {@code true} para A4 paisagem; {@code false} para A4 retrato.
   * @return {@link RepeatedHeaderTableDrawer} já utilizado, para obter o {@code finalY}.
   * @throws IOException Se ocorrer erro de escrita no PDF.
   */
  public static RepeatedHeaderTableDrawer buildTable(Table tabela,
      PDPageContentStream conteudo,
      PDDocument documento,
      float posX, float posY,
      float endY, float offsetY,
      boolean isLandscape)
      throws IOException {
    var tabelaDrawer = RepeatedHeaderTableDrawer.builder()
        .contentStream(conteudo)
        .startX(posX)
        .startY(posY)
        .endY(endY)
        .table(tabela)
        .build();

    if (isLandscape) {
      // Pages are created on demand while the table is drawn. The drawer keeps drawing the
      // repeated header on each new page, and each new page has the same orientation as the chosen
      // layout.
      tabelaDrawer.draw(() -> documento,
          () -> new PDPage(
              new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth())), offsetY);
    } else {
      tabelaDrawer.draw(() -> documento,
          () -> new PDPage(new PDRectangle(PDRectangle.A4.getWidth(), PDRectangle.A4.getHeight())),
          offsetY);
    }
    // After draw, finalY reflects the last page used, which may not be the page of the stream that
    // was passed in.
    return tabelaDrawer;
  }

  /**
   * Obtém a posição Y final da tabela desenhada pelo {@link RepeatedHeaderTableDrawer}.
   *
   * @param tabelaCompleta Desenhador de tabela utilizado no {@code buildTable}.
   * @return {@code finalY} da tabela.
   */
  public static float getPositionY(
      RepeatedHeaderTableDrawer tabelaCompleta) {
    return tabelaCompleta.getFinalY();
  }

  /* --------------------------------------------------------------------------------------------
   *  PAGINAÇÃO DO DOCUMENTO
   * ------------------------------------------------------------------------------------------ */

  /**
   * Adiciona um rodapé centralizado no formato "Página X de N" em todas as páginas do documento.
   * Utiliza fonte de tamanho 10 e altura 30.
   *
   * @param documento Documento PDF em edição.
   * @throws IOException Se ocorrer erro de escrita.
   */
  public static void addNumberPagesInFooter(
      PDDocument documento)
      throws IOException {
    int tamanhoPadraoFonte = 10;
    float localizacaoYPadrao = 30f;
    for (int i = 0; i < documento.getNumberOfPages(); i++) {
      PDPage page = documento.getPage(i);
      PDRectangle pageSize = page.getMediaBox();

      // APPEND with resetContext true restores the graphics state first, so the footer is not
      // affected by transforms or colors left by earlier drawing on the page. The footer is added
      // to every page, so it should run after all pages exist, or the total N is undercounted.
      try (PDPageContentStream contents = new PDPageContentStream(
          documento, page, PDPageContentStream.AppendMode.APPEND, true, true)) {

        String text = String.format("Página %d de %d", i + 1, documento.getNumberOfPages());

        // This is the string width in points, which is font units multiplied by the font size and
        // divided by 1000. It is used to center the footer: for example, a 300 pt wide text on an
        // 842 pt wide page gives x = 271.
        float pageWidth = FONT_HELVETICA_DEFAULT.getStringWidth(text) * tamanhoPadraoFonte / 1000;
        float x = (pageSize.getWidth() - pageWidth) / 2;

        contents.beginText();
        // isAppend is true and x is non-zero, so addText positions the text first and then writes
        // it. The float coordinates are truncated to int on the way.
        addText(false, true, text, tamanhoPadraoFonte, contents, x, localizacaoYPadrao);
        contents.endText();
      }
    }
  }

  /* --------------------------------------------------------------------------------------------
   *  TEXTO / HELPERS GERAIS
   * ------------------------------------------------------------------------------------------ */

  /**
   * Escreve um texto simples com fonte/tamanho na posição informada.
   *
   * @param texto        Texto a escrever.
   * @param tamanhoFonte Tamanho da fonte.
   * @param conteudo     Stream de conteúdo da página.
   * @param fonte        Fonte a ser usada.
   * @param posX         Posição X.
   * @param posY         Posição Y.
   * @throws IOException Se ocorrer erro de escrita.
   */
  public static void addTextLite(String texto, int tamanhoFonte, PDPageContentStream conteudo,
      PDType1Font fonte, float posX, float posY) throws IOException {
    conteudo.beginText();
    conteudo.newLineAtOffset(posX, posY);
    conteudo.setFont(fonte, tamanhoFonte);
    conteudo.showText(texto);
    conteudo.endText();
  }

  /**
   * Escreve um texto quebrando em linhas quando exceder a largura máxima informada. A quebra é
   * simples: acumula palavras até que a largura exceda o limite e então efetua o deslocamento em Y
   * (valor fixo de -15 pts).
   *
   * @param conteudo     Stream de conteúdo da página.
   * @param tamanhoFonte Tamanho da fonte.
   * @param texto        Texto original.
   * @param posX         Deslocamento X aplicado nas linhas.
   * @param posY         Posição Y de referência (retornada se o texto estiver vazio).
   * @param maxWidth     Largura máxima do texto.
   * @return Posição Y ajustada pelo deslocamento acumulado das linhas.
   * @throws IOException Se ocorrer erro de escrita.
   */
  public static int addTextoComQuebraDeLinha(PDPageContentStream conteudo,
      int tamanhoFonte,
      String texto,
      int posX, int posY,
      float maxWidth
  )
      throws IOException {
    // Empty or null text draws nothing and returns posY unchanged.
    if (EmptyUtil.isEmpty(texto)) {
      return posY;
    }
    int deslocamentoAtualY = 0;
    // StringUtils.split merges consecutive spaces and drops leading and trailing ones, so runs of
    // blanks never produce empty words. Only the space character separates words; tabs and line
    // breaks stay inside a word.
    String[] palavras = StringUtils.split(texto, " ");
    StringBuilder sb = new StringBuilder();

    for (String palavra : palavras) {
      // The candidate line keeps the trailing space from each earlier word, so the measured width
      // includes those spaces. The width formula is font units per 1000 multiplied by the font
      // size. For example, 500 units at size 10 gives 5 points.
      String textoTemporario = sb + palavra;
      float largura =
          tamanhoFonte * FONT_HELVETICA_DEFAULT.getStringWidth(textoTemporario)
              / 1000f;

      // The break is tested before the word is appended, so the word that overflows starts the
      // next line. A single word wider than maxWidth is still written on its own line without
      // being split. On the first word sb is empty, so an overflowing first word flushes an empty
      // line.
      if (largura > maxWidth) {
        addText(false, false, sb.toString(), tamanhoFonte, conteudo, posX, -15);
        deslocamentoAtualY = newPositionY(deslocamentoAtualY, -15);
        sb.setLength(0);
      }
      sb.append(palavra).append(" ");
    }

    // The last accumulated line is always written, even when it holds only the trailing space left
    // by the previous break. The leftover text is never empty here because the loop appends a word
    // after every flush.
    addText(false, false, sb.toString(), tamanhoFonte, conteudo, posX, -15);
    deslocamentoAtualY = newPositionY(deslocamentoAtualY, -15);
    // deslocamentoAtualY is negative, so adding it lowers the result along with the text. For
    // example, posY 500 with three lines gives 500 + (-45) = 455.
    return posY + deslocamentoAtualY;
  }

  /**
   * Escreve texto com controle simples de fonte e movimento.
   *
   * @param isHeader     Se o texto é cabeçalho (negrito).
   * @param isAppend     Se deve acrescentar offsets (usando {@code newLineAtOffset}).
   * @param texto        Texto.
   * @param tamanhoFonte Tamanho da fonte.
   * @param conteudo     Stream de conteúdo.
   * @param posX         Deslocamento X (convertido para int na chamada interna).
   * @param posY         Deslocamento Y (convertido para int na chamada interna).
   * @throws IOException Se ocorrer erro de escrita.
   */
  public static void addText(boolean isHeader,
      boolean isAppend,
      String texto,
      int tamanhoFonte,
      PDPageContentStream conteudo,
      float posX, float posY) throws IOException {
    // Casting to int truncates toward zero, so fractional positions lose their fraction. For
    // example, 271.9 becomes 271.
    addText(isHeader, isAppend, texto, tamanhoFonte, conteudo, (int) posX, (int) posY);
  }

  /**
   * Escreve texto com fontes regular/bold. Em modo {@code append} com deslocamento não nulo,
   * posiciona antes de escrever e desce uma linha depois; fora dele, aplica o deslocamento
   * ({@code posX}, {@code posY}) após o texto quando não for cabeçalho.
   *
   * @param isHeader     Se o texto é cabeçalho (negrito).
   * @param isAppend     Se deve acrescentar offsets (usando {@code newLineAtOffset}).
   * @param texto        Texto.
   * @param tamanhoFonte Tamanho da fonte.
   * @param conteudo     Stream de conteúdo.
   * @param posX         Deslocamento X.
   * @param posY         Deslocamento Y.
   * @throws IOException Se ocorrer erro de escrita.
   */
  public static void addText(boolean isHeader,
      boolean isAppend,
      String texto,
      int tamanhoFonte,
      PDPageContentStream conteudo,
      int posX, int posY) throws IOException {

    // Positioning only happens when isAppend is set and at least one offset is non-zero; with a
    // zero offset, append mode falls to the else branch and writes at the current text position
    // without moving. Both branches assume the caller already called beginText, because
    // newLineAtOffset and showText are only valid inside a text object.
    if (isAppend && (posX != 0 || posY != 0)) {
      conteudo.newLineAtOffset(posX, posY);
      conteudo.setFont(
          isHeader ? FONT_HELVETICA_BOLD_DEFAULT : FONT_HELVETICA_DEFAULT, tamanhoFonte);
      conteudo.showText(texto);
      // After writing in append mode, the cursor drops 15 points so the next call starts one line
      // lower, relative to the position just set.
      conteudo.newLineAtOffset(0, -15);
    } else {
      conteudo.setFont(isHeader ? FONT_HELVETICA_BOLD_DEFAULT : FONT_HELVETICA_DEFAULT,
          tamanhoFonte);
      conteudo.showText(texto);
      if (!isHeader && !isAppend) {
        // Outside append mode the offset is applied after the text, so it places the next line
        // rather than this one. Headers never move, which lets addHeaderAndData write the bold
        // label and the value on the same line.
        conteudo.newLineAtOffset(posX, posY);
      }
    }
  }

  /**
   * Anexa o ícone/logo do domínio no <strong>lado direito</strong> da página com o tamanho
   * informado, posicionado a partir de (725, 500).
   *
   * @param conteudo  Stream de conteúdo da página.
   * @param documento Documento PDF em edição.
   * @param width     Largura em pontos.
   * @param height    Altura em pontos.
   */
  public static void attachLogoIconInRightSideOfPage(PDPageContentStream conteudo,
      PDDocument documento,
      int width, int height) {
    float posXIcon = 725f;
    float posYIcon = 500f;
    attachLogoIcon(conteudo, documento, posXIcon, posYIcon, width, height);
  }

  /**
   * Anexa o ícone/logo do domínio no lado direito da página com tamanho padrão (64x64),
   * posicionado a partir de (725, 500).
   *
   * @param conteudo  Stream de conteúdo da página.
   * @param documento Documento PDF em edição.
   */
  public static void attachLogoIconInRightSideOfPage(PDPageContentStream conteudo,
      PDDocument documento) {
    float posXIcon = 725f;
    float posYIcon = 500f;
    attachLogoIcon(conteudo, documento, posXIcon, posYIcon, 64, 64);
  }

  /**
   * Insere um logotipo (PNG) a partir do classpath em uma posição absoluta, com altura/largura
   * definidas. Log do erro é emitido via {@code LogUtil.consoleError} em caso de falha de leitura.
   *
   * @param conteudo  Stream de conteúdo da página.
   * @param documento Documento PDF em edição.
   * @param posX      Posição X em pontos.
   * @param posY      Posição Y em pontos.
   * @param width     Largura em pontos.
   * @param height    Altura em pontos.
   */
  public static void attachLogoIcon(PDPageContentStream conteudo,
      PDDocument documento,
      float posX, float posY,
      int width, int height
  ) {
    try (InputStream inputStream = PdfUtil.class.getResourceAsStream(
        "/static/images/pdf/icon-avant-black-small.png")) {

      // getResourceAsStream returns null when the resource is missing. This throw routes that case
      // into the same catch as read errors, so the logo is skipped and nothing propagates to the
      // caller.
      if (inputStream == null) {
        throw new IOException("Logo não encontrado!");
      }

      PDImageXObject pdImage = PDImageXObject.createFromByteArray(documento,
          inputStream.readAllBytes(), "logo_avt");

      // Setting the leading changes the line spacing of the stream for later text, not just for
      // the image.
      conteudo.setLeading(14.5f);
      conteudo.drawImage(pdImage, posX, posY, width, height);
    } catch (IOException e) {
      LogUtil.consoleError(e);
    }
  }

  /**
   * Remove caracteres de controle de uma string, substituindo-os por espaço em branco.
   *
   * @param str String de entrada.
   * @return String “sanitizada” sem caracteres de controle.
   */
  public static String removerCaracteresDeControle(
      String str) {
    // Each control character becomes one space, so the string length is unchanged. Line breaks and
    // tabs are also replaced, which matters because showText cannot encode them with the standard
    // fonts.
    return str.replaceAll("\\p{Cntrl}", " ");
  }

  /**
   * Desenha uma linha horizontal do ponto (x1,y) ao ponto (x2,y).
   *
   * @param conteudo Stream de conteúdo da página.
   * @param x1       Coordenada X inicial.
   * @param x2       Coordenada X final.
   * @param y        Coordenada Y comum.
   * @throws IOException Se ocorrer erro de escrita.
   */
  public static void drawHorizontalLine(
      PDPageContentStream conteudo,
      float x1,
      float x2,
      float y) throws IOException {
    conteudo.moveTo(x1, y);
    conteudo.lineTo(x2, y);
    conteudo.stroke();
  }

  /**
   * Desenha uma linha vertical do ponto (x,y1) ao ponto (x,y2).
   *
   * @param conteudo Stream de conteúdo da página.
   * @param x        Coordenada X comum.
   * @param y1       Coordenada Y inicial.
   * @param y2       Coordenada Y final.
   * @throws IOException Se ocorrer erro de escrita.
   */
  public static void drawVerticalLine(
      PDPageContentStream conteudo,
      float x,
      float y1,
      float y2
  ) throws IOException {
    conteudo.moveTo(x, y1);
    conteudo.lineTo(x, y2);
    conteudo.stroke();
  }

  /**
   * Desenha um retângulo a partir de (x,y) com largura e altura dadas (outline).
   *
   * @param conteudo Stream de conteúdo da página.
   * @param x        Coordenada X inicial.
   * @param y        Coordenada Y inicial.
   * @param width    Largura.
   * @param height   Altura.
   * @throws IOException Se ocorrer erro de escrita.
   */
  public static void drawRectangle(
      PDPageContentStream conteudo,
      float x,
      float y,
      float width,
      float height
  ) throws IOException {
    conteudo.addRect(x, y, width, height);
    conteudo.stroke();
  }

  /**
   * Retorna o horário atual formatado como {@code HH:mm}.
   *
   * @return Hora atual no formato {@code HH:mm}.
   */
  public static String obterHorarioAtual() {
    // This uses the system default time zone.
    return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
  }

}
