/*
 * Checks the static helpers of FlyMethods with fixed inputs. These cover masking, hashing and
 * UUIDs, upload paths, JSON dates, blank-aware string functions, list parsing and lookup, calendar
 * helpers, POI cell readers and Chinese numerals. Some expectations depend on today's date through
 * Calendar.getInstance. Failures meant for the user show up as FlyTransactionException.
 */
package com.peldevo.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldevo.core.exception.FlyTransactionException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class FlyMethodsTest {

  private static Date date(String text) throws Exception {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
  }

  @Test
  public void hideMasksTheMiddle() {
    // Keeping 3 leading and 4 trailing characters of 11 masks the middle 4. An ID number keeps 2
    // and 2 and masks 14. An email keeps 4 and 3 but still shows only 4 stars.
    assertEquals("138****5678", FlyMethods.hideStr("13812345678", 3, 4));
    assertEquals("11**************2X", FlyMethods.hideIdCardNo("11010519491231002X"));
    assertEquals("abcd****com", FlyMethods.hideEmail("abcdefg@qq.com"));
    // Strings too short to have a middle come back unchanged; a null email gives null.
    assertEquals("138", FlyMethods.hideStr("138", 3, 4));
    assertEquals("1234", FlyMethods.hideIdCardNo("1234"));
    assertEquals("abc", FlyMethods.hideEmail("abc"));
    assertNull(FlyMethods.hideEmail(null));
  }

  @Test
  public void uuidMd5AndFilePath() throws Exception {
    String uuid = FlyMethods.createUuid();
    assertTrue(uuid.matches("[0-9a-f]{32}"));
    assertNotEquals(uuid, FlyMethods.createUuid());
    // The digest is uppercase hex, and the second argument is appended to the first before
    // hashing.
    assertEquals("900150983CD24FB0D6963F7D28E17F72", FlyMethods.MD5("abc", null));
    assertEquals(FlyMethods.MD5("abc", null), FlyMethods.MD5("ab", "c"));
    Calendar today = Calendar.getInstance();
    // The path holds the year, the 0-based month and the given name, plus the upload's suffix.
    assertEquals(today.get(Calendar.YEAR) + "/" + today.get(Calendar.MONTH) + "/n.png",
        FlyMethods.createFilePath("n", new MockMultipartFile("f", "a.png", null, new byte[0])));
  }

  @Test
  public void jsonWritesAndReadsDates() throws Exception {
    Date date = date("2026-12-16 08:30:00");
    assertEquals("\"2026-12-16 08:30:00\"", FlyMethods.toJsonLong(date));
    assertEquals("\"2026-12-16\"", FlyMethods.toJsonShort(date));
    assertEquals(date, FlyMethods.fromJsonLong("\"2026-12-16 08:30:00\"", Date.class));
    assertEquals(date, FlyMethods.fromJsonLong("\"2026-12-16 08:30:00\"", (Type) Date.class));
    // Reading with the short pattern gives midnight of that day.
    assertEquals(date("2026-12-16 00:00:00"), FlyMethods.fromJsonShort("\"2026-12-16\"", Date.class));
    assertEquals(date("2026-12-16 00:00:00"), FlyMethods.fromJsonShort("\"2026-12-16\"", (Type) Date.class));
  }

  @Test
  public void stringHelpersHandleBlanks() {
    assertEquals("a", FlyMethods.trim(" \u3000a\u00a0 "));
    assertNull(FlyMethods.trim(null));
    assertNull(FlyMethods.trimNull("  "));
    assertEquals("a", FlyMethods.trimNull(" \u00a0a\u3000 "));
    assertEquals("", FlyMethods.trimSpace(null));
    assertEquals("a", FlyMethods.trimSpace("\u3000a "));
    assertTrue(FlyMethods.isNull(null));
    assertTrue(FlyMethods.isNull(""));
    // isNull checks only null and "", without trimming.
    assertFalse(FlyMethods.isNull(" "));
    assertEquals("abc...", FlyMethods.sub(" abcdef ", 3));
    assertEquals("ab", FlyMethods.sub("ab", 3));
    assertEquals("", FlyMethods.sub(null, 3));
    assertEquals("abc", FlyMethods.sub2("abcdef", 3));
    assertEquals("", FlyMethods.sub2("\u3000", 3));
    // The number is padded with zeros to 3 digits; longer numbers are kept whole.
    assertEquals("007", FlyMethods.toString(7, 3));
    assertEquals("1234", FlyMethods.toString(1234, 3));
    assertEquals("5", FlyMethods.toString((Object) 5));
    assertNull(FlyMethods.toString((Object) null));
    assertEquals("d", FlyMethods.get(null, "d"));
    assertEquals("v", FlyMethods.get("v", "d"));
  }

  @Test
  public void parseAndLookUp() {
    // Tokens are trimmed, and empty or non-numeric ones are dropped, so "1, x ,,3" gives 1 and 3.
    // parseStr keeps "x".
    assertEquals(Arrays.asList((short) 1, (short) 3), FlyMethods.parseShort("1, x ,,3", ","));
    assertEquals(Arrays.asList(1, 3), FlyMethods.parseInt("1, x ,,3", ","));
    assertEquals(Arrays.asList("1", "x", "3"), FlyMethods.parseStr("1, x ,,3", ","));
    assertEquals(Collections.emptyList(), FlyMethods.parseInt(" ", ","));
    List<Object> list = FlyMethods.toList(new Object[] {1, 2});
    assertEquals(Arrays.asList(1, 2), list);
    assertEquals(Collections.emptyList(), FlyMethods.toList(null));
    assertTrue(FlyMethods.listContains(list, 2));
    assertFalse(FlyMethods.listContains(null, 2));
    Map<Short, String> dict = new HashMap<Short, String>();
    dict.put((short) 1, "男");
    dict.put((short) 2, "女");
    // getValue finds the key whose value equals the trimmed text, and returns null when no value
    // matches.
    assertEquals(Short.valueOf((short) 2), FlyMethods.getValue(" 女 ", dict));
    assertNull(FlyMethods.getValue("无", dict));
  }

  @Test
  public void dateHelpers() throws Exception {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date("2026-09-16 08:30:15"));
    FlyMethods.clearTime(calendar);
    assertEquals(date("2026-09-16 00:00:00"), calendar.getTime());
    int year = Calendar.getInstance().get(Calendar.YEAR);
    List<Integer> years = FlyMethods.getYears();
    // Eleven years, from five before the current year to five after it.
    assertEquals(11, years.size());
    assertEquals(Integer.valueOf(year - 5), years.get(0));
    assertEquals(Integer.valueOf(year + 5), years.get(10));
    assertEquals(year - 5 + "", FlyMethods.getYears2().get(0));
    // September comes out as the four-letter "SEPT".
    assertEquals("SEPT", FlyMethods.getEnglishMonth(calendar.getTime()));
    assertEquals("", FlyMethods.getEnglishMonth(null));
  }

  /* 与今天是几号有关：今天不是1号时才能发现按当天日期计算的错误 */
  @Test
  public void getMaxDayCountsDaysOfTheMonth() {
    // The month argument uses Calendar's 0-based constants; 2024 is a leap year and 2026 is not.
    assertEquals(31, FlyMethods.getMaxDay(2026, Calendar.JANUARY));
    assertEquals(30, FlyMethods.getMaxDay(2026, Calendar.APRIL));
    assertEquals(29, FlyMethods.getMaxDay(2024, Calendar.FEBRUARY));
    assertEquals(28, FlyMethods.getMaxDay(2026, Calendar.FEBRUARY));
  }

  @Test
  public void cellReaders() throws Exception {
    XSSFRow row = new XSSFWorkbook().createSheet().createRow(0);
    row.createCell(0).setCellValue(12.5);
    row.createCell(1).setCellValue(7.5);
    row.createCell(2).setCellValue(date("2026-12-16 08:30:00"));
    row.createCell(3);
    row.createCell(4).setCellErrorValue(FormulaError.DIV0);
    assertTrue(FlyMethods.isNotNull(row.getCell(0)));
    // A numeric cell reads as text "12.5", and the same kind of cell reads as Double through
    // getCellNumeric.
    assertEquals("12.5", FlyMethods.getCellString(row.getCell(0)));
    assertEquals(Double.valueOf(7.5), FlyMethods.getCellNumeric(row.getCell(1)));
    assertEquals(date("2026-12-16 08:30:00"), FlyMethods.getCellDate(row.getCell(2)));
    // A created but empty cell and a missing cell (index 9 is null) both count as empty.
    assertNull(FlyMethods.getCellString(row.getCell(3)));
    assertNull(FlyMethods.getCellNumeric(null));
    assertFalse(FlyMethods.isNotNull(row.getCell(3)));
    assertFalse(FlyMethods.isNotNull(row.getCell(9)));
    try {
      // An error cell is refused, with the Excel error text as the message.
      FlyMethods.getCellString(row.getCell(4));
      throw new AssertionError();
    } catch (FlyTransactionException e) {
      assertEquals("#DIV/0!", e.getMessage());
    }
  }

  @Test
  public void toChineseNum() {
    // Zeros inside the number become 零 (一百零一, 一万零一十); 100000 becomes 十万 without a leading 一; null
    // gives "".
    assertEquals("二十三", FlyMethods.toChineseNum(23));
    assertEquals("一百零一", FlyMethods.toChineseNum(101));
    assertEquals("十万", FlyMethods.toChineseNum(100000));
    assertEquals("一万零一十", FlyMethods.toChineseNum(10010));
    assertEquals("", FlyMethods.toChineseNum(null));
  }
}
