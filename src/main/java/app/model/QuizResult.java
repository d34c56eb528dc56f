/*
 * Mutable record of one quiz outcome: a name, the Question it refers to, a timestamp, a list of
 * scores, an attempt count and a duration. Setters store objects as given, and the result Question
 * has no getter.
 */
package app.model;

import java.util.List;

public class QuizResult {
    private String name;
    /**
     * Holds the Question object itself, so later changes to that Question are seen through this
     * result too.
     */
    private Question result;
    private long timestamp;
    /**
     * Returned by getScores as the same list that was passed in, and null until set.
     */
    private List<Integer> scores;
    private int attempts;
    private int duration;

    public void setName(String name) {
        this.name = name;
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getDuration() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setResult(Question result) {
        this.result = result;
    }

    public String getName() {
        return name;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setScores(List<Integer> list) {
        this.scores = list;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public List<Integer> getScores() {
        return scores;
    }
}
