/*
 * Carries a pack's identity, its tray file name, its sticker list and two flags, and flattens all
 * of them into a Parcel so a pack can pass between screens. The public constructor starts with an
 * empty sticker list. Callers fill that list through getStickers, which hands out the field itself
 * rather than a copy. They set the tray name and the published flag afterwards. isWhitelisted has
 * no setter, so a pack made by the public constructor keeps it false; only unparcelling can bring
 * in true.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack as stored with Hawk and handed between screens. Its files live in
 * filesDir/&lt;identifier&gt;/.
 */
public class StickerPack implements Parcelable {

    private final String identifier;
    private final String name;
    private final String publisher;
    private String trayImageFile;
    private final List<Sticker> stickers;
    private boolean published;
    private boolean isWhitelisted;

    public StickerPack(String identifier, String name, String publisher) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.stickers = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side but not the other shifts every later read.
     */
    private StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        published = in.readByte() != 0;
        isWhitelisted = in.readByte() != 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeTypedList(stickers);
        // Each boolean travels as one byte, 1 for true and 0 for false, and reads back as true for
        // any nonzero byte.
        dest.writeByte((byte) (published ? 1 : 0));
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
