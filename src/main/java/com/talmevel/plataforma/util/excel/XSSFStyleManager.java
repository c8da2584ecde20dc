package com.talmevel.plataforma.util.excel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jspecify.annotations.NullMarked;

/**
 * This class serves as a centralized factory for Apache POI {@link XSSFCellStyle} objects within a single {@link XSSFWorkbook}.
 *
 * <p>Its core design principle is <b>memoization</b>: every style created is cached, preventing the recreation of identical styles. This is crucial for performance,
 * as creating cell styles can be a resource-intensive operation. By reusing style objects, the library avoids exceeding Excel's internal style format limit and produces significantly smaller file sizes.
 *
 * <p>The manager uses pre-defined, internal keys (e.g., "header", "boldBig") to store and retrieve the
 * style indices. All public getter methods follow a consistent pattern:
 * <ol>
 *   <li><b>Lookup:</b> Check if the style has already been created and cached.
 *   <li><b>Retrieve:</b> If not cached, call the private {@code create...} method to build the style from scratch.
 *   <li><b>Cache:</b> Store the new style's index in the internal {@code styleIndexes} map.
 *   <li><b>Return:</b> Return the retrieved or newly created {@link XSSFCellStyle}.
 * </ol>
 */
@NullMarked
public final class XSSFStyleManager {

    /** The workbook to which all styles managed by this instance are attached. */
    @Getter private final XSSFWorkbook workbook;

    /**
     * The style cache. This map stores the index of each created {@link XSSFCellStyle}, associated with an <b>internal key</b> defined within this class. This key is used for memoization.
     */
    private final Map<String, Short> styleIndexes = new HashMap<>();

    /**
     * The font cache. This map stores the index of each created {@link XSSFFont}, associated with an <b>internal key</b> defined within this class. This key is used for memoization.
     */
    private final Map<String, Integer> fontIndexes = new HashMap<>();

    /**
     * Constructs a new XSSFStyleManager for the specified workbook.
     *
     * @param workbook the XSSFWorkbook instance; the creation point for styles.
     */
    public XSSFStyleManager(final XSSFWorkbook workbook) {
        // Every style and font is created in this workbook and cached by its index there, so a
        // manager must never be shared across workbooks.
        this.workbook = Objects.requireNonNull(workbook, "XSSFWorkbook cannot be null");
    }

    // #region Getter

    /**
     * <b>Header</b><br>
     * A "@" (Text) format, Centered Alignment style.
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * | Header | <- Centered
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getHeaderStyle() {
        // computeIfAbsent stores the index the first time, and later calls return the same style
        // object. A caller that mutates the returned style changes every cell that uses this key.
        return getStyle(styleIndexes.computeIfAbsent("header", x -> createHeaderStyle()));
    }

    /**
     * <b>Thousand Formatted Numeric</b><br>
     * A "#,##0.00" format, Default (Right) Alignment style.
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * |   Milhar  | <- Default (Right)
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getMilharStyle() {
        return getStyle(styleIndexes.computeIfAbsent("milhar", key -> createMilharStyle()));
    }

    /**
     * Unlocked cells stay editable once the sheet is protected. Locking has no effect on an
     * unprotected sheet.
     */
    public XSSFCellStyle getMilharUnlockStyle() {
        return getStyle(styleIndexes.computeIfAbsent("milharUnlock", key -> createMilharUnlockStyle()));
    }

    /**
     * <b>Report Label / Infographic</b><br>
     * A "#,##0.00" format, bold and Centered Alignment style.
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * | Report Label | <- Centered
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getMilharCenteredBoldStyle() {
        // Uses built-in format 4 ("#,##0.00"). The bold font is shared through the font cache, so
        // every bold style points at one font entry.
        return getStyle(styleIndexes.computeIfAbsent("milharCenteredBold", key -> createMilharCenteredBoldStyle()));
    }

    /**
     * <b>Currency (R$)</b><br>
     * A style formatted as currency with "R$" symbol and two decimal places (e.g., R$1.234,56).
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * |R$1.234,00 | <- Default (Right)
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getCurrencyStyle() {
        // Uses built-in format index 8 with no alignment set. How the currency symbol and
        // separators appear comes from that index and the viewer's locale, not from a format
        // string here.
        return getStyle(styleIndexes.computeIfAbsent("currency", key -> createCurrencyStyle()));
    }

    /**
     * Same built-in format as "currency" but with explicit right and vertical-center alignment. It
     * is cached under its own key, so it is a separate style.
     */
    public XSSFCellStyle getCurrencyRightStyle() {
        return getStyle(styleIndexes.computeIfAbsent("currencyRight", key -> createCurrencyRightStyle()));
    }

