package jp.calsazo.koremana.model;

/** An entry of the address spinner; a null id is the "please choose" row. */
public class AddressSelectionDTO {
    private final String id;
    private final String name;

    public AddressSelectionDTO(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }
}
