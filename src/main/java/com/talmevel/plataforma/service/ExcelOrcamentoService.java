/*
 * Builds in memory an .xlsx template whose only row is the header row, and returns its bytes as a
 * Spring Resource.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.util.excel.ExcelUtil;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * The blank quote (orçamento) workbook: one sheet "Orcamento" with the columns of an item, product
 * code and quantity.
 */
@Service
public class ExcelOrcamentoService {

    /**
     * The order here is the column order in the sheet; the same array sizes the columns.
     */
    private static final String[] HEADERS = {"CÓDIGO", "QUANTIDADE"};

    public Resource exportarOrcamento() throws IOException {
        // try-with-resources closes the workbook after writing, and toByteArray returns a copy, so
        // the returned bytes outlive the close.
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            XSSFSheet sheet = workbook.createSheet("Orcamento");
            ExcelUtil.createHeadersCells(new XSSFStyleManager(workbook), sheet, HEADERS);
            ExcelUtil.ajusteSizeColumns(sheet, HEADERS);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // An IOException from write reaches the caller through the throws clause.
            workbook.write(outputStream);

            return new ByteArrayResource(outputStream.toByteArray());
        }
    }
}
