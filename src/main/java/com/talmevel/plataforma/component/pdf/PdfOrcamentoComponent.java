/*
 * Builds a landscape A4 quotation PDF with PDFBox and easytable and returns it as bytes. createPdf
 * writes the customer header as text, then an item table and a one-row totals table, then closing
 * notes and page numbers. The columns of both tables depend on two flags: whether the customer has
 * a Suframa value and whether a voucher applies. A text cursor kept in the positionX and positionY
 * fields is shared by every drawing step, which reads and moves it, so the steps must run in the
 * order createPdf calls them. Header labels, column widths and row cells are built by separate
 * methods that must agree in count and order for all four flag combinations.
 */
package com.talmevel.plataforma.component.pdf;

import com.talmevel.plataforma.dto.common.OrcamentoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.OrcamentoItensPdfDto;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.PdfUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.jspecify.annotations.NullMarked;
import org.springframework.stereotype.Component;
import org.vandeseer.easytable.settings.VerticalAlignment;
import org.vandeseer.easytable.structure.Row;
import org.vandeseer.easytable.structure.Table;

import static java.math.BigDecimal.ZERO;
import static org.apache.pdfbox.pdmodel.common.PDRectangle.A4;

@SuppressWarnings({"java:S5443", "java:S108", "unused"})
@NullMarked
@Component
public class PdfOrcamentoComponent {

    // Starting cursor coordinates in PDF points, measured from the lower-left corner. Both reset
    // methods restore the cursor to these values when a new page begins.
    private static final int INICIAL_X = 50;
    private static final int INICIAL_Y = 550;
    // Right-hand margin subtracted from the page width to get the x limit used when wrapping the
    // observation text.
    private static final int FINAL_X = 190;
    // Bottom threshold handed to the PdfUtil page-break checks when deciding whether the closing
    // notes need a new page.
    private static final int FINAL_Y = 55;
    // Mutable cursor shared by every method in this class, which makes the component stateful even
    // though Spring keeps a single instance of it.
    private int positionX = 0;
    private int positionY = 0;

