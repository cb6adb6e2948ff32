/*
 * Checks that FlyFileType.getFileType names types from a file's leading bytes. The result is a
 * list, because one header can fit several types, and it is empty when nothing matches. The second
 * test checks that the stream is closed after reading.
 */
package com.peldevo.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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
        // Doc and xls share this header, so both are returned.
        assertEquals(Arrays.asList("doc", "xls"), typeOf(new byte[] {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, 0, 0}));
        // Both share the RIFF start, and the bytes from offset 8 ("WAVE" or "AVI ") decide between
        // wav and avi.
        assertEquals(Arrays.asList("wav"), typeOf("RIFF$\0\0\0WAVEfmt ".getBytes()));
        assertEquals(Arrays.asList("avi"), typeOf("RIFF$\0\0\0AVI LIST".getBytes()));
        assertEquals(Arrays.asList("eml"), typeOf("Delivery-date: Wed, 16 Dec 2026".getBytes()));
        assertEquals(Collections.emptyList(), typeOf("hello".getBytes()));
    }

    @Test
    public void getFileTypeClosesTheStream() {
        final boolean[] closed = {false};
        // The anonymous subclass returns a stream whose close only sets a flag, which shows that
        // getFileType closes what it opens.
        FlyFileType.getFileType(new MockMultipartFile("f", "hello".getBytes()) {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream("hello".getBytes()) {
                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                };
            }
        });
        assertTrue(closed[0]);
    }
}
