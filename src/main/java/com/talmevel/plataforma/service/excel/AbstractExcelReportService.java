/*
 * Builds a single-sheet XLSX report in memory from a list of DTOs and returns it as a named Spring
 * resource. export fixes the order of steps: a style manager for the new workbook, the header row,
 * the subclass rows, an optional table over the data, then column sizing. Subclasses supply only
 * the header labels and the row writer, and they read the styleManager field set here.
 */
package com.talmevel.plataforma.service.excel;

import com.talmevel.plataforma.util.excel.ExcelUtil;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

@NullMarked
public abstract class AbstractExcelReportService<T> {

    /**
     * Replaced on every export call; export runs one call at a time per instance, so each call
     * uses the style manager of its own workbook.
     */
    protected @Nullable XSSFStyleManager styleManager;

    public synchronized Resource export(List<T> dtoList, String sheetName, String fileName) {

        try (XSSFWorkbook workbook = new XSSFWorkbook()) {

            // Must run before addHeaders and addItens, which both read this field.
            styleManager = new XSSFStyleManager(workbook);
            XSSFSheet sheet = workbook.createSheet(sheetName);
            addHeaders(sheet);
            addItens(dtoList, sheet);
            // Runs after the rows are written because the table range depends on the list size.
            createTableDefault(sheet, dtoList);
            ExcelUtil.ajusteSizeColumns(sheet, getHeaders());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            workbook.write(outputStream);
            // The anonymous subclass reports fileName as the download name; the bytes are copied
            // out before try-with-resources closes the workbook.
            return new ByteArrayResource(outputStream.toByteArray()) {
                @Override
                public String getFilename() {
                    return fileName;
                }
            };
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private void addHeaders(XSSFSheet sheet) {
        ExcelUtil.createHeadersCells(styleManager, sheet, getHeaders());
    }

    protected abstract String[] getHeaders();

    protected abstract void addItens(List<T> dtoList, XSSFSheet sheet);

    protected void createTableDefault(XSSFSheet sheet, List<T> dtoList) {
        // An empty list gets headers but no table, and getFirst below would throw on an empty
        // list.
        if (dtoList.isEmpty()) return;

        // The table is named after the runtime class of the first element, for example
        // ClienteSellOutReportDto.
        ExcelUtil.addTableDefault(sheet, dtoList.size(), getHeaders().length, dtoList.getFirst().getClass().getSimpleName());
    }
}