    /**
     * <b>General Numeric</b><br>
     * A "0" format, Default (Right) Alignment style.
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * |       16 | <- Default (Right)
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getNumberStyle() {
        return getStyle(styleIndexes.computeIfAbsent("number", key -> createNumberStyle()));
    }

    public XSSFCellStyle getNumberUnlockStyle() {
        return getStyle(styleIndexes.computeIfAbsent("numberUnlock", key -> createNumberUnlockStyle()));
    }

    /**
     * <b>General Numeric</b><br>
     * A "0" format, Centered Alignment style.
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * |    16  | <- Centered
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getNumberCenteredStyle() {
        return getStyle(styleIndexes.computeIfAbsent("numberCentered", key -> createNumberCenteredStyle()));
    }

    /**
     * <b>Two-Decimal Numeric</b><br>
     * A "0.00" format, Default (Right) Alignment style.
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * |    200.12 | <- Default (Right)
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getDecimalStyle() {
        return getStyle(styleIndexes.computeIfAbsent("decimal", key -> createDecimalStyle()));
    }

    public XSSFCellStyle getDecimalUnlockStyle() {
        return getStyle(styleIndexes.computeIfAbsent("decimalUnlock", key -> createDecimalUnlockStyle()));
    }

    /**
     * Unlock is applied before centering. The two touch unrelated properties, so their order does
     * not matter.
     */
    public XSSFCellStyle getDecimalUnlockCenteredStyle() {
        return getStyle(styleIndexes.computeIfAbsent("decimalUnlockCentered", key -> createDecimalUnlockCenteredStyle()));
    }

    /**
     * A custom format string goes through createDataFormat. Four places, for example 1.23456 shows
     * as 1.2346.
     */
    public XSSFCellStyle getFourDecimalUnlockStyle() {
        return getStyle(styleIndexes.computeIfAbsent("fourDecimalUnlock", key -> createFourDecimalUnlockStyle()));
    }

    /**
     * "dd/MM/yyyy" only takes effect on numeric date cells. A date stored as text is shown
     * unchanged.
     */
    public XSSFCellStyle getDateCenteredStyle() {
        return getStyle(styleIndexes.computeIfAbsent("dateCentered", key -> createDateCenteredStyle()));
    }

    public XSSFCellStyle getDateUnlockCenteredStyle() {
        return getStyle(styleIndexes.computeIfAbsent("dateUnlockCentered", key -> createDateUnlockCenteredStyle()));
    }

    /**
     * <b>Text / General (Left Alignment)</b><br>
     * A "@" (Text) format, Default (Left) Alignment style.
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * | Text   | <- Default (Left)
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getStringStyle() {
        return getStyle(styleIndexes.computeIfAbsent("string", key -> createStringStyle()));
    }

    /**
     * <b>Report Title</b><br>
     * A "@" (Text) format, 20pt bold and Centered Alignment style.
     *
     * <pre>
     * |--------|
     * |        |
     * |--------|
     * | Report Title | <- Centered
     * |--------|
     * </pre>
     *
     * @return the {@link XSSFCellStyle}.
     */
    public XSSFCellStyle getStringTitleStyle() {
        return getStyle(styleIndexes.computeIfAbsent("stringTitle", key -> createStringTitleStyle()));
    }

    public XSSFCellStyle getStringUnlockStyle() {
        return getStyle(styleIndexes.computeIfAbsent("stringUnlock", key -> createStringUnlockStyle()));
    }

    public XSSFCellStyle getStringRightStyle() {
        return getStyle(styleIndexes.computeIfAbsent("stringRight", key -> createStringRightStyle()));
    }

    public XSSFCellStyle getStringCenteredStyle() {
        return getStyle(styleIndexes.computeIfAbsent("stringCentered", key -> createStringCenteredStyle()));
    }

