/*
 * Wraps a subclass's layout inside a shared shell holding a title bar and a line above it, so a
 * subclass calls setContentView with its own layout and then sets up the bar through the setters
 * here. setContentView must run before any title method, because that is where the bar views are
 * looked up; a setter called earlier hits null fields. Each title setter touches one part of the
 * bar: the center area, the left and right icons, or the right text. A separate path uses the
 * managed-dialog API: dialog id UPLOADDialog builds a horizontal progress dialog kept in a field,
 * onPrepareDialog resets it to zero when it is shown again, and setUploadProgress pushes
 * percentages into it.
 */
package com.mivator.xznx.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivator.xznx.R;

/**
 * 带标题栏的基础Activity
 */
public abstract class ActivityBase extends ActivityMyUM {

    private LinearLayout titlebar;
    /**
     * 标题居中区域
     */
    private LinearLayout linearLayoutCenter;

    /**
     * 标题栏左侧图标
     */
    public ImageView imageViewLeft;

    /**
     * 标题栏右侧图标
     */
    public ImageView imageViewRight;

    /**
     * 标题上面的横线
     */
    View lineView;

    /**
     * 标题栏右侧文字
     */
    private TextView rightTitle;

    /**
     * 总布局 包含标题和内容
     */
    LinearLayout root;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * Dialog id matched by onCreateDialog and onPrepareDialog; passing it to showDialog gives the
     * upload progress dialog.
     */
    public static final int UPLOADDialog = 0x1234;

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the shared shell instead of the requested layout; the requested layout is
        // appended to root at the end of this method, so the content always sits below the title
        // bar.
        super.setContentView(R.layout.activity_base);
        // mContext is only set here, so it stays null until a subclass calls setContentView.
        mContext = this;
        root = (LinearLayout) findViewById(R.id.root);
        lineView = root.findViewById(R.id.title_line_view);
        titlebar = (LinearLayout) root.findViewById(R.id.titlebar);
        linearLayoutCenter = (LinearLayout) root.findViewById(R.id.linearLayoutCenter);
        imageViewLeft = (ImageView) root.findViewById(R.id.imageViewLeft);
        imageViewRight = (ImageView) root.findViewById(R.id.imageViewRight);
        rightTitle = (TextView) root.findViewById(R.id.title_right_tview);
        // Inflating with a null parent drops the content root's own layout_ attributes, so
        // explicit MATCH_PARENT params are passed to make it fill the rest of root.
        root.addView(this.getLayoutInflater().inflate(layoutResID, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * 设置隐藏标题
     * 
     * @param gone
     */
    public void inVisibleTitle(boolean gone) {
        // Only hides; passing false does not bring the bar back, because there is no branch that
        // makes it visible.
        if (gone) {
            titlebar.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * 修改标题背景颜色
     * 
     * @param color
     */
    public void setTitleBackgroudColor(int color) {
        titlebar.setBackgroundColor(color);
    }

    /**
     * 设置标题为默认颜色
     */
    protected void setTitleBackgroudDefaultColor() {
        // Fixed RGB colour used as the standard title bar background by subclasses that call this.
        setTitleBackgroudColor(Color.rgb(58, 149, 84));
    }

    /**
     * 隐藏标题
     */
    protected void onGoneTitlebar() {
        titlebar.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    /**
     * 显示右侧标题
     * 
     * @param title
     * @param listener
     */
    public void showRightTitle(String title, View.OnClickListener listener) {
        // A null title leaves the right text, its visibility and its listener untouched.
        if (title != null) {
            rightTitle.setText(title);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setOnClickListener(listener);
        }
    }

    /**
     * 显示右侧标题
     * 
     * @param titleId
     * @param listener
     */
    public void showRightTitle(int titleId, View.OnClickListener listener) {
        // Resource ids are positive, so 0 or a negative value counts as no title and changes
        // nothing.
        if (titleId > 0) {
            rightTitle.setText(titleId);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题的默认布局(居中区域内是一个textview)
     * 
     * @param title
     */
    protected void setTitleCenterDefaultView(int title) {
        // Resolves the string resource and delegates to the String overload, which adds the
        // finish-on-click listener.
        String strtitle = this.getResources().getText(title).toString();
        this.setTitleCenterDefaultView(strtitle);
    }

    /**
     * The default title closes the activity when tapped, so the title itself works as a back
     * button.
     */
    protected void setTitleCenterDefaultView(String title) {
        TextView tview = (TextView) this.getLayoutInflater().inflate(R.layout.common_title_title, null);
        tview.setText(title);
        tview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityBase.this.finish();
            }
        });
        setTitleCenterLinearLayout(tview);
    }

    protected void setTitleCenterDefaultView(int title, View.OnClickListener listener) {
        String strtitle = this.getResources().getText(title).toString();
        this.setTitleCenterDefaultView(strtitle, listener);
    }

    /**
     * Same as the String overload above, except the caller's listener replaces the finish-on-click
     * behaviour.
     */
    protected void setTitleCenterDefaultView(String title, View.OnClickListener listener) {
        TextView tview = (TextView) this.getLayoutInflater().inflate(R.layout.common_title_title, null);
        tview.setText(title);
        tview.setOnClickListener(listener);
        setTitleCenterLinearLayout(tview);
    }

    /**
     * 设置标题中心视图为任意View
     * 
     * @param view
     */
    public void setTitleCenterLinearLayout(View view) {
        // Clearing first keeps at most one view in the center area, so repeated calls replace the
        // title instead of stacking views.
        linearLayoutCenter.removeAllViews();
        linearLayoutCenter.addView(view, 0);
    }

    /**
     * 设置标题左侧图片
     * 
     * @param titleimage
     * @param listener
     */
    public void setTitleLeftImage(int titleimage, View.OnClickListener listener) {
        // The listener is only attached when an image id is given; with 0 the icon keeps its
        // previous image and listener.
        if (titleimage > 0) {
            imageViewLeft.setImageResource(titleimage);
            imageViewLeft.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题右侧图片
     * 
     * @param titleimage
     * @param listener
     */
    public void setTitleRightImage(int titleimage, View.OnClickListener listener) {
        if (titleimage > 0) {
            imageViewRight.setImageResource(titleimage);
            imageViewRight.setOnClickListener(listener);
        }
    }

    /**
     * 上传进度对话框
     */
    private ProgressDialog mProgressDialog;

    /**
     * Called by the framework the first time showDialog(UPLOADDialog) is used; the dialog is
     * stored in mProgressDialog so setUploadProgress can reach it. Touches outside do not close it
     * and its bar runs from 0 to 100.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == UPLOADDialog) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("数据上传中");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.show();
            return mProgressDialog;
        }

        return super.onCreateDialog(id, args);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The framework keeps the dialog after its first creation, so this resets the bar to 0
        // each time it is shown again for a new upload.
        if (id == UPLOADDialog) {
            mProgressDialog.setProgress(0);

        }
    }

    /**
     * 设置上传进度
     * 
     * @param perctent
     */
    public void setUploadProgress(int perctent) {
        // Ignored until the upload dialog has been created at least once; values use the 0 to 100
        // scale set in onCreateDialog.
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(perctent);
        }
    }

}
