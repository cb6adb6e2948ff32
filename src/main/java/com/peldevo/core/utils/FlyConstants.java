/*
 * Application-wide constants: six-digit result code strings for success, error and login required;
 * shared SimpleDateFormat patterns; and lowercase file-extension lists that group files as any
 * type, pictures, xls or xlsx.
 */
package com.peldevo.core.utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * The extension lists come from Arrays.asList, so they are fixed-size and add or remove throws
 * UnsupportedOperationException. Their entries are lowercase, so List.contains matches only
 * lowercase extensions. Each date format is a single instance shared by every caller.
 */
public class FlyConstants {
    /* 执行方法成功状态码*/
    public static final String RESULT_CODE_SUCCESS = "000000";
    /* 执行方法异常状态码*/
    public static final String RESULT_CODE_ERROR = "000001";
    /* 执行方法异常(需要登陆)状态码*/
    public static final String RESULT_CODE_NEED_LOGIN = "000002";

    /* 按照年月格式化的格式，例如（2012-12）*/
    public static final SimpleDateFormat DATE_FORMAT_YEAR_MONTH = new SimpleDateFormat("yyyy-MM");
    /* 按照年月日格式化的格式，例如（2012-12-24）*/
    public static final SimpleDateFormat DATE_FORMAT_DATE_SHORT = new SimpleDateFormat("yyyy-MM-dd");
    /* 按照年月日格式化的格式，例如（20121224）*/
    public static final SimpleDateFormat DATE_FORMAT_DATE_SHORT2 = new SimpleDateFormat("yyyyMMdd");
    /* 按照年月日格式化的格式，例如（2012/12/24）*/
    public static final SimpleDateFormat DATE_FORMAT_DATE_SHORT3 = new SimpleDateFormat("yyyy/MM/dd");
    /* 按照年月日时分秒格式化的格式，例如（2012-12-24 03:00:00）24小时的形式*/
    public static final SimpleDateFormat DATE_FORMAT_DATE_LONG = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /* 按照年月日时分秒格式化的格式，例如（20121224030000）24小时的形式*/
    public static final SimpleDateFormat DATE_FORMAT_DATE_LONG_NO_SPACE = new SimpleDateFormat("yyyyMMddHHmmss");

    /*所有类型的文件*/
    public static final List<String> FILE_TYPES_ALL =
            Arrays.asList(
                    new String[]{"gif", "jpeg", "jpg", "png", "doc", "docx", "xls", "xlsx", "rar", "zip", "txt", "ppt", "pptx", "pdf", "mmap", "bmp"});

    /*图片类型的文件*/
    public static final List<String> FILE_TYPES_PIC =
            Arrays.asList(new String[]{"gif", "jpeg", "jpg", "png"});

    /*EXCEL格式的文件*/
    public static final List<String> FILE_TYPES_XLS = Arrays.asList(new String[]{"xls"});

    /*EXCEL格式的文件*/
    public static final List<String> FILE_TYPES_XLSX = Arrays.asList(new String[]{"xlsx"});
}
