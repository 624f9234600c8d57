/*
 * Reads a UTF-8 stream line by line and returns each line trimmed, skipping lines that are blank
 * after trimming; for example "  a \n\n b\n" gives ["a", "b"].
 */
package com.elretor.udid;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 按行读取UTF-8输入流，返回去除首尾空白后的非空行.
 */
public class LineReader {
	
	/**
	 * On any read or decoding error it prints the stack trace and returns the lines gathered so
	 * far; closing the reader also closes the given stream.
	 */
	public static ArrayList readLines(InputStream in) {
		
		//	声明列表.
		ArrayList lines = new ArrayList();
		InputStreamReader isr = null;
		
		try{
			
			isr = new InputStreamReader(in, "utf-8");
			
			BufferedReader br = new BufferedReader(isr, 2048);
			String thisLine = null;

			while ((thisLine = br.readLine()) != null) {
				
				String trimmedLine = thisLine.trim();
				if (!"".equals(trimmedLine)) {
					lines.add(trimmedLine);
				}

			}
			
			isr.close();
			br.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (isr != null) {
				try { isr.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
		
		return lines;
	}
}
