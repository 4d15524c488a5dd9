/*
 * Reads and writes files in two styles. SaveFile takes a full path, while readText and writeText
 * take a directory and a name and work only when external storage is mounted. The byte-name
 * methods read a file name from a byte buffer, join it to the shared static filePath and return
 * numeric status codes, so setFilePath must run before them. While filePath is unset, string
 * concatenation makes the path begin with "null/".
 */
package com.melmerio.vm20sdk.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

public class FileUtils {
	/**
	 * Base directory used by every byte-name method; it is set through setFilePath.
	 */
	private static String filePath;


	/**
	 * 保存数据接口
	 * @param writeObject 需要保存的数据对象
	 * @param filename
	 * @return 0成功，非0失败
	 */
	public static int SaveFile(Object writeObject, String filename) {
		try {
			File file = new File(filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			// The record is a 4-byte big-endian length followed by the Java-serialized bytes,
			// written from the start of the file. Any exception, including one for an object that
			// cannot be serialized, returns 1.
			RandomAccessFile outraFile = new RandomAccessFile(file, "rw");
			ByteArrayOutputStream outbaos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(outbaos);
			oos.writeObject(writeObject);
			oos.flush();
			byte[] writebuffer = outbaos.toByteArray();

			outraFile.writeInt(writebuffer.length);
			outraFile.write(writebuffer);
			outraFile.close();
			oos.close();
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}


	/**
	 * 从SD卡读取文本文件
	 *
	 * @param filepath
	 * @return
	 */
	public static String readText(String filepath, String filename) {
		if (!isAvailable())
			return null;

		filename = filepath + "/" + filename;
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(filename));
			StringBuffer fileConent = new StringBuffer();
			String content = "";
			// Lines are appended without their line terminators, so a multi-line file comes back
			// as one joined string.
			while ((content = br.readLine()) != null)
				fileConent.append(content);
			br.close();
			return fileConent.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 向SD卡写文本文件
	 *
	 * @param filepath
	 * @param filename
	 * @param fileContent
	 * @param isAppend    是否可追加
	 * @return
	 */
	public static boolean writeText(String filepath, String filename, String fileContent, boolean isAppend) {
		if (!isAvailable())
			return false;

		/*
		 * 创建目录
		 */
		File dirPath = new File(filepath);
		// Missing directories are created first. A failed mkdirs shows up only as the FileWriter
		// exception and a false result.
		if (!dirPath.exists() || !dirPath.isDirectory())
			dirPath.mkdirs();

		try {
		/*
		 * 创建文件
		 */
			filename = filepath + "/" + filename;
			// If isAppend is true, the text is added to the end; if false, it replaces the file's
			// contents.
			FileWriter fw = new FileWriter(filename, isAppend);
			fw.write(fileContent);
			fw.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}


	public static void setFilePath(String filePath) {
		FileUtils.filePath = filePath;
	}

	public static String getFilePath() {
		return filePath;
	}

	/**
	 * 写入文件
	 * @param FileName 文件名
	 * @param Data 数据
	 * @param FilePtr 写入偏移
	 * @param DataLen 写入长度
	 * @return 0-成功，非0-失败
	 */
	public static int WriteFile(byte[] FileName, byte[] Data, int FilePtr, int DataLen){
		// Return codes: 1 for an empty name, 2 if the file cannot be created, and 4 for a failed
		// open, seek or write. The name is the first ByteUtils.strlen(FileName) bytes.
		if(ByteUtils.strlen(FileName)<=0)
			return 1;
		String filepath=FileUtils.getFilePath()+"/"+CommonConvert.bytesToString(FileName, 0, ByteUtils.strlen(FileName));
		File file=new File(filepath);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return 2;
			}
		}
		try {
			RandomAccessFile raf=new RandomAccessFile(file, "rw");
			// Seeking past the end and then writing extends the file. DataLen must not exceed
			// Data.length, or write throws and 4 is returned.
			raf.seek(FilePtr);
			raf.write(Data,0, DataLen);
			raf.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		}
	}

	/**
	 * 读取文件
	 * @param FileName 文件名
	 * @param Data 读取数据，读取长度为数组长度
	 * @param ilength 读取偏移
	 * @return 0-成功，非0-失败
	 */
	public static int ReadFile(byte[] FileName, byte[] Data, long ilength){
		if(ByteUtils.strlen(FileName)<=0)
			return 1;
		String filepath=FileUtils.getFilePath()+"/"+CommonConvert.bytesToString(FileName, 0, ByteUtils.strlen(FileName));
		File file=new File(filepath);
		int len=Data.length;
		byte[] data=new byte[len];
		try {
			// A missing file makes this read-only open throw, which gives 3.
			RandomAccessFile raf=new RandomAccessFile(file, "r");
			raf.seek(ilength);
			// read may fill fewer bytes than requested near the end of the file. The unfilled tail
			// of the temporary buffer stays zero and is still copied, so Data ends with zeros
			// there.
			raf.read(data,0, Data.length);
			raf.close();
			System.arraycopy(data, 0, Data, 0, len);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		}
	}

	/**
	 * 获取文件长度
	 * @param FileName 文件名
	 * @return 失败则返回负值（小于0）
	 */
	public static int GetFileSize(byte[] FileName){
		try {
			if(ByteUtils.strlen(FileName)<=0)
				return -1;
			String filepath=FileUtils.getFilePath()+"/"+CommonConvert.bytesToString(FileName, 0, ByteUtils.strlen(FileName));
			File file=new File(filepath);
			// A missing path or a directory counts as size 0, not as an error.
			if(!file.exists() || !file.isFile()){
				return 0;
			}
			// Lengths above Integer.MAX_VALUE fail parseInt, which is caught and reported as -1.
			return Integer.parseInt(String.valueOf(file.length()));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 删除文件
	 * @param FileName 文件名
	 * @return 0-成功，非0-失败
	 */
	public static int DeleteFile(byte[] FileName){
		String filepath=FileUtils.getFilePath()+"/"+CommonConvert.bytesToString(FileName, 0, ByteUtils.strlen(FileName));
		if(filepath==null)
			return 1;
		try{
			File file=new File(filepath);
			// Returns 0 only when a regular file existed and delete succeeded; every other outcome
			// gives 1.
			if(file.exists() && file.isFile()){
				if(file.delete())
					return 0;
			}
		}catch(Exception e){}
		return 1;
	}

	/**
	 * 判断文件是否存在
	 * @param FileName 文件名
	 * @return 文件存在返回0，否则返回非0
	 */
	public static int IsFileExist(byte[] FileName){

		String filepath=FileUtils.getFilePath()+"/"+CommonConvert.bytesToString(FileName, 0, ByteUtils.strlen(FileName));
		if(filepath==null)
			return 1;
		try{
			File file=new File(filepath);
			// Returns 0 for an existing regular file, 3 for a missing path or a directory, and 2
			// if the check throws.
			if(file.exists() && file.isFile())
				return 0;
			else
				return 3;
		}catch(Exception e){
			e.printStackTrace();
			return 2;
		}
	}

}
