/*
 * Loads the page from the "toURL" intent extra and pulls the mobile and id parameters out of that
 * URL. A top-right image button opens a lazily created popup list with two actions: one places a
 * phone call to the parsed mobile, and the other opens AttentionThreeActivity on a history URL
 * built from the parsed id. initView must run its parsing before initData, initUI and setListener,
 * because the item handler reads gymobile and gyid and the button listener shows the popup that
 * initUI inflates.
 */
package com.app.attention;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AttentionSecondGYActivity extends Activity {
	TextView contentAllTitle;// 标题
	TextView contentAllload;// 加载提示文本
	WebView contentWeb = null;// 加载页面
	private PullToRefreshWebView mPullWebView;// 下拉刷新
	private ImageButton allrightImage;// 右上角按钮
	private PopupWindow mPopupWindow = null;
	private View llyPopView;
	private ListView lsvContent;
	private ListContentAdapter mListContentAdapter;
	/**
	 * Popup menu labels; position 0 is the call action and position 1 the history action, matching
	 * the branches in the item click handler.
	 */
	List<TypeMode> mMenus;
	 WebViewUtil webViewUtil;
	 /**
	  * Holds the intent's URL for the lifetime of the screen; the gymobile and gyid parsing reads
	  * it once in initView.
	  */
	 String toURL="";//当前页面链接
     boolean priceJ=true;
	 boolean timeJ=true;
	 boolean numJ=true;
	 /**
	  * Stays "" unless the URL has a mobile parameter with a value; the call action is skipped
	  * while it is empty.
	  */
	 String gymobile="";
	 /**
	  * Stays "" unless a segment containing "id=" has a value; the history action is skipped while
	  * it is empty.
	  */
	 String gyid="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		// Uses contentweb2, which must contain allrightImage along with the shared web views.
		setContentView(R.layout.contentweb2);
		initView();
	}

	public void initView() {
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload = (TextView) findViewById(R.id.textloding);
		// 返回LEFT按钮TEXT
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		textViewleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionSecondGYActivity.this.finish();
				AttentionSecondGYActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		textViewleft.setText("返回");
		// 返回LEFT按钮（IMG）
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionSecondGYActivity.this.finish();
				AttentionSecondGYActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		//右上角按钮
		allrightImage=(ImageButton) findViewById(R.id.allrightImage);
		// webview初始化加载页面
		webViewUtil = new WebViewUtil();
		// The "toURL" extra is required here: split is called on it directly below.
		toURL = getIntent().getStringExtra("toURL");
		System.out.println("toURL>>>>>>"+toURL);
		// 从链接参数中取出电话和id
		String []tourlarray=toURL.split("&");
		for(int i=0;i<tourlarray.length;i++){
			if(tourlarray[i].contains("mobile=")){
				if(tourlarray[i].split("=").length>1){
					gymobile=tourlarray[i].split("=")[1];
				}
			}
			// Any segment containing "id=" matches, so when several do, the last one with a value wins.
			if(tourlarray[i].contains("id=")){
				if(tourlarray[i].split("=").length>1){
					gyid=tourlarray[i].split("=")[1];
				}
			}
		}
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,AttentionThreeActivity.class, null,mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb,true);
		String title = ConstantsHolder.getUrlTitle(toURL);// 解析出标题
		if(title==null){
			title="关注";
		}
		contentAllTitle.setText(title);
		// The popup data, the view and the listener are built in this order: the adapter needs
		// mMenus, and the button listener needs llyPopView.
		initData();
		initUI();
		setListener();
	}
	/**
	 * Order of insertion sets list positions, which onItemClick maps to actions by index.
	 */
	private void initData() {
		mMenus = new ArrayList<TypeMode>();
		TypeMode menutb1 = new TypeMode();
		menutb1.setTypemode("拨打电话");
		mMenus.add(menutb1);
		TypeMode menutb2 = new TypeMode();
		menutb2.setTypemode("历史公告");
		mMenus.add(menutb2);
	}

	private void initUI() {

		llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view,
				null);
		lsvContent = (ListView) llyPopView.findViewById(R.id.lsv_content);

		// listview
		mListContentAdapter = new ListContentAdapter();
		// The menus must be set before setAdapter, since getCount calls size() on them.
		mListContentAdapter.setMenus(mMenus);
		lsvContent.setAdapter(mListContentAdapter);

		lsvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ACTION_CALL dials the number directly instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				if(position==0){//拨打电话
					if(!"".equals(gymobile)){
						Intent intent = new Intent(Intent.ACTION_CALL,
				                Uri.parse("tel:"+gymobile));
						AttentionSecondGYActivity.this.startActivity(intent);
					}
				}else if(position==1){//历史公告
					if(!"".equals(gyid)){
						Intent webcontent=new Intent(AttentionSecondGYActivity.this,AttentionThreeActivity.class);
				        // With gyid "9", the next screen receives Config.historygg + "?id=9" as
				        // its "toURL".
				        webcontent.putExtra("toURL",Config.historygg+"?id="+gyid);
						AttentionSecondGYActivity.this.startActivity(webcontent);
					}
				}


				// 关闭
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

	}
	private void setListener() {
		allrightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is created on the first tap and reused afterwards; the true argument
				// makes it focusable.
				if (mPopupWindow == null) {
					mPopupWindow = new PopupWindow(llyPopView,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);

					ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
					mPopupWindow.setBackgroundDrawable(dw);
				}
				// Size is reapplied in pixels on every show, and showAsDropDown places the popup
				// below the button with no offset.
				mPopupWindow.setHeight(250);
				mPopupWindow.setWidth(270);
				mPopupWindow.showAsDropDown(allrightImage, 0 , 0);
			}
		});
	}

	/**
	 * Feeds the menu labels into the popup ListView, one pop_list_item row per TypeMode.
	 */
	class ListContentAdapter extends BaseAdapter {
		private List<TypeMode> menus;

		public ListContentAdapter() {
		}

		public List<TypeMode> getMenus() {
			return menus;
		}

		public void setMenus(List<TypeMode> menus) {
			this.menus = menus;
		}

		@Override
		public int getCount() {
			// Throws if setMenus was never called, because menus starts out null.
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row already carries its ViewHolder as its tag, so only new rows are
			// inflated and have their TextView looked up.
			if (null != convertView) {
				view = convertView;
			} else {
				view = LayoutInflater.from(AttentionSecondGYActivity.this).inflate(R.layout.pop_list_item,null);
				ViewHolder holder = new ViewHolder();
				holder.txt_type = (TextView) view.findViewById(R.id.txt_type);
				view.setTag(holder);
			}
			// Both paths leave a holder in the tag, so this cast reads back the cached TextView.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.txt_type.setText(menus.get(position).getTypemode());
			return view;
		}

	}

	class ViewHolder {
		public TextView txt_type;
	}
}
