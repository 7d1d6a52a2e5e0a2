/*
 * Plays one audio clip, whose URL comes from the intent extra "url", with a play/pause button, a
 * seek bar and elapsed and total time labels. onCreate prepares the MediaPlayer synchronously and
 * reads its duration before initView, which uses that value for the total-time label and the seek
 * bar maximum. The recordState flag is shared by the click handler, the seek bar listener and
 * mHandler. It decides whether a stop in playback should reset the UI. While playing, mHandler
 * re-posts message 1 every 100 ms to move the seek bar, and onDestroy cancels those messages
 * before releasing the player.
 */
package com.jalmezo.jianwei.activity.upload;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.AnimationsContainer;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Utils;

import java.io.IOException;

public class RecordPlayActivity extends Activity implements View.OnClickListener {

	private RecordPlayActivity me;
	private SeekBar skb_record_play;
	private MediaPlayer mediaPlayer;
	private TextView tv_record_play_timea, tv_record_play_timeb;
	int i = 0;
	/**
	 * True only while playback was started from the button; set to false before any reader runs,
	 * so the unboxing never sees null.
	 */
	private Boolean recordState;
	private int duration;
	private Utils utils;
	private ImageView iv_record_play_start, iv_record_play_delete;
	private TextView tv_record_play_delete;
	/**
	 * Frame animation that runs during playback; each path that ends playback stops it.
	 */
	private AnimationsContainer.FramesSequenceAnimation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_record_play);
		me = this;
		utils = Utils.getInstance();
		utils.StatusBarLightMode(me);
		recordState = false;

		String url = getIntent().getStringExtra("url");

		mediaPlayer = new MediaPlayer();
		// The player is reset and then prepared synchronously; if preparing throws IOException,
		// only the stack trace is printed and setup continues.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(url);

			mediaPlayer.prepare();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Read before initView, which needs it for the total-time label and the seek bar maximum.
		duration = mediaPlayer.getDuration();
		initView();
	}

	private void initView() {
		Utils.setStatusBar(this, Color.WHITE);
		ImageView loadingImage = (ImageView) findViewById(R.id.iv_record_bx);
		AnimationsContainer animation = AnimationsContainer.getInstance(
				R.array.loading_anim, 4);

		// The local variable named animation shadows this field for the rest of initView.
		this.animation = animation.createProgressDialogAnim(loadingImage);
		RelativeLayout rl_head_backRelativeLayout = ((RelativeLayout) findViewById(R.id.rl_head_back));
		rl_head_backRelativeLayout.setOnClickListener(me);

		tv_record_play_timea = (TextView) findViewById(R.id.tv_record_play_timea);
		tv_record_play_timeb = (TextView) findViewById(R.id.tv_record_play_timeb);
		tv_record_play_timeb.setText(utils.stringForTime(duration));
		skb_record_play = (SeekBar) findViewById(R.id.skb_record_play);
		// The maximum equals the duration in milliseconds, so progress values are playback
		// positions; for a 65 s clip the bar runs from 0 to 65000.
		skb_record_play.setMax(duration);
		skb_record_play
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					// Seeks only when the thumb is released, not on every progress change during a
					// drag.
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int i = skb_record_play.getProgress();
						// A release before the end seeks there; a release at the maximum is
						// treated as the end of playback.
						if (i < duration) {
							tv_record_play_timea
									.setText(utils.stringForTime(i));
							mediaPlayer.seekTo(i);
						} else {
							// Stopping requires prepare again before the next start in the click
							// handler.
							mediaPlayer.stop();
							try {
								mediaPlayer.prepare();
							} catch (IOException e) {
								e.printStackTrace();
							}
							skb_record_play.setProgress(0);
							tv_record_play_timea
									.setText("00:00");
							iv_record_play_start
									.setImageResource(R.drawable.article_record_play);
							iv_record_play_delete
									.setImageResource(R.drawable.record_delete_v);
							tv_record_play_delete.setTextColor(Color
									.parseColor("#595757"));
							// Qualified with RecordPlayActivity.this because the bare name here
							// would refer to the shadowing local AnimationsContainer.
							RecordPlayActivity.this.animation.stop();
							recordState = false;
						}
					}

				});
		// Assigned after the listener is set; the listener only reads these views on user input,
		// after initView returns.
		tv_record_play_delete = (TextView) findViewById(R.id.tv_record_play_delete);
		iv_record_play_delete = (ImageView) findViewById(R.id.iv_record_play_delete);
		iv_record_play_delete.setOnClickListener(me);
		iv_record_play_start = (ImageView) findViewById(R.id.iv_record_play_start);
		iv_record_play_start.setOnClickListener(me);

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int c = mediaPlayer.getCurrentPosition();
				// Polling stops once the player is not playing or reaches the duration. If
				// recordState is still true, playback ended by itself, so the UI is reset. After a
				// pause recordState is already false and nothing changes.
				if (mediaPlayer.isPlaying() && c < duration) {
					skb_record_play.setProgress(c);
					tv_record_play_timea.setText(utils.stringForTime(c));
					mHandler.sendEmptyMessageDelayed(1, 100);
				} else {
					if (recordState) {
						skb_record_play.setProgress(0);
						tv_record_play_timea.setText("00:00");
						iv_record_play_start
								.setImageResource(R.drawable.article_record_play);
						iv_record_play_delete
								.setImageResource(R.drawable.record_delete_v);
						tv_record_play_delete.setTextColor(Color
								.parseColor("#595757"));
						animation.stop();
						recordState = false;
					}
				}
			}
		}

		;
	};

	@Override
	protected void onDestroy() {
		// Pending polls are dropped first so handleMessage never queries the player after release.
		mHandler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// ignore repeated taps on the same view
		if (v == null) {
			return;
		}
		if (ClickUtil.isFastDoubleClick(v)) {
			Log.d("SingleClickAspect", "fast click filter");
			return;
		}
		switch (v.getId()) {
			case R.id.iv_record_play_start:
				// Pausing makes the next poll find isPlaying false with recordState false, which
				// ends the poll chain without a reset.
				if (recordState) {
					recordState = false;
					mediaPlayer.pause();
					iv_record_play_start
							.setImageResource(R.drawable.article_record_play);
					iv_record_play_delete
							.setImageResource(R.drawable.record_delete_v);

					tv_record_play_delete.setTextColor(Color
							.parseColor("#595757"));
					animation.stop();
				} else {
					recordState = true;
					mediaPlayer.start();
					iv_record_play_start
							.setImageResource(R.drawable.article_record_pass);
					iv_record_play_delete
							.setImageResource(R.drawable.record_delete_g);
					tv_record_play_delete.setTextColor(Color
							.parseColor("#dcdcdc"));
					// The first poll fires 100 ms after start; handleMessage then re-posts itself.
					mHandler.sendEmptyMessageDelayed(1, 100);
					animation.start();
				}
				break;
			case R.id.iv_record_play_delete:
				// Deleting is ignored during playback; otherwise the caller receives result code
				// 10.
				if (!recordState) {
					me.setResult(10);
					me.finish();
				}
				break;
			case R.id.rl_head_back:
				this.finish();
				break;
		}
	}
}
