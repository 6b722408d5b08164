package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBIOException;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {
	public static void copyFile(File srcFile, File destFile) throws IOException {
		// This stream is opened before the try, so a missing source throws FileNotFoundException
		// before the destination file is created or truncated.
		FileInputStream inStream = new FileInputStream(srcFile);
		FileOutputStream fileOutputStream = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(inStream);
			fileOutputStream = new FileOutputStream(destFile);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			// The copy uses a 5 KB buffer, and each write covers only the len bytes just read, so
			// a short final read adds no stale bytes.
			byte[] temp = new byte[5 * 1024];
			int len;
			while ((len = bis.read(temp)) != -1) {
				bos.write(temp, 0, len);
			}
			bos.flush();
			bis.close();
			bos.close();
			fileOutputStream.close();
			inStream.close();
		} finally {
			// These close the underlying streams again even if the copy threw partway, so neither
			// file handle is left open.
			StreamUtils.closeQuietly(inStream);
			StreamUtils.closeQuietly(fileOutputStream);
		}
	}

	/**
	 * 保存流到指定路径下的文件。
	 *
	 * @param path
	 *            保存的完整路径
	 * @param inputStream
	 *            数据流
	 * @throws CBIOException
	 * @throws CBInvalidParameterException
	 */
	public static void writeStream(final String path,
			final InputStream inputStream) throws CBIOException,
			CBInvalidParameterException {
		if (path == null || inputStream == null) {
			throw new CBInvalidParameterException("MPCM014");
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(path);
			StreamUtils.copyStream(inputStream, outputStream, false);
		} catch (final FileNotFoundException e) {
			// A FileNotFoundException, for example from a missing parent directory, becomes a
			// CBIOException whose message is MPCM011 followed by the path.
			throw new CBIOException(e, "MPCM011" + " " + path);
		} finally {
			StreamUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * Creates targetDir, copies each regular file into it and recurses into each subdirectory.
	 * With throwOnError false, a listing or copy failure is skipped and the walk goes on. With it
	 * true, the first failure stops the walk, and files already copied stay in place.
	 */
	public static void copyDirectory(String sourceDir, String targetDir, boolean throwOnError) throws IOException {
		(new File(targetDir)).mkdirs();
		File[] file = (new File(sourceDir)).listFiles();
		// listFiles returns null when sourceDir is not a directory or cannot be read.
		if (file == null) {
			if (throwOnError) {
				throw new IOException("Cannot list " + sourceDir);
			}
			return;
		}
		File sourceFile;
		File targetFile;
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				sourceFile = file[i];
				targetFile = new File(new File(targetDir).getAbsolutePath() + File.separator + file[i].getName());
				try {
					FileUtil.copyFile(sourceFile, targetFile);
				} catch (IOException e) {
					if (throwOnError) {
						throw e;
					}
				}
			}
			if (file[i].isDirectory()) {
				String sourceDirTemp = sourceDir + File.separator + file[i].getName();
				String targetDirTemp = targetDir + File.separator + file[i].getName();
				copyDirectory(sourceDirTemp, targetDirTemp, throwOnError);
			}
		}
	}

	/**
	 * 保存字节数组到指定路径下的文件。
	 *
	 * @param path
	 *            保存的完整路径
	 * @param data
	 *            数据
	 * @throws CBIOException
	 * @throws CBInvalidParameterException
	 */
	public static void writeBytes(final String path, final byte[] data)
			throws CBIOException, CBInvalidParameterException {
		if (path == null || data == null) {
			throw new CBInvalidParameterException("MPCM013");
		}

		// Writing through a stream reuses the single write path. FileOutputStream replaces any
		// existing file, so a 3-byte array always leaves a 3-byte file.
		FileUtil.writeStream(path, new ByteArrayInputStream(data));
	}

	/**
	 * Children are deleted before their directory, because File.delete fails on a non-empty
	 * directory. A null or nonexistent path counts as success, and the first child that cannot be
	 * deleted stops the work, which can leave part of the tree behind.
	 */
	private static boolean deleteRecursively(File filepath) {
		if (null == filepath || !filepath.exists()) {
			return true;
		}
		if (filepath.isDirectory()) {
			File[] files = filepath.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (!deleteRecursively(file)) {
						return false;
					}
				}
			}

		}
		return filepath.delete();
	}

	public static byte[] readBytes(String sourcePath) throws CBIOException,
			CBInvalidParameterException {
		if (sourcePath == null) {
			throw new CBInvalidParameterException("MPCM012");
		}

		InputStream is = null;

		try {
			is = openStream(sourcePath);
			return StreamUtils.readStreamBytes(is, false);
		} catch (CBIOException e) {
			throw e;
		} finally {
			// The stream from openStream is closed here whether reading succeeds or fails.
			StreamUtils.closeQuietly(is);
		}
	}

	/**
	 * 取得文件或Assets文件流
	 *
	 * @param path 文件路径或以file:///android_asset/开头的assets路径
	 * @return 文件流
	 **/
	public static InputStream openStream(String path) {
		// Returns null instead of throwing when the path is null, names no existing regular file,
		// or cannot be opened; the reason is only logged at debug level.
		InputStream is = null;

		try {
			if (path != null) {
				if (path.startsWith("file:///android_asset/")) {
					is = Thread.currentThread().getContextClassLoader().getResourceAsStream("assets/"+ path.substring(22));
				} else {
					File f = new File(path);
					if (f.exists() && f.isFile())
						is = new FileInputStream(path);
				}
			}
		} catch (Exception e) {
			Logger.debug(path + " is not file!" + "\n" + e.getMessage());
		}

		return is;
	}

	/**
	 * Removes a single file or a whole directory tree, and returns true when the path does not
	 * exist.
	 */
	public static boolean deleteFile(final String path) {
		return deleteRecursively(new File(path));
	}
}
