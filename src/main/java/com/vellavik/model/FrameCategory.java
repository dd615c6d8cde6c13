/*
 * Pairs a category name with an integer id; the no-argument constructor leaves the name null and
 * the id 0 until the setters run.
 */
package com.vellavik.model;

public class FrameCategory {
    public String  Cat_Name;
    public int  Id;

    public FrameCategory(){

    }

    public String getCat_Name() {
        return Cat_Name;
    }

    public void setCat_Name(String cat_Name) {
        this.Cat_Name = cat_Name;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

}
