/*
 * Describes one slide by id, sort type, cover and title.
 */
package com.mivator.xznx.model;

public class ModelConsultingSlide extends ModelBase {
    /**
     * The class keeps its own id here, and its getId and setId overrides use this field rather
     * than any id storage ModelBase may keep.
     */
    private int id;

    public int getSort_type() {
        return sort_type;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int sort_type;
    private String cover;
    private String title;

    @Override
    public int getId() {
        return this.id;
    }
}
