package com.mivator.xznx.model;

public class JsonQuestionAnswerNum extends JsonBase {

	/**
	 * Null when the answer has no data object.
	 */
	private QuestionAnswerNum data;

	public QuestionAnswerNum getData() {
		return data;
	}

	/**
	 * How many questions a user asked and how many answers the user gave.
	 */
	public static class QuestionAnswerNum {
		/**
		 * Both counts default to 0 when the answer omits them.
		 */
		private int question_num;
		private int answer_num;

		public int getQuestion_num() {
			return question_num;
		}

		public int getAnswer_num() {
			return answer_num;
		}
	}
}
