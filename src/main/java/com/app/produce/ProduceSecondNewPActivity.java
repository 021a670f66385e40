/*
 * Shows a web page from the "toURL" extra with the same picture-upload flow as the second-level
 * product screen. The picture menu and ProduceThreeActivity.class go to WebViewUtil.initwebview,
 * and menu clicks start the camera or the gallery for a result. onActivityResult turns the
 * returned image into a file path and uploads it with UploadFileTask when the path ends in jpg,
 * jpeg, png or gif. Failures and other file types show the invalid-picture dialog, whose OK button
 * clears picPath.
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

public class ProduceSecondNewPActivity extends Activity {

	TextView contentAllTitle;
	// 加载页面textview
	TextView contentAllload;
	SelectPicPopupWindow menuWindow;
	// 上传 照片需要 变量
	private String picPath = null;

	WebView contentWeb = null;
	private PullToRefreshWebView mPullWebView;

	/**
	 * Each click dismisses the menu first; the camera is requested with code 1 and the gallery
	 * with code 0.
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
					Toast.makeText(ProduceSecondNewPActivity.this, "没有SD卡",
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled pick or capture passes straight to the
		// superclass.
		if (resultCode == RESULT_OK) {
			// 取得 选择 或 拍摄 的 图片

			// Failures here show the invalid-picture alert.
			try {
				Uri uri = data.getData();
				// A camera result may carry only a thumbnail bitmap; it is saved into the media
				// store to get a Uri that the query below can resolve.
				if (uri == null) {
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					uri = Uri.parse(MediaStore.Images.Media.insertImage(
							this.getContentResolver(), bm, null, null));
				}
				String[] projection = { MediaStore.Images.Media.DATA };
				// managedQuery leaves closing the cursor to the activity, so the code does not
				// close it.
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(uri, projection, null, null,
						null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row is read; an empty cursor makes getString throw, which
					// ends in the alert.
					cursor.moveToFirst();
					System.out.println("columnIndex:" + columnIndex);
					String path = cursor.getString(columnIndex);
					// The suffix test below ignores case: "a.PNG" or "a.jpeg" is uploaded too.
					System.out.println("path:" + path);
					// 判断 jpe 等有效格式
					String type = path.toLowerCase();
					if (type.endsWith("jpg") || type.endsWith("jpeg") || type.endsWith("png")
							|| type.endsWith("gif")) {
						// 异步加载
						picPath = path;
						// A new task is created for each upload, since an AsyncTask instance can
						// be executed only once.
						UploadFileTask task = new UploadFileTask(
								ProduceSecondNewPActivity.this, contentWeb);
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

		// Called for every result so the superclass still sees it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
				ProduceSecondNewPActivity.this.finish();
				ProduceSecondNewPActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		textViewleft.setText("返回");
    	ImageButton leftBtn = (ImageButton) findViewById(R.id.allLeft);
    	// The menu is created before initwebview below, which receives it as an argument.
    	menuWindow = new SelectPicPopupWindow(ProduceSecondNewPActivity.this,
				itemsOnClick);
    	leftBtn.setImageResource(R.drawable.rounded_white);
    	leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		WebViewUtil webViewUtil = new WebViewUtil();
		// 服务器访问地址
		String toURL = this.getIntent().getStringExtra("toURL");

		// Passing ProduceThreeActivity.class and the menu matches the second-level product
		// screen's setup.
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,
				ProduceThreeActivity.class, menuWindow,mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb, true);
		String title=ConstantsHolder.getUrlTitle(toURL);
		// A null title from getUrlTitle becomes "产品".
		title=title==null?"产品":title;
		contentAllTitle.setText(title);
	}

	// 无效 文件弹出 提示对象 方法
	private void alert() {
		// Shown for a wrong file type, a missing cursor, or any exception while storing or reading
		// the picture; OK clears picPath.
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}
				}).create();

		dialog.show();
	}
}
