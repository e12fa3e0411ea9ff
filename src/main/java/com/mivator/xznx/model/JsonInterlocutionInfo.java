/*
 * Response wrapper whose data pairs one question with its list of answers.
 */
package com.mivator.xznx.model;

import java.io.Serializable;
import java.util.List;

public class JsonInterlocutionInfo extends JsonBase {
	private ModelInterlocutionData data;

	public ModelInterlocutionData getData() {
		return data;
	}

	public void setData(ModelInterlocutionData data) {
		this.data = data;
	}

	/**
	 * An inner class, so each instance belongs to an enclosing JsonInterlocutionInfo. question is
	 * a single ModelQuestion, and answer is a list that stays null until set.
	 */
	public class ModelInterlocutionData implements Serializable {
		private ModelQuestion question;
		private List<ModelAnswer> answer;

		public ModelQuestion getQuestion() {
			return question;
		}

		public void setQuestion(ModelQuestion question) {
			this.question = question;
		}

		public List<ModelAnswer> getAnswer() {
			return answer;
		}

		public void setAnswer(List<ModelAnswer> answer) {
			this.answer = answer;
		}

	}

}
