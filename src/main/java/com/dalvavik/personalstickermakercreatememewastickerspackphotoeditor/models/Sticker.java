/*
 * Lets a sticker travel inside a parcelled pack, writing its file name and then its emoji list.
 * The parcel constructor must read them in that same order.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a pack: its file name in the pack's folder and the emojis WhatsApp asks for.
 */
public class Sticker implements Parcelable {

    private final String imageFileName;
    private final List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        // The given list is stored as is, so later changes by the caller show here.
        this.emojis = emojis;
    }

    private Sticker(Parcel in) {
        imageFileName = in.readString();
        // Reading from a parcel always gives a new ArrayList, never null.
        emojis = new ArrayList<>();
        in.readStringList(emojis);
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