    // Declared synchronized because the cursor lives in instance fields of a singleton bean. Two
    // concurrent calls would otherwise interleave their positions. Any IOException is rethrown
    // wrapped in a RuntimeException.
    public synchronized byte[] createPdf(OrcamentoCabecalhoPdfDto dtoCabecalhoPdf,
                            List<OrcamentoItensPdfDto> dtoItensPdf,
                            int validadeOrcamentoDias,
                            boolean haveVoucher) {
        // Returns an empty array when EmptyUtil.isAnyEmpty reports the header or the item list as
        // empty, so the totals below never run on an empty list.
        if (EmptyUtil.isAnyEmpty(dtoCabecalhoPdf, dtoItensPdf))
            return new byte[0];

        try (PDDocument document = new PDDocument()) {
            // A4 in landscape: width and height swapped
            PDPage page = new PDPage(new PDRectangle(A4.getHeight(), A4.getWidth()));
            document.addPage(page);

            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                PdfUtil.attachLogoIconInRightSideOfPage(stream, document);
                // With a width of about 841.89, this gives about 651.89 as the right edge for
                // wrapped observation text.
                float finalX = page.getMediaBox().getUpperRightX() - FINAL_X;

                // The quotation number below uses twice this size, 22, while every other header
                // line uses 11.
                int DEFAULT_FONT_SIZE = 11;
                var isSuframa = false;

                // The cursor is reset on every call so a previous document's final position does
                // not leak into this one.
                positionX = INICIAL_X;
                positionY = INICIAL_Y;

                stream.beginText();
                stream.newLineAtOffset(positionX, positionY);

                // newPositionY returns the offset it is given, here -20, for PdfUtil to use. As a
                // side effect it moves the field cursor, so the cursor tracks the text lines
                // written inside this text block.
                PdfUtil.addHeaderAndData("Orçamento Número: ", String.valueOf(dtoCabecalhoPdf.idOrcamento()), DEFAULT_FONT_SIZE * 2, stream, 0, newPositionY(-20));
                PdfUtil.addHeaderAndData("Data: ", DataUtil.getCurrentDateBrasilFormatString(), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-20));
                PdfUtil.addHeaderAndData("Nome: ", PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.nomeCliente()), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("CNPJ: ", dtoCabecalhoPdf.cnpjCliente(), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("Razão Social: ", PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.razaoSocialCliente()), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("Nome Contato: ", PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.nomeContatoPrincipalCliente()), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("E-mail: ", dtoCabecalhoPdf.emailCliente(), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("Telefone: ", PdfUtil.validAndFormatContato(dtoCabecalhoPdf.dddCliente(), dtoCabecalhoPdf.telefoneCliente()), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("Celular: ", PdfUtil.validAndFormatContato(dtoCabecalhoPdf.dddCliente(), dtoCabecalhoPdf.celularCliente()), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("Logradouro: ", PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.logradouroCliente()), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("Cidade: ", PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.cidadeCliente()), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("Nome Representante Comercial: ", PdfUtil.removerCaracteresDeControle(dtoCabecalhoPdf.nomeRepresentante()), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                PdfUtil.addHeaderAndData("E-mail Representante Comercial: ", dtoCabecalhoPdf.emailRepresentante(), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                // The credit-card sentence is always appended to whatever payment condition the
                // header carries.
                PdfUtil.addHeaderAndData("Condição de Pagamento: ", String.format("%s. %s", dtoCabecalhoPdf.condicaoPagamento(), "Você também pode optar por pagar com CARTÃO DE CRÉDITO, fale com seu consultor!"), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-15));
                // The larger -25 step leaves extra space between the text block and the item table
                // that follows.
                PdfUtil.addHeaderAndData("Tipo Frete: ", dtoCabecalhoPdf.tipoFrete().getNome(), DEFAULT_FONT_SIZE, stream, 0, newPositionY(-25));

                stream.endText();

                // Any non-empty Suframa value switches both tables to their layouts with the extra
                // Suframa column.
                if (EmptyUtil.isNotEmpty(dtoCabecalhoPdf.suframaCliente()))
                    isSuframa = true;

                // Both branches draw the same two tables. Only the voucher branch passes the
                // header's voucher total. The other branch uses the overload that supplies zero.
                if (haveVoucher) {
                    var tableOrcamentoPDF = createTableOrcamento(dtoItensPdf, isSuframa, true);
                    // buildTableInLandscape returns the y position after the drawn table. Storing
                    // it in the field lets the totals table start below the items.
                    positionY = PdfUtil.buildTableInLandscape(tableOrcamentoPDF, stream, document, positionX, positionY);
                    var tableValueTotalFooter = createTableValueTotal(dtoItensPdf, isSuframa, true, dtoCabecalhoPdf.valorTotalVoucher());
                    positionY = PdfUtil.buildTableInLandscape(tableValueTotalFooter, stream, document, positionX, positionY);
                } else {
                    var tableOrcamentoPDF = createTableOrcamento(dtoItensPdf, isSuframa, false);
                    positionY = PdfUtil.buildTableInLandscape(tableOrcamentoPDF, stream, document, positionX, positionY);
                    var tableValueTotalFooter = createTableValueTotal(dtoItensPdf, isSuframa, false);
                    positionY = PdfUtil.buildTableInLandscape(tableValueTotalFooter, stream, document, positionX, positionY);
                }

                // Must run after both tables, because it reads the cursor they left in positionY.
                addInfoInPageEnd(document, validadeOrcamentoDias, dtoCabecalhoPdf.observacao(), finalX);
                // Page numbering comes last so it can count every page added by the tables and the
                // closing notes.
                PdfUtil.addNumberPagesInFooter(document);

            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }

            var outputStream = new ByteArrayOutputStream();
            document.save(outputStream);
            document.close();

            return outputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // Writes the ICMS/ST notice, the validity date and an optional observation below the tables.
    // The content stream it writes to comes from PdfUtil, either on the current page or on a new
    // one.
    private void addInfoInPageEnd(PDDocument document,
                                  int validadeOrcamentoDias,
                                  String observacao,
                                  float finalX) throws IOException {
        // Checked first so the cursor is already reset to the top start when a new page is needed,
        // before the stream is obtained.
        var isNewPage = validateIsNewPage(positionY);
        var streamInPageEnd = PdfUtil.verificarEAjustarPosicaoVertical(document, positionY, FINAL_Y, isNewPage);

        streamInPageEnd.beginText();
        // newPositionY returns its argument, so the assignment leaves positionY at positionY - 15.
        // For example, 300 becomes 285, and the same 285 is passed as the y for the notice.
        PdfUtil.addText(false, true, "ICMS/ST NÃO INCLUSO NOS PREÇOS DOS PRODUTOS!", 10, streamInPageEnd, positionX, positionY = newPositionY(positionY - 15));

        // A 0, 0 offset keeps the bold label and the date that follows on the same line. The -15
        // on the date then moves down for the next line.
        PdfUtil.addText(true, false, "Data de Validade: ", 10, streamInPageEnd, 0, 0);
        // The validity date is today plus validadeOrcamentoDias, formatted by DataUtil.
        PdfUtil.addText(false, false, DataUtil.getDateBrasilFormatString(DataUtil.addDias(new Date(), validadeOrcamentoDias)), 10, streamInPageEnd, 0, newPositionY(-15));

        if (EmptyUtil.isNotEmpty(observacao)) {
            PdfUtil.addText(true, false, "Observação: ", 10, streamInPageEnd, 0, 0);
            // The wrapped text can take several lines, so the y returned by PdfUtil replaces the
            // cursor.
            positionY = PdfUtil.addTextoComQuebraDeLinha(streamInPageEnd, 10, PdfUtil.removerCaracteresDeControle(observacao), 0, positionY, finalX);
        }

        streamInPageEnd.endText();
        // Closed here because this method obtained the stream and createPdf keeps no reference to
        // it.
        streamInPageEnd.close();
    }

    // The parameter shadows the field. Both resets write the fields, so a true result also moves
    // positionX back to 50 and positionY back to 550.
    private boolean validateIsNewPage(int positionY) {
        var isNewPage = PdfUtil.validateIsNewPage(positionY, FINAL_Y);
        if (isNewPage) {
            resetPositionX();
            resetPositionY();
        }
        return isNewPage;
    }

    private void resetPositionX() {
        positionX = INICIAL_X;
    }

    private void resetPositionY() {
        positionY = INICIAL_Y;
    }

    // Returns the offset unchanged so it can be passed straight to a PdfUtil call. The running
    // field position is updated through PdfUtil.newPositionY.
    private int newPositionY(int value) {
        positionY = PdfUtil.newPositionY(positionY, value);
        return value;
    }

    // Each branch's widths total 740 points, the same width as the totals table. The column counts
    // are 14, 11, 13 and 10, matching the header list built by getHeadersTable for the same flags.
    // Adding a column means updating the widths, the header list and the row cells together.
    private Table createTableOrcamento(List<OrcamentoItensPdfDto> dtoItensPdf, boolean isSuframa, boolean haveVoucher) throws IOException {
        var builder = Table.builder();
        if (isSuframa && haveVoucher) {
            // The description column shrinks from 315 down to 160 to make room for the four extra
            // value columns.
            builder.addColumnsOfWidth(35, 35, 60, 50, 160, 30, 40, 40, 55, 55, 35, 35, 55, 55);
            builder.verticalAlignment(VerticalAlignment.MIDDLE);
        } else if (isSuframa) {
            builder.addColumnsOfWidth(35, 40, 60, 50, 300, 30, 45, 45, 35, 55, 45);
        } else if (haveVoucher) {
            builder.addColumnsOfWidth(35, 35, 60, 50, 220, 30, 45, 45, 45, 45, 40, 45, 45);
            builder.verticalAlignment(VerticalAlignment.MIDDLE);
        } else {
            builder.addColumnsOfWidth(35, 40, 60, 60, 315, 30, 50, 50, 50, 50);
        }
        createTableHeader(builder, isSuframa, haveVoucher);
        createTableItems(dtoItensPdf, builder, isSuframa, haveVoucher);
        return builder.build();
    }

    private void createTableHeader(Table.TableBuilder builder, boolean suframa, boolean haveVoucher) throws IOException {
        PdfUtil.defaultTableHeader(builder, getHeadersTable(suframa, haveVoucher), PdfUtil.defaultTableHeaderRowConfig());
    }

    // Labels are inserted relative to existing labels, so the Suframa insertion must happen first.
    // With both flags the tail becomes V. IPI, V. T. Suf., V. T. F. Ori, V. T. F., which is the
    // order createTableItems adds cells.
    private static List<String> getHeadersTable(boolean suframa, boolean haveVoucher) {
        var headers = new ArrayList<>(List.of("Seq.", "Img.", "Cód. Prd.", "NCM", "Desc. Prd.", "Qnt", "V. Líq", "V.T", "V. IPI", "V. T. F."));
        if (suframa)
            headers.add(headers.indexOf("V. T. F."), "V. T. Suf.");
        if (haveVoucher) {
            // Each original-value label is inserted just before its discounted counterpart, giving
            // 13 labels when only the voucher flag is set.
            headers.add(headers.indexOf("V. Líq"), "V.Líq.Ori");
            headers.add(headers.indexOf("V.T"), "V. T. Ori");
            headers.add(headers.indexOf("V. T. F."), "V. T. F. Ori");
        }
        return headers;
    }

    // Cells are appended in the same conditional order as the header labels, so every row has
    // exactly as many cells as there are columns.
    private void createTableItems(List<OrcamentoItensPdfDto> dtoItensPdf, Table.TableBuilder builder, boolean suframa, boolean haveVoucher) {
        dtoItensPdf.forEach(itens -> {
            // forEach's lambda cannot throw the checked IOException from the image or cell
            // helpers, so it is rethrown unchecked.
            try {
                var rowBuilder = PdfUtil.defaultTableItemRowConfig();
                rowBuilder
                        .add(PdfUtil.addTableItem(String.valueOf(itens.sequencial())))
                        .add(PdfUtil.addImage(itens.imagemProduto(), 12, 15))
                        .add(PdfUtil.addTableItem(itens.codigoProduto()))
                        .add(PdfUtil.addTableItem(itens.codigoNcm()))
                        .add(PdfUtil.addTableItem(itens.descricaoProduto()))
                        .add(PdfUtil.addTableItem(String.valueOf(itens.quantidade())));

                if (haveVoucher)
                    rowBuilder.add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.precoVendaOriginal())));

                rowBuilder.add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.precoVenda())));

                if (haveVoucher)
                    rowBuilder.add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorTotalOriginal())));

