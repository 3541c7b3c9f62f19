/*
 * Lets the user choose between the progress stored on the device and the progress linked to their
 * Facebook account, showing the level and bomb count of each. The Facebook values and a user token
 * arrive as intent extras. Continue stays disabled until one side is picked; it then calls the
 * deny or confirm service with a long timeout, and on success saves the returned token and returns
 * the new level and bomb count to the caller with RESULT_OK. On failure it finishes without
 * setting a result.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.UserFacebookModel;
import com.brarero.fivepopgame.ui.LoadingDialog;
import com.brarero.fivepopgame.utils.SharedPrefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CloudLevelActivity extends Activity {

	/**
	 * Request code for starting this screen for a result.
	 */
	public static final int CLOUD_LEVEL_REQUEST_CODE = 2;
	/**
	 * At most one flag is true; both false means no side is chosen yet.
	 */
	boolean isSelectedCurrentStatus;
	boolean isSelectedFacebookStatus;
	
	private TextView tvImportant;
	private TextView tvImportantMessage;
	
	private TextView tvCurrentStatus;
	private TextView tvCurrentLevel;
	
	private TextView tvFacebookStatus;
	private TextView tvFacebookLevel;
	
	private TextView tvCurrentBombCount;
	private TextView tvFacebookBombCount;
	
	private TextView tvContinue;
	private AdjustableImageView ivContinue;
	
	private LinearLayout llCurrentStatus;
	private LinearLayout llFacebookStatus;
	
	private Button btnFacebookStatus;
	private Button btnCurrentStatus;
	private Button btnContinue;
	
	/**
	 * Both default to 0 when the caller passes no extra.
	 */
	private int facebookLevel = 0;
	private int facebookBombCount = 0;
	/**
	 * Null when the caller passes no user_token extra; sent unchanged to the service.
	 */
	private String userToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_level);

		facebookLevel = getIntent().getIntExtra("user_facebook_level", 0);
		facebookBombCount = getIntent().getIntExtra("user_facebook_bomb_count", 0);
		userToken = getIntent().getStringExtra("user_token");

		isSelectedCurrentStatus = false;
		isSelectedFacebookStatus = false;
		
		initUI();
	}
	
	/**
	 * Highlights the device side, dims the Facebook side, enables Continue and records the choice;
	 * clickFacebookStatus mirrors it.
	 */
	private void clickCurrentStatus() {
		llCurrentStatus.setBackgroundResource(R.drawable.shape_level_bg_active);
		llFacebookStatus.setBackgroundResource(R.drawable.shape_level_bg_normal);
		btnContinue.setEnabled(true);
		
		isSelectedCurrentStatus = true;
		isSelectedFacebookStatus = false;
	}
	
	private void clickFacebookStatus()  {
		llCurrentStatus.setBackgroundResource(R.drawable.shape_level_bg_normal);
		llFacebookStatus.setBackgroundResource(R.drawable.shape_level_bg_active);
		btnContinue.setEnabled(true);
		
		isSelectedCurrentStatus = false;
		isSelectedFacebookStatus = true;
	}
	
	/**
	 * Device progress sends the deny request and Facebook progress the confirm request. Continue
	 * is enabled only after a pick, so the else branch means the Facebook side was chosen.
	 */
	private void clickContinue() {
		
		// Each callback closes this dialog on the UI thread.
		LoadingDialog.startLoading(this);
		if (isSelectedCurrentStatus) {
			// Both requests carry the user token from the intent and the stored Facebook access
			// token.
			GameServices.getInstanceForLongTimeout().facebookDeny("YOUR_CLIENT_KEY", userToken, SharedPrefs.getFacebookAccessToken(getApplicationContext()), new Callback<UserFacebookModel>() {
				
				@Override
				public void success(UserFacebookModel userFacebookModel, Response response) {
					// Posting keeps the close on the UI thread whichever thread runs the callback.
					runOnUiThread(new Runnable() {
	    		        @Override
	    		        public void run() {
	    		        	LoadingDialog.close();
	    		        }
	    		    });
                    
                    returnToParentActivity(userFacebookModel);
				}
				
				@Override
				public void failure(RetrofitError error) {
					runOnUiThread(new Runnable() {
					       @Override
					       public void run() {
					    	   LoadingDialog.close();
					       }
					   });
					

                    // No result is set, so the caller receives RESULT_CANCELED.
                    finish();
				}
			});
		}else {
			GameServices.getInstanceForLongTimeout().facebookConfirm("YOUR_CLIENT_KEY", userToken, SharedPrefs.getFacebookAccessToken(getApplicationContext()), new Callback<UserFacebookModel>() {
				
				@Override
				public void success(UserFacebookModel userFacebookModel, Response response) {
					runOnUiThread(new Runnable() {
					       @Override
					       public void run() {
					    	   LoadingDialog.close();
					       }
				   });
                    
                    // Same success path as deny: saves the token and returns the counts.
                    returnToParentActivity(userFacebookModel);
				}
				
				@Override
				public void failure(RetrofitError error) {
					runOnUiThread(new Runnable() {
					       @Override
					       public void run() {
					    	   LoadingDialog.close();
					       }
				   });
					

                    finish();
				}
			});
		}
	}

    /**
     * Saves the returned token, then reports the level as the count of getLevels() entries plus
     * one: 4 entries give level 5.
     */
    private void returnToParentActivity(UserFacebookModel userFacebookModel) {
        SharedPrefs.storeUserToken(getApplicationContext(), userFacebookModel.getToken());
        Intent resultIntent = new Intent();
        resultIntent.putExtra("level", userFacebookModel.getGameData().getLevels().size() + 1 );
        resultIntent.putExtra("bomb", userFacebookModel.getGameData().getBomb());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
	
	private void initUI() {
		
		tvImportant = (TextView) findViewById(R.id.tvImportantText_CloudLevel);
		tvImportantMessage = (TextView) findViewById(R.id.tvImportantMessageText_CloudLevel);
		
		tvCurrentStatus = (TextView) findViewById(R.id.tvCurrentStatus_CloudLevel);
		tvCurrentLevel = (TextView) findViewById(R.id.tvCurrentStatusLevel_CloudLevel);
		
		tvFacebookStatus = (TextView) findViewById(R.id.tvFacebookStatus_CloudLevel);
		tvFacebookLevel = (TextView) findViewById(R.id.tvFacebookStatusLevel_CloudLevel);
		
		tvCurrentBombCount = (TextView) findViewById(R.id.tvCurrentBombCount_CloudLevel);
		tvFacebookBombCount = (TextView) findViewById(R.id.tvFacebookBombCount_CloudLevel);
		
		tvContinue = (TextView) findViewById(R.id.tvContinue_CloudLevel);
		
		llCurrentStatus = (LinearLayout) findViewById(R.id.llCurrentStatus_CloudLevel);
		llFacebookStatus = (LinearLayout) findViewById(R.id.llFacebookStatus_CloudLevel);
		
		ivContinue = (AdjustableImageView) findViewById(R.id.ivContinue_CloudLevel);
		
		//Buttons
		btnContinue = (Button) findViewById(R.id.btnContinue_CloudLevel);
		// Disabled until a side is chosen; a disabled view does not pass touches to its listener.
		btnContinue.setEnabled(false);
		// Dims on press, restores and acts on release; returning true consumes every event. Only
		// the action type is checked, so releasing after dragging off the button still continues.
		btnContinue.setOnTouchListener(new Button.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    	case MotionEvent.ACTION_DOWN:{
			    		ivContinue.setAlpha(0.5f);
			    		
			    		break;
			    	}
			    	case MotionEvent.ACTION_UP:{
			    		AudioEffects.startButtonClickedEffect(CloudLevelActivity.this);
			    		ivContinue.setAlpha(1.0f);
			    		clickContinue();
			    		break;
			    	}
			    }

				return true;
			}
			
		});
		
		btnCurrentStatus = (Button) findViewById(R.id.btnCurrentStatus_CloudLevel);
		// Same press pattern, selecting the device progress.
		btnCurrentStatus.setOnTouchListener(new Button.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    	case MotionEvent.ACTION_DOWN:{
			    		llCurrentStatus.setAlpha(0.5f);
			    		
			    		break;
			    	}
			    	case MotionEvent.ACTION_UP:{
			    		AudioEffects.startButtonClickedEffect(CloudLevelActivity.this);
			    		llCurrentStatus.setAlpha(1.0f);
			    		
			    		clickCurrentStatus();
			    		break;
			    	}
			    }

				return true;
			}
			
		});
		
		btnFacebookStatus = (Button) findViewById(R.id.btnFacebookStatus_CloudLevel);
		// Same press pattern, selecting the Facebook progress.
		btnFacebookStatus.setOnTouchListener(new Button.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    	case MotionEvent.ACTION_DOWN:{
			    		llFacebookStatus.setAlpha(0.5f);
			    		
			    		break;
			    	}
			    	case MotionEvent.ACTION_UP:{
			    		AudioEffects.startButtonClickedEffect(CloudLevelActivity.this);
			    		llFacebookStatus.setAlpha(1.0f);
			    		
			    		clickFacebookStatus();
			    		break;
			    	}
			    }

				return true;
			}
			
		});
		
		initFonts();
		
		// Device side reads SharedPrefs; Facebook side shows the intent values.
		tvCurrentLevel.setText("Level " + String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())));
		tvCurrentBombCount.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));
		
		tvFacebookLevel.setText("Level " + String.valueOf(facebookLevel));
		tvFacebookBombCount.setText(String.valueOf(facebookBombCount));
	}
	
	/**
	 * Bomb counts and status titles use the Black face, levels and headings Ultra, and the message
	 * Regular.
	 */
	private void initFonts() {
		FontManager.setGothamXBlackToTextView(this, tvFacebookBombCount);
		FontManager.setGothamXBlackToTextView(this, tvCurrentBombCount);
		FontManager.setGothamXBlackToTextView(this, tvCurrentStatus);
		FontManager.setGothamXBlackToTextView(this, tvFacebookStatus);
		
		FontManager.setGothamXUltraToTextView(this, tvCurrentLevel);
		FontManager.setGothamXUltraToTextView(this, tvFacebookLevel);
		FontManager.setGothamXUltraToTextView(this, tvContinue);
		FontManager.setGothamXUltraToTextView(this, tvImportant);
		
		FontManager.setGothamXRegularToTextView(this, tvImportantMessage);
	}

}
