/*
 * Persists download task lists as JSON text in two files under the app's private files directory,
 * one for finished and one for unfinished tasks. loadTaskInfo and saveTaskInfo pick the file by
 * task type and delegate to loadTask and saveTask, which map each DownloadTask to a JSON object in
 * a taskInfo array stored beside a versionCode. Saving an empty list deletes the file instead of
 * writing one, and a file whose version differs from VERSION_CODE loads as null.
 */
package com.evrotia.goscreenlock.plugin.side.download.impl;

import android.content.Context;

import com.evrotia.goscreenlock.plugin.side.download.DownloadTask;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileTaskInfo implements ITaskInfo {
	private File mFinishFile;
	private File mUnFinishFile;

	public FileTaskInfo(Context context) {
		// Only paths are built here; no file or directory is created until a save.
		String filePath = context.getFilesDir() + File.separator + "downloadinfo";
		mFinishFile = new File(filePath + File.separator + "finish.txt");
		mUnFinishFile = new File(filePath + File.separator + "unfinish.txt");
	}

	@Override
	public List<DownloadTask> loadTaskInfo(int type) {
		if (type == TASK_TYPE_FINISH) {
			return loadTask(mFinishFile);
		} else if (type == TASK_TYPE_UNFINISH) {
			return loadTask(mUnFinishFile);
		}
		// Any type other than the two ITaskInfo constants yields null, as does a missing, empty,
		// unreadable or wrong-version file.
		return null;
	}

	@Override
	public void saveTaskInfo(int type, List<DownloadTask> list) {
		// A null list leaves the stored file as it was, while an empty list removes it, so a later
		// load sees length 0 and returns null.
		if (list == null) {
			return;
		}
		if (type == TASK_TYPE_FINISH) {
			if (list.isEmpty()) {
				if (mFinishFile.exists()) {
					DownloadFileUtil.deleteFile(mFinishFile.getPath());
				}
			} else {
				saveTask(list, mFinishFile);
			}
		} else if (type == TASK_TYPE_UNFINISH) {
			if (list.isEmpty()) {
				if (mUnFinishFile.exists()) {
					DownloadFileUtil.deleteFile(mUnFinishFile.getPath());
				}
			} else {
				saveTask(list, mUnFinishFile);
			}
		}
	}

	/**
	 * Every saved file carries this value; a file lacking the key reads as 0 through optInt and is
	 * rejected the same as any other version.
	 */
	private static final int VERSION_CODE = 1;
	/**
	 * These strings are the on-disk field names, so changing one makes existing files load that
	 * field with its default.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_URL = "url";
	private static final String KEY_FILE_NAME = "fileName";
	private static final String KEY_FILE_PATH = "filePath";
	private static final String KEY_DOWNLOAD_TYPE = "downloadType";
	private static final String KEY_STATE = "state";
	private static final String KEY_ALREADY_DOWNLOAD_SIZE = "alreadyDownloadSize";
	private static final String KEY_TOTAL_SIZE = "totalSize";
	private static final String KEY_ALREADY_DOWNLOAD_PERCENT = "alreadDownloadPercent";
	private static final String KEY_MIMETYPE = "mimeType";
	private static final String KEY_FINISH_DATE_STR = "finishDateStr";
	private static final String KEY_TASK_INFO = "taskInfo";
	private static final String KEY_VERSION_CODE = "versionCode";
	/**
	 * 从文件中读取出任务信息
	 * 
	 * @param fp
	 *            : 待读取的任务信息文档
	 * @return : 任务列表的信息
	 */
	public List<DownloadTask> loadTask(File fp) {
		List<DownloadTask> list = null;
		// File.length() is 0 both for an empty file and for one that does not exist, so either
		// case returns null without reading.
		if (fp.length() == 0) {
			return list;
		}
		String fileData;
		// Locks the File object passed in; loadTaskInfo and saveTaskInfo both pass the same field
		// instances, so a read and a write of one file through this object never overlap.
		synchronized (fp) {
			fileData = DownloadFileUtil.readFileToString(fp.getPath());			
		}
		if (fileData == null) {
			return list;
		}
		try {
			JSONObject json = new JSONObject(fileData);
			int versionCode = json.optInt(KEY_VERSION_CODE);
			if (versionCode != VERSION_CODE) {
				return null;
			}
			JSONArray jsonArray = json.optJSONArray(KEY_TASK_INFO);
			if (jsonArray == null) {
				return list;
			}
			int length = jsonArray.length();
			if (length > 0) {
				list = new ArrayList<DownloadTask>();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Absent text fields stay null through the null fallback, except id, which
					// becomes an empty string; state defaults to -1, downloadType to 1, and the
					// sizes and percent to 0.
					String url = jsonObject.optString(KEY_URL, null);
					DownloadTask task = new DownloadTask(url);
					task.setId(jsonObject.optString(KEY_ID));
					task.setFileName(jsonObject.optString(KEY_FILE_NAME, null));
					task.setFilePath(jsonObject.optString(KEY_FILE_PATH, null));
					task.setState(jsonObject.optInt(KEY_STATE, -1));
					task.setDownloadType(jsonObject.optInt(KEY_DOWNLOAD_TYPE, 1));
					task.setAlreadyDownloadSize(jsonObject.optInt(KEY_ALREADY_DOWNLOAD_SIZE));
					task.setTotalSize(jsonObject.optInt(KEY_TOTAL_SIZE));
					task.setAlreadyDownloadPercent(jsonObject.optInt(KEY_ALREADY_DOWNLOAD_PERCENT));
					task.setmMimeType(jsonObject.optString(KEY_MIMETYPE, null));
					task.setmFinishDateStr(jsonObject.optString(KEY_FINISH_DATE_STR, null));
					list.add(task);
				}
			}

		} catch (JSONException e) {
			// A malformed entry stops parsing: tasks read before it are still returned, and if the
			// error came before the list was made the result is null.
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 存储传入的内容，保存至文件
	 * 
	 * @param list
	 *            : 待保存内容所在队列
	 * @param fp
	 *            : 待保存内容所在文档
	 */
	public void saveTask(List<DownloadTask> list, File fp) {
		if (!fp.exists()) {
			// Any missing file is created before anything is serialized, so it exists even if
			// serialization then fails.
			DownloadFileUtil.createNewFile(fp.getPath(), false);
		}

		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = null;
		try {
			json.put(KEY_VERSION_CODE, VERSION_CODE);
			for (DownloadTask task : list) {
				jsonObject = new JSONObject();
				// JSONObject.put with a null value removes the key, so null text fields are absent
				// from the file and load back as null through optString's fallback.
				jsonObject.put(KEY_ID, task.getId());
				jsonObject.put(KEY_URL, task.getUrl());
				jsonObject.put(KEY_FILE_NAME, task.getFileName());
				jsonObject.put(KEY_FILE_PATH, task.getFilePath());
				jsonObject.put(KEY_STATE, task.getState());
				jsonObject.put(KEY_DOWNLOAD_TYPE, task.getDownloadType());
				jsonObject.put(KEY_ALREADY_DOWNLOAD_SIZE, task.getAlreadyDownloadSize());
				jsonObject.put(KEY_TOTAL_SIZE, task.getTotalSize());
				jsonObject.put(KEY_ALREADY_DOWNLOAD_PERCENT, task.getAlreadyDownloadPercent());
				jsonObject.put(KEY_MIMETYPE, task.getmMimeType());
				jsonObject.put(KEY_FINISH_DATE_STR, task.getmFinishDateStr());
				jsonArray.put(jsonObject);
			}
			json.put(KEY_TASK_INFO, jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
			// Returning before the write leaves the previous file contents in place.
			return;
		}

		byte[] buf = json.toString().getBytes();
		if (buf != null) {
			synchronized (fp) {
				try {
					// Any exception from the write is only printed, so callers are never told a
					// save failed.
					DownloadFileUtil.saveByteToSDFile(buf, fp.getPath());

				} catch (Exception e) {
					e.printStackTrace();
				}				
			}						
		}
	}
}