                rowBuilder
                        .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorTotal())))
                        .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorIPI())));

                if (suframa)
                    rowBuilder.add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorTotalSuframa())));

                if (haveVoucher)
                    rowBuilder.add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorTotalFaturaOriginal())));

                rowBuilder.add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(itens.valorTotalFatura())));
                builder.addRow(rowBuilder.build());
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        });
    }

    // Without a voucher there is no voucher column, so zero is passed only to satisfy the
    // four-argument signature.
    private Table createTableValueTotal(List<OrcamentoItensPdfDto> dtoItensPdf, boolean isSuframa, boolean haveVoucher) {
        return createTableValueTotal(dtoItensPdf, isSuframa, haveVoucher, ZERO);
    }

    private void addDynamicColumnsForTotal(Table.TableBuilder builder,
                                           float totalWidth,
                                           int numColumns,
                                           boolean isSuframa,
                                           boolean haveVoucher,
                                           List<OrcamentoItensPdfDto> dtoItensPdf,
                                           BigDecimal totalVoucher) {
        // Float division splits the 740 points evenly. For example, 740 / 7 gives about 105.71 per
        // column, and 740 / 3 gives about 246.67.
        float columnWidth = totalWidth / numColumns;
        var widths = new float[numColumns];
        Arrays.fill(widths, columnWidth);

        // Column widths must be added before the header and value rows that fill them.
        builder.addColumnsOfWidth(widths);
        PdfUtil.defaultTableHeader(builder, getHeaderTotal(isSuframa, haveVoucher));
        createItemsTableValueTotal(dtoItensPdf, builder, isSuframa, haveVoucher, totalVoucher);
    }

    private Table createTableValueTotal(List<OrcamentoItensPdfDto> dtoItensPdf,
                                        boolean isSuframa,
                                        boolean haveVoucher,
                                        BigDecimal totalVoucher) {
        var builder = Table.builder();
        // The 740 points match the sum of every item-table width set, so both tables line up on
        // the page.
        float positionColumns = 740f;
        if (isSuframa && haveVoucher) {
            // The count passed here must equal the size of getHeaderTotal for the same flags: 7,
            // 4, 6 or 3.
            addDynamicColumnsForTotal(builder, positionColumns, 7, true, true, dtoItensPdf, totalVoucher);
        } else if (isSuframa) {
            addDynamicColumnsForTotal(builder, positionColumns, 4, true, false, dtoItensPdf, totalVoucher);
        } else if (haveVoucher) {
            addDynamicColumnsForTotal(builder, positionColumns, 6, false, true, dtoItensPdf, totalVoucher);
        } else {
            addDynamicColumnsForTotal(builder, positionColumns, 3, false, false, dtoItensPdf, totalVoucher);
        }
        return builder.build();
    }

    // Insertions are index-based, so order matters. With both flags the list becomes Voucher,
    // Original, Total, IPI, Suframa, Fatura Original, Fatura. That is 7 labels, and
    // createItemsTableValueTotal fills them in this order.
    private static List<String> getHeaderTotal(boolean isSuframa, boolean haveVoucher) {
        var headerTotal = new ArrayList<>(List.of("Valor Total", "Valor Total IPI", "Valor Total Fatura"));
        if (isSuframa)
            headerTotal.add((headerTotal.indexOf("Valor Total IPI") + 1), "Valor Total Suframa");
        if (haveVoucher) {
            headerTotal.add(headerTotal.indexOf("Valor Total"), "Valor Total Voucher");
            headerTotal.add((headerTotal.indexOf("Valor Total Voucher") + 1), "Valor Total Original");
            headerTotal.add(headerTotal.indexOf("Valor Total Fatura"), "Valor Total Fatura Original");
        }
        return headerTotal;
    }

    // Builds the single totals row by summing each item field with BigDecimal addition from zero.
    // The voucher total is not summed, because it comes from the header.
    private void createItemsTableValueTotal(List<OrcamentoItensPdfDto> dtoItensPdf, Table.TableBuilder builder, boolean isSuframa, boolean haveVoucher, BigDecimal totalVoucher) {
        var rowBuilder = PdfUtil.defaultTableItemRowConfig();

        var valorTotal = dtoItensPdf.stream()
                .map(OrcamentoItensPdfDto::valorTotal)
                .reduce(ZERO, BigDecimal::add);

        var valorTotalIPI = dtoItensPdf.stream()
                .map(OrcamentoItensPdfDto::valorIPI)
                .reduce(ZERO, BigDecimal::add);

        var valorTotalFatura = dtoItensPdf.stream()
                .map(OrcamentoItensPdfDto::valorTotalFatura)
                .reduce(ZERO, BigDecimal::add);

        // In the voucher layout the first cell is the header's voucher total, followed by the
        // original sum. Suframa, when present, sits between IPI and the original invoice total.
        if (haveVoucher) {
            builder.verticalAlignment(VerticalAlignment.MIDDLE);

            var valorTotalOriginal = dtoItensPdf.stream()
                    .map(OrcamentoItensPdfDto::valorTotalOriginal)
                    .reduce(ZERO, BigDecimal::add);

            var valorTotalFaturaOriginal = dtoItensPdf.stream()
                    .map(OrcamentoItensPdfDto::valorTotalFaturaOriginal)
                    .reduce(ZERO, BigDecimal::add);

            rowBuilder.add(PdfUtil.addTableValue(totalVoucher))
                    .add(PdfUtil.addTableValue(valorTotalOriginal))
                    .add(PdfUtil.addTableValue(valorTotal))
                    .add(PdfUtil.addTableValue(valorTotalIPI));

            if (isSuframa) {
                var valorTotalSuframa = dtoItensPdf.stream()
                        .map(OrcamentoItensPdfDto::valorTotalSuframa)
                        .reduce(ZERO, BigDecimal::add);
                rowBuilder.add(PdfUtil.addTableValue(valorTotalSuframa));
            }

            rowBuilder.add(PdfUtil.addTableValue(valorTotalFaturaOriginal));
        } else if (isSuframa) {
            var valorTotalSuframa = dtoItensPdf.stream()
                    .map(OrcamentoItensPdfDto::valorTotalSuframa)
                    .reduce(ZERO, BigDecimal::add);
            rowBuilder.add(PdfUtil.addTableValue(valorTotal))
                    .add(PdfUtil.addTableValue(valorTotalIPI))
                    .add(PdfUtil.addTableValue(valorTotalSuframa));
        } else {
            rowBuilder.add(PdfUtil.addTableValue(valorTotal))
                    .add(PdfUtil.addTableValue(valorTotalIPI));
        }

        // The invoice total is added outside every branch, so it is always the last cell, matching
        // the last header label in all four layouts.
        rowBuilder.add(PdfUtil.addTableValue(valorTotalFatura));

        builder.addRow(rowBuilder.build());
    }
}
