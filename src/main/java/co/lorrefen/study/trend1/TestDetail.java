/*
 * Holds one question for the test screens: its text and four options, an optional image for each,
 * the correct answer and solution, and the user's answer and attempt flag. It does no checking or
 * conversion; every value is returned exactly as set. Fields that have not been set read as null,
 * or as false for attempt.
 */
package co.lorrefen.study.trend1;

/**
 * One question of an online test, with the user's answer and whether it counts as attempted.
 */
public class TestDetail {
    private String questionId;
    /**
     * Has a setter but no getter, so nothing in this class reads it back once set.
     */
    private String testId;
    private String question;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String questionImg;
    private String optionAImg;
    private String optionBImg;
    private String optionCImg;
    private String optionDImg;
    // Read directly by TestAdapter.
    public String answer;
    private String solution;
    private String solutionImg;
    /**
     * Stays null until setUserAnswer is called, so callers comparing it with answer must allow for
     * a question with no answer recorded.
     */
    private String userAnswer;
    /**
     * Independent of userAnswer: setting one does not update the other, so callers must keep the
     * two in step themselves.
     */
    private boolean attempt;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getQuestionImg() {
        return questionImg;
    }

    public void setQuestionImg(String questionImg) {
        this.questionImg = questionImg;
    }

    public String getOptionAImg() {
        return optionAImg;
    }

    public void setOptionAImg(String optionAImg) {
        this.optionAImg = optionAImg;
    }

    public String getOptionBImg() {
        return optionBImg;
    }

    public void setOptionBImg(String optionBImg) {
        this.optionBImg = optionBImg;
    }

    public String getOptionCImg() {
        return optionCImg;
    }

    public void setOptionCImg(String optionCImg) {
        this.optionCImg = optionCImg;
    }

    public String getOptionDImg() {
        return optionDImg;
    }

    public void setOptionDImg(String optionDImg) {
        this.optionDImg = optionDImg;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getSolutionImg() {
        return solutionImg;
    }

    public void setSolutionImg(String solutionImg) {
        this.solutionImg = solutionImg;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public boolean isAttempt() {
        return attempt;
    }

    public void setAttempt(boolean attempt) {
        this.attempt = attempt;
    }
}
