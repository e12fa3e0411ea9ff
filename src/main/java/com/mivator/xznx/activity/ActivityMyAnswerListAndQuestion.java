/*
 * Hosts a FragmentInterlocution limited to the user's own items. It reads "questionOrAnswer" from
 * the intent (0 for questions, 1 for answers), uses it to pick the title, and passes it to the
 * fragment along with isMy=true.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mivator.xznx.R;
import com.mivator.xznx.fragment.FragmentInterlocution;

public class ActivityMyAnswerListAndQuestion extends ActivityBase{
	private int questionOrAnswer=0;//0问题，1回答
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myanswer_list);
		// Must be read before initTitle, which chooses the title from this value; values other
		// than 0 or 1 leave the center title unset.
		questionOrAnswer=getIntent().getIntExtra("questionOrAnswer", 0);
		initTitle();
		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		FragmentInterlocution frag=new FragmentInterlocution();
		Bundle arg=new Bundle();
		arg.putBoolean("isMy", true);
		arg.putInt("questionOrAnswer", questionOrAnswer);
		frag.setArguments(arg);
		beginTransaction.add(R.id.frameLayout1, frag);
		beginTransaction.show(frag).commit();
	}
	private void initTitle() {
		setTitleBackgroudDefaultColor();
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (questionOrAnswer==0) {
			setTitleCenterDefaultView("我的问题");
		}else if (questionOrAnswer==1) {
			setTitleCenterDefaultView("我的回答");
		}
	}
}
