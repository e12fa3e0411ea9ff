/*
 * Response wrapper whose data lists ModelMyCollect entries, each pairing a count with a channel
 * id.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonMyCollect extends JsonBase {

	private List<ModelMyCollect> data;

	public List<ModelMyCollect> getData() {
		return data;
	}

	public void setData(List<ModelMyCollect> data) {
		this.data = data;
	}

	/**
	 * An inner class tied to an enclosing JsonMyCollect; both of its int fields read 0 until set.
	 */
	public class ModelMyCollect {
		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		/**
		 * 数量
		 */
		private int num;

		public int getChannel_id() {
			return channel_id;
		}

		public void setChannel_id(int channel_id) {
			this.channel_id = channel_id;
		}

		/**
		 * 频道id
		 */
		private int channel_id;
	}
}
