/*
 * Renders a one-page A4 PDF preview of a pre-note from a header DTO and a list of item DTOs, and
 * returns the saved file as bytes. createPdf opens the document and one content stream, then calls
 * four section builders in a fixed order. Each builder draws its bordered rows at fixed offsets
 * from the top-left margin, then writes bold labels with plain values under them. The section
 * titles follow, and the item table, built with easytable, comes last. All text goes through one
 * shared cursor (positionX/positionY), moved either absolutely or by relative offsets, so the
 * order of calls decides where every text lands.
 */
package com.talmevel.plataforma.component.pdf;

import com.talmevel.plataforma.dto.common.PreNotaCabecalhoEspelhoPdfDto;
import com.talmevel.plataforma.dto.common.PreNotaItensEspelhoPdfDto;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.PdfUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.springframework.stereotype.Component;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;
import org.vandeseer.easytable.structure.Row;
import org.vandeseer.easytable.structure.Table;

/**
 * Spring components are singletons by default, so one instance and its cursor fields serve every
 * caller. That shared state is why createPdf is synchronized.
 */
@Component
public class PdfPreNotaEspelhoComponent {

    /**
     * Standard 14 Type 1 fonts need no embedding. Being static, they are shared by every call and
     * every section.
     */
    private static final PDType1Font TIMES_BOLD = new PDType1Font(Standard14Fonts.FontName.TIMES_BOLD);
    private static final PDType1Font TIMES_ROMAN = new PDType1Font(Standard14Fonts.FontName.TIMES_ROMAN);
    private static final int FONT_HEADER_SIZE_DEFAULT = 7;
    /**
     * 28.35 points is one centimetre at 72 points per inch (72 / 2.54 ≈ 28.35). It is taken off
     * the left and right edges and off the top of the media box.
     */
    private static final float MARGIN = 28.35F;
    /**
     * Set once on the content stream before any border is drawn, so every rectangle and divider
     * stroked afterwards uses this width.
     */
    private static final float LINE_WIDTH = 0.5F;
    /**
     * Used on both sides of every header and item cell in the table.
     */
    private static final float DEFAULT_PADDING_HORIZONTAL = 1F;
    /**
     * Light grey for even-indexed item rows. Alternating it with white gives the striping in
     * createTableItens.
     */
    private static final Color WHITE_SMOKE_COLOR = new Color(0xf5f5f5);

    /**
     * Text cursor in page points. setNewValueX/Y place it absolutely and newPositionX/Y move it
     * from its current value. Every addTextLite call uses the value these return, so each text's
     * position depends on the cursor calls made before it.
     */
    private float positionX;
    private float positionY;


