package com.talmevel.plataforma.util.excel;

import java.util.Objects;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFTable;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTTableStyleInfo;
import org.springframework.util.ObjectUtils;

/**
 * Apache POI helpers for XSSF workbooks: header rows, a hidden serial sheet, column widths and
 * styled tables.
 */
public final class ExcelUtil {
    
    // --- Constantes
    private static final int MARGEM_EXTRA = 1500;
    
    // --- Construtor privado para evitar instanciação
    private ExcelUtil() {
    
    }
    
    public static void createHeadersCells(final XSSFStyleManager styleManager, final XSSFSheet sheet, final String... headers) {
        createHeadersCells(styleManager, sheet, 0, headers);
    }
    
    /**
     * Creates a new row at rownum, replacing any existing row there. Headers fill columns 0..n-1,
     * and an empty header list creates no row.
     */
    public static void createHeadersCells(final XSSFStyleManager styleManager, final XSSFSheet sheet, final int rownum, final String... headers) {
        Objects.requireNonNull(sheet);
        if (ObjectUtils.isEmpty(headers)) {
            return;
        }
        
        int cellnum = 0;
        final XSSFRow headerRow = sheet.createRow(rownum);
        final XSSFCellStyle headerStyle = styleManager.getHeaderStyle();
        
        for (final String header : headers) {
            final XSSFCell cell = headerRow.createCell(cellnum++, CellType.STRING);
            cell.setCellValue(header);
            cell.setCellStyle(headerStyle);
        }
    }
    
    /**
     * Accepts the workbook only if the sheet named "Serial" exists, is protected, and has the
     * exact marker string in cell A1. Otherwise it throws IllegalArgumentException.
     */
    public static void validateSerialSheet(final XSSFWorkbook workbook) {
        Objects.requireNonNull(workbook);
        // Obtendo a planilha "Serial"
        final XSSFSheet serialSheet = workbook.getSheet("Serial");
        // Validar se a planilha é nula
        if (serialSheet == null) {
            throw new IllegalArgumentException("Serial sheet not found!");
        }
        
        // Validar se a planilha está protegida
        if (!serialSheet.getProtect()) {
            throw new IllegalArgumentException("Serial sheet is not protected!");
        }
        
        // Obter a primeira linha da planilha
        final XSSFRow row = serialSheet.getRow(0);
        
        if (row == null || row.getCell(0) == null) {
            throw new IllegalArgumentException("Serial cell 0 not found!");
        }
        
        // Obter o valor da célula como String
        final String serialNumber = row.getCell(0).getStringCellValue();
        
        if (!"72147a61-4420-4916-a65a-6b2192eae434".equals(serialNumber)) {
            throw new IllegalArgumentException("Serial mismatch!");
        }
    }
    
    /**
     * Writes the marker that validateSerialSheet checks for. Its value must stay identical in both
     * methods.
     */
    public static void createSerialSheet(final XSSFStyleManager styleManager) {
        Objects.requireNonNull(styleManager);
        
        final XSSFWorkbook workbook = styleManager.getWorkbook();
        
        final XSSFSheet serialSheet = workbook.createSheet("Serial");
        final XSSFRow row = serialSheet.createRow(0);
        final XSSFCell cell = row.createCell(0, CellType.STRING);
        
        cell.setCellValue("72147a61-4420-4916-a65a-6b2192eae434");
        cell.setCellStyle(styleManager.getStringHiddenStyle());
        
        // A zero column width plus the hidden-sheet flag keep the marker out of sight, and
        // protection blocks edits.
        serialSheet.setColumnWidth(0, 0);
        serialSheet.protectSheet("SHEET_PASSWORD_PLACEHOLDER");
        
        workbook.setSheetHidden(workbook.getSheetIndex(serialSheet), true);
    }
    
    /**
     * Ajusta o tamanho fixo da coluna baseado no tamanho do conteúdo + um valor extra (MARGEM_EXTRA)
     */
    public static void ajusteSizeColumns(final XSSFSheet sheet, final int qntdHeaders) {
        for (int i = 0; i < qntdHeaders; i++) {
            // autoSizeColumn is slow on large sheets, so call it once after all rows have been
            // written.
            sheet.autoSizeColumn(i);
            sheet.setColumnWidth(i, sheet.getColumnWidth(i) + MARGEM_EXTRA);
        }
    }
    
    public static void ajusteSizeColumns(final XSSFSheet sheet, final String[] headers) {
        for (int i = 0; i < headers.length; i++) {
            sheet.autoSizeColumn(i);
            sheet.setColumnWidth(i, sheet.getColumnWidth(i) + MARGEM_EXTRA);
        }
    }
    
    public static void addTableDefault(final XSSFSheet sheet, final int size, final int headers, final String name) {
        addTableDefault(sheet, size, headers, name, 0, 0);
    }
    
    /**
     * Adds a table with the default style to the sheet.
     *
     * @param sheet   Sheet that will contain the table.
     * @param rows    The quantity of Table Rows.
     * @param headers The quantity of Table Headers.
     * @param name    The name of Table Object (without spaces).
     * @param pRow    Change the starting row of the reference area (base line value).
     * @param pCol    Change the starting col of the reference area (base col value).
     */
    public static void addTableDefault(final XSSFSheet sheet, final int rows, final int headers, final String name, final int pRow, final int pCol) {
        // The table spans rows pRow..pRow+rows, with the header on pRow, and columns
        // pCol..headers-1. The last column ignores pCol, so a non-zero pCol narrows the table. For
        // example, pRow=0 and rows=10 give rows 1 to 11 in Excel.
        if (rows == 0 || headers == 0) return;
        final CellReference firstCell = new CellReference(pRow, pCol);
        final CellReference lastCell = new CellReference((pRow + rows), headers - 1);
        
        final AreaReference area = new AreaReference(firstCell, lastCell, sheet.getWorkbook().getSpreadsheetVersion());
        
        final XSSFTable table = sheet.createTable(area);
        // Table names must be unique in the workbook and contain no spaces.
        table.setName(name);
        table.setDisplayName(name);
        
        final CTTableStyleInfo style = table.getCTTable().addNewTableStyleInfo();
        style.setName("TableStyleMedium2");
        style.setShowRowStripes(true);
    }
}
