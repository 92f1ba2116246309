package com.fentalix.common.util2;

import java.io.File;

public final class PictureLister {
	/**
	 * Two passes over one listing: the first counts images to size the array, the second fills it,
	 * so both must apply the same test. Returns bare file names; a path that is no folder (gone,
	 * or a file) has none.
	 */
	public static String[] listImageFiles(String strPath) {
		File dir = new File(strPath);
		String[] strFileNames = dir.list();
		if (strFileNames == null)
			return new String[0];
		int fileCount = 0;
		for (int i = 0; i < strFileNames.length; i++) {
			File f = new File(strPath + "/" + strFileNames[i]);
			if (f.isDirectory())
				continue;
			else if (isImageFile(f.getName())) { // 判断文件是不是图片文件
				fileCount++;
			}
		}

		String[] strImageFileNames = new String[fileCount];
		int k = 0;
		for (int i = 0; i < strFileNames.length; i++) {

			File f = new File(strPath + "/" + strFileNames[i]);
			if (f.isDirectory()) {
				continue;
			} else if (isImageFile(f.getName())) {
				strImageFileNames[k] = f.getName();
				k++;
			}
		}
		return strImageFileNames;
	}

	// 判断文件是不是图片文件
	private static boolean isImageFile(String filename) {
		// A name without a dot is compared whole, since lastIndexOf gives -1 and the substring
		// starts at 0.
		String fileExt = filename.substring(filename.lastIndexOf(".") + 1,
				filename.length());
		return fileExt.equalsIgnoreCase("jpg")
				|| fileExt.equalsIgnoreCase("png")
				|| fileExt.equalsIgnoreCase("bmp");
	}
}