    /**
     * Returns the saved PDF bytes, or an empty array when EmptyUtil reports the header empty.
     * dtoItens must not be null, because createTableItens calls size() on it. An empty list gives
     * a table with only its header row. An IOException from PDFBox is rethrown as a
     * RuntimeException that keeps the message and cause. synchronized serialises calls so two
     * renders cannot move the same cursor at once.
     */
    public synchronized byte[] createPdf(PreNotaCabecalhoEspelhoPdfDto dtoCabecalho, List<PreNotaItensEspelhoPdfDto> dtoItens) {
        if (EmptyUtil.isAnyEmpty(dtoCabecalho)) {
            return new byte[0];
        }

        // try-with-resources closes the PDDocument even when drawing or saving throws.
        try (var document = new PDDocument()) {
            // The page is sized from the A4 constants, about 595 × 842 points.
            var page = new PDPage(
                    new PDRectangle(PDRectangle.A4.getWidth(), PDRectangle.A4.getHeight()));
            document.addPage(page);

            // The inner try closes the content stream before document.save runs, so the page's
            // drawing operators are complete when the file is written.
            try (var stream = new PDPageContentStream(document, page)) {

                // The left edge plus the margin, the right edge minus the margin, and the top
                // minus the margin. Every coordinate in the section methods is an offset from
                // leftMarginX or marginY.
                var leftMarginX = page.getMediaBox().getLowerLeftX() + MARGIN;
                var rightMarginX = page.getMediaBox().getUpperRightX() - MARGIN;
                var marginY = page.getMediaBox().getUpperRightY() - MARGIN;
                // Starting cursor for the first text. addTextIdentificacaoEmitenteLine1 begins
                // with offsets of 0, so its title lands 94 points right of the margin, past the
                // logo divider at 85.475, and 8 points below the top margin.
                positionX = leftMarginX + 94F;
                positionY = marginY - 8F;

                // Set line width
                stream.setLineWidth(LINE_WIDTH);

                // Borders use fixed offsets, so their order does not matter. Text positions do
                // carry over from call to call, and the table's start relies on addTitulosLines
                // running last.
                this.addIdentificacaoEmitente(stream, document, leftMarginX, rightMarginX, marginY, dtoCabecalho);
                this.addDestinatarioEmitente(stream, leftMarginX, rightMarginX, marginY);
                this.addCalculoImposto(stream, leftMarginX, rightMarginX, marginY, dtoCabecalho);
                this.addTransportadoraEVolumes(stream, leftMarginX, rightMarginX, marginY, dtoCabecalho);
                this.addTitulosLines(stream, leftMarginX, marginY);

                // The table must be built after addTitulosLines, because createTable moves the
                // cursor 5 points below the last title, "DADOS DO PRODUTO / SERVIÇOS", whose y is
                // still held in positionY.
                var tableItens = this.createTable(dtoItens);
                // PdfUtil lays the table out at leftMarginX from the current y. The y it returns
                // is kept in the cursor.
                positionY = PdfUtil.buildTableInRetrait(tableItens, stream, document, leftMarginX, positionY);

            } catch (IOException e) {
                // Failures while drawing lose their checked type here. Callers receive an
                // unchecked exception carrying the original as its cause.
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

    /**
     * Builds the top section: the logo, two bordered rows, and their text. The 50 × 50 logo starts
     * 17.72 points in and ends at 67.72, left of the first divider at 85.475, and sits inside the
     * 56.7-point-tall first row.
     */
    private void addIdentificacaoEmitente(PDPageContentStream stream, PDDocument document,
                                          float leftMarginX, float rightMarginX, float marginY,
                                          PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        // Anexar o logo
        PdfUtil.attachLogoIcon(stream, document, leftMarginX + 17.71875F, marginY - 53F, 50, 50);

        // Desenhar Linhas
        this.drawBordersIdentificacaoEmitenteLine1(stream, leftMarginX, rightMarginX, marginY);
        this.drawBordersIdentificacaoEmitenteLine2(stream, leftMarginX, rightMarginX, marginY);

        // Escrever textos
        this.addTextsLinesIdentificacaoEmitente(stream, leftMarginX, marginY, dtoCabecalho);
    }

    /**
     * Takes no DTO, so apart from the date and time values obtained from DataUtil and PdfUtil,
     * this section prints the same text on every call.
     */
    private void addDestinatarioEmitente(PDPageContentStream stream,
                                         float leftMarginX, float rightMarginX, float marginY) throws IOException {
        // Desenhar Linhas
        this.drawBordersdestinatarioRemetenteLine1(stream, leftMarginX, rightMarginX, marginY);
        this.drawBordersdestinatarioRemetenteLine2(stream, leftMarginX, rightMarginX, marginY);
        this.drawBordersdestinatarioRemetenteLine3(stream, leftMarginX, rightMarginX, marginY);

        // Escrever textos
        this.addTextsLinesDestinatarioRemetente(stream, leftMarginX, marginY);
    }

    /**
     * Builds the tax section as two bordered rows, each followed by its labels and currency
     * values.
     */
    private void addCalculoImposto(PDPageContentStream stream,
                                   float leftMarginX, float rightMarginX, float marginY,
                                   PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        // Desenhar Linhas
        this.drawBordersCalculoImpostoLine1(stream, leftMarginX, rightMarginX, marginY);
        this.drawBordersCalculoImpostoLine2(stream, leftMarginX, rightMarginX, marginY);

        // Escrever textos
        this.addTextsLinesCalculoImposto(stream, leftMarginX, marginY, dtoCabecalho);
    }

    /**
     * Builds the carrier and volumes section as three bordered rows, followed by their labels and
     * values.
     */
    private void addTransportadoraEVolumes(PDPageContentStream stream,
                                           float leftMarginX, float rightMarginX, float marginY,
                                           PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        // Desenhar Linhas
        this.drawBordersTransportadoraEVolumesLine1(stream, leftMarginX, rightMarginX, marginY);
        this.drawBordersTransportadoraEVolumesLine2(stream, leftMarginX, rightMarginX, marginY);
        this.drawBordersTransportadoraEVolumesLine3(stream, leftMarginX, rightMarginX, marginY);

        // Escrever textos
        this.addTextsLinesTransportadoraEVolumes(stream, leftMarginX, marginY, dtoCabecalho);
    }

    /**
     * Top frame of the page, 56.7 points tall, running from marginY − 56.7 up to marginY. It is
     * divided at 85.475 for the logo cell and at 453.3165 for the right-hand column. The 8 × 13
     * box at 518.805 holds the digit written in addTextIdentificacaoEmitenteLine1.
     */
    private void drawBordersIdentificacaoEmitenteLine1(PDPageContentStream stream,
                                                       float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 56.7F;
        var endY = marginY;
        var width = rightMarginX - leftMarginX;
        var height = 56.7F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawRectangle(stream, leftMarginX + 518.805F, marginY - 50F, 8F, 13F);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 85.47526F, endY, startY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 453.3165F, endY, startY);
    }

    /**
     * Row directly under the top frame. Its negative height draws it downward from marginY − 56.7.
     * Dividers at 134.6625, 269.325 and 403.98752, multiples of 134.6625, split it into four
     * columns.
     */
    private void drawBordersIdentificacaoEmitenteLine2(PDPageContentStream stream,
                                                       float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 79.38F;
        var endY = marginY - 56.7F;
        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, marginY - 56.7F, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 134.6625F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 269.325F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 403.98752F, startY, endY);
    }

    private void drawBordersdestinatarioRemetenteLine1(PDPageContentStream stream,
                                                       float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 98.9415F;
        var endY = marginY - 121.338005F;

        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 255.15001F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 425.25F, startY, endY);
    }

