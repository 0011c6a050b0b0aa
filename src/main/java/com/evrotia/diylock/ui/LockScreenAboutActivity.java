package com.evrotia.diylock.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.goscreenlock.mainutil.Util;

public class LockScreenAboutActivity extends Activity {

    private LinearLayout mGoLockHelp = null;
    private LinearLayout mGoLockFeedBack = null;
    private LinearLayout mGoLockCopyRight = null;
    /**
     * One listener serves all three rows; onDispathClick picks the action from the clicked view's
     * id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onDispathClick(v);
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_golocker);
		initTitle();
                
        TextView mVersionView = (TextView) findViewById(R.id.new_golocker_version);
        String strVersion = Util.getVersionName(this);
        // Prefixes the version name, so "1.2" is shown as "V1.2".
        mVersionView.setText("V" + strVersion);
        
        mGoLockFeedBack = (LinearLayout) findViewById(R.id.go_lock_feedback_key);
        initMySummaryPreference(mGoLockFeedBack, getString(R.string.go_ilocker_feedback), null);
        mGoLockFeedBack.setOnClickListener(mOnClickListener);
        
        mGoLockHelp = (LinearLayout) findViewById(R.id.go_lock_help_key);
        mGoLockHelp.setOnClickListener(mOnClickListener);
        // The help row keeps its listener but is hidden, so its branch runs only if the row is
        // made visible again.
        mGoLockHelp.setVisibility(View.GONE);
        
        initMySummaryPreference(mGoLockHelp, getString(R.string.go_ilocker_help), null);
        
        mGoLockCopyRight = (LinearLayout) findViewById(R.id.go_lock_copyright_key);
        initMySummaryPreference(mGoLockCopyRight, getString(R.string.go_lock_copyright), getString(R.string.go_lock_copyright_sumarry));
        mGoLockCopyRight.setOnClickListener(mOnClickListener);
	}
	
    /**
     * Public with a single View parameter, the form a layout's onClick attribute calls. Only the
     * back id does anything.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    
    private void initTitle() {
    	TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.locker_about_title);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setBackgroundDrawable(new LDrawable());
    }
    
    /**
     * The summary is set before the title because the title's layout depends on whether the
     * summary is null.
     */
    protected void initMySummaryPreference(LinearLayout myPreference, String title, String summary) {
        setMySummaryPreferenceSummary(myPreference, summary);

        setMySummaryPreferenceTitle(myPreference, title, summary);

    }
    
    protected void setMySummaryPreferenceTitle(LinearLayout myPreference, String title, String summary) {
        TextView preferenceTitle = (TextView) myPreference.findViewById(R.id.preference_title);
        if (preferenceTitle != null) {
            preferenceTitle.setText(title);
        }
        // With no summary line, the title is centred vertically in its row. The cast requires the
        // title's parent to be a RelativeLayout.
        if (summary == null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) preferenceTitle.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            preferenceTitle.setLayoutParams(param);
        }
    }

    protected void setMySummaryPreferenceSummary(LinearLayout myPreference, String summary) {
        TextView preferenceSummary = (TextView) myPreference.findViewById(R.id.preference_summary);
        if (preferenceSummary != null) {
            // Visibility is set both ways so a row that is reused with new text shows or hides its
            // summary correctly.
            if (summary == null) {
                preferenceSummary.setVisibility(View.GONE);
            } else {
                preferenceSummary.setText(summary);
                preferenceSummary.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void onDispathClick(View v) {
        switch (v.getId()) {
        case R.id.go_lock_help_key:
            Intent it = new Intent();
            it.setClass(this, QaTutorialActivity.class);
            // NO_HISTORY removes the tutorial from the back stack once the user leaves it.
            it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            break;

        case R.id.go_lock_feedback_key:
            // Unlike the other two branches, this start is not wrapped in a catch for
            // ActivityNotFoundException.
            startActivity(new Intent(this, FeedbackActivity.class));
            break;
            
        case R.id.go_lock_copyright_key:
            Uri uri = Uri.parse("http://www.vendor.example/zh/index.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            break;
            
        default:
            break;
        }
    }
}
