package com.mivator.xznx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;

/**
 * 视频播放: opens the live stream of a device's channel (extras nodeId, channel and video_stream,
 * 0 main stream, 1 sub stream) and shows the device's name and what the stream reports. Drawing
 * the pictures is the SDK renderer's work and is not done here. The stream stops when the screen
 * closes.
 */
public class ActivityPlay extends ActivityBase {

	/**
	 * Stays -1 until startVideo answers. Only a positive handle counts as an open stream, and only
	 * that handle is stopped in onDestroy.
	 */
	private int playHandle = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();

		HMJniInterface jni = MyApplication.getJni();
		int nodeId = getIntent().getIntExtra("nodeId", 0);
		setTitleCenterDefaultView(jni.getNodeName(nodeId));

		HMDefines.OpenVideoParam param = new HMDefines.OpenVideoParam();
		param.channel = getIntent().getIntExtra("channel", 0);
		// Any value but 0, including a missing extra (default 1), picks the sub stream.
		param.codeStream = getIntent().getIntExtra("video_stream", 1) == 0
				? HMDefines.CodeStream.MAIN_STREAM : HMDefines.CodeStream.SEC_STREAM;
		param.videoType = HMDefines.VideoStream.REAL_STREAM;
		HMDefines.OpenVideoRes res = new HMDefines.OpenVideoRes();
		playHandle = jni.startVideo(nodeId, param, res);

		TextView info = (TextView) findViewById(R.id.play_info_tview);
		if (playHandle > 0) {
			// The channel is shown one-based: channel 0 reads as 1.
			info.setText(getString(R.string.play_stream_info, res.channel + 1,
					res.imageWidth, res.imageHeight, res.fps));
		} else {
			info.setText(R.string.play_failed);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playHandle > 0) {
			MyApplication.getJni().stopVideo(playHandle);
		}
	}
}
