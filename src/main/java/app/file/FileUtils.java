/*
 * Static helpers for files on Android storage: they create, delete and size files and directories,
 * copy streams, turn Uris into local paths, read storage capacity and register images with the
 * media store. Failures mostly surface as log lines through LogUtils or as a false, null or zero
 * result, not as exceptions. copyFile feeds copyStream, which takes over and closes both streams.
 * prepareFile and ensureDir build on createParentDirectory, deleteFile and createDirectory, and
 * the two root segment constants drive the path mapping in resolveUriPath.
 */
package app.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import app.core.common.util.IOUtils;
import app.device.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public final class FileUtils
{
	/**
	 * 外部存储根目录标识
	 */
	private static final String EXTERNAL_ROOT_SEGMENT = "external_storage_root";
	
	/**
	 * 应用私有数据根目录标识
	 */
	private static final String FILES_ROOT_SEGMENT = "files_root";
	
	/**
	 * 创建文件
	 * <br>父目录不存在的情况下，也会创建失败
	 * 
	 * @param filePath 文件路径
	 */
	public static void createFile(String filePath)
	{
		// createNewFile is only tried when nothing exists at the path. Its boolean result goes to
		// the debug log and an IOException becomes a warning, so the caller gets no result either
		// way.
		File file = new File(filePath);
		
		if (!file.exists())
		{
			try
			{
				LogUtils.debug(new String[]{"create file result: ", String.valueOf(file.createNewFile())});
			} catch (IOException e)
			{
				LogUtils.warn(new String[]{"createFile failed with exception" + e.getMessage()});
			}
		} else
		{
			LogUtils.warn(new String[]{"file exist or is not a file: " + filePath});
		}
	}
	
	/**
	 * 删除文件
	 * 
	 * @param filePath 文件路径
	 * 
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String filePath)
	{
		if (StringUtils.isEmpty(filePath))
		{
			LogUtils.warn(new String[]{"filePath is empty"});
			return false;
		}
		
		// File.delete returns false for a missing path and for a directory that still has
		// children.
		return new File(filePath).delete();
	}
	
	/**
	 * 文件是否存在
	 * 
	 * @param filePath 文件路径
	 * 
	 * @return 是否存在
	 */
	public static boolean fileExists(String filePath)
	{
		if (StringUtils.isEmpty(filePath))
		{
			return false;
		}
		
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * 创建目录
	 * <br>该方法支持递归创建目录
	 * 
	 * @param dirPath 目录路径
	 * 
	 * @return 是否创建成功
	 */
	public static boolean createDirectory(String dirPath)
	{
		if (StringUtils.isEmpty(dirPath))
		{
			return false;
		}
		
		File dirFile = new File(dirPath);
		// An existing path returns true even when it is a regular file rather than a directory.
		if (dirFile.exists())
		{
			return true;
		}
		
		if (dirFile.mkdirs())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 创建父级目录
	 * <br>通过文件路径获取该文件对应的父级目录并创建
	 * 
	 * @param filePath 文件路径
	 */
	public static void createParentDirectory(String filePath)
	{
		File file = new File(filePath);
		File parentFile = file.getParentFile();
		// Returning early matters because mkdirs returns false for a directory that already
		// exists, which would be logged as a failure.
		if (parentFile.exists())
		{
			return;// 已有父目录，直接返回
		}
		
		if (!parentFile.mkdirs())
		{
			LogUtils.warn(new String[]{"mkdirs failed"});
		}
	}
	
	/**
	 * 外部存储是否可用
	 */
	public static boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts, so a read-only mount reports false.
		return StringUtils.isEqual(state, Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 取目录大小
	 * 
	 * @param dir 目录
	 * 
	 * @return 目录大小
	 */
	public static long getDirectorySize(File dir)
	{
		if (dir == null)
		{
			return 0;
		}
		
		// A regular file passed as dir gives 0, not its length.
		if (!dir.isDirectory())
		{
			return 0;
		}
		
		long dirSize = 0;
		File[] files = dir.listFiles();
		// listFiles gives null on an I/O error or when listing is not allowed, so such a directory
		// counts as 0.
		if (files == null)
		{
			return dirSize;
		}
		for (File file : files)
		{
			// Entries that are neither files nor directories add nothing.
			if (file.isFile())
			{
				dirSize += file.length();
			} else if (file.isDirectory())
			{
				dirSize += getDirectorySize(file); // 递归调用继续统计
			}
		}
		
		return dirSize;
	}
	
	/**
	 * 清空目录
	 * 
	 * @param dir 目录
	 */
	public static void clearDirectory(File dir)
	{
		if (dir == null)
		{
			return;
		}
		
		if (!dir.isDirectory())
		{
			return;
		}
		
		File[] files = dir.listFiles();
		if (files == null)
		{
			return;
		}
		// Only regular files are deleted. Subdirectories are emptied through recursion but stay in
		// place as empty folders, and a failed delete is logged while the loop goes on.
		for (File file : files)
		{
			if (file.isFile())
			{
				boolean deleted = file.delete();
				if (!deleted)
				{
					LogUtils.error(new String[]{"delete failed"});
				}
			} else if (file.isDirectory())
			{
				clearDirectory(file); // 递规的方式删除文件夹
			}
		}
	}
	
	/**
	 * 获取Uri对应的本地文件路径
	 *
	 * 该方法对{@link Build.VERSION_CODES#N}特殊处理
	 *
	 * @param context 上下文对象
	 * @param uri uri对象
	 *
	 * @return 路径对应的文件路径
	 */
	public static String resolveUriPath(Context context, Uri uri)
	{
		// Only the path part of the Uri is used. Below Android N, or when the path is null, it is
		// returned unchanged.
		String path = uri.getPath();
		// Android N及以上，将带根目录标识的路径转换为本地文件路径
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && path != null)
		{
			// substring(22) drops exactly the 22-character prefix /external_storage_root, so
			// /external_storage_root/DCIM/a.jpg becomes the external storage directory path
			// followed by /DCIM/a.jpg.
			if (path.startsWith(File.separator.concat(EXTERNAL_ROOT_SEGMENT)))
			{
				String parameter = path.substring(22);
				path = Environment.getExternalStorageDirectory().getPath().concat(parameter);
			}
			else if (context != null && path.startsWith(File.separator.concat(FILES_ROOT_SEGMENT)))
			{
				// 11 is the length of /files_root, so /files_root/x.txt maps to external storage
				// /Android/data/<package>/x.txt. With a null context this branch is skipped and
				// the path is returned as is.
				String parameter = path.substring(11);
				path = Environment.getExternalStorageDirectory().getPath().
						concat("/Android/data/").concat(context.getPackageName()).concat(parameter);
			}
		}
		return path;
	}
	
	/**
	 * 在扩展名位置插入附加字符串
	 * 
	 * @param fileName 要修改的文件名
	 * @param segment 要插入的字符串片段
	 * 
	 * @return 最终的字符串
	 */
	public static String insertBeforeExtension(String fileName, String segment)
	{
		if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(segment))
		{
			return fileName;
		}
		
		// Because the last dot is used, photo.jpg plus _1 gives photo_1.jpg, a.tar.gz gives
		// a.tar_1.gz, README gives README_1 and .nomedia gives _1.nomedia.
		int pos = fileName.lastIndexOf('.');
		if (pos < 0)
		{
			return fileName + segment; // 没有'.'
		} else if (pos == 0)
		{
			return segment + fileName; // 文件名以'.'开头
		} else
		{
			return fileName.substring(0, pos) + segment + fileName.substring(pos);
		}
	}
	
	/**
	 * 格式化文件大小
	 * <br>根据文件大小自动转换为KB、MB或GB
	 * 
	 * @param fileSize 文件大小，单位为B
	 * @return 格式化后的文件大小
	 */
	public static String formatFileSize(long fileSize)
	{
		// Units step by 1024 and show one decimal in the default locale. For example, 1023 gives
		// 1023 B, 1536 gives 1.5 KB, and 1048576 gives 1.0 MB because 1024.0 KB is not below 1024.
		// GB is the top unit, so 2^41 bytes shows as 2048.0 GB.
		if (fileSize < 1024)
		{
			return String.format(Locale.getDefault(), "%d B", (int) fileSize);
		} else
		{
			double size = fileSize * 1.0 / 1024;
			if (size < 1024)
			{
				return String.format(Locale.getDefault(), "%.1f KB", size);
			} else
			{
				size = size * 1.0 / 1024;
				if (size < 1024)
				{
					return String.format(Locale.getDefault(), "%.1f MB", size);
				} else
				{
					size = size * 1.0 / 1024;
					return String.format(Locale.getDefault(), "%.1f GB", size);
				}
			}
		}
	}
	
	/**
	 * 复制文件
	 * 
	 * @param src 源文件
	 * @param dst 目标文件
	 */
	public static void copyFile(String src, String dst)
	{
		// The parent is made first so FileOutputStream can open dst. Only FileNotFoundException is
		// caught here, because copyStream logs its own read and write errors and closes both
		// streams.
		createParentDirectory(dst);
		InputStream in = null;
		try
		{
			in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			copyStream(in, out);
		} catch (FileNotFoundException e)
		{
			IOUtils.closeQuietly(in);
			LogUtils.logException(e);
		}
	}
	
	/**
	 * 获取uri对应的文件路径
	 * 
	 * @param context 上下文
	 * @param uri uri对象
	 * 
	 * @return 本地文件路径
	 */
	public static String getFilePathFromUri(Context context, Uri uri)
	{
		if (uri == null)
		{
			return null;
		}
		
		String scheme = uri.getScheme();
		String path = null;
		// A Uri with no scheme is treated as a bare path and normalized. File Uris use their path
		// as is, content Uris are looked up through the DATA column, and any other scheme, such as
		// http, yields null.
		if (scheme == null)
		{
			path = StringUtils.normalize(uri.getPath());
		} else if (ContentResolver.SCHEME_FILE.equals(scheme))
		{
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme))
		{
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null)
			{
				// Only the first row is read. An empty cursor or a missing DATA column leaves path
				// null.
				if (cursor.moveToFirst())
				{
					int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (column_index >= 0)
					{
						path = cursor.getString(column_index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}
	
	/**
	 * 获取外部存储总大小
	 * 
	 * @return 外部存储总大小，单位为MB
	 */
	@SuppressWarnings("deprecation")
	public static long getExternalStorageTotalSize()
	{
		File file = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(file.getPath());
		long blockSize = statFs.getBlockSize();
		long totalBlocks = statFs.getBlockCount();
		// The multiplication is done in long before both divisions, so 262144 blocks of 4096 bytes
		// give 1073741824 / 1024 / 1024 = 1024 MB, rounded down.
		return blockSize * totalBlocks / 1024 / 1024;
	}
	
	/**
	 * 通知媒体库扫描文件
	 * 
	 * @param filePath 文件路径
	 * @param context 上下文
	 */
	public static void notifyMediaScanner(String filePath, Context context)
	{
		Uri insertedUri = Uri.fromFile(new File(filePath));
		// Asks the media scanner to index just this one file by its file Uri.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertedUri));
	}
	
	/**
	 * 获取手机中所有图片
	 * 
	 * @param context 上下文
	 * 
	 * @return 文件列表
	 */
	@SuppressWarnings("deprecation")
	public static ArrayList<File> listImageFiles(Context context)
	{
		// The Intent is only a carrier for the external images Uri. Nothing is started, and its
		// data goes straight into the query.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		String[] projections = new String[] { MediaStore.Images.ImageColumns.DATA };
		// With no selection or sort order, every image row on external storage comes back in the
		// provider's order.
		Cursor cursor = context.getContentResolver().query(intent.getData(), projections, null, null, null);
		
		ArrayList<File> fileList = new ArrayList<File>();
		if (cursor == null)
		{
			return fileList;
		}
		
		int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		if (column_index >= 0)
		{
			// Each DATA path is wrapped in a File without checking that it exists on disk. If the
			// column is missing, the list stays empty.
			while (cursor.moveToNext())
			{
				String filepath = cursor.getString(column_index);
				
				File file = new File(filepath);
				fileList.add(file);
			}
		}
		cursor.close();
		return fileList;
	}
	
	/**
	 * 流拷贝
	 * 
	 * @param in 输入流
	 * @param out 输出流
	 */
	public static void copyStream(InputStream in, OutputStream out)
	{
		if (in == null || out == null)
		{
			return;
		}
		
		// The copy runs in 1 KB chunks until read returns -1. An IOException is logged and both
		// streams are still closed in finally.
		byte[] buffer = new byte[1024];
		try
		{
			int count = 0;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
			out.flush();
		} catch (IOException e)
		{
			LogUtils.logException(e);
		} finally
		{
			// Both streams are closed whether or not the copy succeeded, so callers must not use
			// them afterwards. If either one is null, nothing is closed at all.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}
	
	/**
	 * 外部存储可用大小
	 * 
	 * @return 可用大小，单位为MB
	 */
	@SuppressWarnings("deprecation")
	public static long getExternalStorageAvailableSize()
	{
		File file = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(file.getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		// Works like the total size, but counts only the blocks available to the app, rounded down
		// to MB.
		return blockSize * availableBlocks / 1024 / 1024;
	}
	
	/**
	 * 插入图片到图库
	 * 
	 * @param filePath 文件路径
	 * @param context 上下文
	 */
	public static void insertImageToGallery(String filePath, Context context)
	{
		File file = new File(filePath);
		try
		{
			// Inserts the image into the media store with the file name as its title. A missing
			// file throws FileNotFoundException, which is printed and also skips the scan
			// broadcast.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
					file.getName(), null);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/** Creates the directory and its parents when missing. */
	public static boolean ensureDir(String dirPath)
	{
		return createDirectory(dirPath);
	}

	/** Makes the file's directory and removes any old file at the path, ready to be written. */
	public static void prepareFile(String filePath)
	{
		createParentDirectory(filePath);
		// Runs after the parent is created, so the path is free for a fresh write. The false that
		// deleteFile returns for a missing file is ignored.
		deleteFile(filePath);
	}

	/** True for a path on this device: absolute, or a file:// or content:// URI. */
	public static boolean isLocalFile(String path)
	{
		return path != null && (path.startsWith("/") || path.startsWith("file://") || path.startsWith("content://"));
	}

	/** True for an http or https URL. */
	public static boolean isNetUrl(String path)
	{
		return path != null && (path.startsWith("http://") || path.startsWith("https://"));
	}
}
