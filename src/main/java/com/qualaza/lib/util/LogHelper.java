/*
 * Appends text lines to log.txt in a .qualaza folder under the user's home directory and offers
 * helpers around that file. deleteLogFile removes the file once it passes 5 MB, and openLogFile
 * hands it to the desktop's default application. log(Throwable) prints the trace, writes a
 * condensed form through log(String), then copies the whole log to the first unused numbered file
 * log~N.txt, so each logged exception leaves a snapshot behind.
 */
package com.qualaza.lib.util;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogHelper	{

	public static void deleteLogFile() {
		File logFile = new File(System.getProperty("user.home")+File.separator+".qualaza"+File.separator+"log.txt");
		// The limit is 1024*1024*5 = 5,242,880 bytes. Smaller files are kept.
		if (logFile.exists() && logFile.length()>1024*1024*5) {
			logFile.delete();
		}
	}

	public static void openLogFile() {
		File logFile = new File(System.getProperty("user.home")+File.separator+".qualaza"+File.separator+"log.txt");
		if (logFile.exists()) {
			try {
				Desktop.getDesktop().open(logFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void log(String msg) {
		File f = new File(System.getProperty("user.home")+File.separator+".qualaza");
		if (!f.exists()) {
			// mkdir creates only this last folder level and its result is ignored. If it fails,
			// the stream constructor below throws and the error is printed.
			f.mkdir();
		}
		File logFile = new File(f,"log.txt");
		FileOutputStream fos = null;
		try {
			// The true flag appends to existing content and creates the file when absent.
			fos = new FileOutputStream(logFile,true);
			// The bytes use the platform default charset, and each message ends with CRLF whatever
			// the OS.
			fos.write((msg+"\r\n").getBytes());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// fos stays null when opening failed, so there is nothing to close.
			if (fos!=null) {
				try {
					fos.close();
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static void log(Throwable e) {
        e.printStackTrace();
        // Each frame becomes "line: method, class" plus CRLF, for example "42: run, com.x.Y". The
        // exception's type and message are not written to the file.
        StringBuffer buf = new StringBuffer();
        for (StackTraceElement elem : e.getStackTrace()) {
        	buf.append(elem.getLineNumber());
        	buf.append(": ");
        	buf.append(elem.getMethodName());
        	buf.append(", ");
        	buf.append(elem.getClassName());
        	buf.append("\r\n");
        }
        // The log is written before copying, so the snapshot includes this trace.
        log(buf.toString());

        // keep a numbered copy of the current log file
        File fLog = new File(System.getProperty("user.home")+File.separator+".qualaza"+File.separator+"log.txt");
        File fDest = new File(System.getProperty("user.home")+File.separator+".qualaza"+File.separator+"log~1.txt");
        // Probes upward from 1. If log~1 and log~2 exist, the copy goes to log~3, so earlier
        // snapshots are never overwritten.
        int i = 1;
        while (fDest.exists()) {
        	i++;
        	fDest = new File(System.getProperty("user.home")+File.separator+".qualaza"+File.separator+"log~"+i+".txt");
        }
        try {
			FileHelper.copyFile(fLog, fDest);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
