package com.mivator.xznx.adapter.app2;

/**
 * The callback a simple adapter hands each row to.
 */
public abstract class BaseCallbackAdapter {

	public interface AdapterInter {
		/**
		 * obj is getItem(position) for that row.
		 */
		void covertView(SimpleAdapterHolder holder, int position, Object obj);
	}
}
