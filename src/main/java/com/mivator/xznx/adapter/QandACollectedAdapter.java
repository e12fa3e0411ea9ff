/*
 * Binds the user's collected questions and their answers to an expandable list, with one group row
 * per question and one child row per answer. Group rows carry a delete icon whose click is
 * forwarded, with the row's position and question id, to an OnDeleteItemClickListener set from
 * outside; removeItem then drops a question and rebinds. Rows are recycled through holders in view
 * tags, and each bind rewrites all shown fields. Answer rows start clamped to maxLine lines, show
 * an arrow when layout reveals more, and a MyTurnListener animates height and arrow rotation on
 * click.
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

/**
 * 收藏的问答列表
 * 分组项带有删除按钮
 */
public class QandACollectedAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Owned by the adapter: the caller's items are added in, not kept as the same list.
	 */
	private List<QuestionModel> tasks = new ArrayList<QuestionModel>();
	private LayoutInflater mInflater;
	private String question, answer;
	/**
	 * Collapsed height of answer text in lines; also the line count the text must exceed before
	 * the expand arrow is shown.
	 */
	private int maxLine = 3;
	/**
	 * Null until setOnDeleteItemClickListener is called; delete clicks are ignored while it is
	 * null.
	 */
	private OnDeleteItemClickListener mOnDeleteItemClickListener;

	public QandACollectedAdapter(Context conext, List<QuestionModel> tasks) {
		this.tasks.addAll(tasks);
		this.context = conext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		question = context.getString(R.string.question);
        answer = context.getString(R.string.answer) ;
	}

	public void setOnDeleteItemClickListener(OnDeleteItemClickListener mOnDeleteItemClickListener){
		this.mOnDeleteItemClickListener = mOnDeleteItemClickListener;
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
	/**
	 * Later groups shift down by one: removing position 2 of 5 makes the old position 3 become 2,
	 * and the notify rebinds rows so their delete listeners capture the new positions.
	 */
	public void removeItem(int position){
		tasks.remove(position);
		QandACollectedAdapter.this.notifyDataSetChanged();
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
		final  QuestionModel mainTask = tasks.get(groupPosition);
		// First use of a row inflates it and looks up its children once; recycled rows reuse the
		// holder stored in the tag.
		if(convertView == null){
			 convertView = mInflater.inflate(
					R.layout.question_collected_item, parent, false);
			 holder = new GroupViewHolder();
			holder.quetion_avart = (ImageView) convertView.findViewById(R.id.quetion_avart);
			holder.quetion_name = (TextView) convertView.findViewById(R.id.quetion_name);
			holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.delete);
			holder.question_content = (TextView)convertView.findViewById(R.id.question_content);
			holder.verLine = convertView.findViewById(R.id.verLine);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
			holder.quetion_name.setText(mainTask.getUser_name());
			holder.create_time.setText(mainTask.getCreate_time()+ " " +question);
			// A new listener per bind captures this row's position and question id; the adapter
			// does not remove anything itself, it only reports the click.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnDeleteItemClickListener != null)
						mOnDeleteItemClickListener.onDeleteClick(groupPosition,mainTask.getId());
				}
			});
			holder.question_content.setText(Html.fromHtml(mainTask.getContent()));
		// The avatar address is a fixed host prefix plus the user's cover path, requested at a
		// quarter of the screen's width and height.
		BitmapDispalyHelper.displayImageFromIntent(holder.quetion_avart, "http://www.portal.example/"+ mainTask.getUser_cover(), CommonField.displayWidth/4, CommonField.displayHeight/4);
		// The separator shows under a question only when it has no answers; otherwise the last
		// answer row draws it.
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
		if(convertView == null){
			 convertView = mInflater.inflate(
					R.layout.answer_item, parent, false);
			 holder = new ChildViewHolder();
			holder.quetion_avart =  (ImageView) convertView.findViewById(R.id.quetion_avart);
			holder.quetion_name = (TextView) convertView.findViewById(R.id.quetion_name);
			holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holder.verLine = convertView.findViewById(R.id.verLine);
			holder.question_content = (TextView)convertView.findViewById(R.id.question_content);
			holder.turn_over_icon = (ImageView) convertView
					.findViewById(R.id.turn_over_icon);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}

		holder.quetion_name.setText(subTask.getUser_name());
        holder.create_time.setText(subTask.getCreate_time()+ " " + answer);
        holder.question_content.setText(Html.fromHtml(subTask.getContent()));
		BitmapDispalyHelper.displayImageFromIntent(holder.quetion_avart, "http://www.portal.example/"+ subTask.getUser_cover(), CommonField.displayWidth/4, CommonField.displayHeight/4);
		// With 4 answers, only child 3 shows the separator, closing the block.
		if(childPosition == getChildrenCount(groupPosition)-1){
			holder.verLine.setVisibility(View.VISIBLE);
		}else{
			holder.verLine.setVisibility(View.GONE);
		}
		// Resets to the collapsed height on each bind; a 40 px line height gives 120 px, so a row
		// that was expanded before recycling starts short.
		holder.question_content.setHeight(holder.question_content.getLineHeight() * maxLine);
		//需要延迟等view和数据准备完毕，才能再运行run中的方法，否则view为空，判断不出行数。
		// The line count is known only after layout, so the arrow check is posted to run after the
		// view is laid out.
		holder.question_content.post(new Runnable() {

            @Override
            public void run() {
            	// The arrow appears only when the text needs more than maxLine lines, for example
            	// 6 lines against 3.
            	holder.turn_over_icon
    					.setVisibility( holder.question_content.getLineCount() > maxLine ? View.VISIBLE
    							: View.GONE);

            }
        });


		// A fresh listener per bind means a recycled row's toggle state restarts as collapsed, so
		// its arrow is turned back to collapsed too.
		holder.turn_over_icon.clearAnimation();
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
			// Sets the height on each frame as start + delta × progress; a quarter of the way
			// through expanding from 120 px by 120 px gives 150 px.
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
	 * Child views of a collected question row, including the delete icon.
	 */
	static class GroupViewHolder {
		ImageView quetion_avart;
		TextView quetion_name;
		TextView create_time;
		ImageView delete;
		TextView question_content;
		View verLine;
	}
    static class ChildViewHolder{
		ImageView quetion_avart;
		TextView quetion_name;
		TextView create_time;
		TextView question_content;
		ImageView turn_over_icon;
        View verLine;

    }
	/**
	 * position is the group index at bind time; questionId is the question's model id.
	 */
	public  interface OnDeleteItemClickListener{
		void onDeleteClick(int position, int questionId);
	}
	
}
