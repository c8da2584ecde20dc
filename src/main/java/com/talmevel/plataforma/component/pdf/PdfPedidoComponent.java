/*
 * Renders an order as a landscape PDF with PDFBox and easytable and returns the saved bytes.
 * createPdf writes a block of labelled header fields, then an item table, a totals table, a
 * closing notice with an optional note, and page numbers. The fields positionX and positionY carry
 * the current drawing position across these helpers: newPositionY moves it along with each
 * relative text offset, the table builders return the new Y, and validateIsNewPage resets it when
 * the closing block needs a fresh page. Because this position lives in the component instance,
 * createPdf is synchronized and reinitializes it on each call. The SUFRAMA flag adds one column to
 * both tables, and headers, widths and row cells stay aligned.
 */
package com.talmevel.plataforma.component.pdf;

import com.talmevel.plataforma.dto.common.PedidoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.PedidoItensPdfDto;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.PdfUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.jspecify.annotations.NullMarked;
import org.springframework.stereotype.Component;
import org.vandeseer.easytable.structure.Row;
import org.vandeseer.easytable.structure.Table;

@Component
@NullMarked
public class PdfPedidoComponent {

  /**
   * Start of the header text, and the position both coordinates return to after a page break in
   * validateIsNewPage.
   */
  private static final int INICIAL_X = 50;
  private static final int INICIAL_Y = 550;

  /**
   * Right margin subtracted from the page width to get the wrap limit for the note text.
   */
  private static final int FINAL_X = 190;
  /**
   * Bottom limit handed to PdfUtil when deciding whether the closing block needs a new page.
   */
  private static final int FINAL_Y = 55;

  /**
   * Shared drawing cursor, mutated by every helper below; it is only consistent while createPdf
   * holds the instance lock.
   */
  private int positionX = 0;
  private int positionY = 0;

