package com.peldevo.core.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class FlyFileTypeTest {

    private static Object typeOf(byte[] header) {
        return FlyFileType.getFileType(new MockMultipartFile("f", header));
    }

    @Test
    public void getFileTypeMatchesHeader() throws Exception {
        assertEquals(Arrays.asList("png"), typeOf(FlyFileHelperTest.png()));
        assertEquals(Arrays.asList("pdf"), typeOf("%PDF-1.4\n".getBytes()));
        assertEquals(Arrays.asList("doc", "xls"), typeOf(new byte[] {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, 0, 0}));
        assertEquals(Collections.emptyList(), typeOf("hello".getBytes()));
    }
}
