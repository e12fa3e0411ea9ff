/*
 * Switches one frame between a monitoring fragment and a polytunnel fragment, in response to
 * touches on two layouts and two buttons. initView creates both fragments once and keeps them in a
 * list whose positions 0 and 1 match the index doChanger receives. doChanger recolours the
 * buttons, toggles the two indicator views and replaces the frame's fragment, but only when the
 * index changes. The node id from the launching intent is held in currentNode and exposed through
 * a getter and setter.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivator.xznx.R;
import com.mivator.xznx.fragment.MonitorFragment;
import com.mivator.xznx.fragment.PolytunnelFragment;

import java.util.ArrayList;

/**
 * 实时监测和大棚
 */
public class MonitorMainActivity extends ActivityBase implements View.OnTouchListener {

	private LinearLayout timeLayout, paramLayout;
	private Button monitorBtn, polytunnelBtn;
	private View monitorView, polyView;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int currentNode = 0;
	/**
	 * Starts at -1 so that the first doChanger(0) call from initView differs from it and installs
	 * the monitor fragment.
	 */
	private int mIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_polytunnel_layout);
		currentNode = getIntent().getIntExtra("nodeId", 0);
		initView();
		initTitle();
	}

	/**
	 * init view
	 */
	private void initView() {
		timeLayout = (LinearLayout) findViewById(R.id.monitor_layout);
		timeLayout.setOnTouchListener(this);
		paramLayout = (LinearLayout) findViewById(R.id.polytunnel_layout);
		paramLayout.setOnTouchListener(this);

		monitorBtn = (Button) findViewById(R.id.btn_monitor);
		monitorBtn.setOnTouchListener(this);
		polytunnelBtn = (Button) findViewById(R.id.btn_polytunnel);
		polytunnelBtn.setOnTouchListener(this);
		monitorView = findViewById(R.id.monitor_view);
		polyView = findViewById(R.id.poly_view);
		// Both fragments get an empty bundle. These two instances are reused on every switch
		// rather than recreated.
		for (int i = 0; i < 2; i++) {
			Bundle bundle = new Bundle();
			if (i == 0) {
				fragments.add(Fragment.instantiate(this,
						MonitorFragment.class.getName(), bundle));
			} else if (i == 1) {
				fragments.add(Fragment.instantiate(this,
						PolytunnelFragment.class.getName(), bundle));
			}
		}
		doChanger(0);
	}

	public int getCurrentNode() {
		return currentNode;
	}

	public void setCurrentNode(int currentNode) {
		this.currentNode = currentNode;

	}

	/**
	 * Runs on every touch event, not only on taps. The index check in doChanger stops repeated
	 * events from replacing the fragment again. Returning false leaves the event unconsumed, so
	 * the view's normal handling continues.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.monitor_layout) {
			doChanger(0);
		} else if (R.id.polytunnel_layout == v.getId()) {
			doChanger(1);
		} else if (v.getId() == R.id.btn_monitor) {

			doChanger(0);
		} else if (v.getId() == R.id.btn_polytunnel) {
			doChanger(1);
		}

		return false;
	}

	private void doChanger(int index) {

		if (mIndex != index) {
			mIndex = index;
			if (mIndex == 0) {
				monitorBtn.setTextColor(getResources().getColor(
						R.color.green_color));
				polytunnelBtn.setTextColor(getResources().getColor(
						R.color.black_gray_color));
				monitorView.setVisibility(View.VISIBLE);
				polyView.setVisibility(View.GONE);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_framelayout, fragments.get(mIndex)).commit();
			} else if (mIndex == 1) {
				polytunnelBtn.setTextColor(getResources().getColor(
						R.color.green_color));
				monitorBtn.setTextColor(getResources().getColor(
						R.color.black_gray_color));
				polyView.setVisibility(View.VISIBLE);
				monitorView.setVisibility(View.GONE);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_framelayout, fragments.get(mIndex)).commit();
			}
		}

	}

	// 标题
	private void initTitle() {
		// The left arrow and the centre title both close the screen.
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.polytunnel_str, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
