/*
 * File-system helpers working on string paths. They copy a file or directory tree, delete files
 * and trees, read a file's text or first line, write a one-byte status file, and save an input
 * stream to disk while turning &lt; and &gt; into angle brackets. copyFolder empties or creates
 * its target through deleteDirectory, copies each entry through copyFile, and recurses for
 * subdirectories. Most methods catch and log exceptions instead of throwing, so callers learn of
 * failure only through a boolean result or not at all. The writing methods create missing parent
 * directories and the target file before opening a stream.
 */
package com.evmero.netepg.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * Log tag for the copy helpers; the other methods log under MyLogUtils.TAG.
     */
    private static final String TAG = "RoomCast";
	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public static void copyFile(String oldPath, String newPath) {
		try {
			File oldFile = new File(oldPath);
			long fileSize = oldFile.length();
			File dirPath = new File(newPath);
	        File parent = dirPath.getParentFile(); //得到父文件夹  
	        if(!parent.exists()){
	        	parent.mkdirs(); //创建文件夹  
	        }
	        // The target is created before the source is checked, so a missing source leaves an
	        // empty file at newPath.
	        if(!dirPath.exists()){
	        	dirPath.createNewFile(); //创建文件  
	        }
			if (oldFile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					// Copies in 1024-byte chunks and writes only the byteread bytes filled on each
					// pass, so the final partial chunk is not padded.
					byte[] buffer = new byte[1024];
					int byteread = 0; // 读取的字节数
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
					
					fs.flush();
				} finally {
					// The nested finally makes the input stream close even if closing the output
					// throws.
					try {
						if (fs != null) {
							fs.close();
						}
					} finally {
						inStream.close();
					}
				}
			}
		} catch (Exception e) {
			MyLogUtils.LogExec(TAG, "FileUtil--copyFile exception", e);
		}
	}

	/**
	 * 复制整个文件夹的内容
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public static void copyFolder(String oldPath, String newPath) {
		try {
			MyLogUtils.debug(TAG, "FileUtil--copyFolder newFolder=" + newPath);
			File newFileFolder = new File(newPath);
			// An existing target is emptied with enforce=false, which removes its contents but
			// keeps the folder, so copies land in an existing directory.
			if (newFileFolder.exists()) {// 如果文件夹已存在则清空，否则建立新文件夹
				MyLogUtils.debug(TAG, "FileUtil--copyFolder newFolder exists ");
				FileUtil.deleteDirectory(newPath, false);
			} else {
				newFileFolder.mkdirs();
				MyLogUtils.debug(TAG, "FileUtil--copyFolder newFolder mkdirs ");
			}
			// File.list returns null when oldPath cannot be listed as a directory. The loop then
			// throws and the exception is logged, with the target already emptied or created.
			String[] file = new File(oldPath).list();
			String temp = "";

			for (int i = 0; i < file.length; i++) {
				MyLogUtils.debug(TAG, "FileUtil--copyFolder file[i]=" + file[i]);

				// Avoids a doubled separator when oldPath already ends with one.
				if (oldPath.endsWith(File.separator)) {
					temp = oldPath + file[i];
				} else {
					temp = oldPath + File.separator + file[i];
				}

				File temp_file = new File(temp);
				if (temp_file.isFile()) {
					copyFile(temp, newPath + File.separator + file[i]);
				}
				if (temp_file.isDirectory()) {// 如果是子文件夹
					copyFolder(oldPath + File.separator + file[i], newPath + File.separator + file[i]);
				}
			}
		} catch (Exception e) {
			MyLogUtils.LogExec(TAG, "FileUtil--copyFolder exception", e);
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 *            String 文件路径
	 * @return boolean
	 */
	public static boolean deleteFile(String filePath) {
    	// Returns false for a missing path or a directory; otherwise it returns the result of
    	// File.delete.
    	File file = new File(filePath);
        if ((file.isFile() && file.exists()))
        {
        	return file.delete();
        }
        return false;
    }

	/**
	 * 删除整个文件夹中的内容
	 * 
	 * @param filePath
	 *            String 文件夹路径
	 */
	public static boolean deleteDirectory(String filePath, Boolean enforce) {
        // Deletes entries depth first, removing each subdirectory itself (enforce=true), and
        // removes filePath only when enforce is true. It stops at the first entry that fails and
        // returns false, leaving the rest in place. It also returns false for a missing path, a
        // non-directory, or a directory that cannot be listed.
        if (!filePath.endsWith(File.separator))
        {
        	filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        boolean dirDeleteOK = true, fileDeleteOK = true;
        if (!dirFile.exists() || !dirFile.isDirectory())
        {
            return false;
        }

        File[] files = dirFile.listFiles();
        if (files == null)
            return false;
        for (int i=0; i<files.length; i++)
        {
            if (files[i].isFile())
            {
            	fileDeleteOK = deleteFile(files[i].getAbsolutePath());
                if( !fileDeleteOK )
                	break;
            }
            else
            {
            	fileDeleteOK = deleteDirectory(files[i].getAbsolutePath(), true);
                if( !fileDeleteOK )
                	break;
            }
        }

        if (!fileDeleteOK)
        {
        	return false;
        }
        
        // With enforce false the emptied directory stays in place and true is returned.
        if( enforce )
        {
	        dirDeleteOK = dirFile.delete();
	        return dirDeleteOK;
        }
        
        return dirDeleteOK;
    }
	
	/**
	 * 删除整个文件夹中的内容
	 * 
	 * @param filePath
	 *            String 文件夹路径
	 */
	public static boolean DeleteFolder(String filePath) {
        // A plain file goes to deleteFile and a directory is removed along with everything in it.
        // A missing path returns false.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile())
            {
                return deleteFile(filePath);
            }
            else
            {
                return deleteDirectory(filePath, true);
            }
        }
    }

	public static String getStringFromPath(String filePath) throws IOException
	{
		// Delegates to a same-named helper in another package; an IOException propagates to the
		// caller.
		return com.evmero.util.FileUtil.getStringFromPath(filePath);
	}
	
	/**
	 * Returns the first line without its terminator, null for an empty file, and null after
	 * logging when the file cannot be opened or read.
	 */
	public static String getOneLineStringFromPath(String filePath)
	{
		BufferedReader br = null;
		String res = null;
		try {
			br = new BufferedReader(new FileReader(filePath));
			res = br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(null!=br){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	/**
	 * Returns false on any exception while creating or writing the file.
	 */
	public static boolean writeStatuCode(String filePath,int statuCode)
	{
		MyLogUtils.debug(MyLogUtils.TAG, "FileUtil--writeStatuCode filePath="+filePath+",statuCode="+statuCode);
		boolean result = true;
		
		File file = new File(filePath); //目录文件对象
		 FileOutputStream fos = null;
		 try {
	        File parent = file.getParentFile(); //得到父文件夹  
	        if(!parent.exists()){
	        	parent.mkdirs(); //创建文件夹  
	        }
	        if(!file.exists()){
				file.createNewFile(); //创建文件
	        }
			 fos = new FileOutputStream(file);
			 // write(int) stores only the low eight bits, so 300 is saved as the byte 44. Because
			 // the stream truncates earlier content, the file ends up exactly one byte long.
			 fos.write(statuCode);
		} catch (Exception e) {
			result = false;
		} finally{
			if( null != fos){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		 
		return result;
	}
	
	/**
	 * Copies the stream to the file while turning "&lt;" and "&gt;" back into "<" and ">".
	 */
	public static void saveInputStreamFile(InputStream is, String saveFileString) 
	{
		MyLogUtils.debug(MyLogUtils.TAG, "FileUtil--saveInputStreamFile saveFileString="+saveFileString);
		StringBuilder sb = null;
		BufferedOutputStream bos = null;
		BufferedInputStream in = null;
		try {
	        File file = new File(saveFileString); //目录文件对象
	        File parent = file.getParentFile(); //得到父文件夹  
	        if(!parent.exists()){
	        	parent.mkdirs(); //创建文件夹  
	        }
	        if(!file.exists()){
				file.createNewFile(); //创建文件
	        }
	        FileOutputStream fos = new FileOutputStream(file);
			in = new BufferedInputStream(is);
			bos = new BufferedOutputStream(fos);
	        
			InputStreamReader reader = new InputStreamReader(in);
			char[] b = new char[1024];
			int readSize = 0;
			// 含有 '&' 或 ';' 的块可能截断了转义字符，先缓存，与后续块拼接后再替换 &lt; &gt;
			while(-1!=(readSize=reader.read(b))){
				// The stream is decoded continuously with the platform default charset, in chunks of up to 1024 chars.
				String strTmp = new String(b, 0, readSize);
				// Entities lying wholly inside this chunk are replaced first. A chunk with neither
				// & nor ; left afterwards can then be written at once.
				strTmp = strTmp.replaceAll("&lt;", "<");
				strTmp = strTmp.replaceAll("&gt;", ">");
				if( strTmp.contains("&") || strTmp.contains(";") ){
					if( null == sb )
						sb = new StringBuilder(strTmp);
					else
						sb.append(strTmp);
				}else if( null!=sb ){
					// A split entity, such as "&l" ending one chunk and "t;" starting the next,
					// stays buffered until a chunk free of & and ; arrives. The joined text is
					// then replaced again, so the pair becomes "<".
					strTmp = sb.append(strTmp).toString();
					strTmp = strTmp.replaceAll("&lt;", "<");
					strTmp = strTmp.replaceAll("&gt;", ">");
					// getBytes re-encodes with the platform default charset.
					bos.write(strTmp.getBytes());
					sb = null;
				}else{
					bos.write(strTmp.getBytes());
				}
				MyLogUtils.debug(MyLogUtils.TAG, "FileUtil--bufferedOutputStream readSize="+readSize);
			}
			// Text still buffered at end of stream, because every later chunk held & or ;, is
			// replaced once more and written here.
			if( null != sb ){
				String rest = sb.toString();
				rest = rest.replaceAll("&lt;", "<");
				rest = rest.replaceAll("&gt;", ">");
				bos.write(rest.getBytes());
			}
			bos.flush();
		} catch (Exception e) {
			MyLogUtils.LogExec(MyLogUtils.TAG, "FileUtil--saveInputStreamFile", e);
		} finally{
			if( null != bos){
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Closing the buffered wrapper also closes the caller's stream, so that stream cannot
			// be reused after this call.
			if( null != in){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
