/*
 * Binds a list of questions and their answers to an expandable list, with one group row per
 * question and one child row per answer. The constructor copies the given questions into the
 * adapter's own list, and notifyDataSetChanged(List) appends more before asking the list to
 * rebind. Rows are recycled through holders kept in each view's tag, so every bind rewrites all
 * shown fields. Child rows start with the answer text clamped to maxLine lines, show an arrow once
 * layout reveals more lines, and give the arrow a MyTurnListener that animates the text height and
 * the arrow's rotation.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.model.AnswerModel;
import com.mivator.xznx.model.QuestionModel;

import java.util.ArrayList;
import java.util.List;

public class QandAAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Owned by the adapter: the caller's items are added in, so later edits to the caller's list
	 * only show up once passed to notifyDataSetChanged(List).
	 */
	private List<QuestionModel> tasks = new ArrayList<QuestionModel>();
	private LayoutInflater mInflater;
	/**
	 * Labels read once from resources and appended after each create time, as time + " " + label.
	 */
	private String question, answer;
	/**
	 * Collapsed height of answer text in lines; also the line count the text must exceed before
	 * the expand arrow is shown.
	 */
	private int maxLine = 3;

	public QandAAdapter(Context conext, List<QuestionModel> tasks) {
		this.tasks.addAll(tasks);
		this.context = conext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		question = context.getString(R.string.question);
		answer = context.getString(R.string.answer);
	}

	/**
	 * Appends rather than replaces, so passing the same questions twice lists them twice.
	 */
	public void notifyDataSetChanged(List<QuestionModel> tasks) {
		this.tasks.addAll(tasks);
		super.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return tasks.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The answer count of the question decides how many children are asked for, so it must
		// match what getAnswerItem can return.
		return tasks.get(groupPosition).getAnswerCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tasks.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tasks.get(groupPosition).getAnswerItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from the model ids; because hasStableIds returns false, the list does not rely
		// on them to keep rows across changes.
		return Long.valueOf(tasks.get(groupPosition).getId());
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return Long.valueOf(tasks.get(groupPosition).getAnswerItem(childPosition).getId());
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}



	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		final QuestionModel mainTask = tasks.get(groupPosition);
		// First use of a row inflates it and looks up its children once; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.question_item, parent,
					false);
			holder = new GroupViewHolder();
			holder.quetion_avart = (ImageView) convertView
					.findViewById(R.id.quetion_avart);
			holder.quetion_name = (TextView) convertView
					.findViewById(R.id.quetion_name);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.collected = (TextView) convertView
					.findViewById(R.id.collected);
			holder.question_content = (TextView) convertView
					.findViewById(R.id.question_content);
			holder.verLine = convertView.findViewById(R.id.verLine);

			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
			// Every field is set on each bind, so a recycled row never keeps the previous
			// question's text.
			holder.quetion_name.setText(mainTask.getUser_name());
			holder.create_time.setText(mainTask.getCreate_time() + " "
					+ question);
			holder.collected.setText(String.valueOf(mainTask
					.getCollectedCount()));
			holder.question_content
					.setText(Html.fromHtml(mainTask.getContent()));
		// The avatar address is a fixed host prefix plus the user's cover path, requested at a
		// quarter of the screen's width and height.
		BitmapDispalyHelper.displayImageFromIntent(holder.quetion_avart,"http://www.portal.example/" +mainTask.getUser_cover(), CommonField.displayWidth/4,CommonField.displayHeight/4);
		// The separator shows under a question only when it has no answers; otherwise the last
		// answer row draws it, so an expanded block ends with one line.
		if(getChildrenCount(groupPosition) != 0){
			holder.verLine.setVisibility(View.GONE);
		}else{
			holder.verLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final AnswerModel subTask = tasks.get(groupPosition).getAnswerItem(
				childPosition);
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.answer_item, parent, false);
			holder = new ChildViewHolder();
			holder.quetion_avart = (ImageView) convertView
					.findViewById(R.id.quetion_avart);
			holder.quetion_name = (TextView) convertView
					.findViewById(R.id.quetion_name);
			
			holder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.verLine = convertView.findViewById(R.id.verLine);
			holder.question_content = (TextView) convertView
					.findViewById(R.id.question_content);
			holder.turn_over_icon = (ImageView) convertView
					.findViewById(R.id.turn_over_icon);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag(); 
		}
		holder.quetion_name.setText(subTask.getUser_name());
		holder.create_time.setText(subTask.getCreate_time() + " " + answer);
		holder.question_content.setText(Html.fromHtml(subTask.getContent()));
		BitmapDispalyHelper.displayImageFromIntent(holder.quetion_avart, "http://www.portal.example/"+ subTask.getUser_cover(), CommonField.displayWidth/4, CommonField.displayHeight/4);
		// With 3 answers, only child 2 shows the separator.
		if(childPosition == getChildrenCount(groupPosition)-1){
			holder.verLine.setVisibility(View.VISIBLE);
		}else{
			holder.verLine.setVisibility(View.GONE);
		}
		// Resets to the collapsed height on each bind; with a 40 px line height that is 120 px, so
		// a recycled row that was expanded starts collapsed again.
		holder.question_content.setHeight(holder.question_content.getLineHeight() * maxLine);
		//需要延迟等view和数据准备完毕，才能再运行run中的方法，否则view为空，判断不出行数。
		// getLineCount() is only valid after layout, so the check runs on the view's message queue
		// once the text is laid out.
		holder.question_content.post(new Runnable() {

            @Override
            public void run() {
            	// The arrow appears only when the text needs more than maxLine lines, for example
            	// 5 lines against 3.
            	holder.turn_over_icon
    					.setVisibility( holder.question_content.getLineCount() > maxLine ? View.VISIBLE
    							: View.GONE);

            }
        });


		// A new listener per bind starts with isExpand false, matching the collapsed height set
		// above.
		holder.turn_over_icon.setOnClickListener(new MyTurnListener(holder.turn_over_icon,holder.question_content));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Toggles one answer's text between maxLine lines and its full line count, rotating the arrow
	 * in step; the state lives in this listener instance.
	 */
	private class MyTurnListener implements View.OnClickListener {
		private ImageView mImageView;
		private TextView mTextView;
		boolean isExpand;

		public MyTurnListener(ImageView mImageView, TextView mTextView) {
			this.mImageView = mImageView;
			this.mTextView = mTextView;
		}

		@Override
		public void onClick(View v) {
			// isExpand starts false, so the first click expands.
			isExpand = !isExpand;
			// Stops any running resize so the height read next is where the text currently stands.
			mTextView.clearAnimation();
			final int startHight = mTextView.getHeight();
	        final int deltaHight;
			final int durationMillis = 200;
			if (isExpand) {
				// 大小设置
				deltaHight = mTextView.getLineHeight() * mTextView.getLineCount() - startHight;
				RotateAnimation animation = new RotateAnimation(0f, 180f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(durationMillis);
				animation.setFillAfter(true);
				mImageView.startAnimation(animation);
			} else {
				// 大小设置
				
				deltaHight = mTextView.getLineHeight() * maxLine - startHight;
				RotateAnimation animation = new RotateAnimation(180f, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(durationMillis);
				animation.setFillAfter(true);
				mImageView.startAnimation(animation);

			}
			// Sets the height on each frame as start + delta × progress; halfway through expanding
			// from 120 px by 160 px gives 200 px.
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					mTextView.setHeight((int) (startHight
							+ deltaHight * interpolatedTime));
				}
			};
			animation.setDuration(durationMillis);
			mTextView.startAnimation(animation);
		}
	}

	/**
	 * Child views of a question row, looked up once per inflated row.
	 */
	static class GroupViewHolder {
		ImageView quetion_avart;
		TextView quetion_name;
		TextView create_time;
		TextView collected;
		TextView question_content;
		View verLine;
	}

	static class ChildViewHolder {
		ImageView quetion_avart;
		TextView quetion_name;
		TextView create_time;
		TextView question_content;
		ImageView turn_over_icon;
		View verLine;

	}
}
