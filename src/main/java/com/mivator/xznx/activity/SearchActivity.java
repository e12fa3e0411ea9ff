/*
 * Lets the user enter search words and returns them to the caller with RESULT_OK, from either the
 * keyboard's search action or the confirm button. Leaving through back uses the platform default,
 * which returns no data and RESULT_CANCELED.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivator.xznx.R;

/**
 * Takes the words to search for and hands them back to the list as the extra "search".
 */
public class SearchActivity extends ActivityBase {
	private EditText search_words;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.product_search);
		search_words = (EditText) findViewById(R.id.search_words);
		search_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false leaves other editor actions
				// to their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		Intent data = new Intent();
		// Trimmed, so an all-space entry returns an empty string, still with RESULT_OK.
		data.putExtra("search", search_words.getText().toString().trim());
		setResult(RESULT_OK, data);
		finish();
	}
}
