/*
 * Collects user feedback: a type chosen from a radio dialog, a description, a contact (an email or
 * digits), and optional gallery pictures. It validates the input and uploads it on background
 * threads through FeedbackUtils. Replies come back through UploadHandler on the main thread to
 * handleUploadResult. With pictures there are two uploads: first the pictures, whose reply carries
 * a URL string in obj, then the feedback with that URL; without pictures there is one. The fields
 * mIsUploading and mResponseCount track the current upload across these callbacks.
 */
package com.evrotia.diylock.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.Machine;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.goscreenlock.mainutil.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Serves as the click listener for its own views and for the dialog's radio buttons and bottom
 * text, and as the PicLayout callback that starts the picture picker.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener,
		PicLayout.ActivityCallback {

	private ScrollView mScrollView = null;
	
	private RelativeLayout mMainLayout = null;

	private TextView mCommentTypeText = null;

	private TextView mCommentDiscribeText = null;

	private TextView mContactText = null;

	private EditText mCommentDiscribeContentEdit = null;

	private TextView mCommentDiscribeErrorText = null;

	private EditText mContactContentEdit = null;

	private TextView mContactContentErrorText = null;

	private PicLayout mPicLayout = null;

	private Button mCommitBtn = null;

	private TextView mQaText = null;

	private CustomDialog mCustomDialog = null;

	/**
	 * Matched in onActivityResult to recognise the gallery pick started by onClickAdd.
	 */
	private static final int REQUEST_LOAD_PIC = 101;
	

	/**
	 * The same list is handed to mPicLayout, so it holds both the shown pictures and the uploaded
	 * ones; onDestroy recycles its bitmaps.
	 */
	private LinkedList<Bitmap> mPics = null;
	

	/**
	 * Keyed by the decoded bitmap object, holding the extension of the file it came from; it is
	 * passed along with mPics to the picture upload.
	 */
	private HashMap<Bitmap, String> mPicSufixMap = null;

	/**
	 * Labels for the type dialog; onClick indexes it with 0 to 2 for radio ids 1000 to 1002, so it
	 * needs at least three entries.
	 */
	private String[] mRadios = null;
	
	/**
	 * Type codes sent to the server, parallel to mRadios by index: index 1 sends "3" and index 2
	 * sends "2".
	 */
	private String[] mRadioTypes = null;
	
	/**
	 * Stays 0 if the user never opens the dialog, so type "1" is sent by default.
	 */
	private int mRadioSelectedIndex = 0;

	private UploadHandler mUploadHandler = null;
	

	/**
	 * Set when an upload starts and cleared when handleUploadResult finishes or re-validation
	 * fails, so a second commit cannot start new threads while replies are pending.
	 */
	private boolean mIsUploading = false;

	/**
	 * Counts replies for the current upload: two are needed when pictures are attached, one
	 * otherwise.
	 */
	private int mResponseCount = 0;
	
	private static final int INTERVAL_TIME_CLICK = 2000;
	
	/**
	 * Time of the last accepted commit. A click at 11500 ms after one at 10000 ms differs by 1500,
	 * which is not over 2000, so it is ignored.
	 */
	private long mLastPostTime = 0;
	

	/**
	 * Set in onDestroy; worker threads keep their own handler reference and can still reply
	 * afterwards, so handleUploadResult checks this flag.
	 */
	private boolean mIsDestroyed = false;
	
	private ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_about_feedback);

		// Must run before the ScreenlUtil.dip2px calls made for dialog sizes and picture decoding.
		ScreenlUtil.init(getApplicationContext());

		mPics = new LinkedList<Bitmap>();
		mPicSufixMap = new HashMap<Bitmap, String>();
		mRadios = getResources().getStringArray(
				R.array.settings_about_feedback_dialog_radio);
		mRadioTypes = new String[]{"1", "3", "2"};
		
		// Created on the main thread, so handleMessage, and with it handleUploadResult, runs there
		// even when worker threads send the messages.
		mUploadHandler = new UploadHandler(FeedbackActivity.this);

		initTitle();
		mScrollView = (ScrollView) findViewById(R.id.settings_about_feedback_scroll);
		mMainLayout = (RelativeLayout) findViewById(R.id.settings_about_feedback_main_layout);
		// Touching the background hides the soft keyboard; returning false lets the touch continue
		// to other handlers.
		mMainLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		mCommentTypeText = (TextView) findViewById(R.id.settings_about_feedback_comment_type_select_text);
		mCommentTypeText.setOnClickListener(this);

		mCommentDiscribeText = (TextView) findViewById(R.id.settings_about_feedback_comment_discribe_text);
		mContactText = (TextView) findViewById(R.id.settings_about_feedback_contact_text);

		mCommentDiscribeContentEdit = (EditText) findViewById(R.id.settings_about_feedback_comment_discribe_content_edit);
		mCommentDiscribeContentEdit
				.addTextChangedListener(new CustomTextWatcher(
						R.id.settings_about_feedback_comment_discribe_content_edit));
		// The multi-line edit sits inside the scroll view. Blocking interception while the finger
		// is down lets the edit scroll its own text, and ACTION_UP hands scrolling back. The mask
		// strips the pointer index from the action.
		mCommentDiscribeContentEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScrollView.requestDisallowInterceptTouchEvent(true);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					mScrollView.requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				return false;
			}
		});
		mContactContentEdit = (EditText) findViewById(R.id.settings_about_feedback_contact_content_edit);
		mContactContentEdit.addTextChangedListener(new CustomTextWatcher(
				R.id.settings_about_feedback_contact_content_edit));
		mCommentDiscribeErrorText = (TextView) findViewById(R.id.settings_about_feedback_comment_discribe_error_text);
		mContactContentErrorText = (TextView) findViewById(R.id.settings_about_feedback_contact_error_text);
		mPicLayout = (PicLayout) findViewById(R.id.settings_about_feedback_pic_layout);
		mPicLayout.setVisibility(View.GONE);
		mPicLayout.setPics(mPics);
		mPicLayout.setCallback(this);
		mCommitBtn = (Button) findViewById(R.id.settings_about_feedback_commit_btn);
		mCommitBtn.setOnClickListener(this);
		mQaText = (TextView) findViewById(R.id.settings_about_feedback_qa_text);
		mQaText.getPaint().setUnderlineText(true);
		mQaText.setOnClickListener(this);
		mQaText.setVisibility(View.GONE);

		mCustomDialog = new CustomDialog(this, R.layout.settings_about_feedback_dialog);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.settings_about_feedback_commit_ing));
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Click handler for the title bar's back view; it mirrors onBackPressed.
	 */
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.back:
			if(Machine.s_IS_ICS) {
				finish();
			} else {
				super.onBackPressed();
			}
			
			break;
		}
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.settings_about_feedback_title);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setBackgroundDrawable(new LDrawable());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("TEST", "onDestroy");
		mIsDestroyed = true;
		if (mUploadHandler != null) {
			// Drops queued messages and clears the field, which the catch block in commitData
			// null-checks before sending.
			mUploadHandler.removeCallbacksAndMessages(null);
			mUploadHandler = null;
		}
		

		if (mPics != null) {
			// Frees the picture memory; the list is then dropped, so nothing may use mPics after
			// this.
			for (Bitmap b : mPics) {
				if (b != null) {
					b.recycle();
				}
			}
			mPics.clear();
			mPics = null;
		}
		
		if(mPicSufixMap != null) {
			mPicSufixMap.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_about_feedback_comment_type_select_text:
			if (mCustomDialog != null) {
				// Type 101 marks the choice dialog and 102 the success dialog. The bottom-text
				// click finishes the activity only for 102.
				mCustomDialog.setType(101);
				mCustomDialog.setWidthAndHeight(ScreenlUtil.dip2px(296), ScreenlUtil.dip2px(243));
				mCustomDialog.initContentRadioGroup(mRadios, this);
				mCustomDialog.initBottomText(getString(R.string.go_lock_cancel), this);
				mCustomDialog.show();
			}
			break;

		case R.id.settings_about_feedback_commit_btn:
			// The network check comes before mLastPostTime is updated, so a click rejected for no
			// network does not start the 2000 ms wait.
			if(System.currentTimeMillis() - mLastPostTime > INTERVAL_TIME_CLICK) {
				if(!Util.isNetworkOK(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), R.string.settings_about_feedback_commit_neterror, Toast.LENGTH_SHORT).show();
					break;
				}
				mLastPostTime = System.currentTimeMillis();
				commitData();
			}
			break;
		case R.id.settings_about_feedback_qa_text:{
			Intent intent = new Intent(this, QaTutorialActivity.class);
			intent.putExtra("extra_title", getString(R.string.settings_about_feedback_qa));
			startActivity(intent);
		}
			break;
		// ids of the radio buttons created by the dialog
		case 1000:
			onCheckedChanged(0);
			break;
		case 1001:
			onCheckedChanged(1);
			break;
		case 1002:
			onCheckedChanged(2);
			break;
		case R.id.settings_about_feedback_dialog_bottom_text:
			if(mCustomDialog != null) {
				mCustomDialog.cancel();
				if(mCustomDialog.getType() == 102) {
					finish();
				}
			}

			break;
		case R.id.settings_about_feedback_title:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the chosen label, closes the dialog and stores the index that later picks the type
	 * code for the upload.
	 */
	private void onCheckedChanged(int checkedId) {

		if (mCommentTypeText != null) {
			mCommentTypeText.setText(mRadios[checkedId]);
		}
		
		if(mCustomDialog != null) {
			mCustomDialog.cancel();
		}
		
		mRadioSelectedIndex = checkedId;
	}
	
	private void commitData() {
		final String commnetDiscribeContent = mCommentDiscribeContentEdit
				.getText().toString();
		final String contactContent = mContactContentEdit.getText()
				.toString();
		// The progress dialog is shown for every valid commit, even if an upload is already
		// running and no new thread starts.
		if(checkEditData(true, commnetDiscribeContent, contactContent)) {
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			
			// 没有反馈提交正在进行
			if (!mIsUploading) {
				mIsUploading = true;
				if (mPics.size() != 0) {
					// 有图片，分两次提交
					new Thread() {
						public void run() {
							try {
								FeedbackUtils.upLoadExtraData(
										getApplicationContext(), mPics,
										mPicSufixMap, mUploadHandler);
							} catch (Exception e) {
								e.printStackTrace();
								Handler handler = mUploadHandler;
								if (handler != null) {
									handler.sendEmptyMessage(FeedbackUtils.FAIL_CODE);
								}
							}

						}
					}.start();
				} else {
					// 没有图片，直接提交一次
					new Thread() {
						public void run() {
							// Passes null as the picture URL, since no picture upload took place.
							FeedbackUtils.upLoadFeedback(getApplicationContext(), 
									contactContent, mRadioTypes[mRadioSelectedIndex],
									commnetDiscribeContent, null, mUploadHandler);
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Checks both fields before returning, so both errors can show at once. result only becomes
	 * false when the matching error view exists. The labels turn red here and go back to grey in
	 * CustomTextWatcher.
	 */
	private boolean checkEditData(boolean result, String commnetDiscribeContent, String contactContent) {
		if (commnetDiscribeContent == null || commnetDiscribeContent.trim().equals("")) {
			if (mCommentDiscribeErrorText != null) {
				mCommentDiscribeErrorText.setVisibility(View.VISIBLE);
				result = false;
			}
			if (mCommentDiscribeText != null) {
				mCommentDiscribeText.setTextColor(0xffed4141);
			}
		}

		if (contactContent == null || contactContent.trim().equals("")) {
			if (mContactContentErrorText != null) {
				mContactContentErrorText.setText(R.string.settings_about_feedback_contact_error);
				mContactContentErrorText.setVisibility(View.VISIBLE);
				result = false;
			}
			if (mContactText != null) {
				mContactText.setTextColor(0xffed4141);
			}
		} else {
			if(!(contactContent.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") || contactContent.matches("[0-9]*"))) {
				if (mContactContentErrorText != null) {
					mContactContentErrorText.setText(R.string.settings_about_feedback_contact_error2);
					mContactContentErrorText.setVisibility(View.VISIBLE);
					result = false;
				}
				if (mContactText != null) {
					mContactText.setTextColor(0xffed4141);
				}
			}
		}
		return result;
	}

	private class CustomTextWatcher implements TextWatcher {
		private int mId;

		public CustomTextWatcher(int id) {
			this.mId = id;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Hides the error only when the text is non-empty; clearing the field does not show
			// the error again until the next commit.
			if (s.toString() != null && !s.toString().equals("")) {
				switch (mId) {
				case R.id.settings_about_feedback_comment_discribe_content_edit:
					if (mCommentDiscribeErrorText != null) {
						mCommentDiscribeErrorText.setVisibility(View.GONE);
					}
					if (mCommentDiscribeText != null) {
						mCommentDiscribeText.setTextColor(0xff494949);
					}
					break;

				case R.id.settings_about_feedback_contact_content_edit:
					if (mContactContentErrorText != null) {
						mContactContentErrorText.setVisibility(View.GONE);
					}
					if (mContactText != null) {
						mContactText.setTextColor(0xff494949);
					}
					break;
				}
			}
		}
	}

	/**
	 * Static, and it holds the activity only weakly, so messages queued on it do not keep a
	 * destroyed activity alive.
	 */
	private static class UploadHandler extends Handler {
		WeakReference<FeedbackActivity> mSoftActivity = null;

		public UploadHandler(FeedbackActivity activity) {
			mSoftActivity = new WeakReference<FeedbackActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			Log.i("TEST", "handleMessage");
			if (mSoftActivity != null) {
				final FeedbackActivity activity = mSoftActivity.get();
				if (activity != null) {
					activity.handleUploadResult(msg);
				}
			}

		}
	}

	/**
	 * Trace with pictures: the first reply with what 1 gives count 1 and starts the feedback
	 * upload with the URL; the second reply gives count 2 and finishes. A reply whose what is 0
	 * finishes at any point and shows the failure toast.
	 */
	private void handleUploadResult(Message msg) {
		if (!mIsDestroyed) {
			boolean finish = false;
			mResponseCount++;
			if (msg.what == 0) {
				finish = true;
			} else {
				if (mPics.size() != 0) {
					if (mResponseCount == 2) {
						finish = true;
					} else {
						final String commnetDiscribeContent = mCommentDiscribeContentEdit
								.getText().toString();
						final String contactContent = mContactContentEdit.getText()
								.toString();
						// Validates again because the fields may have changed while the pictures
						// uploaded. If they are now invalid, the dialog closes and the state
						// resets, so the user can commit again.
						if(checkEditData(true, commnetDiscribeContent, contactContent)) {
							final String url = (String) msg.obj;
							new Thread() {
								public void run() {
									FeedbackUtils.upLoadFeedback(getApplicationContext(),
											 contactContent, mRadioTypes[mRadioSelectedIndex],
											 commnetDiscribeContent, url, mUploadHandler);
								}
							}.start();
						} else {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							mResponseCount = 0;
							mIsUploading = false;
						}
					}

				} else {
					if (mResponseCount == 1) {
						finish = true;
					}
				}
			}

			if (finish) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				
				// Reset so the next commit starts counting replies from zero.
				mResponseCount = 0;
				mIsUploading = false;
				switch (msg.what) {
				case 0:
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(this, R.string.settings_about_feedback_commit_fail, 0).show();
					break;
				case 1:
					if (mCustomDialog != null) {
						// Switching to type 102 makes the confirm button finish the activity.
						mCustomDialog.setType(102);
						mCustomDialog.setWidthAndHeight(ScreenlUtil.dip2px(296), ScreenlUtil.dip2px(170));
						mCustomDialog.initTitleText(getString(R.string.settings_about_feedback_commit_success_title));
						mCustomDialog.initContentText(getString(R.string.settings_about_feedback_commit_success_content));
						mCustomDialog.initBottomText(getString(R.string.settings_about_feedback_commit_success_confirm), this);
						mCustomDialog.show();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onClickAdd() {
		// Asks the system gallery for an image; the reply arrives in onActivityResult with
		// REQUEST_LOAD_PIC.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_LOAD_PIC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOAD_PIC && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// Resolves the picked URI to a file path through the DATA column. If the cursor is
			// null or empty, or the column is missing, picPath stays null and no picture is added.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picPath = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (columnIndex != -1) {
						picPath = cursor.getString(columnIndex);
					}
				}
				cursor.close();
			}
			if (picPath != null) {
				Bitmap bitmap = loadPic(picPath);
				mPics.add(bitmap);
				mPicSufixMap.put(bitmap, getSufix(picPath));
				// Hands the list to the layout again so it shows the new picture.
				mPicLayout.setPics(mPics);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes the text after the last dot in the whole path: "/sdcard/a.jpg" gives "jpg", and a path
	 * with no dot gives "".
	 */
	private String getSufix(String picPath) {
		int index = picPath.lastIndexOf(".");
		if(index == -1) {
			return "";
		} else {
			return picPath.substring(index + 1);
		}
	}
	
	/**
	 * Decodes in two passes: the first reads only the image size into options, then Util picks a
	 * sample size for a 140 by 120 dp target, and the second pass decodes the reduced bitmap.
	 */
	private Bitmap loadPic(String picPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		options.inSampleSize = Util.calculateInSampleSize(options,
				ScreenlUtil.dip2px(140), ScreenlUtil.dip2px(120));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(picPath, options);
	}
	
	@Override
	public void onBackPressed() {
		// When Machine.s_IS_ICS is set, back simply finishes; otherwise the default back behaviour
		// runs.
		if(Machine.s_IS_ICS) {
			finish();
		} else {
			super.onBackPressed();
		}
		
	}
}
