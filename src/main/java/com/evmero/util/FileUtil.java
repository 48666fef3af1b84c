/*
 * File-system helpers for copying, deleting, reading and writing files and for locating update
 * packages on disk. copyFolder first empties or creates the destination through onlySaveRootDir,
 * then walks the source, handing files to copyFile and recursing into subdirectories; DeleteFolder
 * likewise dispatches to deleteFile or the recursive deleteDirectory. The writers create missing
 * parent directories and the file before opening it, then overwrite its contents. getDirectory,
 * getTgzFile and getUpdateFile keep their result in public static fields, which persist between
 * calls and are shared by all callers.
 */
package com.evmero.util;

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
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

	private static final String TAG ="RoomCast";
	public static String getFileName;
	public static String tgzFileName;
	public static String updateFileName;
	
	/**
	 * Copies in 1 KB chunks, overwriting any existing destination. The destination and its parent
	 * directories are created before the source is checked, so a missing source leaves an empty
	 * destination file. A path with no parent makes getParentFile return null; the resulting
	 * exception, like any I/O error, is only logged, so callers cannot tell a failed copy from a
	 * good one.
	 */
	public static void copyFile(String oldPath,String newPath) { 
		GlobalUtils.debug(TAG, "FileUtil--copyFile newPath" + newPath);

	    try { 
	        int byteread = 0; 
	           
	        File oldfile = new File(oldPath); 
	        oldfile.length();
	        
	        File newfile = new File(newPath); 
			File parentPath = newfile.getParentFile();
			
			if (!parentPath.exists()) {
				parentPath.mkdirs();
			}

			if (!newfile.exists()) {
				newfile.createNewFile();
			}
	         
	           if (oldfile.exists()) { //文件存在时 
	               InputStream inStream = new FileInputStream(oldPath); //读入原文件 
	               FileOutputStream fs = null; 
	               try { 
	               fs = new FileOutputStream(newPath); 
	               byte[] buffer = new byte[1024]; 
	               while ( (byteread = inStream.read(buffer)) != -1) { 
	                  fs.write(buffer, 0, byteread); 
	               } 
	               
	               fs.flush();
	               } finally { 
	                  try { 
	                     if (fs != null) fs.close();
	                  } finally { 
	                     inStream.close();
	                  } 
	               } 
	           } 
	    } 
	    catch (Exception e) { 
			GlobalUtils.LogExec(TAG, "FileUtil--copyFile exception",e);

	    } 

	} 

	public static void copyFolder(String oldPath,String newPath) { 

	    try { 
	    		
			GlobalUtils.debug(TAG, "FileUtil--copyFolder newFolder=" + newPath);
		
			// Clears the destination's contents but keeps the directory itself, or creates it, so
			// files absent from the source do not survive the copy.
			onlySaveRootDir(newPath);

	        String[] file=(new File(oldPath)).list(); 
	 
	        if (file != null)
	        {
		        for (int i = 0; i < file.length; i++) { 
		        	
		        		GlobalUtils.debug(TAG, "FileUtil--copyFolder file[i]=" + file[i]);
		        	
					String childPath;
						
					// Avoids a doubled separator: for oldPath "/a/" and entry "x" the child is
					// "/a/x", not "/a//x".
					if(oldPath.endsWith(File.separator)) {
						childPath = oldPath+file[i];
					} else {
						childPath = oldPath+File.separator+file[i];
					}
					
		            File temp=new File(childPath); 
		            if(temp.isFile()){ 
		            	
		        				copyFile(childPath,(newPath + File.separator + file[i])); 
		            } 
		            
		            if(temp.isDirectory()){ 	
		        		copyFolder(oldPath+File.separator+file[i],newPath+File.separator+file[i]); 
		            } 
		        } 
	        }
	        
	        
	    } 
	    catch (Exception e) { 
			GlobalUtils.LogExec(TAG, "FileUtil--copyFolder exception",e);
	    } 
	}

	public static boolean deleteFile(String filePathName) {

		File targetFile = new File(filePathName);
		if (targetFile.isFile() && targetFile.exists()) {
			return targetFile.delete();
		}
		return false;

	}


	/**
	 * Returns false when dirPath is not an existing directory. Children are removed depth-first
	 * and the loop stops at the first failed deletion, returning false and leaving the rest in
	 * place; nested directories are always deleted themselves. isDeleteSelf is unboxed by the ==
	 * true comparison, so passing null throws NullPointerException.
	 */
	public static boolean deleteDirectory(String dirPath, Boolean isDeleteSelf) {

		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}

		File targetFile = new File(dirPath);
		boolean isDeleteSucess;

		if (targetFile.exists() && targetFile.isDirectory()) {

			isDeleteSucess = true;

			File[] temp = targetFile.listFiles();

			// listFiles returns null on an I/O error, which counts as success without touching the
			// directory; an empty directory yields an empty array and goes straight on to the
			// isDeleteSelf step.
			if (temp != null) {
				for (int i = 0; i < temp.length; i++) {

					if (temp[i].isFile()) {
						isDeleteSucess = deleteFile(temp[i].getAbsolutePath());

						if (!isDeleteSucess) {
							break;
						}
					} else {
						isDeleteSucess = deleteDirectory(temp[i].getAbsolutePath(), true);
						if (!isDeleteSucess) {
							break;
						}
					}
				}

				if (!isDeleteSucess) {
					return false;
				}

				if (isDeleteSelf == true) {
					isDeleteSucess = targetFile.delete();
				}

				return isDeleteSucess;
				
			} else {
				return true;
			}
		}
		return false;
	}


	/**
	 * False for a missing path; a plain file is deleted whatever isDeleteSelf says, while a
	 * directory is passed to deleteDirectory.
	 */
	public static boolean DeleteFolder(String folderPath, boolean isDeleteSelf) {
		File file = new File(folderPath);

		if (!file.exists()) {
			return false;
		} else {
			if (file.isFile()) {
				return deleteFile(folderPath);
			} else {
				return deleteDirectory(folderPath, isDeleteSelf);
			}
		}
	}


	/**
	 * Leaves newFolder as an empty directory: an existing one has its contents deleted but not
	 * itself, a missing one is created with its parents. If newFolder exists as a plain file,
	 * deleteDirectory returns false and the file stays.
	 */
	public static void onlySaveRootDir(String newFolder) {
		
		GlobalUtils.debug(GlobalUtils.TAG, "FileUtil--onlySaveRootDir dirPath=" + newFolder);

		File tmpFile = new File(newFolder);

		if (tmpFile.exists()) {
			GlobalUtils.debug(TAG, "FileUtil--onlySaveRootDir newFolder exists ");
			deleteDirectory(newFolder, false);
		} else {
			tmpFile.mkdirs();
			GlobalUtils.debug(TAG, "FileUtil--onlySaveRootDir newFolder mkdirs ");
		}

	}

	/**
	 * Truncates and rewrites the file with content encoded in the platform default charset,
	 * returning true only if the write completes. Failures, including a null parent for a bare
	 * file name, are logged and give false; the finally block closes the stream on both paths.
	 */
	public static boolean writeStringToFile(String saveFileString, String content) {

		GlobalUtils.debug(GlobalUtils.TAG, "FileUtil--writeStringToFile filePath=" + saveFileString
																				+ ",content=" + content);
		
		File saveFile = new File(saveFileString);
		FileOutputStream fos = null;

		try {

			File parentPath = saveFile.getParentFile();

			if (!parentPath.exists()) {
				parentPath.mkdirs();
			}

			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}

			fos = new FileOutputStream(saveFile);
			
			fos.write(content.getBytes());

			return true;
			
		} catch (Exception e) {

			GlobalUtils.LogExec(GlobalUtils.TAG, "FileUtil--writeStringToFile", e);
			
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		return false;

	}


	/**
	 * The caller owns ins and must close it. The stream is decoded continuously with the platform
	 * default charset.
	 */
	public static String getStringFromInputStream(InputStream ins)
			throws IOException {

		GlobalUtils.debug(GlobalUtils.TAG, "FileUtil--getStringFromInputStream");

		int len;
		char[] buf = new char[1024];
		InputStreamReader reader = new InputStreamReader(ins);

		StringBuilder stringBuilder = new StringBuilder();
		while ((len = reader.read(buf)) != -1) {
			stringBuilder.append(buf, 0, len);
		}

		return stringBuilder.toString();
	}

	/**
	 * Closes the stream it opens even when reading fails; FileNotFoundException from opening
	 * propagates to the caller.
	 */
	public static String getStringFromPath(String path) throws IOException {
		File file = new File(path);
		FileInputStream iis = new FileInputStream(file);
		try {
			return getStringFromInputStream(iis);
		} finally {
			iis.close();
		}
	}

	/**
	 * Returns the first line without its terminator, or null for an empty file or any error, which
	 * is only printed. Closing the BufferedReader also closes the FileReader it wraps.
	 */
	public static String getOneLineStringFromPath(String filePath) {

		FileReader fis = null;
		BufferedReader br = null;

		String str = null;

		try {
			fis = new FileReader(filePath);
			br = new BufferedReader(fis);

			str = br.readLine();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}

			}
		}

		return str;
	}

	public static boolean writeStatuCode(String filePath, int statuCode) {

		GlobalUtils.debug(GlobalUtils.TAG, "FileUtil--writeStatuCode filePath=" + filePath
																				+ ",statuCode=" + statuCode);
		
		File saveFile = new File(filePath);
		FileOutputStream fos = null;

		try {

			File parentPath = saveFile.getParentFile();

			if (!parentPath.exists()) {
				parentPath.mkdirs();
			}


			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}

			fos = new FileOutputStream(saveFile);

			// write(int) keeps only the low eight bits, so the file holds one byte: 300 is stored
			// as 44 and -1 as 255. Unlike writeStringToFile, errors return false without logging.
			fos.write(statuCode);

			return true;
			
		} catch (Exception e) {
			return false;

		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}


	/**
	 * Streams serverIns into the file in 1 KB chunks, overwriting it and logging each chunk.
	 * Closing bufferedInputStream in the finally block also closes serverIns, so this method takes
	 * ownership of the stream. Errors are logged only; nothing tells the caller whether the file
	 * is complete.
	 */
	public static void saveInputStreamFile(InputStream serverIns,
			String saveFileString) {

		GlobalUtils.debug(GlobalUtils.TAG, "FileUtil--saveInputStreamFile saveFileString=" + saveFileString);
		
		File saveFile = new File(saveFileString);
		BufferedOutputStream bufferedOutputStream = null;
		BufferedInputStream bufferedInputStream = null;

		try {

			File parentPath = saveFile.getParentFile();

			if (!parentPath.exists()) {
				parentPath.mkdirs();
			}
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}

			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(
					saveFile));
			bufferedInputStream = new BufferedInputStream(serverIns);

			byte[] buffer = new byte[1024];
			int readSize;

			while ((readSize = bufferedInputStream.read(buffer)) > -1) {

				bufferedOutputStream.write(buffer, 0, readSize);

				GlobalUtils.debug(GlobalUtils.TAG, "FileUtil--bufferedOutputStream readSize=" + readSize);
			}

			bufferedOutputStream.flush();

		} catch (Exception e) {
			GlobalUtils.LogExec(GlobalUtils.TAG, "FileUtil--saveInputStreamFile", e);
		} finally {
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
					GlobalUtils.LogExec(GlobalUtils.TAG, "FileUtil--saveInputStreamFile", e);
				}
			}

			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
					GlobalUtils.LogExec(GlobalUtils.TAG, "FileUtil--saveInputStreamFile", e);
				}
			}
		}

	}


	//去除扩展名
	public static String getFileNameNoEx(String filename) {  
	 // Cuts at the last dot anywhere in the string: "a.tar.gz" becomes "a.tar" and "dir.v2/file"
	 // becomes "dir", while a name with no dot, an empty string or null comes back unchanged.
	 if ((filename != null) && (filename.length() > 0)) {  
	     int dot = filename.lastIndexOf('.');  
	     if ((dot >-1) && (dot < (filename.length()))) {  
	         return filename.substring(0, dot);  
	     }  
	 }  
	 return filename;  
	}
	
	/**
	 * Deletes a file or a whole tree depth-first, children before their directory, ignoring every
	 * result, so a partial failure is silent; a missing path does nothing.
	 */
	public static void deleteFile(File file){
	     if(file.exists()){//判断文件是否存在
	         if(file.isFile()){//判断是否是文件
	             file.delete();//删除文件
	         }else if(file.isDirectory()){//否则如果它是一个目录
	             File[] files = file.listFiles();//声明目录下所有的文件 files[];
	             for(int i = 0;files != null && i < files.length;i ++){//遍历目录下所有的文件
	                 deleteFile(files[i]);//把每个文件用这个方法进行迭代
	             }
	         }
	         file.delete();//删除文件夹
	     }
	}
	
	/**
     * 获取文件的MD5
     * @throws NoSuchAlgorithmException
     * @throws IOException
     */
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException  
    {  
        if (!file.isFile())  
        {  
            return null;  
        }  
        // Returns null for anything that is not a regular file; otherwise streams it through MD5
        // in 1 KB reads and closes the input even if a read throws.
        MessageDigest digest = null;  
        FileInputStream in = null;  
        byte buffer[] = new byte[1024];  
        int len;  
        digest = MessageDigest.getInstance("MD5");  
        in = new FileInputStream(file);  
        try {
        while ((len = in.read(buffer, 0, 1024)) != -1)  
        {  
            digest.update(buffer, 0, len);  
        }  
        } finally {
            in.close();
        }
        // The signum of 1 keeps the value positive; leading zeros are kept, so it is always 32
        // lowercase hex digits.
        BigInteger bigInt = new BigInteger(1, digest.digest());  
        return String.format("%032x", bigInt);  
    }  
    
    /** 
     * 递归遍历目录，返回找到的 .zip 文件名，否则返回最后遍历到的文件名
     */  
    public static String getDirectory(File file)
    {  
        File[] files = file.listFiles();  
  
        if (files == null || files.length == 0)
        {  
        	GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish  没有文件");
        	return getFileName;
            
        }  
  
        for (File f : files)
        {  
            if (f.isDirectory()) 
            {  
                System.out.println("Dir==>" + f.getAbsolutePath());  
                GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish  文件夹 = " + f.getAbsolutePath());
                String found = getDirectory(f);  
                if (found != null && found.contains(".zip"))
                {
                	return found;
                }
            } 
            else 
            {  
                System.out.println("file==>" + f.getAbsolutePath());  
                
                getFileName = f.getName();
                	
                if (getFileName.contains(".zip")) 
                {
                	return getFileName;
                }
                else 
                {
                	 GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish  文件 = " + getFileName);
                }
                
            }  
        } 
        
		return getFileName; 
    
    } 
    
    /**
     * Returns the full path of the last file containing ".tgz" seen in a depth-first walk, not the
     * first. The recursive calls' return values are ignored; their matches reach the result
     * through tgzFileName. With no match the field's earlier value, from a previous call or null,
     * is returned.
     */
    public static String getTgzFile(String directory) {
        File files = new File(directory);
        File[] array=files.listFiles();
        if (array == null) {
            return tgzFileName;
        }
        GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment----array ="+array.length);
        for(int i=0;i<array.length;i++){
           if(array[i].isFile()){
                   if(array[i].toString().indexOf(".tgz") != -1){
                        tgzFileName = array[i].toString();
                   }
           }else if(array[i].isDirectory()){
                   getTgzFile(array[i].getPath());
           }
        }
        
        return tgzFileName;
   }
    
    /**
     * Same walk as getTgzFile for names containing ".update", with the result held in
     * updateFileName.
     */
    public static String getUpdateFile(String directory) {
        File files = new File(directory);
        File[] array=files.listFiles();
        if (array == null) {
            return updateFileName;
        }
        GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment----array ="+array.length);
        for(int i=0;i<array.length;i++){
           if(array[i].isFile()){
                   if(array[i].toString().indexOf(".update") != -1){
                    	updateFileName = array[i].toString();
                   }
           }else if(array[i].isDirectory()){
        	   getUpdateFile(array[i].getPath());
           }
        }
        return updateFileName;
   }
	
	
}