    /**
     * Middle row of the second section, with four columns split at 198.45, 311.85 and 425.25.
     */
    private void drawBordersdestinatarioRemetenteLine2(PDPageContentStream stream,
                                                       float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 121.338005F;
        var endY = marginY - 143.73451F;

        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 198.45F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 311.85F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 425.25F, startY, endY);
    }

    private void drawBordersdestinatarioRemetenteLine3(PDPageContentStream stream,
                                                       float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 143.73451F;
        var endY = marginY - 166.13101F;

        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 141.75F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 255.15001F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 311.85F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 425.25F, startY, endY);
    }

    /**
     * Starts 20.6955 points below the second section's last row, from 166.131 to 186.8265, leaving
     * room for the "CÁLCULO DO IMPOSTO" title at 184.275. Dividers make five cells.
     */
    private void drawBordersCalculoImpostoLine1(PDPageContentStream stream,
                                                float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 186.8265F;
        var endY = marginY - 209.223F;

        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 102.06F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 170.1F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 317.52F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 430.92F, startY, endY);
    }

    private void drawBordersCalculoImpostoLine2(PDPageContentStream stream,
                                                float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 209.223F;
        var endY = marginY - 231.6195F;

        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 85.05F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 170.1F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 255.15001F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 354.375F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 439.42502F, startY, endY);
    }

    /**
     * Carrier section starts at 252.0315, below its title at 249.48. The row has six cells, the
     * narrow one between 430.92 and 459.27.
     */
    private void drawBordersTransportadoraEVolumesLine1(PDPageContentStream stream,
                                                        float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 252.03151F;
        var endY = marginY - 274.428F;
        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 198.45F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 277.83002F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 345.87F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 430.92F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 459.27002F, startY, endY);
    }

    /**
     * Middle carrier row, four cells split at 283.5, 368.55 and 396.9.
     */
    private void drawBordersTransportadoraEVolumesLine2(PDPageContentStream stream,
                                                        float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 274.428F;
        var endY = marginY - 296.82452F;
        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 283.50F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 368.55002F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 396.90F, startY, endY);
    }

    /**
     * Volumes row, ending at 319.221, the lowest border drawn. Its six cells are split at 85.05,
     * 170.1, 238.14, 311.85 and 425.25.
     */
    private void drawBordersTransportadoraEVolumesLine3(PDPageContentStream stream,
                                                        float leftMarginX, float rightMarginX, float marginY) throws IOException {
        var startY = marginY - 296.82452F;
        var endY = marginY - 319.221F;
        var width = rightMarginX - leftMarginX;
        var height = -22.396502F;

        PdfUtil.drawRectangle(stream, leftMarginX, startY, width, height);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 85.05F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 170.10F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 238.140F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 311.85F, startY, endY);
        PdfUtil.drawVerticalLine(stream, leftMarginX + 425.250F, startY, endY);
    }

    private void addTextsLinesIdentificacaoEmitente(PDPageContentStream stream,
                                                    float leftMarginX, float marginY,
                                                    PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        this.addTextIdentificacaoEmitenteLine1(stream, leftMarginX, marginY, dtoCabecalho);
        this.addTextIdentificacaoEmitenteLine2(stream, leftMarginX, marginY, dtoCabecalho);
    }

    private void addTextsLinesDestinatarioRemetente(PDPageContentStream stream,
                                                    float leftMarginX, float marginY) throws IOException {
        this.addTextDestinatarioRemetenteLine1(stream, leftMarginX, marginY);
        this.addTextDestinatarioRemetenteLine2(stream, leftMarginX, marginY);
        this.addTextDestinatarioRemetenteLine3(stream, leftMarginX, marginY);
    }

    private void addTextsLinesCalculoImposto(PDPageContentStream stream,
                                             float leftMarginX, float marginY,
                                             PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        this.addTextCalculoImpostoLine1(stream, leftMarginX, marginY, dtoCabecalho);
        this.addTextCalculoImpostoLine2(stream, leftMarginX, marginY, dtoCabecalho);
    }

    private void addTextsLinesTransportadoraEVolumes(PDPageContentStream stream,
                                                     float leftMarginX, float marginY,
                                                     PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        this.addTextTransportadoraEVolumesLine1(stream, leftMarginX, marginY, dtoCabecalho);
        this.addTextTransportadoraEVolumesLine2(stream, leftMarginX, marginY, dtoCabecalho);
        this.addTextTransportadoraEVolumesLine3(stream, leftMarginX, marginY, dtoCabecalho);
    }

    /**
     * Four 8-point lines stacked 9 points apart, starting from the cursor set in createPdf.
     * String.format prints "null" for any null address field.
     */
    private void addTextIdentificacaoEmitenteLine1(PDPageContentStream stream,
                                                   float leftMarginX, float marginY,
                                                   PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {

        // Coluna 1
        PdfUtil.addTextLite("Identificação do Emitente",
                8, stream, TIMES_BOLD, this.newPositionX(0F), this.newPositionY(0F));

        // A null name reaches PdfUtil.addTextLite as is; this code does not check it.
        PdfUtil.addTextLite(dtoCabecalho.razaoSocialCliente(),
                8, stream, TIMES_BOLD, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite(String.format("%s, %s",
                        dtoCabecalho.logradouroCliente(), dtoCabecalho.numeroEnderecoCliente()),
                8, stream, TIMES_BOLD, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite(String.format("%s, CEP: %s",
                        dtoCabecalho.nomeMunicipioCliente(), dtoCabecalho.cepCliente()),
                8, stream, TIMES_BOLD, this.newPositionX(0F), this.newPositionY(-9F));

        // Coluna 2
        PdfUtil.addTextLite("ESPELHO",
                9, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 476.28F), this.setNewValueY(marginY - 9F));

        PdfUtil.addTextLite("DOCUMENTO SEM ",
                7, stream, TIMES_ROMAN, this.newPositionX(-9F), this.newPositionY(-8F));

        PdfUtil.addTextLite("VALOR FISCAL",
                7, stream, TIMES_ROMAN, this.newPositionX(6F), this.newPositionY(-8F));

        PdfUtil.addTextLite("0 - ENTRADA",
                7, stream, TIMES_ROMAN, this.newPositionX(-3F), this.newPositionY(-17F));

        // Trace from "ESPELHO" at x = leftMarginX + 476.28. The offsets −9, +6 and −3 bring x back
        // to 470.28 for "0 - ENTRADA". The +50.7 then puts the digit at 520.98, inside the box
        // spanning 518.805 to 526.805. Its y is marginY − 46 (−9 −8 −8 −17 −4), inside the box
        // drawn from marginY − 50.
        PdfUtil.addTextLite("1",
                7, stream, TIMES_ROMAN, this.newPositionX(50.7F), this.newPositionY(-4F));

        // −50.7 returns x to 470.28, and a further −4 in y places this line at marginY − 50, under
        // "0 - ENTRADA".
        PdfUtil.addTextLite("1 - SAÍDA",
                7, stream, TIMES_ROMAN, this.newPositionX(-50.7F), this.newPositionY(-4F));
    }

    /**
     * Labels start at marginY − 65.205, which is 8.505 below the row top at 56.7, and each value
     * goes 9 points below its label. Each following label uses +9 to return from its value's −9 to
     * the shared label baseline.
     */
    private void addTextIdentificacaoEmitenteLine2(PDPageContentStream stream,
                                                   float leftMarginX, float marginY, PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {

        // Coluna 1
        PdfUtil.addTextLite("NATUREZA DA OPERAÇÃO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 65.205F));

        // Only the TROCA model prints "REMESSA DE TROCA". Any other model, null included, prints
        // "DEVOLUÇÃO DE COMPRA", since == on an enum never throws.
        PdfUtil.addTextLite(dtoCabecalho.modeloPreNota() == PreNotaModeloType.TROCA ? "REMESSA DE TROCA" : "DEVOLUÇÃO DE COMPRA",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        // Coluna 2
        PdfUtil.addTextLite("INSCRIÇÃO ESTADUAL",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 144.30151F), this.newPositionY(9F));

        PdfUtil.addTextLite(dtoCabecalho.inscricaoEstadualCliente(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        // Coluna 3
        PdfUtil.addTextLite("INSC. ESTADUAL DO SUBST. TRIB.",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 278.96402F), this.newPositionY(9F));

        // Coluna 4
        PdfUtil.addTextLite("CNPJ / CPF",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 415.044F), this.newPositionY(0F));

        // Column 3 writes only a label, so the column 4 label keeps that baseline with offset 0
        // instead of +9. The value is chosen by tipoPessoa, and its x is set absolutely at
        // 414.477, 0.567 left of the label.
        var cpfCnpj = this.formatCpfOuCnpj(new String[]{dtoCabecalho.cnpjCliente(), dtoCabecalho.cpfCliente()},
                dtoCabecalho.tipoPessoa());
        PdfUtil.addTextLite(cpfCnpj,
                7, stream, TIMES_ROMAN, this.setNewValueX(leftMarginX + 414.477F), this.newPositionY(-9F));
    }


    /**
     * The label baseline at 108.0135 is the row top, 98.9415, plus 9.072. Every later row repeats
     * this: 121.338 → 130.41 and 143.7345 → 152.8065.
     */
    private void addTextDestinatarioRemetenteLine1(PDPageContentStream stream,
                                                   float leftMarginX, float marginY) throws IOException {
        PdfUtil.addTextLite("NOME / RAZÃO SOCIAL",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 108.01350F));
        PdfUtil.addTextLite("EMPRESA EXEMPLO LTDA",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("CNPJ / CPF",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 263.9385F), this.newPositionY(9F));
        PdfUtil.addTextLite("00.000.000/0000-00",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("DATA EMISSÃO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 434.0385F), this.newPositionY(9F));
        PdfUtil.addTextLite(DataUtil.converterDateBoletoString(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));
    }

    /**
     * The labels of the second row start 8.505 right of each divider: 198.45 → 206.955, 311.85 →
     * 320.355, 425.25 → 433.755.
     */
    private void addTextDestinatarioRemetenteLine2(PDPageContentStream stream,
                                                   float leftMarginX, float marginY) throws IOException {
        PdfUtil.addTextLite("ENDEREÇO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 130.410F));
        PdfUtil.addTextLite("RUA EXEMPLO, 100",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("BAIRRO / DISTRITO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 206.955F), this.newPositionY(9F));
        PdfUtil.addTextLite("BAIRRO EXEMPLO",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("CEP",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 320.355F), this.newPositionY(9F));
        PdfUtil.addTextLite("00000-000",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("DATA DE ENTRADA / SAÍDA",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 433.755F), this.newPositionY(9F));
        PdfUtil.addTextLite(DataUtil.converterDateBoletoString(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));
    }

    private void addTextDestinatarioRemetenteLine3(PDPageContentStream stream,
                                                   float leftMarginX, float marginY) throws IOException {
        PdfUtil.addTextLite("MUNICÍPIO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 152.80650F));
        PdfUtil.addTextLite("CIDADE EXEMPLO / SC",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("FONE / FAX",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 150.255F), this.newPositionY(9F));
        PdfUtil.addTextLite("+55 (00) 0000-0000",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("UF",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 263.655F), this.newPositionY(9F));
        PdfUtil.addTextLite("SC",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("INSCRIÇÃO ESTADUAL",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 320.355F), this.newPositionY(9F));
        PdfUtil.addTextLite("000000000",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("HORA ENTRADA / SAÍDA",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 433.755F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.obterHorarioAtual(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));
    }

    /**
     * Each label sits 8.505 right of the divider that opens its cell: 102.06 + 8.505 = 110.565,
     * then 170.1 → 178.605, 317.52 → 326.025 and 430.92 → 439.425. The baseline 195.8985 is the
     * row top, 186.8265, plus 9.072.
     */
    private void addTextCalculoImpostoLine1(PDPageContentStream stream,
                                            float leftMarginX, float marginY,
                                            PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        PdfUtil.addTextLite("BASE DE CÁLC. DO ICMS",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 195.8985F));
        // Header amounts go through PdfUtil.toBRLCurrency, while the item table uses
        // PdfUtil.formatValueInReal.
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.icmsBase()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("VAL. DO ICMS",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 110.565F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.icmsValor()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("BASE DE CÁLC. DO ICMS SUBST.",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 178.60501F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.icmsStBase()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("VAL DO ICMS SUBST.",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 326.025F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.icmsStValor()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("VAL. TOTAL DOS PROD.",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 439.42502F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.valorTotalProduto()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));
    }

    /**
     * Same offsets against drawBordersCalculoImpostoLine2: 85.05 → 93.555, 255.15 → 263.655,
     * 354.375 → 362.88 and 439.425 → 447.93.
     */
    private void addTextCalculoImpostoLine2(PDPageContentStream stream,
                                            float leftMarginX, float marginY,
                                            PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        PdfUtil.addTextLite("VAL. DO FRETE",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 218.295F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.valorFrete()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("VAL. DO SEGURO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 93.555F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.valorSeguro()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("DESCONTO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 178.60501F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.valorDesconto()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("OUTRAS DESP. ACESS.",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 263.655F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.valorOutrasDespesas()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("VAL. DO IPI",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 362.88F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.valorIpi()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("VAL. TOTAL DA NOTA",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 447.93002F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.toBRLCurrency(dtoCabecalho.valorTotalNota()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));
    }

    /**
     * Labels follow the dividers of drawBordersTransportadoraEVolumesLine1: 198.45 → 206.955,
     * 277.83 → 286.335, 345.87 → 354.375, 430.92 → 439.425 and 459.27 → 467.775.
     */
    private void addTextTransportadoraEVolumesLine1(PDPageContentStream stream,
                                                    float leftMarginX, float marginY,
                                                    PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        PdfUtil.addTextLite("RAZÃO SOCIAL",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 261.10352F));
        PdfUtil.addTextLite(dtoCabecalho.razaoSocialTransportadora(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("FRETE POR CONTA",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 206.955F), this.newPositionY(9F));
        // tipoFrete is dereferenced with no check, so a header without a freight type throws
        // NullPointerException and aborts the whole render.
        PdfUtil.addTextLite(dtoCabecalho.tipoFrete().getNome(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("CÓDIGO ANTT",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 286.33502F), this.newPositionY(9F));
        PdfUtil.addTextLite("",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("PLACA DO VEÍCULO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 354.375F), this.newPositionY(9F));
        PdfUtil.addTextLite("",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("UF",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 439.42502F), this.newPositionY(9F));
        PdfUtil.addTextLite("",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("CNPJ / CPF",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 467.775F), this.newPositionY(9F));
        // Always formatted with the CNPJ mask, unlike the emitter's document, which depends on
        // tipoPessoa.
        PdfUtil.addTextLite(this.formatCnpj(dtoCabecalho.cnpjTransportadora()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));
    }

    private void addTextTransportadoraEVolumesLine2(PDPageContentStream stream,
                                                    float leftMarginX, float marginY,
                                                    PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        PdfUtil.addTextLite("ENDEREÇO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 283.50000F));
        PdfUtil.addTextLite(dtoCabecalho.logradouroTransportadora(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("MUNICÍPIO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 292.005F), this.newPositionY(9F));
        // toUpperCase is called directly, so a null municipality throws NullPointerException.
        PdfUtil.addTextLite(dtoCabecalho.municipioTransportadora().toUpperCase(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("UF",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 377.05502F), this.newPositionY(9F));
        PdfUtil.addTextLite(dtoCabecalho.ufTransportadora(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("INSCRIÇÃO ESTADUAL",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 405.405F), this.newPositionY(9F));
        PdfUtil.addTextLite(dtoCabecalho.inscricaoEstadualTransportadora(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));
    }

    private void addTextTransportadoraEVolumesLine3(PDPageContentStream stream,
                                                    float leftMarginX, float marginY,
                                                    PreNotaCabecalhoEspelhoPdfDto dtoCabecalho) throws IOException {
        PdfUtil.addTextLite("QUANTIDADE",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 305.89650F));
        // The EmptyUtil check decides between an empty text and String.valueOf of the quantity.
        PdfUtil.addTextLite(EmptyUtil.isEmpty(dtoCabecalho.quantidade()) ? "" : String.valueOf(dtoCabecalho.quantidade()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("ESPÉCIE",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 93.555F), this.newPositionY(9F));
        PdfUtil.addTextLite(dtoCabecalho.especie(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("MARCA",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 178.60501F), this.newPositionY(9F));
        PdfUtil.addTextLite(dtoCabecalho.marca(),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("NUMERAÇÃO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 246.645F), this.newPositionY(9F));
        PdfUtil.addTextLite("",
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("PESO BRUTO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 320.355F), this.newPositionY(9F));
        // Both weights go through PdfUtil.formatPeso, not the currency formatter used for the tax
        // amounts.
        PdfUtil.addTextLite(PdfUtil.formatPeso(dtoCabecalho.pesoBruto()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));

        PdfUtil.addTextLite("PESO LÍQUIDO",
                7, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 433.755F), this.newPositionY(9F));
        PdfUtil.addTextLite(PdfUtil.formatPeso(dtoCabecalho.pesoLiquido()),
                7, stream, TIMES_ROMAN, this.newPositionX(0F), this.newPositionY(-9F));
    }

    /**
     * Each title sits 2.5515 points above the first row of its section: 98.9415 → 96.39, 186.8265
     * → 184.275 and 252.0315 → 249.48. The last title, at 337.365, falls below the final border at
     * 319.221 and leaves positionY where createTable expects it.
     */
    private void addTitulosLines(PDPageContentStream stream,
                                 float leftMarginX, float marginY) throws IOException {
        PdfUtil.addTextLite("DESTINATÁRIO / REMETENTE",
                8, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 96.39001F));

        PdfUtil.addTextLite("CÁLCULO DO IMPOSTO",
                8, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 184.27501F));

        PdfUtil.addTextLite("TRANSPORTADOR / VOLUMES TRANSPORTADOS",
                8, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 249.48001F));

        PdfUtil.addTextLite("DADOS DO PRODUTO / SERVIÇOS",
                8, stream, TIMES_BOLD, this.setNewValueX(leftMarginX + 8.505F), this.setNewValueY(marginY - 337.365F));
    }

    /**
     * Builds the item table: column widths, a styled header row, then one row per item. The −5
     * moves the shared cursor below the product title, and createPdf hands that y to
     * PdfUtil.buildTableInRetrait.
     */
    private Table createTable(List<PreNotaItensEspelhoPdfDto> dtoItens) {
        var tableBuilder = Table.builder();
        newPositionY(-5F);
        // The 16 widths add up to 540 points. Their order must match headerTable and the 16 cells
        // each row adds in createTableItens; changing one count alone shifts every cell after it
        // into the wrong column.
        tableBuilder.addColumnsOfWidth(
                30, 40,  100, 30, 30, 20, 30, 30, 30, 25, 30, 25, 30, 30, 30, 30);

        // Header cells use white background colours with black bold 6-point text, centred both
        // ways, and the same horizontal padding as the item cells.
        PdfUtil.customTableHeader(
                tableBuilder, headerTable(), TIMES_BOLD, Color.WHITE, Color.WHITE, 6,
                DEFAULT_PADDING_HORIZONTAL, DEFAULT_PADDING_HORIZONTAL, PdfUtil.customRowConfig(Color.WHITE, Color.WHITE, Color.BLACK,
                        6, TIMES_BOLD, HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE)
        );

        createTableItens(tableBuilder, dtoItens);

        return tableBuilder.build();
    }

    /**
     * Returns a new mutable list on every call. It holds 16 titles, in the same order as the
     * column widths and the row cells.
     */
    private List<String> headerTable() {
        var headers = new ArrayList<>(List.of(
                "NF. ORI",
                "COD. PROD.",
                "DESC. PROD.",
                "NCM / SH",
                "CFOP",
                "UN", // UNIDADE
                "QUANT",
                "V. UNI", // VALOR UNITARIO
                "V. ICMS",
                "A. ICMS", // ALIQ ICMS
                "V.IPI",
                "A.IPI",
                "V.ST",
                "B. ST", // BASE ST
                "V. TOT", // VALOR TOTAL
                "V. DESC" // VALOR DESCONTO
        ));

        return headers;
    }


    /**
     * Adds one row per item in list order, each with 16 cells in header order. Text fields go in
     * as they are, the quantity through String.valueOf, and every amount and rate through
     * PdfUtil.formatValueInReal.
     */
    private void createTableItens(Table.TableBuilder tableBuilder,
                                  List<PreNotaItensEspelhoPdfDto> dtoItens) {

        IntStream.range(0, dtoItens.size()).forEach(i -> {
            var item = dtoItens.get(i);

            // Index 0 gets WHITE_SMOKE_COLOR, index 1 white, index 2 WHITE_SMOKE_COLOR again, so
            // the first item row is always shaded.
            var bgColor = (i % 2) == 0 ? WHITE_SMOKE_COLOR : Color.WHITE;
            var rowCentralizada = PdfUtil.customRowConfig(bgColor, bgColor, Color.BLACK, 6,
                    TIMES_ROMAN, HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);

            // The two rate columns, A. ICMS and A.IPI, also go through formatValueInReal, so they
            // print in the same number format as the amounts.
            rowCentralizada
                    .add(PdfUtil.addTableItem(item.numero(), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(item.codigoProduto(), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(item.descricao(), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(item.codigoNcm(), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(item.cfop(), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(item.unidadeMedida(), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(String.valueOf(item.quantidade()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.precoVenda()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.icmsValor()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.icmsAliquota()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.ipiValor()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.ipiAliquota()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.stValor()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.stBase()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.precoTotal()), DEFAULT_PADDING_HORIZONTAL))
                    .add(PdfUtil.addTableItem(PdfUtil.formatValueInReal(item.descontoValor()), DEFAULT_PADDING_HORIZONTAL))
            ;

            // Rows are added in stream order over the indexes, so the table keeps the order of
            // dtoItens.
            tableBuilder.addRow(rowCentralizada.build());
        });

    }

    /**
     * Delegates to ReceitaFederalUtil. It is used for the carrier, whose document is always
     * treated as a CNPJ.
     */
    private String formatCnpj(String cnpj) {
        return ReceitaFederalUtil.formatMaskCNPJ(cnpj);
    }

    /**
     * documentos[0] holds the CNPJ and documentos[1] the CPF. The only caller passes both, so each
     * index exists.
     */
    private String formatCpfOuCnpj(String[] documentos, PessoaType pessoaType) {
        // Only JURIDICA selects the CNPJ. Any other type, null included, falls through to the CPF
        // mask.
        if (pessoaType == PessoaType.JURIDICA) {
            return ReceitaFederalUtil.formatMaskCNPJ(documentos[0]);
        }

        return ReceitaFederalUtil.formatMaskCPF(documentos[1]);
    }

    /**
     * Places the cursor at an absolute x through PdfUtil.defineNewValueX. It returns the stored
     * value so the call can sit inline as an addTextLite argument.
     */
    private float setNewValueX(float newValueX) {
        this.positionX = PdfUtil.defineNewValueX(newValueX);
        return this.positionX;
    }

    /**
     * Passes the current x and an offset to PdfUtil.newPositionX and stores the result, so later
     * relative moves build on this one.
     */
    private float newPositionX(float newPosX) {
        this.positionX = PdfUtil.newPositionX(this.positionX, newPosX);
        return this.positionX;
    }

    /**
     * Absolute y counterpart of setNewValueX. Each row's first label uses it to restart from a
     * fixed offset below marginY.
     */
    private float setNewValueY(float newValueY) {
        this.positionY = PdfUtil.defineNewValueY(newValueY);
        return this.positionY;
    }

    /**
     * Relative y move from the current cursor. The −9 and +9 pairs in the text methods step
     * between a label and its value.
     */
    private float newPositionY(float newPosY) {
        this.positionY = PdfUtil.newPositionY(this.positionY, newPosY);
        return this.positionY;
    }
}
