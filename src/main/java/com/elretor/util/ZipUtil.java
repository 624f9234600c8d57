/*
 * Packs a file or folder tree into a zip archive, and compresses or inflates byte arrays with
 * deflate streams. zipFile opens the output, walks the source through addToZip recursively and
 * closes the stream even on failure. Entry names are relative to the source's parent folder, so
 * the top folder's name prefixes every entry. decompress reads the zlib stream that compress
 * writes.
 */
package com.elretor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 
 * Class Modifier		 : public
 * Class Description 	: zip 压缩/解压缩 工具类
 */
public final class ZipUtil 
{
	/*创建压缩文件*/
	 /** Same as zipFile (a folder or a file into the archive at outPathString). */
	 public static void zipFolder(String srcPath, String outPathString) throws IOException
	 {
		 zipFile(srcPath, outPathString);
	 }

	 public static void zipFile(String zipFileString, String outPathString) throws IOException 
	 {
		 ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(outPathString));
		 try
		 {
			 File file = new File(zipFileString);
			 // The parent path plus a separator becomes the fixed base, and the file name is the
			 // first relative entry name.
			 addToZip(file.getParent() + File.separator, file.getName(), outZip, outPathString );
			 outZip.finish();
		 }
		 finally
		 {
			 outZip.close();
		 }
	 }
	 
	 private static void addToZip(String path, String zipFileString, ZipOutputStream outZip, String outPathString) throws IOException 
	 {
		 if (outZip == null) 
		 {
			 return;
		 }
		 // During recursion path stays the same; only the relative name grows, and that name
		 // becomes the entry name.
		 File file = new File(path + zipFileString);
		 if (file.isFile()) 
		 {
			 ZipEntry zipEntry = new ZipEntry(zipFileString);
			 FileInputStream inputStream = new FileInputStream(file);
			 try
			 {
				 outZip.putNextEntry(zipEntry);
				 int len;
				 byte[] buffer = new byte[4096];
				 while((len = inputStream.read(buffer)) != -1) 
				 {
					 outZip.write(buffer, 0, len);
				 }
			 }
			 finally
			 {
				 inputStream.close();
			 }
			 outZip.closeEntry();
		} 
		else 
		{
			String fileList[] = file.list();
			if (fileList == null)
			{
				// A missing or unreadable source fails as the IOException the method declares.
				throw new IOException("Cannot list " + file.getPath());
			}
			// An empty folder is kept as an entry whose name ends in a separator.
			if (fileList.length <= 0) 
			{
				ZipEntry zipEntry = new ZipEntry(zipFileString + File.separator);
				outZip.putNextEntry(zipEntry);
				outZip.closeEntry();
			}
			for (int i = 0; i < fileList.length; i++)
			{
				String fileString = zipFileString + File.separator + fileList[i];
				// Skips the archive itself when it lies inside the source folder; the comparison
				// ignores case. Zipping /a into /a/out.zip gives path "/" and fileString
				// "a/out.zip", whose join matches outPathString, so it is skipped.
				if(outPathString.compareToIgnoreCase(path+fileString) != 0)
				{
					addToZip(path, fileString, outZip, outPathString);
				}
			}
		}
	 }
	 
	 /*压缩数据*/
	 public static byte[] compress(byte[] data) throws IOException
	 {
		 AppLog.logError("ZipUtil.compress","压缩前的数据长度："+data.length);
		
		 ByteArrayOutputStream output = new ByteArrayOutputStream();
		 DeflaterOutputStream zipOut = null;
		 Deflater df = new Deflater(Deflater.BEST_COMPRESSION);
		 try
		 {
			 // The buffer size equals the input length, with at least one byte.
			 // BEST_COMPRESSION favours size over speed.
			 zipOut = new DeflaterOutputStream(output,df,Math.max(data.length, 1));
			 zipOut.write(data);
			 zipOut.flush();
		 }
		 finally
		 {
			 if(zipOut != null)
			 {
				 // close writes the remaining deflate data. output must be read only after this,
				 // and end then frees the Deflater, which close does not end because it was
				 // supplied by the caller.
				 zipOut.close();
			 }
			 df.end();
		 }
		 
		 byte[] result = output.toByteArray();
		 AppLog.logError("ZipUtil.compress","压缩后的数据长度："+result.length);
		 return result;
	 }
	 
	 /*解压缩数据*/
	 public static byte[] decompress(byte[] data) throws IOException
	 {
		 ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		 // Reads until the end of the stream. Data that is not a valid zlib stream fails with an
		 // IOException.
		 InflaterInputStream zipIn = new InflaterInputStream(byteInput);
		 ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		 int len ;
		 byte[] buffer = new byte[512];
		
		 while((len = zipIn.read(buffer)) != -1)
		 {
			 output.write(buffer, 0, len);
		 }
		 
		 output.flush();
		 byte[] result = output.toByteArray();
		 
		 return result;
	 }
	
}
