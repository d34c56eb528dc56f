/*
 * Mutable description of one quiz question: identifiers, texts, a page number, an org.json array
 * of options, a timestamp, a list of answer indexes, flags and a count. Setters assign their
 * arguments directly, so the options array and the answers list stay shared with the caller.
 * description and answers can be set but have no getter. The class does not implement
 * Serializable.
 */
package app.model;

import java.util.List;

import org.json.JSONArray;

public class Question {
    private String code;
    private String name;
    private String description;
    private String type;
    private String status;
    private int page;
    /**
     * Returned by getOptions as the same JSONArray, so appending to it changes this question's
     * options.
     */
    private JSONArray options;
    private long timestamp;
    /**
     * Integer list held by reference and null until setAnswers is called.
     */
    private List<Integer> answers;
    private String explanation;
    private String question;
    private String hint;
    /**
     * required and multiple are primitives, so both read false until set.
     */
    private boolean required;
    private boolean multiple;
    /**
     * Package-private, so other classes in app.model can read or write count directly without
     * going through getCount or setCount.
     */
    int count;

    public int getCount() {
        return count;
    }

    public String getQuestion() {
        return question;
    }

    public JSONArray getOptions() {
        return options;
    }

    public String getName() {
        return name;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getCode() {
        return code;
    }

    public String getHint() {
        return hint;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public int getPage() {
        return page;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOptions(JSONArray options) {
        this.options = options;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setAnswers(List<Integer> answers) {
        this.answers = answers;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }


}
