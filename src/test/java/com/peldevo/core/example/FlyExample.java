/*
 * Copies a local image into a DiskFileItem, wraps it as a MultipartFile as an upload would arrive,
 * and checks it is a picture by its content. It then saves a thumbnail that is 100 pixels wide
 * under the given root and reads the file back to print its relative path and size. Check failures
 * arrive as FlyTransactionException and only their message is printed.
 */
package com.peldevo.core.example;

import com.peldevo.core.exception.FlyTransactionException;
import com.peldevo.core.utils.FlyConstants;
import com.peldevo.core.utils.FlyFileHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * 示例：像控制器收到上传的图片一样，检查类型后保存一张宽100像素的缩略图
 * 参数：图片文件 上传根目录
 */
public class FlyExample {

    public static void main(String[] args) throws Exception {
        File picture = new File(args[0]);
        DiskFileItem item = new DiskFileItem("file", null, false, picture.getName(), 10240, null);
        // The content must be fully written and the stream closed before CommonsMultipartFile
        // reads the item.
        try (OutputStream os = item.getOutputStream()) {
            Files.copy(picture.toPath(), os);
        }
        MultipartFile file = new CommonsMultipartFile(item);
        try {
            FlyFileHelper.checkFileTypes(file, FlyConstants.FILE_TYPES_PIC);
            // Passing -1 as height with force false lets the height follow the source ratio, so a
            // 400x200 image becomes 100x50.
            String path = FlyFileHelper.savePic(file, args[1], "pic", picture.getName(), 100, -1, false);
            BufferedImage saved = ImageIO.read(new File(args[1], path));
            System.out.println(path + " " + saved.getWidth() + "x" + saved.getHeight());
        } catch (FlyTransactionException e) {
            System.out.println(e.getMessage());
        }
    }
}
