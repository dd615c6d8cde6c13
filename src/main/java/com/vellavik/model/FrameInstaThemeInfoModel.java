/*
 * Describes the layout of a frame: its overall width and height, an image reference, an image
 * count, a template value, and up to five image slots, each given as an x, y, width and height.
 * Every value is kept as a String, so code that positions images must parse them into numbers and
 * handle null or non-numeric text itself; nothing here checks them. Slots are fixed numbered
 * fields rather than a list, so slot n is read through getXn, getYn, getWidthn and getHeightn. A
 * sixth slot would need four more fields and their accessors.
 */
package com.vellavik.model;

public class FrameInstaThemeInfoModel {
    /**
     * Overall frame size, also stored as strings.
     */
    public String  frameWidth;
    public String  frameHeight;
    public String  image;
    /**
     * Image count as text; nothing here ties it to how many of the five slots hold values.
     */
    public String  total_image;
    public String  template;
    /**
     * First slot: x1 and y1 give its position and width1 and height1 its size, all unparsed
     * strings; slots 2 to 5 follow the same four-field pattern.
     */
    public String  x1;
    public String  y1;
    public String  width1;
    public String  height1;
    public String  x2;
    public String  y2;
    public String  width2;
    public String  height2;
    public String  x3;
    public String  y3;
    public String  width3;
    public String  height3;
    public String  x4;
    public String  y4;
    public String  width4;
    public String  height4;
    /**
     * Fifth and last slot; a layout that sets fewer slots leaves the higher ones null, since the
     * constructor assigns nothing.
     */
    public String  x5;
    public String  y5;
    public String  width5;
    public String  height5;

    /**
     * Leaves every field null; values arrive only through the setters or direct field writes.
     */
    public FrameInstaThemeInfoModel(){

    }

    public String getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(String frameWidth) {
        this.frameWidth = frameWidth;
    }

    public String getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(String frameHeight) {
        this.frameHeight = frameHeight;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public String getTotal_image() {
        return total_image;
    }

    public void setTotal_image(String total_image) {
        this.total_image = total_image;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }



    public String getX1() {
        return x1;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public String getY1() {
        return y1;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }


    public String getWidth1() {
        return width1;
    }

    public void setWidth1(String width1) {
        this.width1 = width1;
    }


    public String getHeight1() {
        return height1;
    }

    public void setHeight1(String height1) {
        this.height1 = height1;
    }


    public String getX2() {
        return x2;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }


    public String getY2() {
        return y2;
    }

    public void setY2(String y2) {
        this.y2 = y2;
    }


    public String getWidth2() {
        return width2;
    }

    public void setWidth2(String width2) {
        this.width2 = width2;
    }


    public String getHeight2() {
        return height2;
    }

    public void setHeight2(String height2) {
        this.height2 = height2;
    }


    public String getX3() {
        return x3;
    }

    public void setX3(String x3) {
        this.x3 = x3;
    }


    public String getY3() {
        return y3;
    }

    public void setY3(String y3) {
        this.y3 = y3;
    }


    public String getWidth3() {
        return width3;
    }

    public void setWidth3(String width3) {
        this.width3 = width3;
    }


    public String getHeight3() {
        return height3;
    }

    public void setHeight3(String height3) {
        this.height3 = height3;
    }


    public String getX4() {
        return x4;
    }

    public void setX4(String x4) {
        this.x4 = x4;
    }


    public String getY4() {
        return y4;
    }

    public void setY4(String y4) {
        this.y4 = y4;
    }


    public String getWidth4() {
        return width4;
    }

    public void setWidth4(String width4) {
        this.width4 = width4;
    }


    public String getHeight4() {
        return height4;
    }

    public void setHeight4(String height4) {
        this.height4 = height4;
    }



    public String getX5() {
        return x5;
    }

    public void setX5(String x5) {
        this.x5 = x5;
    }


    public String getY5() {
        return y5;
    }

    public void setY5(String y5) {
        this.y5 = y5;
    }


    public String getWidth5() {
        return width5;
    }

    public void setWidth5(String width5) {
        this.width5 = width5;
    }


    public String getHeight5() {
        return height5;
    }

    public void setHeight5(String height5) {
        this.height5 = height5;
    }
}
