/*
 * Shows the list page from the "toURL" intent extra and lets the user re-sort it from a "排序" popup
 * in the top-right corner. The popup lists price, time and count sorting. A tap rebuilds the
 * original URL without any orderByPrice, orderByTime or orderByCount segment, appends the chosen
 * key with L or H, and reloads the WebView. Each key has its own boolean that flips on every tap,
 * so repeated taps on one item alternate the direction. The popup is created lazily on the first
 * tap of the title-bar text and then reused.
 */
package com.app.attention;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AttentionSecondPXActivity extends Activity {
	TextView contentAllTitle;// 标题
	TextView contentAllload;// 加载提示文本
	WebView contentWeb = null;// 加载页面
	private PullToRefreshWebView mPullWebView;// 下拉刷新
	private TextView allrightText;// 右上角按钮
	private PopupWindow mPopupWindow = null;
	private View llyPopView;
	private ListView lsvContent;
	private ListContentAdapter mListContentAdapter;
	/**
	 * Label order fixes positions 0, 1 and 2 as price, time and count in the click handler.
	 */
	List<TypeMode> mMenus;
	 WebViewUtil webViewUtil;
	 /**
	  * Never reassigned after initView, so every sort is built from the URL the screen was opened
	  * with and only one sort parameter is present at a time.
	  */
	 String toURL="";//当前页面链接
     boolean priceJ=true;// 价格排序方向，true时下次按L排序
	 boolean timeJ=true;// 时间排序方向，true时下次按L排序
	 boolean numJ=true;// 数量排序方向，true时下次按L排序

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);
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
				AttentionSecondPXActivity.this.finish();
				AttentionSecondPXActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		textViewleft.setText("返回");
		// 返回LEFT按钮（IMG）
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionSecondPXActivity.this.finish();
				AttentionSecondPXActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		//右上角按钮
		allrightText=(TextView)findViewById(R.id.allrightText);
		// The same TextView acts as the popup trigger that setListener wires up.
		allrightText.setText("排序");
		// webview初始化加载页面
		webViewUtil = new WebViewUtil();
		toURL = getIntent().getStringExtra("toURL");
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,AttentionThreeActivity.class, null,mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb,true);
		String title = ConstantsHolder.getUrlTitle(toURL);// 解析出标题
		if(title==null){
			title="关注";
		}
		contentAllTitle.setText(title);
		// Menu data must exist before initUI builds the adapter, and llyPopView before setListener
		// can show it.
		initData();
		initUI();
		setListener();
	}
	/**
	 * Three labels in fixed order; the adapter shows them as popup rows.
	 */
	private void initData() {
		mMenus = new ArrayList<TypeMode>();
		TypeMode menutb1 = new TypeMode();
		menutb1.setTypemode("按价格");
		mMenus.add(menutb1);
		TypeMode menutb2 = new TypeMode();
		menutb2.setTypemode("按时间");
		mMenus.add(menutb2);
		TypeMode menutb3 = new TypeMode();
		menutb3.setTypemode("按数量");
		mMenus.add(menutb3);
	}

	private void initUI() {

		llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view,
				null);
		lsvContent = (ListView) llyPopView.findViewById(R.id.lsv_content);

		// listview
		mListContentAdapter = new ListContentAdapter();
		mListContentAdapter.setMenus(mMenus);
		lsvContent.setAdapter(mListContentAdapter);

		lsvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 去掉原有的排序参数
				String []urlstr=toURL.split("&");
				String newUrl="";
				for(int i=0;i<urlstr.length;i++){
					// Matching uses contains, so any segment that mentions one of the three sort
					// keys is removed whatever its value.
					if(urlstr[i].contains("orderByTime")||urlstr[i].contains("orderByPrice")||urlstr[i].contains("orderByCount")){
						continue;
					}else{
						newUrl=newUrl+urlstr[i]+"&";
					}
				}
				// A tap flips only its own flag; the other two keep their state, so switching to
				// time does not reset the next price direction.
				if(position==0){
					//拼接价格
					if(priceJ==true){
						   priceJ=false;
						   newUrl=newUrl+"orderByPrice=L";
						}else{
						   priceJ=true;
						   newUrl=newUrl+"orderByPrice=H";
						}
				}else if(position==1){
					//拼接时间
					if(timeJ==true){
						   timeJ=false;
						   newUrl=newUrl+"orderByTime=L";
						}else{
						   timeJ=true;
						   newUrl=newUrl+"orderByTime=H";
						}
				}else if(position==2){
					//拼接数量
					if(numJ==true){
						   numJ=false;
						   newUrl=newUrl+"orderByCount=L";
						}else{
						   numJ=true;
						   newUrl=newUrl+"orderByCount=H";
						}
				}
				// 关闭
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				System.out.println("排序链接："+newUrl);
				// Only the WebView is reloaded: the title bar and toURL stay as first set.
				webViewUtil.loadpage(newUrl, contentWeb,true);
			}
		});

	}
	private void setListener() {
		allrightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is created once and is focusable because of the true argument; the
				// transparent background shows only popup_view's own drawing.
				if (mPopupWindow == null) {
					mPopupWindow = new PopupWindow(llyPopView,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);

					ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
					mPopupWindow.setBackgroundDrawable(dw);
				}
				// Size is set in pixels before each show and anchored directly below the "排序"
				// text.
				mPopupWindow.setHeight(320);
				mPopupWindow.setWidth(230);
				mPopupWindow.showAsDropDown(allrightText, 0 , 0);
			}
		});
	}

	/**
	 * Feeds the sort labels to the popup ListView; setMenus must run before setAdapter because
	 * getCount reads menus.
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
			// A recycled convertView keeps its ViewHolder tag, so only new rows are inflated and
			// looked up.
			View view = null;
			if (null != convertView) {
				view = convertView;
			} else {
				view = LayoutInflater.from(AttentionSecondPXActivity.this).inflate(R.layout.pop_list_item,
						null);
				ViewHolder holder = new ViewHolder();
				holder.txt_type = (TextView) view.findViewById(R.id.txt_type);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			// Rows show the label at that position, so row order follows mMenus.
			holder.txt_type.setText(menus.get(position).getTypemode());
			return view;
		}

	}

	class ViewHolder {
		public TextView txt_type;
	}
}
