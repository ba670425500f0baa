package co.lorrefen.study.trend1;

import java.io.Serializable;

/**
 * One subject of a test: its name, how many questions it has, and how many were answered
 * correctly. Travels in intent extras, hence Serializable.
 */
public class TestCategoryDetail implements Serializable {
    private String category;
    private int questionsNo;
    private int correct;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getQuestionsNo() {
        return questionsNo;
    }

    public void setQuestionsNo(int questionsNo) {
        this.questionsNo = questionsNo;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
}
