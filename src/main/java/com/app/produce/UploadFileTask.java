/*
 * Uploads one image file on a background thread and reports the outcome to the user and to a web
 * page. The constructor shows a progress dialog at once. doInBackground sends the file named by
 * the first parameter to Config.UPLOADIMG through UploadUtils.uploadFile. onPostExecute, on the UI
 * thread, dismisses the dialog, parses the reply as JSON, and on success calls successtoUpload in
 * the page with the returned file path.
 */
package com.app.produce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import com.app.util.Config;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** 文件上传 异步类 */
public class UploadFileTask extends AsyncTask<String, Void, String> {

	public static final String requestURL = Config.UPLOADIMG;
	// 进度对话框

	private ProgressDialog pdialog;

	// 上下文
	private Activity context = null;
	private WebView webview;

	public UploadFileTask(Activity ctx, WebView webview) {
		context = ctx;
		// 提示 对象 设置
		this.webview = webview;
		// Shown in the constructor, so the task must be built on the UI thread with a live
		// activity; onPostExecute is the only place that dismisses it.
		pdialog = ProgressDialog.show(context, "正上传", "图片正在上传中...");

	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();

		System.out.println("state2" + result);

		// A null or empty reply counts as a failed upload.
		if (result != null && !"".equals(result)) {

			System.out.println("state3" + result);

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);

				System.out.println("state4" + jsonObject.get("success"));
				// The value is compared as text, so both a JSON true and the string "true" count
				// as success.
				if ("true".equals(jsonObject.get("success") + "")) {

					Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();

					String filePath = jsonObject.get("filePath").toString();

					// 转义后放入 js 字符串
					filePath = filePath.replace("\\", "\\\\").replace("'", "\\'");

					System.out.println("state5" + filePath);

					// 调用 上传成功 js 方法
					String uploadToHandler = "javascript:" + "successtoUpload('"
							+ filePath + "')";
					webview.loadUrl(uploadToHandler);

				} else {
					Toast.makeText(context, "上传失败!" + jsonObject.get("msg"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {

				e.printStackTrace();
				Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first parameter is used; the file itself is read by UploadUtils.
		File file = new File(params[0]);

		return UploadUtils.uploadFile(file, requestURL);
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}
}
