/*
 * Group of Question objects with a name, a code and a level. The fields are package-private, so
 * other app.model classes can access them directly as well as through the accessors. quizzes stays
 * null until setQuizzes is called.
 */
package app.model;

import java.util.ArrayList;

public class Unit {
    String name;
    String code;
    int level;
    ArrayList<Question> quizzes;

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLevel() {
        return level;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public String getCode() {
        return code;
    }

    public void setQuizzes(ArrayList<Question> quizzes) {
        this.quizzes = quizzes;
    }

    public ArrayList<Question> getQuizzes() {
        return quizzes;
    }
}
