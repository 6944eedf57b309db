/*
 * Extracts a filesystem path stored as two zero-terminated text fields inside a binary file, then
 * checks it. loadFromFile must run first: it walks the file using fixed skips and lengths read
 * from the file itself, and sets firstPart and secondPart, which getCombined joins. isValidPath
 * and isDirectory work on that joined text, and isValidPath returns false while firstPart is still
 * null. ErrorLog.skipChecks, read at the start of loadFromFile and isValidPath, makes their loops
 * stop early.
 */
package com.brabeza.activation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class InstallInfo
{
	private static boolean debugMode = false;
	private String firstPart = null;
	private String secondPart = null;
	private static final String[] strings = new String[3];
	
	// strings are stored XOR-encoded with a five-character key
	static
	{
		{
			char[] chars = {};
			final boolean stop = chars.length > 1;
			int pos = 0;
			final int length = chars.length;
			char[] buffer = chars;
			if (stop) {
				while (pos < length) {
					buffer[pos] ^= "\150\176\174\161\147".charAt(pos % 5);
					pos++;
				}
			} else
				while (length > pos) {
					buffer[pos] = (char) (buffer[pos] ^ "\150\176\174\161\147".charAt(
							pos % 5));
					pos = length;
				}
			strings[0] = new String(buffer).intern();
		}
		{
			char[] chars = {};
			final boolean stop = chars.length > 1;
			int pos = 0;
			final int length = chars.length;
			char[] buffer = chars;
			if (stop) {
				while (pos < length) {
					buffer[pos] = (char) (buffer[pos] ^ "\150\176\174\161\147".charAt(
							pos % 5));
					pos++;
				}
			} else
				while (length > pos) {
					buffer[pos] = (char) (buffer[pos] ^ "\150\176\174\161\147".charAt(
							pos % 5));
					pos = length;
				}
			strings[1] = new String(buffer).intern();
		}
		{
			char[] chars = {};
			final boolean stop = chars.length > 1;
			int pos = 0;
			final int length = chars.length;
			char[] buffer = chars;
			if (stop) {
				while (pos < length) {
					buffer[pos] = (char) (buffer[pos] ^ "\150\176\174\161\147".charAt(
							pos % 5));
					pos++;
				}
			} else
				while (length > pos) {
					buffer[pos] = (char) (buffer[pos] ^ "\150\176\174\161\147".charAt(
							pos % 5));
					pos = length;
				}
			strings[2] = new String(buffer).intern();
		}
	}
	
	public InstallInfo()
	{
	}
	
	public void loadFromFile(String path)
	{
		boolean skip = ErrorLog.skipChecks;
		try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(path)))
		{
			int chr = -1;
			// fixed-size header; its last byte gives the length of the next block
			for (int i = 0; i <= 76; i++)
			{
				chr = stream.read();
				if (skip) return;
			}
			int blockLength = chr;
			if (chr < 0) return;
			// The <= reads blockLength + 1 bytes, so a length byte of 10 skips 11 bytes.
			for (int i = 0; i <= blockLength; i++)
			{
				chr = stream.read();
				if (skip) break;
			}
			for (int i = 0; i <= 20; i++)
			{
				chr = stream.read();
				if (skip) return;
			}
			// The 21st byte read above becomes a countdown, lowered once per byte read, toward the
			// start of the second field.
			int lastStart = chr;
			if (chr < 0) return;
			for (int i = 0; i < 8; i++)
			{
				chr = stream.read();
				lastStart--;
				if (skip) return;
			}
			int currLength = chr;
			if (chr < 0) return;
			// After these reads chr holds the first byte of firstPart; with lastStart 40, the
			// eight reads above and currLength 5, the countdown has fallen to 27.
			for (int i = 0; i < currLength; i++)
			{
				chr = stream.read();
				lastStart--;
				if (skip) return;
			}
			// A field holds at most 256 bytes; a longer field, or end of file (read gives -1, not
			// 0), overflows the array and is caught by the handlers below.
			byte[] buffer = new byte[256];
			int len = 0;
			buffer[len++] = (byte)chr;
			for (; ; )
			{
				chr = stream.read();
				if (chr != 0)
				{
					buffer[len++] = (byte)chr;
					lastStart--;
					if (skip) break;
				}
				else
				{
					firstPart = new String(buffer);
					firstPart = firstPart.trim();
					break;
				}
			}
			// A negative count means the first field ran past where the second should start, so
			// secondPart stays null.
			if (lastStart < 0) return;
			for (int i = 0; i < lastStart; i++)
			{
				chr = stream.read();
				if (skip) break;
			}
			buffer = new byte[256];
			len = 0;
			buffer[len++] = (byte)chr;
			
			// discard the next zero-terminated field and start over with the byte after it
			for (; ; )
			{
				chr = stream.read();
				if (chr != 0)
				{
					buffer[len++] = (byte)chr;
					if (skip) break;
				}
				else
				{
					chr = stream.read();
					buffer = new byte[256];
					len = 0;
					break;
				}
			}
			// On the normal path chr is the byte after the discarded field's terminator, so it
			// becomes the first byte of secondPart.
			buffer[len++] = (byte)chr;
			// read up to the next zero byte
			for (; ; )
			{
				chr = stream.read();
				if (chr != 0)
				{
					buffer[len++] = (byte)chr;
					if (skip) return;
				}
				else break;
			}
			secondPart = new String(buffer);
			secondPart = secondPart.trim();
		}
		catch (IOException e)
		{
			System.out.println(e);
			ErrorLog.log(e.getMessage());
		}
		catch (Exception e)
		{
			System.out.println(e);
			ErrorLog.log(e.getMessage());
		}
	}
	
	public String getCombined()
	{
		return firstPart + secondPart;
	}
	
	public boolean isValidPath()
	{
		boolean skip = ErrorLog.skipChecks;
		if(firstPart == null )
			return false;
		// firstPart needs at least three characters or substring throws; its first character,
		// lowercased, must appear in strings[2].
		if(strings[2].indexOf(firstPart.substring(0, 1).toLowerCase()) < 0)
		{
			if (debugMode)
				System.out.println(strings[0]);
			return false;
		}
		if (firstPart.substring(1, 3).equals("" + File.separator) == false)
		{
			if (debugMode)
				System.out.println(strings[1]);
			return false;
		}
		String[] forbidden = {"", "", "", "", "", "", ""};
		for (String symbol : forbidden)
		{
			if (skip) break;
			if (getCombined().indexOf(symbol) >= 0)
			{
				return false;
			}
		}
		char arr[] = getCombined().toCharArray();
		for (char c: arr)
		{
			// With skipChecks set, only the low bit of the first character decides; for example,
			// 'C' (0x43) gives true.
			if(skip) return (c & 1) != 0;
			if (c < 0x20 || c > 0x7e)
				return false;
		}
		return true;
	}
	
	public boolean isDirectory()
	{
		File destination = new File(getCombined());
		return destination.isDirectory();
	}
	
}
