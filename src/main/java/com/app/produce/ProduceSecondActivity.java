/*
 * Shows a product web page and handles picture uploads for it. initView builds a
 * SelectPicPopupWindow and passes it, with ProduceThreeActivity.class, to WebViewUtil.initwebview
 * before loading the "toURL" address. A click in that menu dismisses it and starts the camera or
 * the gallery for a result. onActivityResult resolves the returned image to a file path through
 * MediaStore and, for a jpg, jpeg, png or gif path, runs an UploadFileTask that reports back into
 * the same web view. Other outcomes of a successful result show the invalid-picture dialog.
 */
package com.app.produce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

/**
 * 产品二级目录
 * */

public class ProduceSecondActivity extends Activity {

	TextView contentAllTitle;
	// 加载页面textview
	TextView contentAllload;
	/**
	 * Created in initView and handed to WebViewUtil; itemsOnClick dismisses it first on every
	 * click.
	 */
	SelectPicPopupWindow menuWindow;
	// 上传 照片需要 变量
	private String picPath = null;

	WebView contentWeb = null;
	private PullToRefreshWebView mPullWebView;

	/**
	 * The camera request uses code 1 and the gallery request code 0, but onActivityResult handles
	 * both alike, reading the camera's "data" bitmap only when no Uri comes back.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 打开拍照程序

				// 判断存储卡是否可以用，可用进行存储

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 1);

				} else {
					Toast.makeText(ProduceSecondActivity.this, "没有SD卡",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_pick_photo:
				// 启动 相册程序
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}

		}
	};

	// 调用完成后 方法 可以完成 上传 文件操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture skips all handling and goes straight to the superclass.
		if (resultCode == RESULT_OK) {
			// 取得 选择 或 拍摄 的 图片

			// Any exception while the camera picture is stored, looked up or uploaded shows the
			// invalid-picture alert.
			try {
				Uri uri = data.getData();
				// With no Uri in the result, the bitmap in the "data" extra is written into the
				// media store, and the Uri that insertImage returns is used for the lookup below.
				if (uri == null) {
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					uri = Uri.parse(MediaStore.Images.Media.insertImage(
							this.getContentResolver(), bm, null, null));
				}
				String[] projection = { MediaStore.Images.Media.DATA };
				// managedQuery ties the cursor to this activity's lifecycle, so it is not closed
				// here.
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(uri, projection, null, null,
						null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row is read; on an empty cursor getString throws and the
					// catch shows the alert.
					cursor.moveToFirst();
					System.out.println("columnIndex:" + columnIndex);
					String path = cursor.getString(columnIndex);
					// The check that follows ignores case, so "a.JPG" or "a.jpeg" is uploaded too.
					System.out.println("path:" + path);
					// 判断 jpe 等有效格式
					String type = path.toLowerCase();
					if (type.endsWith("jpg") || type.endsWith("jpeg") || type.endsWith("png")
							|| type.endsWith("gif")) {
						// 异步加载
						picPath = path;
						// The task takes the activity for its progress dialog and toasts, and the
						// web view so the page can be told the uploaded file's path.
						UploadFileTask task = new UploadFileTask(
								ProduceSecondActivity.this, contentWeb);
						task.execute(picPath);
					} else {
						// 弹出 文件类型错误 提示信息
						alert();
					}

				} else {
					// 弹出 无找到 图片 提示
					// 弹出 文件类型错误 提示信息
					alert();

				}

			} catch (Exception e) {
				e.printStackTrace();
				alert();
			}
		}

		// The superclass call runs for every result, cancelled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 无效 文件弹出 提示对象 方法
	private void alert() {
		// Shown for a wrong file type, when no cursor comes back and when the picture can't be
		// stored or read. OK clears picPath.
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}
				}).create();

		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is registered with ActivityManager before the layout is set and initView
		// reads views from it.
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);
		initView();

	}

	public void initView() {
		 mPullWebView=(PullToRefreshWebView) findViewById(R.id.contextWebview);
	         contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload = (TextView) findViewById(R.id.textloding);
		// 头部返回按钮的处理，设置为textview
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		textViewleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProduceSecondActivity.this.finish();
				ProduceSecondActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		textViewleft.setText("返回");
		
		// Built before initwebview so that call receives this menu rather than null; itemsOnClick
		// reaches it through the field.
		menuWindow = new SelectPicPopupWindow(ProduceSecondActivity.this,
				itemsOnClick);
		
	ImageButton leftBtn = (ImageButton) findViewById(R.id.allLeft);
    	leftBtn.setImageResource(R.drawable.rounded_white);
	leftBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ProduceSecondActivity.this.finish();
			ProduceSecondActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	});
		WebViewUtil webViewUtil = new WebViewUtil();
		// 服务器访问地址
		String toURL = this.getIntent().getStringExtra("toURL");
		System.out.println("menuWindow:" + menuWindow);
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,
				ProduceThreeActivity.class, menuWindow,mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb, true);
		String title=ConstantsHolder.getUrlTitle(toURL);
		// A null title from getUrlTitle falls back to "产品".
		title=title==null?"产品":title;
		contentAllTitle.setText(title);

	}
}
