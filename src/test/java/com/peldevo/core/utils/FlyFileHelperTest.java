/*
 * Tests FlyFileHelper against a temporary root folder: saving pictures with resizing, saving
 * streams and uploads, building paths and rejecting "..", moving and removing files, splitting
 * names at the last dot, and checking types by file header. Paths returned by the helper are
 * relative to the root and use '/'. Errors meant for the user arrive as FlyTransactionException
 * with fixed Chinese messages, which the local assertThrows compares.
 */
package com.peldevo.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldevo.core.exception.FlyTransactionException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockMultipartFile;

public class FlyFileHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Plain text with no image header, used where content must not be a picture.
     */
    private static final byte[] TEXT = "hello".getBytes();

    /* 40x20的png,左半透明 */
    static byte[] png() throws IOException {
        // A 40x20 source gives easy ratios: width 10 means a quarter.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(20, 0, 20, 20);
        g.dispose();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(image, "png", os);
        return os.toByteArray();
    }

    private String root() {
        return folder.getRoot().getPath();
    }

    /**
     * Every picture is saved as pic/saved, so the returned path is asserted once and the file is
     * read back to check its real size.
     */
    private BufferedImage savePic(String uploadName, byte[] content, int w, int h, boolean force) throws IOException {
        MockMultipartFile file = new MockMultipartFile("file", uploadName, null, content);
        String path = FlyFileHelper.savePic(file, root(), "pic", "saved", w, h, force);
        assertEquals("pic/saved", path);
        return ImageIO.read(new File(root(), path));
    }

    private void assertSize(int w, int h, BufferedImage image) {
        assertEquals(w + "x" + h, image.getWidth() + "x" + image.getHeight());
    }

    private void assertThrows(String message, Runnable call) {
        try {
            call.run();
            fail();
        } catch (FlyTransactionException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void savePicResizes() throws IOException {
        // 10,-1 gives height 20*10/40 = 5. With force, 10,30 is taken as given. Without force,
        // 10,30 shrinks by min(0.25, 1.5) to 10x5.
        assertSize(10, 5, savePic("a.png", png(), 10, -1, false));
        assertSize(10, 30, savePic("a.png", png(), 10, 30, true));
        assertSize(10, 5, savePic("a.png", png(), 10, 30, false));
        MockMultipartFile file = new MockMultipartFile("file", "a.png", null, png());
        // The four-argument overload leaves the image at its original 40x20.
        FlyFileHelper.savePic(file, root(), "pic", "same.png");
        assertSize(40, 20, ImageIO.read(new File(root(), "pic/same.png")));
    }

    @Test
    public void savePicWritesJpgWithoutAlphaAndFailsForNoPicture() throws IOException {
        // The upload name a.jpg, not the PNG content, leads to a file without an alpha channel.
        BufferedImage jpg = savePic("a.jpg", png(), -1, -1, false);
        assertSize(40, 20, jpg);
        assertFalse(jpg.getColorModel().hasAlpha());
        try {
            // The IOException that resize raises for non-image content reaches the caller as
            // FlyTransactionException with the same text.
            savePic("a.png", TEXT, 10, -1, false);
            fail();
        } catch (FlyTransactionException e) {
            assertEquals("不是图片文件!", e.getMessage());
        }
    }

    @Test
    public void saveFileFromStreamBuildsPathUnderRoot() {
        // The folder " a//b " is trimmed and the doubled slash collapses, so the result is
        // a/b/x.txt even though the root ends with a separator.
        String path = FlyFileHelper.saveFile(new ByteArrayInputStream(TEXT), root() + File.separator, " a//b ", "x.txt");
        assertEquals("a/b/x.txt", path);
        assertTrue(new File(root(), "a/b/x.txt").isFile());
    }

    @Test
    public void saveFileRejectsParentSegments() {
        // ".." is refused in the file name and in a folder split by backslashes, and nothing is
        // written before the refusal.
        assertThrows("非法的文件路径!", () -> FlyFileHelper.saveFile(new ByteArrayInputStream(TEXT), root(), "a", "../x.txt"));
        assertThrows("非法的文件路径!", () -> FlyFileHelper.saveFile(new ByteArrayInputStream(TEXT), root(), "a\\..\\b", "x.txt"));
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void saveFileOfUploadTakesItsNameAndSkipsEmpty() throws IOException {
        // A null target name falls back to the upload name with its Windows-style directory part
        // removed.
        MockMultipartFile file = new MockMultipartFile("file", "C:\\docs\\a.jpg", null, TEXT);
        assertEquals("up/a.jpg", FlyFileHelper.saveFile(file, root(), "up", null));
        assertArrayEquals(TEXT, Files.readAllBytes(new File(root(), "up/a.jpg").toPath()));

        // An empty upload still returns its path but writes no file; the blank name " " falls back
        // like null.
        file = new MockMultipartFile("file", "b.jpg", null, new byte[0]);
        assertEquals("up/b.jpg", FlyFileHelper.saveFile(file, root(), "up", " "));
        assertFalse(new File(root(), "up/b.jpg").exists());
    }

    @Test
    public void saveTempFileSavesUnderTodaysFolder() {
        Calendar today = Calendar.getInstance();
        // The file lands in temp/year/month/day with a 32-hex-digit name that keeps the upload's
        // suffix; the month counts from 0.
        String path = FlyFileHelper.saveTempFile(new MockMultipartFile("file", "a.txt", null, TEXT), root());
        String folder = "temp/" + today.get(Calendar.YEAR) + "/" + today.get(Calendar.MONTH) + "/"
                + today.get(Calendar.DATE) + "/";
        assertTrue(path, path.matches(folder + "[0-9a-f]{32}\\.txt"));
        assertTrue(new File(root(), path).isFile());
        assertThrows("跟目录不能为空!", () -> FlyFileHelper.saveTempFile(new MockMultipartFile("f", TEXT), " "));
    }

    @Test
    public void moveCopiesTheFile() throws IOException {
        folder.newFile("from.txt");
        // A blank folder yields just the file name. A missing source and a blank target name are
        // refused.
        assertEquals("mail/t/to.txt", FlyFileHelper.move(root(), "from.txt", "mail/t", "to.txt"));
        assertTrue(new File(root(), "mail/t/to.txt").isFile());
        assertEquals("to.txt", FlyFileHelper.move(root(), "from.txt", " ", "to.txt"));
        assertTrue(new File(root(), "to.txt").isFile());
        assertThrows("原文件不存在!", () -> FlyFileHelper.move(root(), "none.txt", "", "to.txt"));
        assertThrows("目标文件名不能为空!", () -> FlyFileHelper.move(root(), "from.txt", "", " "));
    }

    /* 子进程:移动到一个同名的文件夹,复制失败 */
    public static void main(String[] args) {
        try {
            FlyFileHelper.move(args[0], "from.txt", "", "to");
        } catch (FlyTransactionException e) {
        }
    }

    @Test
    public void moveKeepsTheSourceWhenTheCopyFails() throws Exception {
        folder.newFile("from.txt");
        folder.newFolder("to");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child JVM uses the same java and classpath. Exit code 0 means main returned, and the
        // source file must still be there afterwards.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                FlyFileHelperTest.class.getName(), root()).inheritIO().start();
        assertEquals(0, process.waitFor());
        assertTrue(new File(root(), "from.txt").isFile());
    }

    @Test
    public void removeFileDeletesOnlyFiles() throws IOException {
        folder.newFile("a.txt");
        folder.newFolder("dir");
        // A folder, a missing file and a blank name are all passed without an exception; only the
        // regular file is deleted.
        FlyFileHelper.removeFile(root(), "a.txt");
        FlyFileHelper.removeFile(root(), "dir");
        FlyFileHelper.removeFile(root(), "none.txt");
        FlyFileHelper.removeFile(root(), " ");
        assertFalse(new File(root(), "a.txt").exists());
        assertTrue(new File(root(), "dir").isDirectory());
    }

    @Test
    public void prefixAndSuffixSplitAtLastDot() {
        // The prefix ends at the last dot for both MultipartFile and DiskFileItem. getSuffix keeps
        // the dot and getSuffixName drops it.
        assertEquals("a.tar", FlyFileHelper.getPrefix(new MockMultipartFile("f", "a.tar.gz", null, TEXT)));
        assertEquals("a.tar", FlyFileHelper.getPrefix(new DiskFileItem("f", null, false, "a.tar.gz", 0, null)));
        assertEquals(".gz", FlyFileHelper.getSuffix("a.tar.gz"));
        assertEquals("gz", FlyFileHelper.getSuffixName("a.tar.gz"));
        assertEquals("a", FlyFileHelper.getPrefix(new MockMultipartFile("f", "a", null, TEXT)));
        // A name without a dot, or a null name, gives an empty suffix rather than null.
        assertEquals("", FlyFileHelper.getSuffix("a"));
        assertEquals("", FlyFileHelper.getSuffixName("a"));
        assertEquals("", FlyFileHelper.getSuffix((String) null));
        assertEquals("", FlyFileHelper.getSuffixName((String) null));
    }

    @Test
    public void checkFileTypesByHeader() throws IOException {
        // A .txt name with PNG bytes passes, so the check reads the content, not the name.
        FlyFileHelper.checkFileTypes(new MockMultipartFile("f", "a.txt", null, png()), FlyConstants.FILE_TYPES_PIC);
        MockMultipartFile text = new MockMultipartFile("f", "a.png", null, TEXT);
        assertThrows("文件类型必须是[gif, jpeg, jpg, png]", () -> FlyFileHelper.checkFileTypes(text, FlyConstants.FILE_TYPES_PIC));
        // With null allowed types, every file is refused and the message shows an empty list.
        assertThrows("文件类型必须是[]", () -> FlyFileHelper.checkFileTypes(text, null));
    }
}