    /**
     * Hidden only hides the formula in the formula bar when the sheet is protected. The cell value
     * still shows.
     */
    public XSSFCellStyle getStringHiddenStyle() {
        return getStyle(styleIndexes.computeIfAbsent("stringHidden", key -> createStringHiddenStyle()));
    }

    // #endregion Getter

    // #region Create

    private XSSFCellStyle getStyle(final int index) {
        // The index comes from the workbook that created the style, so the lookup resolves to that
        // same object.
        return workbook.getCellStyleAt(index);
    }

    private Short createHeaderStyle() {
        final XSSFCellStyle headerStyle = createStyle("@");

        centeredStyle(headerStyle);

        return headerStyle.getIndex();
    }

    private Short createMilharStyle() {
        // The int overload sets a built-in format index directly and registers no format string.
        // Index 4 is "#,##0.00", for example 1234.5 shows as 1,234.50.
        return createStyle(4).getIndex();
    }

    private Short createMilharUnlockStyle() {
        final XSSFCellStyle milharStyle = createStyle(4);

        unlockStyle(milharStyle);

        return milharStyle.getIndex();
    }

    private Short createMilharCenteredBoldStyle() {
        final XSSFCellStyle infographicLabelStyle = createStyle(4);

        setBoldFontStyle(infographicLabelStyle);
        centeredStyle(infographicLabelStyle);

        return infographicLabelStyle.getIndex();
    }

    private Short createCurrencyStyle() {
        final XSSFCellStyle currencyStyle = createStyle(8);

        return currencyStyle.getIndex();
    }

    private Short createCurrencyRightStyle() {
        final XSSFCellStyle currencyStyle = createStyle(8);

        rightStyle(currencyStyle);

        return currencyStyle.getIndex();
    }

    @SuppressWarnings("unused")
    private Short createCurrencyCenteredUnlockStyle() {
        final XSSFCellStyle currencyStyle = createStyle(8);

        unlockStyle(currencyStyle);
        centeredStyle(currencyStyle);

        return currencyStyle.getIndex();
    }

    private Short createNumberStyle() {
        // Built-in index 1 is "0", which rounds to a whole number: 16.6 shows as 17.
        return createStyle(1).getIndex();
    }

    private Short createNumberCenteredStyle() {
        final XSSFCellStyle numberStyle = createStyle(1);

        centeredStyle(numberStyle);

        return numberStyle.getIndex();
    }

    private Short createNumberUnlockStyle() {
        final XSSFCellStyle numberStyle = createStyle(1);

        unlockStyle(numberStyle);

        return numberStyle.getIndex();
    }

    private Short createDecimalStyle() {
        // Built-in index 2 is "0.00": 200.125 shows as 200.13.
        return createStyle(2).getIndex();
    }

    private Short createDecimalUnlockStyle() {
        final XSSFCellStyle decimalStyle = createStyle(2);

        unlockStyle(decimalStyle);

        return decimalStyle.getIndex();
    }

    private Short createDecimalUnlockCenteredStyle() {
        final XSSFCellStyle decimalStyle = createStyle(2);

        unlockStyle(decimalStyle);
        centeredStyle(decimalStyle);

        return decimalStyle.getIndex();
    }

    private Short createFourDecimalUnlockStyle() {
        final XSSFCellStyle fourDecimalStyle = createStyle("0.0000");

        unlockStyle(fourDecimalStyle);

        return fourDecimalStyle.getIndex();
    }

    @SuppressWarnings("unused")
    private Short createDateStyle() {
        return createStyle("dd/MM/yyyy").getIndex();
    }

    private Short createDateCenteredStyle() {
        final XSSFCellStyle dateStyle = createStyle("dd/MM/yyyy");

        centeredStyle(dateStyle);

        return dateStyle.getIndex();
    }

    private Short createDateUnlockCenteredStyle() {
        final XSSFCellStyle dateStyle = createStyle("dd/MM/yyyy");

        unlockStyle(dateStyle);
        centeredStyle(dateStyle);

        return dateStyle.getIndex();
    }

    private Short createStringStyle() {
        return createStyle("@").getIndex();
    }

