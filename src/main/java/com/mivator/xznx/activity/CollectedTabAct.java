/*
 * Shows the user's collections as a TabActivity with five tabs, each running its own activity
 * (supply, buying, product, consulting, Q&A) through an Intent. onCreate wires the cancel button
 * and five radio buttons, then initIntent builds the Intents and setupIntent adds the tabs; this
 * order matters because buildTabSpec reads those Intent fields. Checking a radio button switches
 * the TabHost by the tag its tab was registered under, so the tag strings in setupIntent and
 * onCheckedChanged must stay identical.
 */
package com.mivator.xznx.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivator.xznx.R;

/***
 * 
 * 我的收藏
 */
public class CollectedTabAct extends TabActivity implements CompoundButton.OnCheckedChangeListener {


	private TextView cancel;
	private TabHost mTabHost;
	/**
	 * One Intent per tab, each targeting the activity shown as that tab's content; all are
	 * assigned in initIntent.
	 */
	private Intent provisionIntent, buyIntent, productIntent,
			consultingIntent, qaIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collectedtab);

		
		cancel = (TextView) findViewById(R.id.cancel);
		mTabHost = this.getTabHost();

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((RadioButton)findViewById(R.id.collected_supply)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.collected_buy)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.collected_agriculture)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.collected_consultation)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.collected_qa)).setOnCheckedChangeListener(this);

		initIntent();
		setupIntent();
	}

	private void setupIntent() {
		mTabHost = this.getTabHost();

		this.mTabHost.addTab(buildTabSpec("provisionIntent",
				R.string.collected_supply, R.drawable.tab_normal,
				this.provisionIntent));
		this.mTabHost.addTab(buildTabSpec("buyIntent", R.string.collected_buy,
				R.drawable.tab_normal, this.buyIntent));
		this.mTabHost.addTab(buildTabSpec("productIntent",
				R.string.collected_agriculture, R.drawable.tab_normal,
				this.productIntent));
		this.mTabHost.addTab(buildTabSpec("consultingIntent",
				R.string.collected_consultation, R.drawable.tab_normal,
				this.consultingIntent));
		this.mTabHost.addTab(buildTabSpec("qaIntent", R.string.collected_qa,
				R.drawable.tab_normal, this.qaIntent));

		// The supply tab is shown until a radio button is checked.
		this.mTabHost.setCurrentTab(0);
	}

	private void initIntent() {
		this.provisionIntent = new Intent(this, ActivityCollectedProvision.class);
		this.buyIntent = new Intent(this, ActivityCollectedBuying.class);
		this.productIntent = new Intent(this, ActivityCollectedProduct.class);
		this.consultingIntent = new Intent(this, ActivityCollectedConsulting.class);
		this.qaIntent = new Intent(this, ActivityCollectedQandA.class);
	}

	/**
	 * The tag given here is what onCheckedChanged later selects by; the label and icon come from
	 * resources and the content is the tab's activity Intent.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Uncheck events also arrive here; only the newly checked button switches tabs, so the
		// uncheck of the previous button is ignored.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.collected_supply:
				this.mTabHost.setCurrentTabByTag("provisionIntent");
				break;

			case R.id.collected_buy:
				this.mTabHost.setCurrentTabByTag("buyIntent");
				break;

			case R.id.collected_agriculture:
				this.mTabHost.setCurrentTabByTag("productIntent");
				break;

			case R.id.collected_consultation:
				this.mTabHost.setCurrentTabByTag("consultingIntent");
				break;
			case R.id.collected_qa:
				this.mTabHost.setCurrentTabByTag("qaIntent");
				break;
			// Any other id leaves the current tab unchanged.
			default:
				break;
			}
		}
		
	}

}
