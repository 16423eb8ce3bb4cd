package com.syvotro.android.boot.entity;

/**
 * Paging state: pages count from 1, with a fixed number of items per page.
 */
public class Page {
    private static final int ITEM_PER_PAGE = 20;
    private int currentPage = 1;
    private boolean lastPage;

    public void reset() {
        currentPage = 1;
        lastPage = false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void incrementPage() {
        currentPage++;
    }

    public int getItemPerPage() {
        return ITEM_PER_PAGE;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void reachLastPage() {
        lastPage = true;
    }
}
