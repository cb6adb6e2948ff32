/*
 * Adds drop-down lists to an Apache POI workbook. The option values are written to a new sheet,
 * workbook Names are defined over those rows, and the sheet is hidden. Then list-type data
 * validations that refer to those names go on one column, in rows 2 to 999, of every other sheet.
 * In the two-level form, row 1 of the hidden sheet holds the parent options and each later row
 * holds the children of one parent, named after that parent's value. The child column's validation
 * uses INDIRECT on the parent cell, so the list it offers depends on the parent value chosen in
 * that row. Each createListBox writes the hidden sheet before it adds the validations, and only
 * sheets that already exist at that point get validations.
 */
package com.peldevo.core.utils;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;

public class FlyExcepHelper {
    //用于生成隐藏sheet和名称的随机后缀
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * 标准单联动 简单实现   一级选择框（与EXEC sheet 对应的） 单级选择
     * parentFiled ：一级选项的值 如：[filed1,filed2,filed3...]
     * parentCol : 一级选择框所在的列
     * wb ：创建的 Excel 对象 WorkBook
     */
    public static void createListBox(List<String> parentFiled,
                                     int parentCol, Workbook wb, XSSFDataValidationHelper helper) {

        // Random suffixes give each call its own sheet and name, so several lists can be added to
        // one workbook; workbook names must be unique.
        String parentFiledSheetName = "hideSheetName" + Math.abs(random.nextInt());
        String parentFiledColName = "hideColName" + Math.abs(random.nextInt());

        // Defines the named range that the validation formula refers to, before any validation is
        // added.
        creatExcelHidePage(parentFiled, parentFiledSheetName, parentFiledColName, wb);
        setDataValidation(parentCol
                , wb, helper, parentFiledSheetName, parentFiledColName);

    }

    /**
     * 创建名称管理器对应的隐藏 page
     *
     * @param parentSelectField 一级选项的值 如：[filed1,filed2,filed3...]
     * @param sheetName         指定的 sheetName
     * @param select_name       指定 名称管理器中的名称
     * @param wb                创建的Excel 对象
     */
    public static void creatExcelHidePage(List<String> parentSelectField, String sheetName, String select_name, Workbook wb) {
        Sheet cell_tow_page = wb.createSheet(sheetName);
        Row row = cell_tow_page.createRow(0);
        creatRow(row, parentSelectField);
        // POI row 0 is Excel row 1, hence order 1; three options give hideSheetNameN!$A$1:$C$1.
        creatExcelNameList(wb, select_name, 1, parentSelectField.size(), false, sheetName);
        wb.setSheetHidden(wb.getSheetIndex(sheetName), true);
    }

    /**
     * 给除隐藏 page 外的每一个 sheet 的一级选择框所在列加上数据验证
     */
    public static void setDataValidation(int parentField_col, Workbook wb, XSSFDataValidationHelper helper,
                                         String parentFiledSheetName, String parentFiledColName) {

        int length = wb.getNumberOfSheets();

        if (length <= 0) {
            return;
        }

        for (int i = 0; i < length; i++) {
            Sheet sheet = wb.getSheetAt(i);
            // Only the hidden sheet of this call is skipped; option sheets made by earlier calls
            // have other names and get validations like any other sheet.
            if (parentFiledSheetName.equals(sheet.getSheetName())) {// 排除隐藏的page
                continue;
            }
            // Rows 2 to 999 are zero-based, so Excel rows 3 to 1000 get one single-cell validation
            // each, 998 per sheet, and the first two rows stay free.
            for (int row = 2; row < 1000; row++) {
                //一级选择 select标签 的 验证  parentField_col为一级选择框所在的列  每一行设置一个验证
                XSSFDataValidation validation = getDataValidationByFormula(parentFiledColName, row, parentField_col, helper);
                sheet.addValidationData(validation);
            }
        }
    }

