/*
 * Holds the swipe-menu setup for a collected-items list: a creator that adds one delete item per
 * row and a menu click handler that sends index 0 to doDeleteItem. It builds no view, so the
 * creator and this listener take effect only once they are set on a SwipeMenuListView. It extends
 * the platform android.app.Fragment rather than the support one.
 */
package com.mivator.xznx.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.mivator.xznx.R;
import com.mivator.xznx.swipemenulistview.SwipeMenu;
import com.mivator.xznx.swipemenulistview.SwipeMenuCreator;
import com.mivator.xznx.swipemenulistview.SwipeMenuItem;
import com.mivator.xznx.swipemenulistview.SwipeMenuListView;

public class FragementBaseCollected extends Fragment implements SwipeMenuListView.OnMenuItemClickListener{
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getActivity());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x57,
                    0x57)));
            deleteItem.setTitleSize(18);
            // 90 dp converted for the screen density, for example 180 px at density 2.0.
            deleteItem.setWidth(dp2px(90));
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setTitle(getResources().getString(R.string.purchase_delete));
            menu.addMenuItem(deleteItem);
        }
    };

    private void doDeleteItem(int position, SwipeMenu menu, int index) {
      
       
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		 switch (index) {
         case 0:
             doDeleteItem(position, menu, index);
             break;
     }
	}
}
