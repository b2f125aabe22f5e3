package com.naver.plug.moot.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The paging of a lounge list: the parameters that ask for the next page, or none on the last
 * page.
 */
public class Paging {
    public static final Paging FIRST_PAGE = new Paging();

    private Map<String, String> nextParams;

    public Map<String, String> getNextPageParams() {
        return nextParams;
    }

    /** A parameter sent with the next page, e.g. the kind of a list. */
    public void putCustomParams(boolean nextPage, String key, String value) {
        if (nextParams == null) {
            initNext();
        }
        nextParams.put(key, value);
    }

    /** Parameters for the first page. */
    public void initNext() {
        nextParams = new HashMap<>();
    }

    public void reset() {
        nextParams = null;
    }

    public boolean hasNextPage() {
        return nextParams != null;
    }
}
