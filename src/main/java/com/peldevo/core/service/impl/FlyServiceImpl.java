/*
 * Base class that gives services shared helpers: it appends a date-based path segment to a
 * caller's builder, checks arguments and throws FlyTransactionException with the parameter name
 * plus a fixed message, and encodes integers as codes of at least three characters. The methods
 * keep no state, and the only call between them is to36Str using to36Char.
 */
package com.peldevo.core.service.impl;

import com.peldevo.core.exception.FlyTransactionException;

import java.util.Calendar;

/**
 * 业务层的父类，在这里提供一些公共服务
 */
public class FlyServiceImpl {

    /**
     * 构建一个按日期区分的相对路径
     *
     * @param strBld    原来的路径
     * @param separator 分割符号，根据平台进行选择
     */
    protected void createDatePath(StringBuilder strBld, String separator) {
        // Appends year, month and day without zero padding; Calendar.MONTH counts from 0, so on 24
        // December 2012 with separator "/" this appends 2012/11/24.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        strBld.append(calendar.get(Calendar.YEAR)).append(separator).append(calendar.get(Calendar.MONTH))
                .append(separator).append(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 判断参数是否null
     *
     * @param param     参数
     * @param paramName 参数名称
     */
    protected void checkNotNull(Object param, String paramName) {
        if (param == null) {
            throw new FlyTransactionException(paramName + "不能为空!");
        }
    }

    /**
     * 判断参数是否null、""（去掉首尾空白、全角空格和不换行空格后）
     *
     * @param param     参数
     * @param paramName 参数名称
     * @return 去掉首尾空白后的参数
     */
    protected String checkNotNull(String param, String paramName) {
        // trim removes only ASCII whitespace and control characters, so ideographic spaces and
        // no-break spaces are then stripped at both ends; callers must use the returned value to
        // get the stripped text.
        if (param != null) {
            param = param.trim();
            param = param.replaceAll("^[\u3000]+", "");
            param = param.replaceAll("[\u3000]+$", "");
            param = param.replaceAll("^[\u00a0]+", "");
            param = param.replaceAll("[\u00a0]+$", "");
        }

        if (param == null || param.equals("")) {
            throw new FlyTransactionException(paramName + "不能为空!");
        }

        return param;
    }

    /**
     * 判断参数是否null或空数组
     *
     * @param param     参数
     * @param paramName 参数名称
     */
    protected void checkNotNull(Object[] param, String paramName) {
        // Only null or length 0 is rejected; an array whose elements are all null still passes.
        if ((param == null) || (param.length == 0)) {
            throw new FlyTransactionException(paramName + "不能为空!");
        }
    }

    /**
     * int 4位转成3位36进制
     *
     * @param code 原始数据
     * @return 至少3位的字符串
     */
    protected String to36Str(int code) {
        String str = "";
        // Codes below 1000 stay decimal, so 7 becomes 007 after padding.
        if (code < 1000) {
            str = code + "";
        } else {
            // The offset makes 1000 become 12960 = 10 × 36², so 1000 encodes as A00, right after
            // the decimal 999; only the three lowest base-36 digits are kept.
            code += 11960;
            str = String.valueOf(to36Char(code % 36)) + str;
            code /= 36;
            if (code > 0) {// 第2位
                str = String.valueOf(to36Char(code % 36)) + str;
                code /= 36;
            }
            if (code > 0) {// 第3位
                str = String.valueOf(to36Char(code % 36)) + str;
                code /= 36;
            }
        }
        // 不足3位，前面补0
        for (int i = str.length(); i < 3; i++) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * 整数转换为36进制的char
     *
     * @param num 0~35
     * @return 对应的字符
     */
    protected char to36Char(int num) {
        // Maps 0 to '0', 9 to '9', 10 to 'A' and 35 to 'Z'; for a non-negative code, code % 36
        // always falls in 0 to 35.
        if (num >= 0 && num <= 9) {
            return (char) (48 + num);// 48~57 = 0~9
        } else {
            return (char) (65 + num - 10);// 65~90 = A~Z
        }
    }
}
