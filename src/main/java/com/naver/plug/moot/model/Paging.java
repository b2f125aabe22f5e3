package com.naver.plug.moot.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The paging of a lounge list: the parameters that ask for the next page, or none on the last
 * page.
 */
public class Paging {
    private Map<String, String> nextParams;

    public Map<String, String> getNextPageParams() {
        return nextParams;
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
