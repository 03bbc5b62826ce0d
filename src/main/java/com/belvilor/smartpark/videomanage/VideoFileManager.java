/*
 * Finds recorded videos on external storage and pairs each file with JSON metadata stored in
 * PreferenceStore under the file's name. loadVideosAsync reads them off the main thread and
 * delivers them to the VideoFileListener sorted by end time, newest first. groupByDate and
 * sortDateKeys then split that list into day sections in newest-day order, and the format methods
 * build display text. deleteFiles removes both the metadata entry and the file.
 */
package com.belvilor.smartpark.videomanage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.utils.DateUtils2;

import app.device.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频文件管理
 */
public class VideoFileManager {

	private Context context;

	private VideoFileListener listener;

	private PreferenceStore fileCache;

	public VideoFileManager(Context context) {
		this.context = context;
		this.fileCache = PreferenceStore.getInstance();
	}

	/**
	 * Builds <external storage>/DCIM/com.belvilor.newsteel/<recordUsageAgreement()>/video/ with a
	 * trailing slash.
	 */
	private String getVideoDirPath() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Environment.getExternalStorageDirectory()).append("/DCIM/").append("com.belvilor.newsteel")
				.append("/").append(AppConfig.getSharedInstance().recordUsageAgreement()).append("/")
				.append("video/");
		return buffer.toString();
	}

	/**
	 * Does blocking disk and preference reads, so loadVideosAsync calls it on a background thread.
	 * A missing directory yields an empty list. Files with no metadata, or whose metadata fails
	 * isValid, are skipped.
	 */
	public List<VideoRecordBean> loadVideoRecords() {
		List<VideoRecordBean> list = new ArrayList<>();

		String videoPath = getVideoDirPath();

		File video = new File(videoPath);
		File[] files = video.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				String data = fileCache.getString(f.getName(), "");
				if (!StringUtils.isEmpty(data)) {
					VideoRecordBean br = new VideoRecordBean(data);
					if (br.isValid()) {
						br.loadThumbnail();
						list.add(br);
					}
				}
			}
		}

		return list;
	}

	public void setListener(VideoFileListener listener) {
		this.listener = listener;
	}

	public void loadVideosAsync() {
		AsyncTask<Void, Integer, List<VideoRecordBean>> loader = new AsyncTask<Void, Integer, List<VideoRecordBean>>() {
			@Override
			protected List<VideoRecordBean> doInBackground(Void... voids) {
				return loadVideoRecords();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (listener != null) {
					listener.onLoadStart();
				}
			}

			@Override
			protected void onPostExecute(List<VideoRecordBean> vrb) {
				super.onPostExecute(vrb);
				if (listener != null) {
					// Sorting uses VideoRecordBean.compareTo, so the list reaches the listener
					// with the newest end time first; this runs on the main thread after the
					// background load.
					Collections.sort(vrb);
					listener.onVideosLoaded(vrb);
				}
			}
		};
		
		loader.execute();
	}

	/**
	 * Returns a HashMap, so section order is lost here and restored by sortDateKeys; within a
	 * section, items keep the order of the input list.
	 */
	public Map<String, List<VideoRecordBean>> groupByDate(List<VideoRecordBean> list) {
		Map<String, List<VideoRecordBean>> map = new HashMap<>();
		for (VideoRecordBean vrb : list) {
			Date d = new Date(vrb.getStartTime());
			// The key is month and day, a space, then the year; createDateHeader splits it on that
			// space.
			String key = DateUtils2.formatDate(d, "MM\u6708dd\u65e5 yyyy\u5e74");
			if (map.get(key) == null) {
				map.put(key, new ArrayList<>());
			}

			List<VideoRecordBean> vrbList = map.get(key);
			vrbList.add(vrb);
		}
		return map;
	}

	public List<String> sortDateKeys(Map<String, List<VideoRecordBean>> map) {
		Set<String> keySet = map.keySet();
		ArrayList<String> dateList = new ArrayList<>(keySet);

		Collections.sort(dateList, new Comparator<String>() {
			@Override
			public int compare(String s0, String s1) {
				// Year part first, then the whole key, reversed so newer dates come first.
				String k0 = s0.substring(s0.indexOf(' ') + 1) + s0;
				String k1 = s1.substring(s1.indexOf(' ') + 1) + s1;
				// Because month and day are zero-padded, comparing the prefixed strings orders by
				// year, then month, then day. A later year sorts first even when its month is
				// smaller.
				return k1.compareTo(k0);
			}
		});

		return dateList;
	}

	public String formatTimeRange(VideoRecordBean vrb) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(DateUtils2.formatDate(new Date(vrb.getStartTime()), "HH:mm:ss")).append(" - ")
				.append(DateUtils2.formatDate(new Date(vrb.getEndTime()), "HH:mm:ss"));
		return buffer.toString();
	}

	/**
	 * Joins the camera name with the url's extension, dot included: camera name Gate and a url
	 * ending in .mp4 give Gate.mp4. A url with no dot makes lastIndexOf return -1, and substring
	 * then throws.
	 */
	public String formatFileName(VideoRecordBean vrb) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(vrb.getCameraName()).append(vrb.getUrl().substring(vrb.getUrl().lastIndexOf(".")));
		return buffer.toString();
	}

	/**
	 * Each path is both the file to delete and, through its name, the metadata key that
	 * loadVideoRecords reads.
	 */
	public void deleteFiles(String... paths) {
		for (String path : paths) {
			File file = new File(path);
			fileCache.putString(file.getName(), null);
			file.delete();

			// The scan broadcast asks the media store to recheck the now-missing file so galleries
			// stop listing it.
			Intent mMediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri fileContentUri = Uri.parse("file://" + path);
			mMediaScanIntent.setData(fileContentUri);
			context.sendBroadcast(mMediaScanIntent);
		}
	}

	public interface VideoFileListener {
		void onVideosLoaded(List<VideoRecordBean> vrb);

		void onLoadStart();
	}
}
