/*
 * Holds an immutable id and name pair, both strings, and round-trips them through a Parcel in
 * id-then-name order.
 */
package jp.calsazo.koremana.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 【DTO】都道府県 */
public class PrefecturesDTO extends DTO {
    private final String id;
    private final String name;

    public PrefecturesDTO(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
    }

    public static final Parcelable.Creator<PrefecturesDTO> CREATOR = new Parcelable.Creator<PrefecturesDTO>() {
        @Override
        public PrefecturesDTO createFromParcel(Parcel in) { return new PrefecturesDTO(in.readString(), in.readString()); }

        @Override
        public PrefecturesDTO[] newArray(int size) { return new PrefecturesDTO[size]; }
    };
}