    /**
     * 标准双联动 简单实现  二级选择框（与EXEC sheet 对应的） 二级联动
     * parentSelectField ：一级选项的值 如：[filed1,filed2,filed3...]
     * subSelectFieldMap ：二级选项的值 如：[filed1:[filed1.1,filed-1,2..],filed2:[filed2.1,filed-2.2..]]
     * parentField_col : 一级选择框所在的列
     * subField_col : 二级选择框所在的列
     * wb ：创建的 Excel 对象 WorkBook
     */
    public static void createListBox(List<String> parentSelectField
            , Map<String, List<String>> subSelectFieldMap
            , int parentField_col
            , int subField_col
            , Workbook wb, XSSFDataValidationHelper helper) {
        String parentFiledSheetName = "hideSheetName" + Math.abs(random.nextInt());
        String parentFiledColName = "hideColName" + Math.abs(random.nextInt());
        creatExcelHidePage(parentSelectField, subSelectFieldMap, parentFiledSheetName, parentFiledColName, wb);
        setDataValidation(parentField_col, subField_col
                , wb, helper, parentFiledSheetName, parentFiledColName);
    }

    /**
     * 创建名称管理器对应的隐藏 page
     * 第一行为一级选项，其后每行为一个一级选项对应的二级选项
     *
     * @param parentSelectField  一级选项的值 如：[filed1,filed2,filed3...]
     * @param subSelectFieldMap  二级选项的值 如：[filed1:[filed1.1,filed-1,2..],filed2:[filed2.1,filed-2.2..]]
     * @param sheetName          指定的 sheetName
     * @param parentFiledColName 名称管理器中一级选择框的名称
     * @param wb                 创建的Excel 对象
     */
    public static void creatExcelHidePage(List<String> parentSelectField, Map<String, List<String>> subSelectFieldMap, String sheetName, String parentFiledColName, Workbook wb) {
        // Row 0 holds the parents; each later row holds the children of one parent, in parent
        // order. Parents with no map entry get no row.
        Sheet cell_tow_page = wb.createSheet(sheetName);
        int row_number = 0;
        Row row = cell_tow_page.createRow(row_number++);
        creatRow(row, parentSelectField);
        for (String parent_filed : parentSelectField) {
            List<String> subSelect_filed = subSelectFieldMap.get(parent_filed);
            if (subSelect_filed == null) {
                continue;
            }
            row = cell_tow_page.createRow(row_number++);
            creatRow(row, subSelect_filed);
        }
        // The name counter restarts at 1 and is raised only for parents that have children, the
        // same skip as the loop above, so each name points at the row written for that parent. For
        // parents [a,b,c] where b has no children, the parent name covers Excel row 1, a covers
        // row 2 and c covers row 3.
        row_number = 1;// 名称引用的行号从1开始 先创建一级选择框的名称管理
        creatExcelNameList(wb, parentFiledColName, row_number++, parentSelectField.size(), false, sheetName);
        for (String parent_filed : parentSelectField) {
            List<String> subSelect_filed = subSelectFieldMap.get(parent_filed);
            if (subSelect_filed == null) {
                continue;
            }
            // The parent's value is itself the name that INDIRECT looks up, so it must be a legal
            // Excel name and unique in the workbook.
            creatExcelNameList(wb, parent_filed, row_number++, subSelect_filed.size(), true, sheetName);
        }
        wb.setSheetHidden(wb.getSheetIndex(sheetName), true);
    }

    /**
     * 创建一行
     *
     * @param row
     * @param subSelect_filed
     */
    private static void creatRow(Row row, List<String> subSelect_filed) {
        // Fills cells from column 0 in list order, one per element.
        int cell_number = 0;
        for (int i = 0; i < subSelect_filed.size(); i++) {
            Cell cell = row.createCell(cell_number++);
            cell.setCellValue(subSelect_filed.get(i));
        }
    }

