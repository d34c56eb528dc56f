/*
 * Mutable settings keyed by code: a title, summary, subject, region and several int values for
 * level, priority, count, limit and offset. Only code and limit can be read back, and no setter
 * checks its argument.
 */
package app.model;

public class RegionSettings {
    private String code;
    private String title;
    private String summary;
    private String subject;
    private String region;
    private int level;
    private int priority;
    private int count;
    /**
     * limit and offset start at 0 and accept any int, including negative values.
     */
    private int limit;
    private int offset;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRegion(String region) {
        this.region = region;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }


    public String getCode() {
        return code;
    }


    public int getLimit() {
        return limit;
    }

}
