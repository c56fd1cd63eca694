/*
 * Keeps two listener registries for room users. The first is a list of user-count listeners. The
 * second is a table keyed by single-bit update types 1 through 16384. A state listener whose mask
 * covers several bits is added to the entry for each of those bits, in the posting or main list
 * chosen by its thread mode. Both registries use CopyOnWriteArrayList, so code iterating them to
 * deliver events sees a snapshot while listeners are added or removed. clear empties every list
 * but keeps the 15 type entries.
 */
package com.drabefen.manager.model;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UserHelper {

    /**
     * Keys are exact powers of two, so a combined value such as 3 finds no entry.
     */
    private Map<Integer, UserListenerParam> listenersMap;

    private CopyOnWriteArrayList<UserCountChangedListener> userCountChangedListeners;

    /**
     * Package-private; the table is fully built before the constructor returns.
     */
    UserHelper() {
        userCountChangedListeners = new CopyOnWriteArrayList<>();
        initListenersMap();
    }

    // 按位定义的用户状态更新类型，每种类型对应一组监听器
    @SuppressLint("UseSparseArrays")
    private void initListenersMap() {
        // Capacity 36 at the default 0.75 load factor holds 27 entries without resizing, and the
        // table uses 15. The lint suppression covers the suggestion to use SparseArray for int
        // keys.
        listenersMap = new HashMap<>(36);
        // One entry per bit, from 1<<0 to 1<<14.
        listenersMap.put(1, new UserListenerParam());
        listenersMap.put(2, new UserListenerParam());
        listenersMap.put(4, new UserListenerParam());
        listenersMap.put(8, new UserListenerParam());
        listenersMap.put(16, new UserListenerParam());
        listenersMap.put(32, new UserListenerParam());
        listenersMap.put(64, new UserListenerParam());
        listenersMap.put(128, new UserListenerParam());
        listenersMap.put(256, new UserListenerParam());
        listenersMap.put(512, new UserListenerParam());
        listenersMap.put(1024, new UserListenerParam());
        listenersMap.put(2048, new UserListenerParam());
        listenersMap.put(4096, new UserListenerParam());
        listenersMap.put(8192, new UserListenerParam());
        listenersMap.put(16384, new UserListenerParam());
    }

    /**
     * contains uses equals, so a listener equal to one already present is not added twice.
     */
    public void addUserCountChangedListener(UserCountChangedListener userCountChangedListener) {
        if (!userCountChangedListeners.contains(userCountChangedListener)) {
            userCountChangedListeners.add(userCountChangedListener);
        }
    }

    void addUserStateUpdateListener(UserStateUpdateListener userStateUpdateListener) {
        if (userStateUpdateListener == null) {
            return;
        }
        for (Map.Entry<Integer, UserListenerParam> entry : listenersMap.entrySet()) {
            int updateType = entry.getKey();
            // For example, mask 5 (1|4) puts the listener under keys 1 and 4; bits above 16384
            // have no entry and are ignored.
            if ((updateType & userStateUpdateListener.updateTypeMask) != 0) {
                UserListenerParam listenerParam = entry.getValue();
                List<UserStateUpdateListener> listenerList;
                if (userStateUpdateListener.threadMode == UserStateUpdateListener.ThreadMode.POSTING) {
                    if (listenerParam.postingListeners.contains(userStateUpdateListener)) {
                        // This return leaves the whole method, not just this entry, so a repeated
                        // add stops at the first covered entry that already holds the listener.
                        return;
                    }
                    listenerList = listenerParam.postingListeners;
                } else {
                    if (listenerParam.mainListeners.contains(userStateUpdateListener)) {
                        return;
                    }
                    listenerList = listenerParam.mainListeners;
                }
                listenerList.add(userStateUpdateListener);
            }
        }
    }

    /**
     * The type entries remain, so listeners can be registered again right away.
     */
    void clear() {
        userCountChangedListeners.clear();
        for (Map.Entry<Integer, UserListenerParam> entry : listenersMap.entrySet()) {
            UserListenerParam listenerParam = entry.getValue();
            listenerParam.postingListeners.clear();
            listenerParam.mainListeners.clear();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the registry.
     */
    public List<UserCountChangedListener> getUserCountChangedListeners() {
        return userCountChangedListeners;
    }

    /**
     * Returns null for any key that is not one of the 15 single bits.
     */
    UserListenerParam getUserListenerParamByType(int updateType) {
        return listenersMap.get(updateType);
    }

    public void removeUserCountChangedListener(UserCountChangedListener userCountChangedListener) {
        userCountChangedListeners.remove(userCountChangedListener);
    }

    /**
     * Locates the lists with the listener's own mask and mode, which never change after
     * construction, so it reaches the same lists add used. Unlike add, it does not guard against
     * null.
     */
    void removeUserStateUpdateListener(UserStateUpdateListener userStateUpdateListener) {
        for (Map.Entry<Integer, UserListenerParam> entry : listenersMap.entrySet()) {
            int updateType = entry.getKey();
            if ((updateType & userStateUpdateListener.updateTypeMask) != 0) {
                UserListenerParam listenerParam = entry.getValue();
                List<UserStateUpdateListener> listenerList =
                        userStateUpdateListener.threadMode == UserStateUpdateListener.ThreadMode.POSTING
                                ? listenerParam.postingListeners : listenerParam.mainListeners;
                listenerList.remove(userStateUpdateListener);
            }
        }
    }

    public interface UserCountChangedListener {

        /**
         *
         * @param count the number of members in the room
         */
        void onUserCountChanged(int count);
    }

    public static abstract class UserStateUpdateListener {

        /**
         * OR of the update-type bits this listener wants. It is private, but UserHelper reads it
         * directly because a nested class's private members are visible to its enclosing class.
         */
        private int updateTypeMask;
        private ThreadMode threadMode;

        public UserStateUpdateListener(int updateTypeMask, ThreadMode threadMode) {
            this.updateTypeMask = updateTypeMask;
            // A null mode is stored as POSTING.
            this.threadMode = threadMode == null ? ThreadMode.POSTING : threadMode;
        }

        public abstract void onUserStateUpdate(int updateType, BaseUser user, BaseUser[] users);

        public enum ThreadMode {
            POSTING,
            MAIN
        }
    }

    /**
     * The listeners registered for one update type, split by thread mode.
     */
    static class UserListenerParam {

        final List<UserStateUpdateListener> postingListeners = new CopyOnWriteArrayList<>();
        final List<UserStateUpdateListener> mainListeners = new CopyOnWriteArrayList<>();
    }

}
