/*
 * Holds one question's text, author name and cover, creation time and collection state, plus an
 * ordered list of AnswerModel items that can only be appended to and read by index.
 */
package com.mivator.xznx.model;

import java.util.ArrayList;
import java.util.List;

public class QuestionModel extends ModelBase {
    private String content;
    private String user_name;
    private String user_cover;
    private String create_time;
    private int collectedCount;
    /**
     * Stored as an int and accepted as given; nothing here limits it to two values.
     */
    private int isCollected;
    /**
     * Created in the constructor, so the answer methods never see a null list; items keep
     * insertion order and duplicates are kept.
     */
    private List<AnswerModel> answerModelList;

    public QuestionModel() {
        super();
        answerModelList = new ArrayList<AnswerModel>();
    }

    public String getContent() {
        return content;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_cover() {
        return user_cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_cover(String user_cover) {
        this.user_cover = user_cover;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void addAnswerItem(AnswerModel item) {
        answerModelList.add(item);
    }

    public int getAnswerCount() {
        return answerModelList.size();
    }

    /**
     * The index must run from 0 to getAnswerCount() - 1; any other value makes the list throw
     * IndexOutOfBoundsException.
     */
    public AnswerModel getAnswerItem(int i) {
        return answerModelList.get(i);
    }


    public int getCollectedCount() {
        return collectedCount;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setCollectedCount(int collectedCount) {
        this.collectedCount = collectedCount;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }
}