    /**
     * 创建一个名称，并且设置该名称关联的单元格区间值
     *
     * @param wb          Excel 对象 WorkBook
     * @param nameCode    名称（名称不能重复）
     * @param order       名称所在的位置
     * @param size        名称 指定单元格区域的范围 1～size
     * @param cascadeFlag 标记是否为 串级
     * @param sheetName   名称 对应的 page
     */
    private static void creatExcelNameList(Workbook wb, String nameCode, int order,
                                           int size, boolean cascadeFlag, String sheetName) {
        Name name = wb.createName();
        name.setNameName(nameCode);
        // The reference has the form sheetName!$A$n:$X$n, and the name and reference are printed
        // to standard output.
        String reference = sheetName + "!" + creatExcelNameList(order, size, cascadeFlag);
        System.out.println(nameCode + " ==  " + reference);
        name.setRefersToFormula(reference);
    }

    /**
     * 根据给出的数据size 自动生成单个单元格可以存放下的格式 (单元格应该为行数为 1 列数不同)
     * PS:原理就是利用Ascic码进行计算
     *
     * @param order       名称所在的位置
     * @param size        名称 指定单元格区域的范围 1～size
     * @param cascadeFlag 标记是否为 串级（true 串级  ，false 单级）
     * @return 单元格区间，如 $A$1:$Z$1
     */
    private static String creatExcelNameList(int order, int size, boolean cascadeFlag) {
        // Always starts at column A and ends at the column of cell number size in row order, which
        // is an Excel 1-based row. Size 5 gives $A$2:$E$2 for order 2; up to two letters are
        // produced, which covers sizes up to 702 (column ZZ).
        char xasic_char = 'A';
        char xasic_char_prefix = 'A';
        char xasic_char_ct = 'A';
        if (cascadeFlag) {//串级
            if (size <= 26) {
                //选择框的取值范围不能超过[A,Z]--- $A$1:$Z$1
                xasic_char_ct = (char) (xasic_char + size - 1);
                return new StringBuilder("$").append(xasic_char).append("$").append(order).append(":$").append(xasic_char_ct).append("$").append(order).toString();
            }
            xasic_char_ct = 'A';//超出26的范围 以A开始
            // size 27 gives AA and size 52 gives AZ; when size - 26 is a multiple of 26 the last
            // letter is Z and the prefix is one lower.
            if (((size - 26) / 26) == 0 || size == 52) {// 在[A,AZ]之间
                if (((size - 26) % 26) == 0) {
                    xasic_char_ct = 'Z';
                } else {
                    //重新定义offsize 为 在 AA-AZ之间
                    xasic_char_ct = (char) (65 + ((size - 26) % 26) - 1);
                }
            } else {//大于 AZ
                // Example: size 53 gives 27 % 26 = 1, so the last letter is A and the prefix is A
                // + 1 = B, which is BA; size 78 gives BZ.
                if (((size - 26) % 26) == 0) {// A Z
                    xasic_char_ct = 'Z';
                    xasic_char_prefix = (char) (xasic_char_prefix + ((size - 26) / 26) - 1);
                } else {
                    xasic_char_ct = (char) (65 + ((size - 26) % 26) - 1);
                    xasic_char_prefix = (char) (xasic_char_prefix + ((size - 26) / 26));
                }
            }
            return new StringBuilder("$").append(xasic_char).append("$").append(order).append(":$").append(xasic_char_prefix).append(xasic_char_ct)
                    .append("$").append(order).toString();
        } else {

            if (size <= 26) {
                //选择框的取值范围不能超过[A,Z]--- $A$1:$Z$1
                xasic_char_ct = (char) (xasic_char + size - 1);
                return new StringBuilder("$").append(xasic_char).append("$").append(order).append(":$").append(xasic_char_ct).append("$").append(order).toString();
            }
            // Computes the same columns as the cascade branch with different arithmetic: size 40
            // gives 40 % 26 = 14, which is N, and the prefix stays A below 53, so AN; size 78
            // gives Z with prefix A + 3 - 2 = B, which is BZ.
            xasic_char_ct = 'A';//超出26的范围 以A开始
            if ((size % 26) == 0) {
                xasic_char_ct = 'Z';
                if (size > 52 && (size / 26) > 0) {
                    xasic_char_prefix = (char) (xasic_char_prefix + (size / 26) - 2);
                }
            } else {
                xasic_char_ct = (char) (65 + (size % 26) - 1);
                if (size > 52 && (size / 26) > 0) {
                    xasic_char_prefix = (char) (xasic_char_prefix + (size / 26) - 1);
                }
            }
            return new StringBuilder("$").append(xasic_char).append("$").append(order).append(":$").append(xasic_char_prefix).append(xasic_char_ct)
                    .append("$").append(order).toString();
        }
    }

