package com.mivator.xznx.api.v2.model;

/**
 * One row of the article list; Moshi fills the fields from the JSON keys of the same names.
 */
public class Article {
    /**
     * Keys missing from the JSON leave id at 0 and the texts null.
     */
    private int id;
    private String title;
    private String summary;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
