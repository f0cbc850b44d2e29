/*
 * Background thread that loads a classpath audio resource, opens a SourceDataLine in the stream's
 * format and copies audio to it in 512 KiB chunks until the stream ends or cancel is called.
 * cancel sets a volatile flag that the copy loop checks between reads, then joins the thread.
 */
package com.qualaza.lib.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class WavePlayer extends Thread	{
	
	/**
	 * volatile so a flag set by cancel on another thread is seen by the loop in run.
	 */
	private volatile boolean cancelled = false;

	private String resource;
	/**
	 * 524288 = 512 × 1024 bytes per read.
	 */
	private final int EXTERNAL_BUFFER_SIZE = 524288; 
	
	public WavePlayer(String resource) {
		this.resource = resource;
	}
	
	@Override
	public void start() {
		cancelled = false;
		super.start();
	}
	
	public void cancel() {
		cancelled = true;
		try {
			// Blocks the caller until run finishes, including the drain in finally. The flag is
			// checked only between reads, so up to one chunk already written still plays.
			join();
		}
		catch (InterruptedException e) {
			LogHelper.log(e);
		}
	}

	public void run() {
		AudioInputStream audioInputStream = null;
		SourceDataLine line = null;
		try
		{
			Class clazz = javax.sound.sampled.SourceDataLine.class;
			InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
			// AudioSystem needs mark/reset support to detect the format, which the buffered
			// wrapper supplies.
			InputStream bufferedIn = new BufferedInputStream(in);
			audioInputStream = AudioSystem.getAudioInputStream(bufferedIn);
			AudioFormat audioFormat = audioInputStream.getFormat();
			DataLine.Info info = new DataLine.Info(clazz, audioFormat);
			line = (SourceDataLine) AudioSystem.getLine(info);

			if ((line == null))
				throw new IOException("no audio line");

			line.open(audioFormat);
			line.start();

			byte[] abData = new byte[EXTERNAL_BUFFER_SIZE];
			int nBytesRead = 0;
			
			while (!cancelled && nBytesRead != -1)
			{
				nBytesRead = audioInputStream.read(abData, 0, abData.length);
				
				// read returns -1 at end of stream, which is skipped here and ends the loop.
				if (nBytesRead >= 0)
					line.write(abData, 0, nBytesRead);
			}
		}
		catch(Exception e) {
			LogHelper.log(e);
		}
		finally
		{
			if (line != null) {
				// drain lets written audio finish playing before the line is closed.
				line.drain();
				line.close();
			}
			if (audioInputStream != null) {
				try {
					audioInputStream.close();
				}
				catch (IOException e) {
					LogHelper.log(e);
				}
			}
		}
	}
}
