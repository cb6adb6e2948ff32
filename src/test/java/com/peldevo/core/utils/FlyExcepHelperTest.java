/*
 * Checks the Excel drop-down lists that FlyExcepHelper.createListBox builds. The single-level form
 * puts the options on a hidden sheet, names their range and adds a list validation on every
 * visible sheet. The cascading form writes one row of parent names and one row for each parent
 * that has sub-options. Each of those rows gets a name, and the child column looks its list up
 * through INDIRECT.
 */
package com.peldevo.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class FlyExcepHelperTest {

    private final XSSFWorkbook wb = new XSSFWorkbook();
    /**
     * The helper is bound to sheet "a", the first sheet, while validations are still expected on
     * every visible sheet.
     */
    private final XSSFDataValidationHelper helper = new XSSFDataValidationHelper(wb.createSheet("a"));

    private static List<String> options(String prefix, int size) {
        List<String> options = new ArrayList<String>();
        for (int i = 1; i <= size; i++) {
            options.add(prefix + i);
        }
        return options;
    }

    private Map<String, String> names() {
        Map<String, String> names = new HashMap<String, String>();
        for (Name name : wb.getAllNames()) {
            // The name of the parent range starts with hideColName, but the rest of that name is
            // not fixed, so it is stored under the key "parent" to allow an exact map comparison.
            names.put(name.getNameName().startsWith("hideColName") ? "parent" : name.getNameName(), name.getRefersToFormula());
        }
        return names;
    }

    private String cell(int row, int col) {
        // Reads from the last sheet, which is where createListBox appends its hidden sheet.
        return wb.getSheetAt(wb.getNumberOfSheets() - 1).getRow(row).getCell(col).getStringCellValue();
    }

    @Test
    public void singleLevelListBoxValidatesEveryVisibleSheet() {
        wb.createSheet("b");
        FlyExcepHelper.createListBox(Arrays.asList("x", "y", "z"), 1, wb, helper);

        // Index 2 because "a" and "b" already exist; the options sheet is added after them and
        // hidden.
        XSSFSheet hidden = wb.getSheetAt(2);
        assertTrue(wb.isSheetHidden(2));
        assertEquals("z", cell(0, 2));
        Name name = wb.getAllNames().get(0);
        // The three options lie side by side in the first row, so the name covers $A$1:$C$1.
        assertEquals(hidden.getSheetName() + "!$A$1:$C$1", name.getRefersToFormula());
        assertTrue(hidden.getDataValidations().isEmpty());
        for (int i = 0; i < 2; i++) {
            List<XSSFDataValidation> validations = wb.getSheetAt(i).getDataValidations();
            // There is one validation per row, for rows 2 to 999 (0-based) of column index 1,
            // which makes 998 on each visible sheet.
            assertEquals(998, validations.size());
            for (int row = 2; row < 1000; row++) {
                CellRangeAddress region = validations.get(row - 2).getRegions().getCellRangeAddress(0);
                assertEquals(new CellRangeAddress(row, row, 1, 1).formatAsString(), region.formatAsString());
                assertEquals(name.getNameName(), validations.get(row - 2).getValidationConstraint().getFormula1());
            }
        }
    }

    @Test
    public void cascadeListBoxNamesEndAtTheLastOption() {
        Map<String, List<String>> subs = new HashMap<String, List<String>>();
        subs.put("fruit", options("f", 26));
        subs.put("vegetable", options("v", 30));
        FlyExcepHelper.createListBox(Arrays.asList("fruit", "other", "vegetable"), subs, 0, 1, wb, helper);

        String sheet = wb.getSheetName(1);
        Map<String, String> names = new HashMap<String, String>();
        // "other" has no sub-options, so it gets neither a row nor a name. Vegetable therefore
        // takes row 3, right after fruit.
        names.put("parent", sheet + "!$A$1:$C$1");
        // Each range ends at its own last option: 26 options end at column Z, and 30 options end
        // at column AD.
        names.put("fruit", sheet + "!$A$2:$Z$2");
        names.put("vegetable", sheet + "!$A$3:$AD$3");
        assertEquals(names, names());
        assertEquals("vegetable", cell(0, 2));
        assertEquals("f26", cell(1, 25));
        assertEquals("v30", cell(2, 29));
        List<XSSFDataValidation> validations = wb.getSheetAt(0).getDataValidations();
        assertEquals("INDIRECT($A$3)", validations.get(1).getValidationConstraint().getFormula1());
    }
}
