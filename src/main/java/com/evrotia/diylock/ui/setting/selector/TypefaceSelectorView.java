/*
 * Shows a four-column grid of font choices, each previewed with the current sample text, and
 * reports the chosen font name to a listener. The list starts with four built-in names and the
 * files under the assets font folder. A background request through the shared data loader then
 * delivers more entries to mHandler, which merges them into the list by name. mNameList and
 * mTypefaceListInfo are kept index-aligned, so a name's position in one is its entry's position in
 * the other.
 */
package com.evrotia.diylock.ui.setting.selector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.goscreenlock.net.data.TypefaceInfo;
import com.evrotia.goscreenlock.net.loader.DataLoaderConfiguration;
import com.evrotia.goscreenlock.net.loader.GDataLoader;
import com.evrotia.goscreenlock.net.ware.HttpArgsWare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TypefaceSelectorView extends GridView {

	/**
	 * These four names always hold positions 0 to 3 of the list, ahead of any asset or server
	 * entries, because server entries with the same name replace them in place.
	 */
	public static final String[] DEFAULT_TYPEFACES = new String[] { "DEFAULT", "MONOSPACE", "SANS_SERIF", "SERIF" };

	/**
	 * Entries shown by the grid, parallel to mNameList: entry i describes name i. The adapter, the
	 * click listener and the handler all read or change it.
	 */
	private List<TypefaceInfo> mTypefaceListInfo;
	private List<String> mNameList = new ArrayList<String>();
	private Context mContext;
	private TypefaceAdapter mTypefaceAdapter;

	private OnTypefaceChangeListener mOnTypefaceChangeListener;

	private GDataLoader mDataLoader;
	private Handler mHandler;
	/**
	 * Cleared once a server list has been merged, and set again when message 101 or 102 arrives
	 * with arg1 equal to 2.
	 */
	private boolean mNeedLoad = true;

	public void setOnTypefaceChange(OnTypefaceChangeListener listener) {
		this.mOnTypefaceChangeListener = listener;
	}

	public TypefaceSelectorView(Context context) {
		super(context);
		init(context);
	}

	public TypefaceSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		ScreenlUtil.dip2px(getContext(), 25);

		// Four columns match the item width of a quarter of the screen set in getView.
		setNumColumns(4);
		setClipToPadding(false);
		setFadingEdgeLength(0);
		// A transparent selector hides the default press highlight on items.
		setSelector(new ColorDrawable(0));

		initDataLoader();
		// The handler must exist before the thread below starts, since getMoreTypeface hands it to
		// the loader and the thread posts to it.
		initHandler();

		mTypefaceListInfo = new ArrayList<TypefaceInfo>();
		// The local list is read on the calling thread, so the adapter's data changes only there.
		readTypefaceList();

		mTypefaceAdapter = new TypefaceAdapter(getContext());
		setAdapter(mTypefaceAdapter);

		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only entries with mflag set are reported, and clicking any other item does
				// nothing here. The listener gets the entry's name, not its position.
				if (mOnTypefaceChangeListener != null && mTypefaceListInfo.get(position).mflag) {
					mOnTypefaceChangeListener.onTypefaceChange(mTypefaceListInfo.get(position).mName);
				}
			}
		});

		// The network request runs off the calling thread. The adapter refresh is posted back
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMoreTypeface();

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mTypefaceAdapter != null) {
							mTypefaceAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	private void readTypefaceList() {

		// The defaults go first so they take indices 0 to 3.
		mNameList.addAll(Arrays.asList(DEFAULT_TYPEFACES));

		String[] typefaceName = null;
		try {
			// Each file name in the assets font folder becomes a selectable name exactly as
			// listed.
			typefaceName = getContext().getAssets().list("font");
			if (null != typefaceName) {
				mNameList.addAll(Arrays.asList(typefaceName));
			}

		} catch (IOException e) {

			// On failure the list keeps just the four defaults.
			e.printStackTrace();
		}

		for (String name : mNameList) {

			TypefaceInfo infodata = new TypefaceInfo();
			// Local entries get mflag, which makes them clickable and previews them as plain text.
			infodata.mflag = true;
			infodata.mName = name;
			infodata.mMapId = "";

			mTypefaceListInfo.add(infodata);
		}

	}

	/**
	 * Sets the sample text drawn in every text preview. It relies on init having created the
	 * adapter, which both constructors do.
	 */
	public void setText(String text) {
		mTypefaceAdapter.setText(text);
	}

	private void initDataLoader() {
		if (mDataLoader == null) {
			// The loader is a shared instance, and init is called on it with a default
			// configuration each time one of these views is built.
			mDataLoader = GDataLoader.getInstance();
			DataLoaderConfiguration dataconfig = DataLoaderConfiguration.createDefault(mContext);
			mDataLoader.init(dataconfig);
		}
	}

	private void initHandler() {

		if (mHandler == null) {
			// Built without a Looper argument, so it handles messages on the thread that
			// constructs the view, and every merge into the lists happens there.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					int flag = msg.what;
					int code = msg.arg1;
					switch (flag) {
						case 3: //获取更多字体信息
							// Message 3 carries a server list only when arg1 is 2, and other codes
							// are ignored.
							if (code == 2) {
								List<TypefaceInfo> temlist = (List<TypefaceInfo>) msg.getData().getSerializable("typefacelist");
								if (temlist != null && temlist.size() > 0) {
									Log.e("MMTest", "handleMessage   获取到字体数据列表----");
									for (TypefaceInfo data : temlist) {
										if (data != null) {
											// A name already listed replaces its entry in place,
											// so its position stays fixed, and a new name goes at
											// the end of both lists. For example, with a.ttf at
											// index 4, a server list of a.ttf and b.ttf sets index
											// 4 and appends b.ttf at index 5. A name repeated
											// within the server list replaces the copy added
											// earlier.
											if (mNameList.contains(data.mName)) {
												int index = mNameList.indexOf(data.mName);
												mTypefaceListInfo.set(index, data);
												Log.e("MMTest", "handleMessage   更新网络字体------index =" + index);
											} else {
												mNameList.add(data.mName);
												mTypefaceListInfo.add(data);
												Log.e("MMTest", "handleMessage   添加字体 数据------");
											}
										}
									}
									Log.e("MMTest", "handleMessage   获取到字体数据列表----总个数 ==" + mTypefaceListInfo.size());
									mTypefaceAdapter.notifyDataSetChanged();
									mNeedLoad = false;
								}
							}
							break;
						case 101:
							// the data has to be loaded again later
							if (code == 2) {
								mNeedLoad = true;
							}
							break;
						case 102:
							if (code == 2) {
								mNeedLoad = true;
							}
							break;
						default:
							break;
					}
				}
			};
		}
	}

	private void getMoreTypeface() {
		HttpArgsWare httpargs = new HttpArgsWare();
		// Request type 611 with code 2, whose result the loader reports to mHandler.
		httpargs.setmTypeid(611).setmCode(2)
				.setmUrl("http://recommend.example/indappcenter/remdinfo.do");
		mDataLoader.loadData(httpargs, mHandler, mContext);
	}

	public class TypefaceAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * Starts empty, so text previews show nothing until setText is called. A null text is also
		 * drawn as empty.
		 */
		private String mText = "";

		public TypefaceAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mTypefaceListInfo.size();
		}

		public String getItem(int position) {
			return mTypefaceListInfo.get(position).mName;
		}

		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		public void setText(String text) {
			mText = text;
			this.notifyDataSetChanged();
		}

		// local fonts are previewed as text, downloadable ones as an item view
		public View getView(int position, View convertView, ViewGroup parent) {

			TypefaceInfo itemData = mTypefaceListInfo.get(position);
			View view = null;
			if (itemData.mflag) {

				TextView textView = null;
				// convertView is reused only when it is a TextView, so a recycled TypefaceItemView
				// is replaced here.
				if (convertView != null && convertView instanceof TextView) {
					textView = (TextView) convertView;
				} else {
					textView = new TextView(mContext);
					textView.setTextSize(22);
					textView.setTextColor(Color.GRAY);
					textView.setGravity(Gravity.CENTER);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.END);

					// The width is a quarter of the screen to fill the four columns, and the
					// height is 0.68 of that. A 1080 px screen gives 270 x 183, with 183.6
					// truncated.
					final int viewW = ScreenlUtil.getScreenWidth(getContext()) / 4;
					final int viewH = (int) (viewW * 0.68f);
					textView.setLayoutParams(new AbsListView.LayoutParams(viewW, viewH));
				}

				// The text and font are applied on every bind, so a recycled view takes the current
				// text and the font of its new position.
				textView.setText(TextUtils.isEmpty(mText) ? "" : mText);
				CustomFontHelper.setCustomFont(textView, getItem(position));
				view = textView;
			} else {

				TypefaceItemView itemView = null;

				// Reuses convertView only when it is a TypefaceItemView.
				if (convertView != null && convertView instanceof TypefaceItemView) {
					itemView = (TypefaceItemView) convertView;
				} else {
					itemView = new TypefaceItemView(mContext);
					final int viewW = ScreenlUtil.getScreenWidth(getContext()) / 4;
					// Slightly taller than the text cells: 270 x 189 on a 1080 px screen.
					final int viewH = (int) (viewW * 0.7f);
					itemView.setLayoutParams(new AbsListView.LayoutParams(viewW, viewH));
				}
				// The entry is handed to the view on every bind, so a recycled view is given its
				// new position's data.
				itemView.updateData(mTypefaceListInfo.get(position));
				view = itemView;
			}

			return view;
		}

	}

}