    /**
     * 给除隐藏 page 外的每一个 sheet 加上一级选择框验证，
     * 以及通过 INDIRECT 引用一级选择框所选名称的二级选择框验证
     *
     * @param wb
     * @param helper
     * @param parentFiledSheetName
     * @param parentFiledColName
     */
    public static void setDataValidation(int parentField_col, int subField_col, Workbook wb, XSSFDataValidationHelper helper,
                                         String parentFiledSheetName, String parentFiledColName) {

        int length = wb.getNumberOfSheets();

        if (length <= 0) {
            return;
        }

        for (int i = 0; i < length; i++) {
            Sheet sheet = wb.getSheetAt(i);
            if (parentFiledSheetName.equals(sheet.getSheetName())) {// 排除隐藏的page
                continue;
            }
            for (int row = 2; row < 1000; row++) {
                //一级选择 select标签 的 验证  parentField_col为一级选择框所在的列  每一行设置一个验证
                XSSFDataValidation validation = getDataValidationByFormula(parentFiledColName, row, parentField_col, helper);
                sheet.addValidationData(validation);

                // 一级选择框所在列的列字母
                String _26CHar = "";
                // Turns the zero-based parent column into letters; negatives count as column 0,
                // which is A.
                int is_26 = parentField_col;
                if (is_26 < 0) {
                    is_26 = 0;
                }
                // Column 1 gives B; column 27 gives 27 % 26 = 1, which is B, then 1 gives A, so
                // AB; column 26 gives AA.
                _26CHar = String.valueOf((char) (65 + is_26 % 26)) + _26CHar;
                is_26 = is_26 / 26;
                while (is_26 > 0) {
                    _26CHar = String.valueOf((char) (65 + is_26 % 26 - 1)) + _26CHar;
                    is_26 = is_26 / 26;
                }
                //INDIRECT($B3) 利用名称管理器中的单元格区间的名称
                validation = getDataValidationByFormula("INDIRECT($" + _26CHar + "$" + (row + 1) + ")", row, subField_col, helper);
                sheet.addValidationData(validation);
            }
        }
    }

    /**
     * 根据公式创建指定单元格的下拉列表验证
     */
    private static XSSFDataValidation getDataValidationByFormula(String formulaString, int row, int col,
                                                                 XSSFDataValidationHelper helper) {
        // Prints every formula to standard output, once per validated cell.
        System.out.println("formulaString  " + formulaString);
        // The formula is either a defined name or an INDIRECT expression, and Excel evaluates it
        // to get the list of allowed values.
        XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper.createFormulaListConstraint(formulaString);
        // A region of one cell, at that row and column.
        CellRangeAddressList regions = new CellRangeAddressList(row, row, col, col);
        XSSFDataValidation validation = (XSSFDataValidation) helper.createValidation(constraint, regions);
        validation.setEmptyCellAllowed(false);
        validation.setSuppressDropDownArrow(true);
        // Shows an error dialog when an entered value is not in the list.
        validation.setShowErrorBox(true);
        return validation;
    }
}
