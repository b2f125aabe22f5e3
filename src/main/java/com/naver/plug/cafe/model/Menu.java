package com.naver.plug.cafe.model;

import java.io.Serializable;

/**
 * A menu (board) of the cafe.
 */
public class Menu implements Serializable {
    private final int menuId;

    public Menu(int menuId) {
        this.menuId = menuId;
    }

    public int getMenuId() {
        return menuId;
    }
}