    private Short createStringTitleStyle() {
        final XSSFCellStyle titleStyle = createStyle("@");

        setBoldBigFontStyle(titleStyle);
        centeredStyle(titleStyle);

        return titleStyle.getIndex();
    }

    private Short createStringUnlockStyle() {
        final XSSFCellStyle stringUnlockStyle = createStyle("@");

        unlockStyle(stringUnlockStyle);

        return stringUnlockStyle.getIndex();
    }

    private Short createStringCenteredStyle() {
        final XSSFCellStyle stringCenteredStyle = createStyle("@");

        centeredStyle(stringCenteredStyle);

        return stringCenteredStyle.getIndex();
    }

    private Short createStringRightStyle() {
        final XSSFCellStyle stringRightStyle = createStyle("@");

        rightStyle(stringRightStyle);

        return stringRightStyle.getIndex();
    }

    private Short createStringHiddenStyle() {
        final XSSFCellStyle stringHiddenStyle = createStyle("@");

        hiddenStyle(stringHiddenStyle);

        return stringHiddenStyle.getIndex();
    }

    // #endregion Create

    // #region Style Helpers

    private XSSFCellStyle createStyle(final String format) {
        final XSSFCellStyle style = workbook.createCellStyle();

        // An empty format leaves the workbook's default data format and skips registering a format
        // string.
        if (format.isEmpty()) return style;

        // getFormat returns the existing index if the string is already registered, so repeated
        // formats do not add entries.
        final XSSFDataFormat dataFormat = workbook.createDataFormat();

        style.setDataFormat(dataFormat.getFormat(format));

        return style;
    }

    private XSSFCellStyle createStyle(final int format) {
        final XSSFCellStyle style = workbook.createCellStyle();

        // No range check is done here. The index must be a built-in or already registered format.
        style.setDataFormat(format);

        return style;
    }

    private void unlockStyle(final XSSFCellStyle style) {
        style.setLocked(false);
    }

    @SuppressWarnings("unused")
    private void lockStyle(final XSSFCellStyle style) {
        style.setLocked(true);
    }

    private void hiddenStyle(final XSSFCellStyle style) {
        style.setHidden(true);
    }

    /**
     * Vertical alignment is also set to center, so every right-aligned style is vertically
     * centered too.
     */
    private void rightStyle(final XSSFCellStyle headerStyle) {
        headerStyle.setAlignment(HorizontalAlignment.RIGHT);
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    }

    @SuppressWarnings("unused")
    private void leftStyle(final XSSFCellStyle headerStyle) {
        headerStyle.setAlignment(HorizontalAlignment.LEFT);
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    }

    private void centeredStyle(final XSSFCellStyle style) {
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
    }

    private void setBoldBigFontStyle(final XSSFCellStyle style) {
        style.setFont(getBoldBigFont());
    }

    private void setBoldFontStyle(final XSSFCellStyle style) {
        style.setFont(getBoldFont());
    }

    // #endregion Style Helpers

    // #region Font Helpers

    private XSSFFont getBoldFont() {
        // The font cache mirrors the style cache, so each bold variant creates only one workbook
        // font.
        return getFont(fontIndexes.computeIfAbsent("bold", key -> createBoldFont()));
    }

    private XSSFFont getBoldBigFont() {
        return getFont(fontIndexes.computeIfAbsent("boldBig", key -> createBoldBigFont()));
    }

    // #endregion

    // #region Create Fonts

    private Integer createBoldBigFont() {
        final XSSFFont font = workbook.createFont();

        // Bold and size set separate attributes, so the call order does not affect the result.
        bigFont(font);
        boldFont(font);

        return font.getIndex();
    }

    private Integer createBoldFont() {
        final XSSFFont font = workbook.createFont();

        boldFont(font);

        return font.getIndex();
    }

    // #endregion Create Fonts

    // #region Basic Font Helpers

    private XSSFFont getFont(final int index) {
        return workbook.getFontAt(index);
    }

    private void boldFont(final XSSFFont font) {
        font.setBold(true);
    }

    private void bigFont(final XSSFFont font) {
        // The value is in points, so this sets a 20pt font.
        font.setFontHeight(20.0);
    }

    // #endregion Basic Font Helpers
}
