/*
 * Holds one address entry that Gson reads from address_code and address_name; each field is null
 * when its key is absent.
 */
package jp.calsazo.koremana.model;

import com.google.gson.annotations.SerializedName;

/** 【DTO】住所 */
public class AddressDTO {
    @SerializedName("address_code")
    private String addressCode;
    @SerializedName("address_name")
    private String addressName;

    public String getAddressCode() { return addressCode; }

    public String getAddressName() { return addressName; }
}
