/*
 * Filters and sorts a list on a background handler and delivers the result to a listener on the UI
 * thread, with subclasses supplying the keyword match and the sort. Callers set the list and the
 * listener, then call searchAndSortKeywordUsers for a keyword, or soft to sort without one. Both
 * schedule a runnable after a delay, and a newer request cancels a pending one. The runnable reads
 * the volatile keyword and handler at run time, so the latest keyword is the one used.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.manager.interfaceclass.BackgroundHandler;
import com.drabefen.manager.interfaceclass.BaseUiHandler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 多线程，异步进行列表排序与搜索的工具类
 */
public abstract class BaseSoftUtils<T> {

    /**
     * Sent to the listener with each result: true after a keyword search, false after soft. It is
     * read when the UI runnable is posted.
     */
    private boolean isSearch = false;
    private SoftListListener<T> listListener;
    private Activity activity;
    private volatile BackgroundHandler backgroundHandler;
    private volatile BaseUiHandler uiHandler;
    private List<T> sortList;
    private volatile String keyword;

    /**
     * Both runnables share one run body. Keeping them as separate objects lets a state-change
     * request be cancelled without touching a pending click search.
     */
    private BaseSoftUtils<T>.SearchAndSortKeywordUsersRunnable keywordUsersStateChangeRunnable = new SearchAndSortKeywordUsersRunnable(false);
    private BaseSoftUtils<T>.SearchAndSortKeywordUsersRunnable keywordUsersSearchClickRunnable = new SearchAndSortKeywordUsersRunnable(true);

    BaseSoftUtils(Activity activity) {
        this.activity = activity;
        createHandler();
    }

    /**
     * The handlers are created only once, and the UI handler holds the activity only through a
     * weak reference.
     */
    private void createHandler() {
        if (backgroundHandler == null) {
            backgroundHandler = BackgroundHandler.newInstance();
            uiHandler = new BaseUiHandler(new WeakReference<>(activity));
        }
    }

    public abstract List<T> findKeyWordUsers(List<T> sortList, String keyword);

    private List<T> getSortKeywordUsers(List<T> sortedUsers, String keyword, boolean isSortUserName) {
        List<T> keywordList = findKeyWordUsers(sortedUsers, keyword);
        return sortUserList(keywordList, isSortUserName);
    }

    private boolean isSortUserName() {
        // Lists under 200 items are also sorted by user name: 150 items gives true, 200 gives
        // false.
        return sortList.size() < 200;
    }

    public void searchAndSortKeywordUsers(String keyword, long delayMillis, boolean isClickSearch) {
        // The keyword is stored in lower case and must not be null.
        this.keyword = keyword.toLowerCase();
        isSearch = true;
        if (backgroundHandler == null) {
            return;
        }
        // A click search cancels both pending runnables. A state-change request replaces only the
        // pending state-change runnable, so an earlier click search still runs.
        if (isClickSearch) {
            backgroundHandler.removeCallbacks(keywordUsersSearchClickRunnable);
            backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
            backgroundHandler.postDelayed(keywordUsersSearchClickRunnable, delayMillis);
        } else {
            backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
            backgroundHandler.postDelayed(keywordUsersStateChangeRunnable, delayMillis);
        }
    }

    public void setListListener(SoftListListener<T> listListener) {
        this.listListener = listListener;
    }

    public void setSortList(List<T> sortList) {
        this.sortList = sortList;
    }

    public void soft() {
        // An empty keyword is passed on to findKeyWordUsers, so the subclass decides how an empty
        // filter behaves.
        keyword = "";
        isSearch = false;
        if (backgroundHandler == null) {
            return;
        }
        backgroundHandler.removeCallbacks(keywordUsersSearchClickRunnable);
        backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
        backgroundHandler.postDelayed(keywordUsersSearchClickRunnable, 100);
    }

    public abstract List<T> sortUserList(List<T> sortList, boolean isSortUserName);

    private class SearchAndSortKeywordUsersRunnable implements Runnable {
        boolean isClickSearch;

        SearchAndSortKeywordUsersRunnable(boolean isClickSearch) {
            this.isClickSearch = isClickSearch;
        }

        @Override
        public void run() {
            BaseUiHandler uiHandler = BaseSoftUtils.this.uiHandler;
            String keyword = BaseSoftUtils.this.keyword;
            // Nothing is posted when the list is missing or empty, so the listener keeps its
            // previous contents.
            if (uiHandler == null || keyword == null || sortList == null || sortList.isEmpty()) {
                return;
            }
            boolean isSortUserName = isSortUserName();
            // 返回排序和搜索后的用户
            final List<T> sortedKeywordUsers = getSortKeywordUsers(sortList, keyword, isSortUserName);
            // listListener must be set before this UI runnable runs.
            uiHandler.postEx(new BaseUiHandler.UiRunnable() {
                @Override
                public void runOnUiThread() {
                    // 在主线程更新列表， 并刷新状态
                    listListener.refreshUserList(sortedKeywordUsers, isSearch);
                }
            });
        }
    }

    public interface SoftListListener<T> {
        void refreshUserList(List<T> sortedList, boolean isSearch);
    }

}
