package ru.alrania.allradios;

/**
 * One row of the category table as GenresAdapter shows it.
 */
public class Genre {
    private int id;
    private String title;
    private String img;

    public Genre(int id, String title, String img) {
        this.id = id;
        this.title = title;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
