/*
 * Stores uploaded streams and multipart files under a root directory and returns a slash-separated
 * relative path for each saved file. Each public save method builds the target directory with
 * createFullPath, appends the file name and copies the bytes through a private saveFile.
 * createFullPath fills one builder with the OS path and another with the relative path, then
 * creates the directories. checkPathSegments rejects any ".." segment before names and paths are
 * joined. savePic resizes in a background thread that writes into a pipe while the caller's thread
 * reads it to disk. saveTempFile stores files under temp/year/month/day and first marks older day
 * folders for deletion at JVM exit.
 */
package com.peldevo.core.utils;

import com.peldevo.core.exception.FlyTransactionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.fileupload.FileItem;
import org.springframework.web.multipart.MultipartFile;

@SuppressWarnings("all")
public class FlyFileHelper {

	public static String rootPath;

	/**
	 * 保存文件,获得结果字符串,即相对路径加文件名
	 * result格式:path/name
	 * 
	 * @param is 文件输入流
	 * @param rootPath 项目中文件上传的根路径
	 * @param path 文件夹的路径
	 * @param name 保存的文件名,这个参数的值需要考虑是否带后缀名
	 * @return
	 */
	public static String saveFile(InputStream is, String rootPath, String path, String name) {
		// The name is checked before createFullPath runs, so a name with a ".." segment throws
		// before any directory is created.
		checkPathSegments(name);
		StringBuilder fullPath = new StringBuilder();
		StringBuilder result = new StringBuilder();
		// After this call, fullPath holds the root plus the folders joined with File.separator,
		// and result holds the same folders joined with "/" and no root.
		createFullPath(rootPath, path, fullPath, result);

		fullPath.append(File.separator);
		fullPath.append(name);

		saveFile(is, fullPath.toString());

		// Without this check the result would start with a slash when the path is empty. Path
		// "a//b" with name "x.jpg" gives "a/b/x.jpg", and an empty path gives "x.jpg".
		if (result.length() > 0) {
			result.append("/");
		}
		result.append(name);
		return result.toString();
	}

	/**
	 * 保存文件,获得结果字符串,即相对路径加文件名
	 * result格式:path/name
	 * 
	 * @param file 上传的文件
	 * @param rootPath 项目中文件上传的根路径
	 * @param path 文件夹的路径
	 * @param name 上传文件的名字,如果为空,则使用原文件名,如果该参数有值,则按照设置的值去给文件赋上名字,这个参数的值需要考虑是否带后缀名
	 * @return
	 */
	public static String saveFile(
			MultipartFile file
			,String rootPath
			, String path
			, String name
			) {
		StringBuilder fullPath = new StringBuilder();
		StringBuilder result = new StringBuilder();
		createFullPath(rootPath, path, fullPath, result);

		//未指定名称时使用原文件名,指定的名称可以加后缀,也可以不加
		if (name!=null) {
			name = name.trim();
		}
		if (name==null || name.equals("")) {
			name = file.getOriginalFilename();
			if (name != null) {
				// Drops any client-side directory from the original name by cutting after the
				// later of '/' and '\'. "C:\docs\a.png" becomes "a.png". With no separator both
				// indexes are -1, so the cut starts at 0 and the whole name is kept.
				name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			}
		}
		// The check runs only after the name is chosen, so an original filename of ".." is
		// rejected as well.
		checkPathSegments(name);
		fullPath.append(File.separator);
		fullPath.append(name);
		// This overload writes nothing for a null or zero-size file, yet the relative path is
		// still returned.
		saveFile(file, fullPath.toString());

		if (result.length() > 0) {
			result.append("/");
		}
		result.append(name);
		return result.toString();
	}

