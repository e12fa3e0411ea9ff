/*
 * Opens the expert Q&A entry screen with four tiles, each launching ExpertListActivity with a
 * category_id from 1 to 4. onCreate sets up the title bar with a back arrow, then registers this
 * activity as the click listener of all four tiles.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mivator.xznx.R;

public class ExpertActivity extends ActivityBase implements View.OnClickListener {

	private LinearLayout expert_q_a_1;
	private LinearLayout expert_q_a_2;
	private LinearLayout expert_q_a_3;
	private LinearLayout expert_q_a_4;

	private GridView gridView1;

	/**
	 * Set to -1 and never read.
	 */
	private int channel_id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_q_a);
		initTitle();
		initView();
	}

	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.expert_q_a);
	}

	private void initView() {
		expert_q_a_1 = (LinearLayout) findViewById(R.id.expert_q_a_1);
		expert_q_a_2 = (LinearLayout) findViewById(R.id.expert_q_a_2);
		expert_q_a_3 = (LinearLayout) findViewById(R.id.expert_q_a_3);
		expert_q_a_4 = (LinearLayout) findViewById(R.id.expert_q_a_4);

		expert_q_a_1.setOnClickListener(this);
		expert_q_a_2.setOnClickListener(this);
		expert_q_a_3.setOnClickListener(this);
		expert_q_a_4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tile maps to its own category id; the default branch falls back to 1, so intent is
		// always assigned before startActivity and an unexpected view still opens category 1.
		Intent intent;
		switch (v.getId()) {

		case R.id.expert_q_a_1:
			intent = new Intent(this, ExpertListActivity.class);
			intent.putExtra("category_id", 1);
			break;

		case R.id.expert_q_a_2:
			intent = new Intent(this, ExpertListActivity.class);
			intent.putExtra("category_id", 2);
			break;

		case R.id.expert_q_a_3:
			intent = new Intent(this, ExpertListActivity.class);
			intent.putExtra("category_id", 3);
			break;

		case R.id.expert_q_a_4:
			intent = new Intent(this, ExpertListActivity.class);
			intent.putExtra("category_id", 4);
			break;

		default:
			intent = new Intent(this, ExpertListActivity.class);
			intent.putExtra("category_id", 1);
			break;
		}
		startActivity(intent);
	}
}
