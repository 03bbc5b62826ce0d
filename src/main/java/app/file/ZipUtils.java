/*
 * Zips files, directory trees or a single stream, and lists or extracts zip archives through
 * java.util.zip. Zipping walks each source recursively through addFileToZip, naming entries by
 * their relative path. Both unzip methods send each chosen entry through extractEntry, which
 * checks that the resolved path stays inside the target directory before anything is written.
 * zipFiles and the unzip methods close the archive they open in finally blocks.
 */
package app.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class ZipUtils {

	/**
	 * 1024 * 1024 = 1,048,576 bytes. Each copy allocates a fresh array of this size per call or
	 * per entry, on top of buffered streams of the same size.
	 */
	private static final int BUFFER_SIZE = 1024 * 1024;
	
	/**
	 * 压缩输入流
	 * @param in 待压缩的流
	 */
	public static InputStream compressStream(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(baos, BUFFER_SIZE));

		// The entry name is empty, so the archive holds one unnamed entry with the whole input.
		// addStreamToZip also closes in.
		addStreamToZip(in, zipOut, "");
		// 写入zip结尾并刷新缓冲区
		zipOut.close();
		
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		
		// 关闭管道
		bais.close();
		baos.close();
		
		// bais stays readable, because closing a ByteArrayInputStream has no effect. The whole
		// archive is held in memory.
		return bais;
	}
	
	/**
	 * 列出zip（jar）包中的所有条目名称
	 * @param zipFile zip(jar)包
	 */
	public static ArrayList<String> listZipEntryNames(File zipFile) throws ZipException, IOException {
		ArrayList<String> entryList = new ArrayList<String>();
		// A snapshot taken before the file closed, so it can be walked here without reopening the
		// archive.
		Enumeration<?> entries = listZipEntries(zipFile);
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			entryList.add(getEntryName(entry));
		}
		return entryList;
	}
	
	/**
	 * 压缩文件列表
	 * @param srcFiles 要压缩的文件列表
	 * @param descZipFile 压缩后的zip包
	 */
	public static void zipFiles(Collection<File> srcFiles, File descZipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(descZipFile), BUFFER_SIZE));
		try {
			for (File file : srcFiles) {
				// Each source sits at the archive root under its own name, and directories expand
				// into name/child entries. Two sources with the same name make ZipOutputStream
				// throw a duplicate entry ZipException.
				addFileToZip(file, zos, "");
			}
		} finally {
			zos.close();
		}
	}

	/**
	 * 压缩文件列表
	 * @param srcFiles 要压缩的文件列表
	 * @param descZipFile 压缩后的zip包
	 * @param comment 压缩包注释信息
	 */
	public static void zipFiles(Collection<File> srcFiles, File descZipFile, String comment) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(descZipFile), BUFFER_SIZE));
		try {
			for (File file : srcFiles) {
				addFileToZip(file, zos, "");
			}

			// The comment is only written when close() writes the end record, so setting it after
			// the entries is enough.
			zos.setComment(comment);
		} finally {
			zos.close();
		}
	}
	
	/**
	 * 解压zip包到指定目录
	 * @param zipFile zip包
	 * @param descDir 指定目录
	 */
	public static void unzipFile(File zipFile, String descDir) throws ZipException, IOException {
		File destDir = new File(descDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				// An entry that is rejected throws out of the loop, and zf is still closed in
				// finally.
				extractEntry(zf, entries.nextElement(), destDir, descDir);
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * Writes one entry under descDir and returns its file, or null for a directory entry, which is
	 * only created. The path is checked before any directory or file is created, so an entry like
	 * "../x" is rejected; entries extracted earlier stay on disk. Any existing file at the path is
	 * overwritten.
	 */
	private static File extractEntry(ZipFile zf, ZipEntry entry, File destDir, String descDir) throws IOException {
		InputStream in = zf.getInputStream(entry);
		try {
			// The path is built from the raw descDir string, while the containment check compares
			// canonical forms of both paths.
			File file = new File(descDir + File.separator + entry.getName());
			if (!isInsideDirectory(destDir, file)) {
				throw new ZipException("Entry is outside of the target directory: " + entry.getName());
			}
			if (entry.isDirectory()) {
				file.mkdirs();
				return null;
			}
			// Parents are made for file entries whose directory entries are missing or come later
			// in the archive.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			}

			OutputStream out = new FileOutputStream(file);
			try {
				int n;
				byte[] buf = new byte[BUFFER_SIZE];
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			return file;
		} finally {
			in.close();
		}
	}

	/**
	 * 解压zip包到指定目录中，筛选包含match内容的文件
	 *
	 * @param zipFile zip包
	 * @param descDir 指定目录
	 * @param match 匹配内容
	 */
	public static ArrayList<File> unzipMatching(File zipFile, String descDir, String match) throws ZipException, IOException{

		ArrayList<File> deFiles = new ArrayList<>();
		File destDir = new File(descDir);
		if (!destDir.exists()) {
			// mkdir creates only the last level, unlike the mkdirs in unzipFile. extractEntry
			// still creates parents for nested entries.
			destDir.mkdir();
		}

		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Substring match on the raw entry name. An empty match accepts every entry.
				if(!entry.getName().contains(match)){
					continue;
				}
				File file = extractEntry(zf, entry, destDir, descDir);
				// Directory entries return null from extractEntry and are left out of the result.
				if (file != null) {
					deFiles.add(file);
				}
			}
		} finally {
			zf.close();
		}

		return deFiles;
	}
	
	/**
	 * 判断文件是否位于指定目录之内
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps sibling names out. With dir /data/out the prefix is
		// /data/out/, so /data/out/a passes and /data/outside/a fails.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * 获取压缩包中的文件列表
	 * @param zipFile 压缩包
	 */
	public static Enumeration<?> listZipEntries(File zipFile) throws ZipException, IOException {
		ZipFile zf = new ZipFile(zipFile);
		// 关闭前复制条目，关闭后仍可遍历
		Enumeration<?> entries = Collections.enumeration(Collections.list(zf.entries()));
		// The archive is closed before returning, which the snapshot above makes harmless.
		zf.close();
		return entries;
	}

	/**
	 * 获取条目名称
	 */
	public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException {
		// Encodes the name as GB2312 and reads those bytes back as ISO-8859-1, one char per byte.
		// ASCII names come back unchanged.
		return new String(entry.getName().getBytes("GB2312"), "8859_1");
	}
	
	/**
	 * 获取条目注释
	 */
	public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException {
		if (entry.getComment() == null) {
			return null;
		}
		// A null comment gives null. Otherwise the comment gets the same byte re-reading as the
		// entry name.
		return new String(entry.getComment().getBytes("GB2312"), "8859_1");
	}

	/**
	* 添加文件到zip包中
	* @param srcFile 文件
	* @param zos 压缩流
	* @param base 条目前缀，区分目录结构，
	*/
	private static void addFileToZip(File srcFile, ZipOutputStream zos, String base) throws FileNotFoundException, IOException {
		// For example, base docs and file a.txt give docs/a.txt, joined with File.separator, while
		// a blank base gives just a.txt.
		String name = base + (base.trim().length() == 0 ? "" : File.separator) + srcFile.getName();
		
		if (!srcFile.isDirectory()) {
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE);
			try {
				ZipEntry entry = new ZipEntry(name);
				zos.putNextEntry(entry);
				while ((len = in.read(buf)) != -1) {
					zos.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			zos.flush();
			zos.closeEntry();
		} else {
			// 如果是目录，则递归遍历子文件以及子目录
			File[] files = srcFile.listFiles();
			// An empty directory adds no entry at all, so it does not appear in the archive.
			for (File file : files) {
				addFileToZip(file, zos, name);
			}
		}
	}

	/**
	 * 添加流到zip包中
	 * @param in 输入流
	 * @param zos 压缩流
	 * @param entryName 条目名称
	 */
	private static void addStreamToZip(InputStream in, ZipOutputStream zos, String entryName)
			throws FileNotFoundException, IOException {

		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		BufferedInputStream bis = new BufferedInputStream(in, BUFFER_SIZE);

		ZipEntry entry = new ZipEntry(entryName);
		zos.putNextEntry(entry);
		while ((len = bis.read(buf)) != -1) {
			zos.write(buf, 0, len);
		}
		// Closing bis also closes the caller's stream in.
		bis.close();
		zos.flush();
		zos.closeEntry();
	}
}
