/*
 * Exercises helpers inherited from FlyServiceImpl through an empty subclass. The tests cover the
 * three-character code from to36Str, the date path appended by createDatePath and blank rejection
 * in checkNotNull.
 */
package com.peldevo.core.service.impl;

import static org.junit.Assert.assertEquals;

import com.peldevo.core.exception.FlyTransactionException;

import java.util.Calendar;

import org.junit.Test;

public class FlyServiceImplTest {

    static class UserService extends FlyServiceImpl {
    }

    private final UserService service = new UserService();

    @Test
    public void to36StrKeepsDecimalBelow1000AndLettersAbove() {
        assertEquals("007", service.to36Str(7));
        assertEquals("999", service.to36Str(999));
        // Up to 999 the code is the plain decimal padded to three digits. From 1000 on, letters
        // appear.
        assertEquals("A00", service.to36Str(1000));
        assertEquals("GXZ", service.to36Str(9999));
    }

    @Test
    public void createDatePathAppendsToday() {
        Calendar today = Calendar.getInstance();
        StringBuilder path = new StringBuilder("upload/");
        service.createDatePath(path, "/");
        // Calendar.MONTH counts from 0, so in December the path holds 11, not 12.
        assertEquals("upload/" + today.get(Calendar.YEAR) + "/" + today.get(Calendar.MONTH) + "/"
                + today.get(Calendar.DAY_OF_MONTH), path.toString());
    }

    @Test(expected = FlyTransactionException.class)
    public void checkNotNullRejectsBlankString() {
        service.checkNotNull(" \u3000 ", "名称");
    }
}
