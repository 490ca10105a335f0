/*
 * Holds one radio row's id, title, city and image value as MainActivity.radios reads them. The
 * fields are set once in the constructor and are only read after that.
 */
package ru.alrania.allradios;

/**
 * One row of the radio table as RadiosAdapter shows it.
 */
public class Radio {
    private int id;
    private String title;
    private String city;
    private String img;

    public Radio(int id, String title, String city, String img) {
        this.id = id;
        this.title = title;
        this.city = city;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public String getImg() {
        return img;
    }
}
