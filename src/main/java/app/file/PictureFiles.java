package app.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.device.StringUtils;
import app.date.DateUtils;
import app.env.AppEnvironment;
import lib.core.app.res.StringRes;

import java.io.File;
import java.util.Date;

public class PictureFiles {

	public static Uri getImageUri(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null) {
			return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider",
					new File(PictureFiles.newImagePath()));
		}
		return Uri.parse(UrlSchemes.withFilePrefix(PictureFiles.newImagePath()));
	}

	public static String newImagePath() {
		String appName = AppEnvironment.getInstance().getContext().getString(StringRes.app_name);
		String localDir = StringUtils.concat(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(),
				File.separator, appName, File.separator);
		LogUtils.debug(new String[]{"filePath:", localDir});
		// 初始化目录
		FileUtils.createDirectory(localDir);

		// The name has one-second resolution, so two calls within the same second return the same
		// path.
		return StringUtils.concat(localDir, "IMG_", DateUtils.formatDate(new Date(), "yyyyMMddHHmmss"), ".jpg");
	}

}
