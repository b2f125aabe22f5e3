package com.naver.plug.cafe.model;

import java.io.Serializable;

/**
 * A menu (board) of the cafe.
 */
public class Menu implements Serializable {
    public enum Type {
        IMAGES, VIDEOS
    }

    private final int menuId;
    private Type type;
    private String menuName;

    public Menu(int menuId) {
        this.menuId = menuId;
    }

    public int getMenuId() {
        return menuId;
    }
    /** The all-images or all-videos menu of the media tab. */
    public Menu(Type type) {
        this(-1);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
