/*
 * Response wrapper whose data groups one ModelSLH, a list of ModelSLH and a ModelSimpleIdAndName.
 */
package com.mivator.xznx.model;

import java.io.Serializable;
import java.util.List;

public class JsonContact extends JsonBase {
	
	private ModelContact data;
 
	public ModelContact getData() {
		return data;
	}

	public void setData(ModelContact data) {
		this.data = data;
	}

	/**
	 * An inner class, not a static one, so each instance is tied to an enclosing JsonContact. Its
	 * getters return the stored references without copying them.
	 */
	public class ModelContact implements Serializable {

		private ModelSLH cwh;
		
		public ModelSLH getCwh() {
			return cwh;
		}

		public void setCwh(ModelSLH cwh) {
			this.cwh = cwh;
		}

		public ModelSimpleIdAndName getInfo() {
			return info;
		}

		public void setInfo(ModelSimpleIdAndName info) {
			this.info = info;
		}

		public List<ModelSLH> getSlh() {
			return slh;
		}

		public void setSlh(List<ModelSLH> slh) {
			this.slh = slh;
		}

		/**
		 * 管理办
		 */
		private ModelSimpleIdAndName info;
		/**
		 * 商联会
		 */
		private List<ModelSLH> slh;

	}
}