  /**
   * Returns an empty array instead of a PDF when the header or the item list is empty. Any
   * IOException is rethrown unchecked.
   */
  public synchronized byte[] createPdf(
      final PedidoCabecalhoPdfDto dtoCabecalhoPdf, final List<PedidoItensPdfDto> dtoItensPdf) {
    if (EmptyUtil.isAnyEmpty(dtoCabecalhoPdf, dtoItensPdf)) {
      return new byte[0];
    }

    try (final var document = new PDDocument()) {
      // A4 is 595.28 by 841.89 points, so passing height then width gives an 841.89-wide page.
      final var page =
          new PDPage(
              new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth())); // Landscape
      document.addPage(page);

      // The inner try closes this content stream before document.save runs, so everything drawn
      // through it is written into the page.
      try (final var stream = new PDPageContentStream(document, page)) {
        // Logo da organização
        PdfUtil.attachLogoIconInRightSideOfPage(stream, document);

        // With an 841.89-wide box this gives about 651.89 as the right edge for wrapped note text.
        final float finalX = page.getMediaBox().getUpperRightX() - FINAL_X;
        final int defaultFontSize = 11;
        // Decides between the 10-column and the 11-column layout for both tables.
        boolean isSuframa = false;

        // The component is a singleton, so the cursor still holds the previous call's final
        // position and must be reset here.
        this.positionX = INICIAL_X;
        this.positionY = INICIAL_Y;

        stream.beginText();
        stream.newLineAtOffset(positionX, positionY);

        // Offsets passed to addHeaderAndData are relative moves of the text cursor, while
        // newPositionY also keeps positionY as an absolute tracker for the tables below.
        PdfUtil.addHeaderAndData(
            defineTypePedido(dtoCabecalhoPdf.modeloPedido()),
            String.valueOf(dtoCabecalhoPdf.idPedido()),
            defaultFontSize * 2,
            stream,
            0,
            newPositionY(-20));
        // This offset goes through newPositionY, so positionY moves down 20 with the text cursor
        // for the date line.
        PdfUtil.addHeaderAndData(
            "Data: ",
            DataUtil.getCurrentDateBrasilFormatString(),
            defaultFontSize,
            stream,
            0,
            newPositionY(-20));
        PdfUtil.addHeaderAndData(
            "Nome: ",
            PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.nomeCliente()),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "Razão Social: ",
            PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.razaoSocialCliente()),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "Nome Contato: ",
            PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.nomeContatoPrincipalCliente()),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "E-mail: ",
            dtoCabecalhoPdf.emailCliente(),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "Telefone: ",
            PdfUtil.validAndFormatContato(
                dtoCabecalhoPdf.dddCliente(), dtoCabecalhoPdf.telefoneCliente()),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "Celular: ",
            PdfUtil.validAndFormatContato(
                dtoCabecalhoPdf.dddCliente(), dtoCabecalhoPdf.celularCliente()),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "Logradouro: ",
            PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.logradouroCliente()),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "Cidade: ",
            PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.cidadeCliente()),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "Nome Representante Comercial: ",
            PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.nomeRepresentante()),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "E-mail Representante Comercial: ",
            dtoCabecalhoPdf.emailRepresentante(),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        PdfUtil.addHeaderAndData(
            "Condição de Pagamento: ",
            String.format(
                "%s. %s",
                dtoCabecalhoPdf.condicaoPagamento(),
                "Você também pode optar por pagar com CARTÃO DE CRÉDITO, fale com seu consultor!"),
            defaultFontSize,
            stream,
            0,
            newPositionY(-15));
        // The larger -25 step leaves a gap between the header block and the item table.
        PdfUtil.addHeaderAndData(
            "Tipo Frete: ",
            dtoCabecalhoPdf.tipoFrete().getNome(),
            defaultFontSize,
            stream,
            0,
            newPositionY(-25));

        // Text mode must end before the tables are drawn.
        stream.endText();

        if (EmptyUtil.isNotEmpty(dtoCabecalhoPdf.suframaCliente())) {
          isSuframa = true;
        }
        // buildTableInLandscape returns the Y where the table ended, so the totals table starts
        // right below the items.
        final var tableOrcamentoPDF = createTablePdf(dtoItensPdf, isSuframa);
        this.positionY =
            PdfUtil.buildTableInLandscape(
                tableOrcamentoPDF, stream, document, this.positionX, this.positionY);

        final var tableValueTotalFooter = createTableValueTotal(dtoItensPdf, isSuframa);
        this.positionY =
            PdfUtil.buildTableInLandscape(
                tableValueTotalFooter, stream, document, this.positionX, positionY);

        // Runs after both tables because it needs their final Y to decide whether to break the
        // page.
        addInfoInPageEnd(document, dtoCabecalhoPdf.mensagemNota(), finalX);

        // Rodapé
        PdfUtil.addNumberPagesInFooter(document);
      } catch (IOException e) {
        throw new RuntimeException(e.getMessage(), e);
      }

      // DOC BYTE ARRAY OUTPUT
      final var outputStream = new ByteArrayOutputStream();
      // Saving happens after the page-number footer has been added, so the bytes include it.
      document.save(outputStream);
      document.close();

      return outputStream.toByteArray();
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  private String defineTypePedido(final PedidoModeloType pedidoModeloType) {
    // The order number follows this text as the data part of the same header line.
    return String.format("Pedido de %s N°: ", pedidoModeloType.getNome());
  }

  /**
   * Draws the closing notice and the optional note through a stream it opens itself and closes
   * before returning.
   */
  private void addInfoInPageEnd(
      final PDDocument document, final String mensagemNota, final float finalX)
      throws IOException {
    // Must run before the stream is opened: on a page break it resets the cursor to 50/550, so the
    // text starts at the top of the new page.
    final var isNewPage = validateIsNewPage(this.positionY);
    final var streamInPageEnd =
        PdfUtil.verificarEAjustarPosicaoVertical(
            document, this.positionY, FINAL_Y, isNewPage);

    streamInPageEnd.beginText();

    // The outer assignment stores newPositionY's return value, so positionY ends as its prior
    // value minus 15. For example, 200 becomes 185, and 185 is the y passed here.
    PdfUtil.addText(
        false,
        true,
        "ICMS/ST NÃO INCLUSO NOS PREÇOS DOS PRODUTOS!",
        10,
        streamInPageEnd,
        positionX,
        this.positionY = (newPositionY(positionY - 15)));

    if (EmptyUtil.isNotEmpty(mensagemNota)) {
      // Zero offsets keep the label at the current cursor. The wrapped note text follows it,
      // bounded on the right by finalX.
      PdfUtil.addText(true, false, "Mensagem da Nota: ", 10, streamInPageEnd, 0, 0);
      PdfUtil.addTextoComQuebraDeLinha(
          streamInPageEnd,
          10,
          PdfUtil.removerCaracteresDeControle(mensagemNota),
          0,
          this.positionY,
          finalX);
    }
    streamInPageEnd.endText();
    streamInPageEnd.close();
  }

  /**
   * Shadows the field name on purpose of comparison only: the check uses the passed Y, while the
   * resets write the fields.
   */
  private boolean validateIsNewPage(final int positionY) {
    boolean isNewPage = PdfUtil.validateIsNewPage(positionY, FINAL_Y);
    if (isNewPage) {
      resetPositionX();
      resetPositionY();
    }
    return isNewPage;
  }

  private void resetPositionX() {
    this.positionX = INICIAL_X;
  }

  private void resetPositionY() {
    this.positionY = INICIAL_Y;
  }

  /**
   * Returns the relative step unchanged so it can be passed straight to the text API, while the
   * field absorbs the move.
   */
  private int newPositionY(final int value) {
    this.positionY = PdfUtil.newPositionY(positionY, value);
    return value;
  }

  /**
   * Both width sets sum to 740 points: 35+40+60+50+300+30+45+45+35+55+45 with SUFRAMA, and
   * 35+40+60+60+315+30+50+50+50+50 without. This matches the totals table width.
   */
  private Table createTablePdf(final List<PedidoItensPdfDto> dtoItensPdf, final boolean isSuframa)
      throws IOException {
    final var builder = Table.builder();

    if (isSuframa) {
      builder.addColumnsOfWidth(35f, 40f, 60f, 50f, 300f, 30f, 45f, 45f, 35f, 55f, 45f);
    } else {
      builder.addColumnsOfWidth(35f, 40f, 60f, 60f, 315f, 30f, 50f, 50f, 50f, 50f);
    }

    PdfUtil.defaultTableHeader(builder, getHeadersTable(isSuframa));

    createTableItems(dtoItensPdf, builder, isSuframa);

    return builder.build();
  }

  /**
   * Returns a mutable copy because the SUFRAMA branch inserts into it.
   */
  private static List<String> getHeadersTable(final boolean suframa) {
    var headers =
        new ArrayList<>(
            List.of(
                "Seq.", "Img.", "Cód. Prd.", "NCM", "Desc. Prd.", "Qnt", "V. Líq", "V.T", "V. IPI",
                "V. T. F."));

    if (suframa) {
      // Inserting at the index of "V. T. F." puts "V. T. Suf." just before the last header. That
      // gives 11 headers for the 11 widths.
      headers.add(headers.indexOf("V. T. F."), "V. T. Suf.");
    }

    return headers;
  }

  private void createTableItems(
      final List<PedidoItensPdfDto> dtoItensPdf, Table.TableBuilder builder, boolean isSuframa) {

    // forEach takes a Consumer, which cannot throw checked exceptions, so the IOException from
    // image loading is wrapped inside the lambda.
    dtoItensPdf.forEach(
        itens -> {
          try {
            final var rowBuilder = PdfUtil.defaultTableItemRowConfig();
            // Cells are added in the exact order of getHeadersTable, so any header change needs
            // the same change here.
            rowBuilder
                .add(PdfUtil.addTableItem(String.valueOf(itens.sequencial())))
                .add(PdfUtil.addImage(itens.imagemProduto(), 12f, 15f))
                .add(PdfUtil.addTableItem(itens.codigoProduto()))
                .add(PdfUtil.addTableItem(itens.codigoNcm()))
                .add(PdfUtil.addTableItem(itens.descricaoProduto()))
                .add(PdfUtil.addTableItem(String.valueOf(itens.quantidade())));

            rowBuilder.add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.precoVenda())));

            rowBuilder
                .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorTotal())))
                .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorIPI())));
            // Placed before the invoice total to match the inserted header position.
            if (isSuframa) {
              rowBuilder.add(
                  PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorTotalSuframa())));
            }

            rowBuilder.add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorTotalFatura())));

            builder.addRow(rowBuilder.build());
          } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
          }
        });
  }

  private void addDynamicColumnsForTotal(
      final Table.TableBuilder builder,
      final float totalWidth,
      final int numColumns,
      final boolean isSuframa,
      final List<PedidoItensPdfDto> dtoItensPdf) {
    // 740 split evenly: three columns of about 246.67, or four of 185 with SUFRAMA.
    float columnWidth = totalWidth / numColumns;
    float[] widths = new float[numColumns];
    Arrays.fill(widths, columnWidth);
    builder.addColumnsOfWidth(widths);
    PdfUtil.defaultTableHeader(builder, getHeaderTotal(isSuframa));
    createItemsTableValueTotal(dtoItensPdf, builder, isSuframa);
  }

  private void createItemsTableValueTotal(
      final List<PedidoItensPdfDto> dtoItensPdf,
      final Table.TableBuilder builder,
      final boolean isSuframa) {
    // A single row holding the sums over all items, in the same order as getHeaderTotal.
    final var rowBuilder = PdfUtil.defaultTableItemRowConfig();

    // The reduction starts from zero. The list is never empty here because createPdf returns early
    // in that case.
    final var valorTotal =
        dtoItensPdf.stream().map(PedidoItensPdfDto::valorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
    final var valorTotalIPI =
        dtoItensPdf.stream()
            .map(PedidoItensPdfDto::valorIPI)
            .reduce(BigDecimal.ZERO, BigDecimal::add);
    final var valorTotalFatura =
        dtoItensPdf.stream()
            .map(PedidoItensPdfDto::valorTotalFatura)
            .reduce(BigDecimal.ZERO, BigDecimal::add);

    if (isSuframa) {
      final var valorTotalSuframa =
          dtoItensPdf.stream()
              .map(PedidoItensPdfDto::valorTotalSuframa)
              .reduce(BigDecimal.ZERO, BigDecimal::add);
      // Order: total, IPI, SUFRAMA, then the invoice total added after the branch.
      rowBuilder
          .add(PdfUtil.addTableValue(valorTotal))
          .add(PdfUtil.addTableValue(valorTotalIPI))
          .add(PdfUtil.addTableValue(valorTotalSuframa));
    } else {
      rowBuilder.add(PdfUtil.addTableValue(valorTotal)).add(PdfUtil.addTableValue(valorTotalIPI));
    }

    rowBuilder.add(PdfUtil.addTableValue(valorTotalFatura));

    builder.addRow(rowBuilder.build());
  }

  private Table createTableValueTotal(
      final List<PedidoItensPdfDto> dtoItensPdf, final boolean isSuframa) {
    final var builder = Table.builder();

    // Same 740-point width as the item table, so both tables line up.
    final float positionColumns = 740f;

    if (isSuframa) {
      addDynamicColumnsForTotal(builder, positionColumns, 4, true, dtoItensPdf);
    } else {
      addDynamicColumnsForTotal(builder, positionColumns, 3, false, dtoItensPdf);
    }

    return builder.build();
  }

  private static List<String> getHeaderTotal(final boolean isSuframa) {
    var headerTotal = new ArrayList<>(List.of("Valor Total", "Valor Total IPI", "Valor Total Fatura"));

    if (isSuframa) {
      // Inserting after "Valor Total IPI" gives Valor Total, Valor Total IPI, Valor Total Suframa,
      // Valor Total Fatura, matching the row cells.
      headerTotal.add(headerTotal.indexOf("Valor Total IPI") + 1, "Valor Total Suframa");
    }

    return headerTotal;
  }
}
