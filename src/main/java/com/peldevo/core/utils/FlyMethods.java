/*
 * Static helpers shared across the program for masking text, trimming and splitting strings,
 * hashing, JSON conversion, calendar arithmetic, reading spreadsheet cells and spelling integers
 * in Chinese numerals. The methods keep no state of their own except two Gson instances, which
 * differ only in the date pattern used when reading and writing dates. Many string helpers build
 * on trim and isNull, so splitting, truncating and dictionary lookups all strip the same kinds of
 * edge whitespace first. The cell readers throw FlyTransactionException when a cell holds an error
 * value.
 */
package com.peldevo.core.utils;

import com.peldevo.core.exception.FlyTransactionException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.springframework.web.multipart.MultipartFile;

public class FlyMethods {
  /**
   * Gson instances are thread-safe, so one shared instance per date pattern is reused by every
   * caller instead of being built per call.
   */
  private static Gson gsonLong = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
  private static Gson gsonShort = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

  public static <T> T get(T value, T def) {
    return value == null ? def : value;
  }

  /**
   * Keeps the first from characters, replaces up to count following characters with stars and
   * keeps the rest, so the length never changes; for example hideStr("abcdefgh", 2, 3) gives
   * "ab***fgh", and a string no longer than from comes back unchanged.
   */
  public static String hideStr(String src, int from, int count) {
    if (src == null || src.length() <= from) {
      return src;
    }
    StringBuffer buf = new StringBuffer();
    buf.append(src.substring(0, from));
    for (int i = 0; i < count && (from + i) < src.length(); i++) {
      buf.append("*");
    }
    if ((from + count) < src.length()) {
      buf.append(src.substring(from + count));
    }
    return buf.toString();
  }

  /**
   * Keeps the first two and last two characters and puts length minus four stars between them, so
   * the output length matches the input; inputs of four characters or fewer are returned as they
   * are.
   */
  public static String hideIdCardNo(String idCardNo) {
    if (idCardNo == null || idCardNo.length() <= 4) {
      return idCardNo;
    }

    StringBuffer buf = new StringBuffer();
    buf.append(idCardNo.substring(0, 2));
    for (int i = 4; i < idCardNo.length(); i++) {
      buf.append("*");
    }
    buf.append(idCardNo.substring(idCardNo.length() - 2));
    return buf.toString();
  }

  /** 邮箱加*号 */
  public static String hideEmail(String email) {
    if (email == null) {
      return email;
    }
    // Without an @ there is no local part to mask, so the address is returned unchanged.
    int index = email.indexOf("@");
    if (index == -1) {
      return email;
    }
    String result = email.substring(0, index);
    if (result.length() > 4) {
      result = result.substring(0, 4);
    }
    result = result + "****";
    int index2 = email.lastIndexOf(".");
    if (index2 > index) {
      result = result + email.substring(index2 + 1);
    }
    return result;
  }

  /**
   * Produces "year/month/name" plus the original file's extension, including its dot; Calendar
   * months are zero-based, so January yields 0 in the path.
   */
  public static String createFilePath(String name, MultipartFile file) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    StringBuffer filePath = new StringBuffer();
    filePath.append(calendar.get(Calendar.YEAR));
    filePath.append("/");
    filePath.append(calendar.get(Calendar.MONTH));
    filePath.append("/");
    filePath.append(name);

