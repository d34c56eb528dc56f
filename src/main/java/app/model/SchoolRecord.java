/*
 * Mutable record describing a school entry: a name, several counters and positions, a score,
 * subject and region, contact details, a version, a code, a URL, a note, a submit time and an
 * org.json array of options. Setters store values as given with no range or format check, and
 * getters return the stored objects directly. Several fields, such as school, phone, fax, website,
 * limit and submitTime, can be set but not read through any accessor. The class does not implement
 * Serializable.
 */
package app.model;

import org.json.JSONArray;

public class SchoolRecord {
    private String name;
    private int index;
    private int total;
    /**
     * score is the only double in the record; all the counters around it are ints starting at 0.
     */
    private double score;
    private int order;
    private int grade;
    private int quantity;
    private int size;
    private int pages;
    private String subject;
    private String region;
    private String school;
    private String address;
    private String phone;
    private String fax;
    private String website;
    private String email;
    private int version;
    private int limit;
    private String code;
    private String url;
    private String note;
    /**
     * Stored as a plain String, with no parsing or format check.
     */
    private String submitTime;
    /**
     * setOptions and getOptions pass the same JSONArray through, so changes made to the returned
     * array alter this record.
     */
    private JSONArray options;

    public int getTotal() {
        return total;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }


    public int getGrade() {
        return grade;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getIndex() {
        return index;
    }

    public double getScore() {
        return score;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getEmail() {
        return email;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getUrl() {
        return url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCode() {
        return code;
    }

    public JSONArray getOptions() {
        return options;
    }


    public void setSchool(String school) {
        this.school = school;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getVersion() {
        return version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOptions(JSONArray options) {
        this.options = options;
    }

}
