/*
 * Groups a text sticker's TextView with its text, a font position and a colour int, all set
 * together by the single constructor, so there is no empty constructor. The text and colour are
 * separate fields from the view: setmText and setmColor only update this object and do not touch
 * the TextView.
 */
package com.vellavik.model;

import android.widget.TextView;

public class TextStickerModel {
    public TextView mTextView;
    public String mText;
    public int mFontPosition;
    public int mColor;

    public TextStickerModel(TextView mTextView, String mText, int mFontPosition, int mColor) {
        this.mTextView = mTextView;
        this.mText = mText;
        this.mFontPosition = mFontPosition;
        this.mColor = mColor;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public int getmFontPosition() {
        return mFontPosition;
    }

    public void setmFontPosition(int mFontPosition) {
        this.mFontPosition = mFontPosition;
    }

    public int getmColor() {
        return mColor;
    }

    public void setmColor(int mColor) {
        this.mColor = mColor;
    }
}
