/*
 * Manages the app's local storage: a directory tree rooted at baseDir, Java-serialized objects
 * kept by key in a private "objects" directory, and file helpers for assets, bitmaps, zip
 * archives, renames and deletes. initStorage must run before getDirPath, buildCachePath or
 * getUploadFile return real paths, because baseDir is null until then. saveObject, loadObject and
 * deleteObject all map a key to the same file. copyAssetToCache copies an asset into the external
 * cache and then extracts it there with unzip.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.rm.bus100.app.BusApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

	public static String uploadPath;

	public enum DirType {
			home, pic, file, tmp, log, download, snd
		}
	private static final String OBJECTS_DIR = "objects";
	/**
	 * Ends with a separator once set, so subdirectory names are appended directly. It is null
	 * before initStorage runs and after initStorage fails.
	 */
	private static String baseDir;

	public static Object loadObject(String key, Class<?> c) {
		// Mode 0 is Context.MODE_PRIVATE, so the objects directory is in app-private storage;
		// getDir creates it if it is missing.
		String path = BusApplication.instance2.getDir(OBJECTS_DIR, 0).getAbsolutePath();
		File objFile = new File(path + File.separatorChar + key);
		if (!objFile.isFile()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(objFile);
			ObjectInputStream is = new ObjectInputStream(fis);
			Object obj = is.readObject();
			is.close();
			// A missing file, a read failure and a stored object of another class all return null,
			// so callers cannot tell these cases apart.
			if (obj != null && !c.isInstance(obj)) {
				return null;
			}
			return obj;
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(fis);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	public static String getDirPath(DirType type) {
		if (baseDir == null) {
			// Before initStorage, or after it failed, every type maps to "/" rather than null.
			return "/";
		}else if (type == DirType.home) {
			return baseDir;
		} else if (type == DirType.pic) {
			return baseDir + getPicDirName() + File.separatorChar;
		} else {
			return baseDir + type.name() + File.separatorChar;
		}
	}

	/**
	 * Returns the last n slash-separated parts of url with "/" replaced by "-". Trace for
	 * "a/b/c.jpg" with n=2: searching back from the end finds the slash at index 3 and n drops to
	 * 1, then the slash at index 1 and n drops to 0, so the loop stops; i becomes 2 and the result
	 * is "b-c.jpg". If url has fewer slashes than n, i ends at -1, then 0, and the whole url is
	 * returned. n <= 0 returns null.
	 */
	public static String getPathSuffix(String url, int n) {
		if (getDirPath(DirType.home) == null) {
			return null;
		}
		if (n > 0) {
			int i = url.length();
			while (true) {
				i--;
				i = url.lastIndexOf('/', i);
				if (i < 0) {
					break;
				}
				if (--n <= 0) {
					break;
				}
			}
			i++;
			return url.substring(i).replace('/', '-');
		}
		return null;
	}

	/**
	 * 初始化文件
	 */
	public static void initStorage(Context context) {
		try {
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				// When external storage is not mounted, the internal files directory becomes
				// baseDir and the method returns here, so no subdirectories are created and
				// uploadPath stays unset.
				baseDir = context.getFilesDir().getAbsolutePath() + File.separatorChar;
				return;
			} else {
				String path = context.getPackageName();
				baseDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separatorChar
						+ path
						+ File.separatorChar;
				File fileStore = new File(baseDir);
				if (!fileStore.isDirectory()) {
					// A plain file at the directory path is deleted first so that mkdirs can
					// create the directory.
					fileStore.delete();
					fileStore.mkdirs();
				}
				
				uploadPath = baseDir + "upload.png";
			}
		} catch (Exception e) {
			baseDir = null;
			return;
		}
		String[] dirNames = { getPicDirName(), DirType.file.name(),
				DirType.log.name(), DirType.tmp.name(), DirType.snd.name(), DirType.download.name() };
		// The flags match dirNames by index: false for pic and true for the others. The loop reads
		// only the first six of the seven entries.
		boolean[] bsNoMedia = new boolean[] { false, true, true, true, true,
				true, true };
		int i = 0;
		for (String dirName : dirNames) {
			String temDirPath = baseDir + dirName + File.separatorChar;
			File fStoreObj = new File(temDirPath);
			if (!fStoreObj.isDirectory()) {
				fStoreObj.delete();
				fStoreObj.mkdirs();
			}
			File nomediaObj = new File(temDirPath + ".nomedia");
			// A .nomedia entry is created in every folder except pic, and removed from pic if
			// present.
			if (bsNoMedia[i]) {
				if (!nomediaObj.exists()) {
					nomediaObj.mkdirs();
				}
			} else {
				if (nomediaObj.exists()) {
					nomediaObj.delete();
				}
			}
			i++;
		}
	}
	
	/**
	 * Copies only once: if the target already exists in the external cache, nothing is copied or
	 * unzipped again. On any failure the partial target is deleted, so the next call tries again.
	 */
	public static void copyAssetToCache(Context context, String sourFile){
		String path = context.getExternalCacheDir().getAbsolutePath();
		File targetFile = new File(path+"/"+sourFile);
		if(targetFile.exists()){
			return;
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
            is = context.getResources().getAssets().open(sourFile);
            File dir = new File(path);
            if(!dir.exists()){
            	dir.mkdirs();
            }
            fos = new FileOutputStream(path+"/"+sourFile);
            byte[] buffer = new byte[1024];
            int count = 0;
            while((count = is.read(buffer))>0){
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            is.close();
            System.out.println("success");
            unzip(path+"/"+sourFile, context.getExternalCacheDir().getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fos);
            closeQuietly(is);
            targetFile.delete();
        }
	}

	/**
	 * Any existing file at path is deleted and recreated, then the bitmap is written as JPEG at
	 * the given quality. The finally block closes the stream again, which also covers a failed
	 * compress.
	 */
	public static void saveBitmap(Bitmap bitmap, String path, int quality) {
		FileOutputStream fos = null;
		try {
			deleteFile(path);
			if (FileUtil.createFile(path)) {
				fos = new FileOutputStream(path);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
					fos.flush();
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}
	
	/**
	 * 保存对象
	 */
	public static void saveObject(String key, Object obj) {
		if (obj == null || key == null) {
			return;
		}
		// Rewriting is skipped only when the stored object equals the new one. With Object's
		// default equals, a freshly deserialized copy never matches, so such objects are always
		// rewritten.
		Object obj2 = loadObject(key, obj.getClass());
		if (obj2 != null && obj2.equals(obj)) {
			return;
		}
		String path = BusApplication.instance2.getDir(OBJECTS_DIR, 0)
				.getAbsolutePath();
		File objFile = new File(path + File.separatorChar + key);
		if (objFile.exists()) {
			objFile.delete();
			objFile = new File(path + File.separatorChar + key);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(objFile);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(obj);
			os.close();
		} catch (Exception e) {
			closeQuietly(fos);
			// A failed write deletes the partial file, so loadObject returns null instead of
			// reading a truncated stream.
			objFile.delete();
		}
	}

	/**
	 * 是否存在SD卡
	 */
	public boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * 解压缩
	 * 
	 * @param zipFileName
	 *            待解压的zip文件
	 * @param extPlaceDir
	 *            解压到的目标文件夹
	 */
	public static void unzip(String zipFileName, String extPlaceDir) {
		ZipInputStream inZip = null;
		FileOutputStream out = null;
		try {
			inZip = new ZipInputStream(new FileInputStream(
					zipFileName));
			ZipEntry zipEntry;
			String szName = "";
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();

				// Directory entry names end in "/", and that last character is removed before
				// mkdirs.
				if (zipEntry.isDirectory()) {
					// 获取部件的文件夹名
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(extPlaceDir + File.separator + szName);
					folder.mkdirs();
				} else {
					File file = new File(extPlaceDir + File.separator + szName);
					// Parent folders are created for each file entry, so files are extracted even
					// when the archive has no entry for their directory.
					file.getParentFile().mkdirs();
					file.createNewFile();
					// 获取文件的输出流
					out = new FileOutputStream(file);
					int len;
					byte[] buffer = new byte[1024];
					// 读取（字节）字节到缓冲区
					while ((len = inZip.read(buffer)) != -1) {
						// 从缓冲区（0）位置写入（字节）字节
						out.write(buffer, 0, len);
						out.flush();
					}
					out.close();
				}
			}
			inZip.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(inZip);
		}

	}

	/**
	 * 修改文件名
	 */
	public static void renameFile(String path, String oldname, String newname) {
		if (!oldname.equals(newname)) {// 新的文件名和以前文件名不同时,才有必要进行重命名
			File oldfile = new File(path + "/" + oldname);
			File newfile = new File(path + "/" + newname);
			if (!oldfile.exists()) {
				return;// 重命名文件不存在
			}
			if (newfile.exists())// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名
				System.out.println(newname + "已经存在！");
			else {
				oldfile.renameTo(newfile);
			}
		} else {
			System.out.println("新文件名和旧文件名相同...");
		}
	}

	/**
	 * 文件不存在创建
	 */
	public static boolean createFile(String fileName) {
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// Returns true when the file already exists and also when an IOException is
				// caught; false can only come from createNewFile.
				return file.createNewFile();
			} else {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 获取上传头像文件
	 */
	public static File getUploadFile(){
		File file = new File(baseDir, "upload.png");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}

	/**
	 * 删除指定文件
	 */
	public static boolean deleteFile(String filePath) {
		boolean result = false;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				result = file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查看目录下是否包含某个文件，返回true包含false不包含
	 */
	public static boolean containsFileNamed(String path, String fileName) {
		File dir = new File(path);
		File[] allFile = dir.listFiles();

		if(allFile == null){
			return false;
		}

		Log.d("TAG","files->"+allFile.length);
		for (File file : allFile){
			Log.d("TAG","fileName->"+file.getAbsolutePath());
			// Searches subdirectories depth first. Only plain files are matched by name, so a
			// directory named fileName does not count.
			if(file.isDirectory()){
				if (containsFileNamed(file.getAbsolutePath(), fileName)) {
					return true;
				}
			}else {
				if(file.getName().equals(fileName)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取图片目录名
	 */
	public static String getPicDirName() {
		return DirType.pic.name();
	}

	/**
	 * md5加密
	 */
	public static String getMd5(String string) {
		return SystemUtil.md5(string);
	}

	/**
	 * 构造缓存路径
	 */
	public static String buildCachePath(String type, String url) {
		String temp = getDirPath(DirType.home);
		if (temp == null)
			return null;
		// The path is the home directory, then the type folder, then the 32-character hex MD5 of
		// url from SystemUtil.md5.
		temp += File.separatorChar + type + File.separatorChar
				+ getMd5(url);

		return temp;
	}
	
	/**
	 * 删除缓存对象
	 */
	public static void deleteObject(String key){
		if (key == null) {
			return;
		}
		String path = BusApplication.instance2.getDir(OBJECTS_DIR, 0).getAbsolutePath()
				+ "/" + key;
		File objFile = new File(path);
		if (objFile.exists()) {
			objFile.delete();
		}
	}
}
