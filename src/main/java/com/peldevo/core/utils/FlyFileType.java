package com.peldevo.core.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/*
 * 文件类型校验
 */
@SuppressWarnings("all")
public class FlyFileType {
    /** 
     * <p>缓存文件头信息-文件头信息</p>
     */
    private static final Map<String,List<String>> FILE_TYPE_MAP = new HashMap<String,List<String>>();
    
    /**
     * This shared empty list is returned whenever no header matches. Nothing here fills it, so a
     * caller adding to it would change later results for every caller.
     */
    private static final List<String> defaultTypes = new ArrayList<String>(); 
    
    /**
     * 初始化文件类型信息
     */
    static {
    	getAllFileType();
    }
    
	/**
	 * Built once when the class loads. Each key is the uppercase hex of a file's leading bytes,
	 * or for wav and avi of the bytes after the RIFF tag and size.
	 * Each value lists the extensions sharing that header, so one key can yield both doc and xls.
	 */
	private static void getAllFileType() {
		List<String> types = new ArrayList<String>();
		types.add("jpg");
		FILE_TYPE_MAP.put("FFD8FF", types); //JPEG (jpg)
		
		types = new ArrayList<String>();
		types.add("png");
		FILE_TYPE_MAP.put("89504E47", types); //PNG (png)
		
		types = new ArrayList<String>();
		types.add("gif");
		FILE_TYPE_MAP.put("47494638", types); //GIF (gif)
		
		types = new ArrayList<String>();
		types.add("tif");
		FILE_TYPE_MAP.put("49492A00", types); //TIFF (tif)
		
		types = new ArrayList<String>();
		types.add("bmp");
		FILE_TYPE_MAP.put("424D", types); //Windows Bitmap (bmp)
		
		types = new ArrayList<String>();
		types.add("dwg");
		FILE_TYPE_MAP.put("41433130", types); //CAD (dwg)
		
		types = new ArrayList<String>();
		types.add("psd");
		FILE_TYPE_MAP.put("38425053", types); //Photoshop (psd)
		
		types = new ArrayList<String>();
		types.add("rtf");
		FILE_TYPE_MAP.put("7B5C727466", types); //Rich Text Format (rtf)
		
		types = new ArrayList<String>();
		types.add("xml");
		FILE_TYPE_MAP.put("3C3F786D6C", types); //XML (xml)
		
		types = new ArrayList<String>();
		types.add("html");
		FILE_TYPE_MAP.put("68746D6C3E", types); //HTML (html)
		
		types = new ArrayList<String>();
		types.add("eml");
		FILE_TYPE_MAP.put("44656C69766572792D646174653A", types); //Email [thorough only] (eml)
		
		types = new ArrayList<String>();
		types.add("doc");
		types.add("xls");
		FILE_TYPE_MAP.put("D0CF11E0", types); //MS Word/Excel (xls.or.doc)
		
		types = new ArrayList<String>();
		types.add("mdb");
		FILE_TYPE_MAP.put("5374616E64617264204A", types); //MS Access (mdb)
		
		types = new ArrayList<String>();
		types.add("ps");
		FILE_TYPE_MAP.put("252150532D41646F6265", types); //Adobe Postscript (ps)
		
		types = new ArrayList<String>();
		types.add("pdf");
		FILE_TYPE_MAP.put("255044462D312E", types); //Adobe Acrobat (pdf)
		
		types = new ArrayList<String>();
		types.add("docx");
		types.add("xlsx");
		FILE_TYPE_MAP.put("504B0304", types); //Microsoft Office Open XML
		
		types = new ArrayList<String>();
		types.add("rar");
		FILE_TYPE_MAP.put("52617221", types); //WinRAR (rar)
		
		types = new ArrayList<String>();
		types.add("wav");
		FILE_TYPE_MAP.put("57415645", types); //Wave (wav)
		
		types = new ArrayList<String>();
		types.add("avi");
		FILE_TYPE_MAP.put("41564920", types); //AVI (avi)
		
		types = new ArrayList<String>();
		types.add("rm");
		FILE_TYPE_MAP.put("2E524D46", types); // Real Media (rm)
		
		types = new ArrayList<String>();
		types.add("mpg");
		FILE_TYPE_MAP.put("000001BA", types); //MPEG (mpg)
		
		types = new ArrayList<String>();
		types.add("mpg");
		FILE_TYPE_MAP.put("000001B3", types); //MPEG (mpg)
		
		types = new ArrayList<String>();
		types.add("mov");
		FILE_TYPE_MAP.put("6D6F6F76", types); //Quicktime (mov)
		
		types = new ArrayList<String>();
		types.add("asf");
		FILE_TYPE_MAP.put("3026B2758E66CF11", types); //Windows Media (asf)
		
		types = new ArrayList<String>();
		types.add("mid");
		FILE_TYPE_MAP.put("4D546864", types); //MIDI (mid)
		
		types = new ArrayList<String>();
		types.add("gz");
		FILE_TYPE_MAP.put("1F8B08", types); //gz 包括.tar.gz
	}
    
    /**
     * 二进制转换成16进制
     * @param src
     * @return
     */
    private static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input gives null. With the 14-byte buffer above this never happens.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masks to 0-255 and pads to two digits, so byte -1 becomes "ff" and 10 becomes "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    
    /**
     * 根据文件头判断文件类型
     * @param file
     * @return
     */
    public static List<String> getFileType(MultipartFile file){
    	List<String> types = null;
    	InputStream fis = null;
        try {
            fis = file.getInputStream();
            // Only the first 14 bytes are read, enough for the longest key (eml). A short read
            // leaves the remaining bytes at zero, so the hex string is always 28 characters long.
            byte[] b = new byte[14];    
            fis.read(b, 0, b.length);  
            String fileCode = bytesToHexString(b);
            // Keys are stored in uppercase, so the header is upper-cased before matching.
            fileCode = fileCode.toUpperCase();
            // RIFF文件(wav,avi)的类型标记在RIFF和4个字节的长度之后
            if (fileCode.startsWith("52494646")) {
                fileCode = fileCode.substring(16);
            }
            // HashMap order is unspecified and the first matching prefix wins. No key should
            // therefore be a prefix of another.
            Iterator<String> iterator = FILE_TYPE_MAP.keySet().iterator();
            while(iterator.hasNext()){  
                String key = iterator.next();
                if(fileCode.startsWith(key)){
                	types = FILE_TYPE_MAP.get(key);
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis!=null) fis.close();
            } catch (Exception e) {}
        }
        // Never returns null. An IOException is printed and treated as an unknown type.
        if (types==null){
        	types = defaultTypes;
        }
        return types;
    }
}