	/**
	 * 保存图片
	 * @param file 上传的图片
	 * @param rootPath 保存到的根目录
	 * @param path 相对的路径
	 * @param name 文件保存的名称
	 * @param w 裁剪的宽度.-1表示自适应
	 * @param h 裁剪的高度.-1表示自适应
	 * @param force 如果裁剪的宽度或高度为-1时,该参数不起作用.如果设置为true,则按指定的宽高裁剪,否则按通比例进行裁剪
	 * @return
	 * @throws IOException
	 */
	public static String savePic(MultipartFile file, String rootPath, String path, String name, int w,int h,boolean force) throws IOException {
		InputStream is = null;
		PipedOutputStream pos = null;
		PipedInputStream pis = null;
		checkPathSegments(name);
		// A one-element array lets the anonymous thread pass its exception back, because captured
		// locals must be effectively final.
		final Exception[] error = new Exception[1];
		try {
			is = file.getInputStream();
			
			pos = new PipedOutputStream();
			pis = new PipedInputStream();
			// The pipe is connected before the writer thread starts, so the thread's writes always
			// have a reader.
			pis.connect(pos);
			final InputStream is2 = is;
			final PipedOutputStream pos2 = pos;
			//在另一个线程中缩放图片并写入管道,当前线程从管道读取并保存
			new Thread(){
				public void run() {
					try {
						String fileName = file.getOriginalFilename();
						// The format is everything after the first dot and the match is
						// case-sensitive. "a.b.png" gives "b.png" and "A.PNG" gives "PNG", and
						// both fall back to "jpg".
						int i = fileName.indexOf(".");
						String format = null;
						if (i>=0) {
							format = fileName.substring(i+1);
						}
						if (!"png".equals(format) && !"jpg".equals(format)) {
							format = "jpg";
						}
						FlyImageUtil.resize(is2, w, h, force, pos2, format);
					} catch (Exception e) {
						error[0] = e;
					} finally{
						// Closing the writing end is what ends the read loop in saveFile. If
						// resize fails, the error is thrown to the caller once the pipe is drained.
						try {
							if (pos2!=null){
								pos2.close();
							}
						} catch (Exception e) {}
					}
				}
			}.start();
		
			StringBuilder fullPath = new StringBuilder();
			StringBuilder result = new StringBuilder();
			createFullPath(rootPath, path, fullPath, result);
	
			fullPath.append(File.separator);
			fullPath.append(name);
			// Reads the pipe until the writer thread closes its end, then closes pis in its own
			// finally block.
			saveFile(pis, fullPath.toString());
			if (error[0]!=null) {
				// Only the message of the thread's exception is kept. The file may already exist
				// on disk, holding whatever bytes came through before the failure.
				throw new FlyTransactionException(error[0].getMessage());
			}
			pis.close();
			pos.close();
			is.close();
	
			if (result.length() > 0) {
				result.append("/");
			}
			result.append(name);
			return result.toString();
		}finally{
			try {
				if (is!=null){
					is.close();
				}
			} catch (Exception e) {}
			try {
				if (pis!=null){
					pis.close();
				}
			} catch (Exception e) {}
			try {
				if (pos!=null){
					pos.close();
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 保存图片,不进行裁剪
	 * @param file 上传的图片
	 * @param rootPath 保存到的根目录
	 * @param path 相对的路径
	 * @param name 文件保存的名称
	 * @throws IOException
	 */
	public static void savePic(MultipartFile file, String rootPath, String path, String name) throws IOException {
		savePic(file, rootPath, path, name,-1,-1,false);
	}

	/*
	 * 过滤掉空的目录名 , 创建目录完整的路径字符串,自动创建相应的目录
	 * @param fullPath 保存完整的路径
	 * @param result 保存结果路径
	 */
	private static void createFullPath(String rootPath,
			String path, StringBuilder fullPath, StringBuilder result) {
		//处理根目录
		rootPath = FlyMethods.trim(rootPath);
		// Only one trailing separator is removed, so "/data/" becomes "/data" and "/data//"
		// becomes "/data/".
		if (FlyMethods.isNotNull(rootPath)&&rootPath.endsWith(File.separator)) {
			rootPath = rootPath.substring(0, rootPath.length()-1);
			rootPath = rootPath.trim();
		}
		if (FlyMethods.isNotNull(rootPath)) {
			fullPath.append(rootPath);
		}

		//创建子目录
		path = FlyMethods.trim(path);
		// The relative path is validated here, so every caller of createFullPath gets the ".."
		// check on its folder path.
		checkPathSegments(path);
		if (FlyMethods.isNotNull(path)) {
			// The path is split on "/" only, so a backslash stays inside a token and is copied
			// into the file path unchanged.
			StringTokenizer tokens = new StringTokenizer(path, "/");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				if (token != null) {
					token = token.trim();
				}
				// Blank tokens are skipped, so "a//b/" yields the folders a and b.
				if (token == null || token.equals("")) {
					continue;
				}
				fullPath.append(File.separator);
				fullPath.append(token);
	
				if (result.length() > 0) {
					result.append("/");
				}
				result.append(token);
				
			}
		}
		
		File pathFile = new File(fullPath.toString());
		// The result of mkdirs is ignored. If the folders cannot be made, the FileOutputStream
		// opened later throws, and that surfaces as FlyTransactionException.
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
	}

	/*
	 * 检查路径中不包含上级目录
	 */
	private static void checkPathSegments(String value) {
		// Null passes without error. Callers that need a value check for blank input themselves.
		if (value == null) {
			return;
		}
		// Splits on both slash and backslash and trims each token, so " .. " is rejected while
		// "..." and "a..b" are allowed.
		StringTokenizer tokens = new StringTokenizer(value, "/\\");
		while (tokens.hasMoreTokens()) {
			if ("..".equals(tokens.nextToken().trim())) {
				throw new FlyTransactionException("非法的文件路径!");
			}
		}
	}

	/**
	 * 删除文件
	 * @param path 要删除的文件名,如:/temp/2012/1/29/1254523125.jpg
	 */
	public static void removeFile(String rootPath,String path){
		path = FlyMethods.trim(path);
		// A blank path does nothing, so the root folder itself is never targeted.
		if (FlyMethods.isNull(path)) {
			return;
		}
		checkPathSegments(path);
		
		//处理根目录
		rootPath = FlyMethods.trim(rootPath);
		if (FlyMethods.isNotNull(rootPath)&&rootPath.endsWith(File.separator)) {
			rootPath = rootPath.substring(0, rootPath.length()-1);
			rootPath = rootPath.trim();
		}
		
		StringBuilder fullPath = new StringBuilder();
		if (FlyMethods.isNotNull(rootPath)) {
			fullPath.append(rootPath);
		}
		StringTokenizer tokens = new StringTokenizer(path, "/");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token != null) {
				token = token.trim();
			}
			if (token == null || token.equals("")) {
				continue;
			}
			fullPath.append(File.separator);
			fullPath.append(token);
		}
		
		File file = new File(fullPath.toString());
		// Only regular files are deleted. Directories and missing paths are ignored, and the
		// result of delete is not checked.
		if (file.isFile()) {
			file.delete();
		}
	}
	
	/**
	 * 保存文件
	 * @param file
	 * @param path
	 */
	private static void saveFile(MultipartFile file, String path) {
		// A null or empty upload returns without creating even an empty file.
		if (file==null || file.getSize()==0) {
			return;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = file.getInputStream();
			os = new FileOutputStream(path);
			byte[] buf = new byte[1024];
			int len = is.read(buf);
			// The loop copies 1024 bytes at a time and stops when read returns 0 or -1.
			while (len > 0) {
				os.write(buf, 0, len);
				len = is.read(buf);
			}
		} catch (IOException e) {
			// Every IOException, including a failure to open the target path, is replaced with one
			// generic message.
			throw new FlyTransactionException("文件服务器出错!");
		} finally {
			try {
				if (is!=null)is.close();
			} catch (Exception e) {}
			try {
				if (os!=null)os.close();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 保存文件
	 * @param is
	 * @param path
	 */
	private static void saveFile(InputStream is, String path) {
		// The caller's stream is closed in the finally block, so it cannot be reused after this
		// call.
		OutputStream os = null;
		try {
			os = new FileOutputStream(path);
			byte[] buf = new byte[1024];
			int len = is.read(buf);
			while (len > 0) {
				os.write(buf, 0, len);
				len = is.read(buf);
			}
		} catch (IOException e) {
			throw new FlyTransactionException("文件服务器出错!");
		} finally {
			try {
				if (is!=null)is.close();
			} catch (Exception e) {}
			try {
				if (os!=null)os.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * 获得前邹名
	 * @param file
	 * @return
	 */
	public static String getPrefix(MultipartFile file){
		String fileName = file.getOriginalFilename();
		// The last dot is used, so "a.tar.gz" gives "a.tar", and a name with no dot is returned
		// whole.
		int i = fileName.lastIndexOf(".");
		if (i<0){
			return fileName;
		}
		return fileName.substring(0,i);
	}

	/**
	 * 获得前邹名
	 * @param file
	 * @return
	 */
	public static String getPrefix(FileItem file){
		String fileName = file.getName();
		int i = fileName.lastIndexOf(".");
		if (i<0){
			return fileName;
		}
		return fileName.substring(0,i);
	}
	
	/**
	 * 获得文件后缀名(包括.)
	 * 如果获得不到,则返回"",不会返回null,的是放心使用
	 * @param file
	 * @return
	 */
	public static String getSuffix(String file){
		if (file==null) return "";
		// The last dot is used, so "a.tar.gz" gives ".gz".
		int i = file.lastIndexOf(".");
		if (i<0){
			return "";
		}
		return file.substring(i);
	}

	/**
	 * 获得文件后缀名(不包括.)
	 * 如果获得不到,则返回"",不会返回null,的是放心使用
	 * @param file
	 * @return
	 */
	public static String getSuffixName(String file){
		if (file==null) return "";
		int i = file.lastIndexOf(".");
		if (i<0){
			return "";
		}
		return file.substring(i+1);
	}
	
	/**
	 * 获得文件后缀名(包括.)
	 * 如果获得不到,则返回"",不会返回null,的是放心使用
	 * @param file
	 * @return
	 */
	public static String getSuffix(MultipartFile file){
		return getSuffix(file.getOriginalFilename());
	}

	/**
	 * 获得文件后缀名(不包括.)
	 * 如果获得不到,则返回"",不会返回null,的是放心使用
	 * @param file
	 * @return
	 */
	public static String getSuffixName(MultipartFile file){
		return getSuffixName(file.getOriginalFilename());
	}

	/**
	 * 检测文件类型
	 * @param file
	 * @param fileTypes 限制的文件类型
	 */
	public static void checkFileTypes(MultipartFile file,List<String> fileTypes){
		try {
			// A null list is replaced by an empty one. Then the loop finds no match, and the
			// method always throws with "[]" in the message.
			if (fileTypes==null){
				fileTypes = new ArrayList<String>();
			}
			// The types come from the file's leading bytes, not from its name, so a renamed file
			// is judged by its content.
			List<String> types = FlyFileType.getFileType(file);
			
			for (int i = 0; i < fileTypes.size(); i++) {
				// Passes if any allowed type is among the detected ones. For allowed ["xls"], a
				// D0CF11E0 header yields [doc, xls] and passes.
				if (types.contains(fileTypes.get(i))){
					return;
				}
			}
		} catch (Exception e) {}

		// Reached when nothing matches and also when any exception was swallowed above, so read
		// errors are reported as a type mismatch.
		throw new FlyTransactionException("文件类型必须是"+fileTypes);

	}
	
	/**
	 * 删除文件夹及其下所有内容(在虚拟机退出时删除)
	 * @param folder 要删除的文件夹
	 */
	private static void removeTempFolder(File folder){
		// listFiles returns null for a plain file, so recursion ends at files.
		File[] subFiles = folder.listFiles();
		if (subFiles==null) subFiles = new File[]{};
		// Deletion is deferred to JVM exit, so the contents stay on disk for the rest of the run.
		// Files are deleted in the reverse order of registration, so the folder is registered
		// before its children and is deleted after them.
		folder.deleteOnExit();
		for (int i = 0; i < subFiles.length; i++) {
			removeTempFolder(subFiles[i]);
		}
	}
	
	/**
	 * 删除temp文件夹
	 * temp文件夹的结构大概如
	 * /temp/2012/1/1/23425627.jpg
	 * 
	 * @param path temp文件夹所在的路径
	 */
	private static synchronized void removeTempFolder(String path,Calendar calendar){
		//是当前日期及前一天日期,因都需要把这两天的文件保存起来,所以这两个文件夹都不删除
		String curYear = calendar.get(Calendar.YEAR)+"";
		// Calendar.MONTH is zero-based, so January is "0". saveTempFile builds its folder names
		// the same way, so the names match.
		String curMonth = calendar.get(Calendar.MONTH)+"";
		String curDate = calendar.get(Calendar.DATE)+"";
		// This moves the caller's Calendar back one day. saveTempFile reads its own values before
		// calling. On March 1 (month "2", date "1") the previous day falls in month "1".
		calendar.add(Calendar.DATE, -1);//把日期往前移一天
		String beforeYear = calendar.get(Calendar.YEAR)+"";
		String beforeMonth = calendar.get(Calendar.MONTH)+"";
		String beforeDate = calendar.get(Calendar.DATE)+"";

		File file = new File(path);
		File[] subFiles = file.listFiles();
		if (subFiles==null) subFiles = new File[]{};
		// Walks exactly three levels, year, month and day. Files sitting directly in the year or
		// month folders are never touched.
		for (int i = 0; i < subFiles.length; i++) {
			File subFile = subFiles[i];
			File[] subFiles2 = subFile.listFiles();
			if (subFiles2==null) subFiles2 = new File[]{};
			for (int j = 0; j < subFiles2.length; j++) {
				File subFile2 = subFiles2[j];
				File[] subFiles3 = subFile2.listFiles();
				if (subFiles3==null) subFiles3 = new File[]{};
				for (int k = 0; k < subFiles3.length; k++) {
					File subFile3 = subFiles3[k];
					// Today's and yesterday's day folders are kept. Every other day folder is only
					// scheduled for deletion at JVM exit, not removed now.
					if (
							(beforeYear.equals(subFile.getName())&&
							beforeMonth.equals(subFile2.getName())&&
							beforeDate.equals(subFile3.getName()))||
						
						(curYear.equals(subFile.getName())&&
							curMonth.equals(subFile2.getName())&&
							curDate.equals(subFile3.getName()))
							
						){
						continue;
					}
					//删除文件夹
					removeTempFolder(subFile3);
				}
			}
		}
	}
	
	/**
	 * 保存临时文件
	 * temp文件夹的结构大概如
	 * /temp/2012/1/1/23425627.jpg
	 * 返回生成的文件路径,如
	 * temp/2012/1/1/23425627.jpg
	 * @param file
	 * @return
	 */
	public static String saveTempFile(MultipartFile file,String rootPath){
		//处理根目录
		rootPath = FlyMethods.trim(rootPath);
		if (FlyMethods.isNotNull(rootPath)&&rootPath.endsWith(File.separator)) {
			rootPath = rootPath.substring(0, rootPath.length()-1);
			rootPath = rootPath.trim();
		}
		// Unlike createFullPath, a blank root is rejected here instead of resolving against the
		// working directory.
		if (FlyMethods.isNull(rootPath)) {
			throw new FlyTransactionException("跟目录不能为空!");
		}

		// The date is read before removeTempFolder shifts the calendar, so the new file goes into
		// today's folder.
		Calendar calendar = Calendar.getInstance();
		String curYear = calendar.get(Calendar.YEAR)+"";
		String curMonth = calendar.get(Calendar.MONTH)+"";
		String curDate = calendar.get(Calendar.DATE)+"";
		
		removeTempFolder(rootPath+File.separator+"temp", calendar);

		StringBuilder builder = new StringBuilder();
		builder.append("temp/");
		builder.append(curYear);
		builder.append("/");
		builder.append(curMonth);
		builder.append("/");
		builder.append(curDate);
		
		//获得文件名
		String fileName = FlyMethods.createUuid()+FlyFileHelper.getSuffix(file);

		String filePath = saveFile(file, rootPath, builder.toString(), fileName);
		return filePath;
	}
	
	/**
	 * 移动文件
	 * @param rootPath 根目录
	 * @param from 原文件路径 如:templete/template.html
	 * @param toPath 目标路径 为空则在根目录,否则为相对路径名称,如:mail/template
	 * @param toName 目标文件名 如:template.html
	 */
	public static String move(String rootPath,String from,String toPath,String toName){
		FileInputStream is = null;
		FileOutputStream os = null;
		File fromFile = null;
		try{
			//处理根目录
			rootPath = FlyMethods.trim(rootPath);
			if (FlyMethods.isNotNull(rootPath)&&rootPath.endsWith(File.separator)) {
				rootPath = rootPath.substring(0, rootPath.length()-1);
				rootPath = rootPath.trim();
			}
			if (FlyMethods.isNull(rootPath)) {
				throw new FlyTransactionException("跟目录不能为空!");
			}

			from = FlyMethods.trim(from);
			if (FlyMethods.isNull(from)){
				throw new FlyTransactionException("原文件不能为空!");
			}
			
			toPath = FlyMethods.trim(toPath);
			toName = FlyMethods.trim(toName);
			if (FlyMethods.isNull(toName)){
				throw new FlyTransactionException("目标文件名不能为空!");
			}
			// Validation runs on the trimmed values, after the blank checks, so null inputs have
			// already been rejected.
			checkPathSegments(from);
			checkPathSegments(toPath);
			checkPathSegments(toName);
			
			StringBuilder fromBuilder = new StringBuilder();
			fromBuilder.append(rootPath);
			StringBuilder toBuilder = new StringBuilder();
			toBuilder.append(rootPath);
			
			// The source path is split on "/" only, and blank segments are skipped, as in
			// createFullPath.
			StringTokenizer tokens = new StringTokenizer(from,"/");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				token = FlyMethods.trim(token);
				if (FlyMethods.isNull(token)){
					continue;
				}
				
				fromBuilder.append(File.separator);
				fromBuilder.append(token);
			}
			
			// With an empty toPath the target goes directly in the root, and no folders are
			// created.
			if (FlyMethods.isNotNull(toPath)){
				//创建目标路径
				tokens = new StringTokenizer(toPath, "/");
				while (tokens.hasMoreTokens()) {
					String token = tokens.nextToken();
					token = FlyMethods.trim(token);
					if (FlyMethods.isNull(token)){
						continue;
					}
					
					toBuilder.append(File.separator);
					toBuilder.append(token);
				}
				File file = new File(toBuilder.toString());
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			
			fromFile = new File(fromBuilder.toString());
			// Existence is checked after the target folders are made, so those folders remain even
			// when the source is missing.
			if (!fromFile.exists()){
				throw new FlyTransactionException("原文件不存在!");
			}
			toBuilder.append(File.separator);
			toBuilder.append(toName);
			
			is = new FileInputStream(fromFile);
			// An existing target file is overwritten.
			os = new FileOutputStream(toBuilder.toString());
			
			byte[] buf = new byte[1024];
			
			String result = null;
			if (FlyMethods.isNull(toPath)){
				result = toName;
			}else{
				// The returned path uses toPath as trimmed, not the cleaned segments, so
				// "mail//template" gives "mail//template/x.html".
				result = toPath+"/"+toName;
			}
			
			int len = 0;
			while ((len=is.read(buf))>0) {
				os.write(buf, 0, len);
			}
			// The source is copied, not moved at once. Only after a whole copy is it marked for
			// deletion at JVM exit, and it stays on disk until then.
			fromFile.deleteOnExit();
			return result;
		}catch(Exception e){
			// Every exception, including the FlyTransactionExceptions thrown above, is rewrapped
			// with only its message.
			throw new FlyTransactionException(e.getMessage());
		}finally{
			try {
				if (is!=null) is.close();
			} catch (Exception e) {}
			try {
				if (os!=null) os.close();
			} catch (Exception e) {}
		}
	}
}