    // Uses the last dot, so "a.tar.gz" contributes ".gz"; a name without a dot adds no extension.
    int index = file.getOriginalFilename().lastIndexOf(".");
    if (index >= 0) {
      filePath.append(file.getOriginalFilename().substring(index));
    }
    return filePath.toString();
  }

  public static String createUuid() {
    UUID uuid = UUID.randomUUID();
    String uuidText = uuid.toString();
    // The canonical UUID text has hyphens at indexes 8, 13, 18 and 23; the substrings skip them
    // and give 32 hex characters.
    return uuidText.substring(0, 8) + uuidText.substring(9, 13) + uuidText.substring(14, 18)
        + uuidText.substring(19, 23) + uuidText.substring(24);
  }

  /**
   * Hashes s with salt appended, treating a null s as empty and a null salt as absent, and returns
   * 32 uppercase hex characters.
   */
  public static final String MD5(String s, String salt) throws NoSuchAlgorithmException {
    char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
        'F'};
    if (s == null) {
      s = "";
    }
    if (salt != null) {
      s += salt;
    }
    // The bytes come from the platform default charset, so non-ASCII input can hash differently
    // under another default charset.
    byte[] btInput = s.getBytes();
    // 获得MD5摘要算法的 MessageDigest 对象
    MessageDigest mdInst = MessageDigest.getInstance("MD5");
    // 使用指定的字节更新摘要
    mdInst.update(btInput);
    // 获得密文
    byte[] md = mdInst.digest();
    // 把密文转换成十六进制的字符串形式
    int j = md.length;
    char str[] = new char[j * 2];
    int k = 0;
    for (int i = 0; i < j; i++) {
      byte byte0 = md[i];
      // The byte is sign-extended to an int, and masking with 0xf after the shift keeps only the
      // high nibble; for example byte 0xA7 gives 'A' here and '7' on the next line.
      str[k++] = hexDigits[byte0 >>> 4 & 0xf];
      str[k++] = hexDigits[byte0 & 0xf];
    }
    return new String(str);
  }

  public static <T> T fromJsonLong(String json, Class<T> cls) {
    return gsonLong.fromJson(json, cls);
  }

  public static <T> T fromJsonLong(String json, Type type) {
    return gsonLong.fromJson(json, type);
  }

  public static String toJsonLong(Object obj) {
    return gsonLong.toJson(obj);
  }

  public static <T> T fromJsonShort(String json, Class<T> cls) {
    return gsonShort.fromJson(json, cls);
  }

  public static <T> T fromJsonShort(String json, Type type) {
    return gsonShort.fromJson(json, type);
  }

  public static String toJsonShort(Object obj) {
    return gsonShort.toJson(obj);
  }

  /**
   * Changes the given calendar in place to midnight of its current day.
   */
  public static void clearTime(Calendar calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
  }

  /**
   * String.trim removes characters up to U+0020; the regexes then strip runs of ideographic space
   * (U+3000) and then no-break space (U+00A0) from both ends, one kind after the other.
   */
  public static String trim(String str) {
    if (str != null) {
      str = str.trim();
      str = str.replaceAll("^[\u3000]+", "");
      str = str.replaceAll("[\u3000]+$", "");
      str = str.replaceAll("^[\u00a0]+", "");
      str = str.replaceAll("[\u00a0]+$", "");
    }
    return str;
  }

  /**
   * Input that is empty after the standard trim becomes null; the ideographic and no-break space
   * passes run afterwards, so a string made only of those becomes empty rather than null.
   */
  public static String trimNull(String str) {
    if (str != null) {
      str = str.trim();
      if (str.equals("")) {
        str = null;
      }
    }
    if (str != null) {
      str = str.replaceAll("^[\u3000]+", "");
      str = str.replaceAll("[\u3000]+$", "");
      str = str.replaceAll("^[\u00a0]+", "");
      str = str.replaceAll("[\u00a0]+$", "");
    }
    return str;
  }

  /**
   * Never returns null: null input becomes an empty string before the extra space passes.
   */
  public static String trimSpace(String str) {
    if (str != null) {
      str = str.trim();
    }
    if (str == null) str = "";
    if (!str.equals("")) {
      str = str.replaceAll("^[\u3000]+", "");
      str = str.replaceAll("[\u3000]+$", "");
      str = str.replaceAll("^[\u00a0]+", "");
      str = str.replaceAll("[\u00a0]+$", "");
    }
    return str;
  }

  /**
   * Only null and the empty string count as null here; a string of spaces does not, which is why
   * callers trim first.
   */
  public static boolean isNull(String str) {
    if (str == null || str.equals("")) {
      return true;
    }
    return false;
  }

  public static boolean isNotNull(String str) {
    return !isNull(str);
  }

  /**
   * Copies into a new ArrayList so callers may add or remove items; a null array gives an empty
   * list.
   */
  public static <T> List<T> toList(T[] ids) {
    List<T> result = new ArrayList<T>();
    if (ids == null) {
      return result;
    }
    for (int i = 0; i < ids.length; i++) {
      result.add(ids[i]);
    }
    return result;
  }

  /**
   * Returns eleven consecutive years centred on the current one, from five before to five after.
   */
  public static List<Integer> getYears() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    int year = calendar.get(Calendar.YEAR);
    year -= 5;
    List<Integer> years = new ArrayList<Integer>();
    for (int i = 0; i < 11; i++) {
      years.add(year + i);
    }
    return years;
  }

  public static List<String> getYears2() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    int year = calendar.get(Calendar.YEAR);
    year -= 5;
    List<String> years = new ArrayList<String>();
    for (int i = 0; i < 11; i++) {
      years.add((year + i) + "");
    }
    return years;
  }

  /**
   * Left-pads with zeros up to length, for example toString(7, 3) gives "007"; a longer number is
   * returned as is.
   */
  public static String toString(int value, int length) {
    String str = value + "";
    for (int i = str.length(); i < length; i++) {
      str = "0" + str;
    }
    return str;
  }

  public static List<Short> parseShort(String str, String split) {
    List<Short> list = new ArrayList<Short>();
    str = trim(str);
    if (isNull(str)) {
      return list;
    }
    // StringTokenizer treats every character of split as a delimiter and never returns empty
    // tokens, so ",," separators add nothing.
    StringTokenizer tokens = new StringTokenizer(str, split);
    while (tokens.hasMoreTokens()) {
      String token = trim(tokens.nextToken());
      if (isNull(token)) {
        continue;
      }
      try {
        // Tokens that do not parse, including values outside the short range, are dropped
        // silently; for example "1, x,3" split on "," yields [1, 3].
        list.add(Short.parseShort(token));
      } catch (Exception e) {
      }
    }
    return list;
  }

  public static List<Integer> parseInt(String str, String split) {
    List<Integer> list = new ArrayList<Integer>();
    str = trim(str);
    if (isNull(str)) {
      return list;
    }
    StringTokenizer tokens = new StringTokenizer(str, split);
    while (tokens.hasMoreTokens()) {
      String token = trim(tokens.nextToken());
      if (isNull(token)) {
        continue;
      }
      try {
        // As in parseShort, tokens that are not valid ints are skipped without error.
        list.add(Integer.parseInt(token));
      } catch (Exception e) {
      }
    }
    return list;
  }

  public static List<String> parseStr(String str, String split) {
    List<String> list = new ArrayList<String>();
    str = trim(str);
    if (isNull(str)) {
      return list;
    }
    StringTokenizer tokens = new StringTokenizer(str, split);
    while (tokens.hasMoreTokens()) {
      String token = trim(tokens.nextToken());
      if (isNull(token)) {
        continue;
      }
      try {
        list.add(token);
      } catch (Exception e) {
      }
    }
    return list;
  }

  /**
   * Trims first and returns "" for null or empty input; longer text is cut to len characters plus
   * "...", so sub("abcdef", 3) gives "abc...".
   */
  public static String sub(String str, int len) {
    str = trim(str);
    if (isNull(str)) {
      return "";
    }
    if (str.length() <= len) {
      return str;
    }
    return str.substring(0, len) + "...";
  }

  /**
   * Same as sub but cuts without adding an ellipsis.
   */
  public static String sub2(String str, int len) {
    str = trim(str);
    if (isNull(str)) {
      return "";
    }
    if (str.length() <= len) {
      return str;
    }
    return str.substring(0, len);
  }

  public static String getEnglishMonth(Date date) {
    if (date == null) {
      return "";
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int month = calendar.get(Calendar.MONTH);
    switch (month) {
      case Calendar.JANUARY:
        return "JAN";
      case Calendar.FEBRUARY:
        return "FEB";
      case Calendar.MARCH:
        return "MAR";
      case Calendar.APRIL:
        return "APR";
      case Calendar.MAY:
        return "MAY";
      case Calendar.JUNE:
        return "JUN";
      case Calendar.JULY:
        return "JUL";
      case Calendar.AUGUST:
        return "AUG";
      case Calendar.SEPTEMBER:
        // September is the only month given four letters.
        return "SEPT";
      case Calendar.OCTOBER:
        return "OCT";
      case Calendar.NOVEMBER:
        return "NOV";
      case Calendar.DECEMBER:
        return "DEC";

      default:
        return "";
    }
  }

  /**
   * String cells are judged by their text and other types by the raw stored value, both trimmed,
   * so a cell holding only spaces counts as empty.
   */
  public static boolean isNotNull(XSSFCell cell) {
    if (cell == null || cell.getCellType() == Cell.CELL_TYPE_BLANK) {
      return false;
    }
    String str = null;
    if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
      str = cell.getStringCellValue();
    } else {
      str = cell.getRawValue();
    }
    str = trim(str);
    return isNotNull(str);
  }

  public static String getCellString(XSSFCell cell) {
    if (cell == null || cell.getCellType() == Cell.CELL_TYPE_BLANK) {
      return null;
    }
    if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
      throw new FlyTransactionException(cell.getErrorCellString());
    }
    // setCellType converts the cell itself, so after this call the cell in the workbook holds
    // text; the second error check covers a conversion that leaves the cell in the error state.
    cell.setCellType(Cell.CELL_TYPE_STRING);
    if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
      throw new FlyTransactionException(cell.getErrorCellString());
    }
    return cell.getStringCellValue();
  }

  public static Double getCellNumeric(XSSFCell cell) {
    if (cell == null || cell.getCellType() == Cell.CELL_TYPE_BLANK) {
      return null;
    }
    if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
      throw new FlyTransactionException(cell.getErrorCellString());
    }
    // Converts the cell in place to numeric before reading it, with the same error check after the
    // conversion.
    cell.setCellType(Cell.CELL_TYPE_NUMERIC);
    if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
      throw new FlyTransactionException(cell.getErrorCellString());
    }
    return cell.getNumericCellValue();
  }

  public static Date getCellDate(XSSFCell cell) {
    if (cell == null || cell.getCellType() == Cell.CELL_TYPE_BLANK) {
      return null;
    }
    if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
      throw new FlyTransactionException(cell.getErrorCellString());
    }
    cell.setCellType(Cell.CELL_TYPE_NUMERIC);
    if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
      throw new FlyTransactionException(cell.getErrorCellString());
    }
    // POI reads the numeric value as an Excel date serial number.
    return cell.getDateCellValue();
  }

  /**
   * Walks the decimal digits from lowest to highest, appending each position's unit before its
   * digit, because the final reverse puts the digit before its unit; for 23, i=0 adds "三", i=1
   * adds "十" then "二", and reversing "三十二" gives "二十三".
   */
  public static String toChineseNum(Integer value) {
    if (value == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    String str = value + "";
    int len = str.length();
    boolean lastWasZero = false;
    boolean hasNonZero = false;
    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - i - 1);
      switch (i) {
        case 1:
          if (c != '0') {
            builder.append("十");
          }
          break;
        case 2:
          if (c != '0') {
            builder.append("百");
          }
          break;
        case 3:
          if (c != '0') {
            builder.append("千");
          }
          break;
        case 4:
          // The ten-thousand and hundred-million units are appended whatever the digit, since they
          // mark a group boundary.
          builder.append("万");
          break;
        case 5:
          if (c != '0') {
            builder.append("十");
          }
          break;
        case 6:
          if (c != '0') {
            builder.append("百");
          }
          break;
        case 7:
          if (c != '0') {
            builder.append("千");
          }
          break;
        case 8:
          builder.append("亿");
          break;
        default:
          break;
      }
      switch (c) {
        case '0':
          // A zero is written only for the number 0 itself or for the first zero of a run that has
          // a nonzero digit below it; for 105 this gives "一百零五", while the trailing zeros of 100
          // give nothing.
          if (len == 1 || ((!lastWasZero) && hasNonZero)) {
            builder.append("零");
          }
          lastWasZero = true;
          break;
        case '1':
          // For a six-digit number the leading one before the ten unit is left out, so 100000
          // reads "十万".
          if (!(i == 5 && len == 6)) {
            builder.append("一");
          }
          lastWasZero = false;
          hasNonZero = true;
          break;
        case '2':
          builder.append("二");
          lastWasZero = false;
          hasNonZero = true;
          break;
        case '3':
          builder.append("三");
          lastWasZero = false;
          hasNonZero = true;
          break;
        case '4':
          builder.append("四");
          lastWasZero = false;
          hasNonZero = true;
          break;
        case '5':
          builder.append("五");
          lastWasZero = false;
          hasNonZero = true;
          break;
        case '6':
          builder.append("六");
          lastWasZero = false;
          hasNonZero = true;
          break;
        case '7':
          builder.append("七");
          lastWasZero = false;
          hasNonZero = true;
          break;
        case '8':
          builder.append("八");
          lastWasZero = false;
          hasNonZero = true;
          break;
        case '9':
          builder.append("九");
          lastWasZero = false;
          hasNonZero = true;
          break;
        default:
          break;
      }
    }
    // digits were appended from lowest to highest
    builder.reverse();
    return builder.toString();
  }

  public static String toString(Object obj) {
    return obj == null ? null : obj.toString();
  }

  public static void main(String[] args) {
    System.out.println(toChineseNum(23));
  }

  /**
   * Months are zero-based; setting day 1 before changing the month stops a current day of 31
   * rolling into the next month, then adding a month and going back a day lands on the last day,
   * so month 1 in a non-leap year gives 28.
   */
  public static int getMaxDay(int year, int month) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    clearTime(calendar);
    calendar.add(Calendar.MONTH, 1);
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Reverse lookup by linear scan: returns the first key, in keySet order, whose value equals the
   * trimmed name, or null when the name is blank or not found.
   */
  public static Short getValue(String name, Map<Short, String> dict) {
    name = trim(name);
    if (isNull(name)) {
      return null;
    }
    for (Short key : dict.keySet()) {
      if (name.equals(dict.get(key))) {
        return key;
      }
    }
    return null;
  }

  /**
   * A null list counts as not containing the key; otherwise membership follows the elements'
   * equals.
   */
  public static boolean listContains(List<Object> list, Object key) {
    if (list == null) {
      return false;
    }
    return list.contains(key);
  }
}
