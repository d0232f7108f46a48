/*
 * Numeric ids for tracked events; each event class passes one of these to its base class or sets
 * it on the builder.
 */
package vn.solvevia.linkhayapp.checking;

public interface Data {
    enum Event {
        OPEN_APP (1),
        OPEN_APP_FIRST (18),
        CLOSE_APP (10),
        PAUSE_APP (11),
        RESUME_APP (12),
        CRASH_APP (13),
        LOGIN_USE_FIRST (17),

        LOGIN_USE (3004),
        LOGOUT_USE (3005),

        OPEN_NEW (2),

        CLOSE_NEWS (4),
        
        RESUME_NEW (15),
        PAUSE_NEW (14),

        OPEN_PAGE (7),

        CLOSE_PAGE (5),

        SCROLL_PAGE (6),

        SCROLL_NEW_DETAIL (3),

        SCROLL_NEWS_DETAIL (22),

        ACTION_CLICK (2001),

        ACTION_OPEN_BOX (2002),
        ACTION_VIEW_BOX_CATEGORY (2003),
        ACTION_VIEW_BOX_NEWS (2004),
        ACTION_VIEW_TOPIC_INLISST (2005),
        ACTION_CLICK_IN_TAB_MENU(2006),

        RECIVER_NOTIFICATION (2008),

        CLICK_NOTIFICATION (2009),

        VIDEO_LOAD (1001),
        VIDEO_PLAYER (1002),
        VIDEO_REPLAY (1003),
        VIDEO_PAUSSE (1004),
        VIDEO_RESUME (1005),
        VIDEO_SEEK (1006),
        VIDEO_CHANGE_VOLUME (1007),
        VIDEO_FULL_SCREEN (1008),
        VIDEO_FULL_TO_NORMAL (1009),
        VIDEO_POLL (1010),
        VIDEO_TIMEPLAY (1011),
        VIDEO_BUFFER_RECEIVE (1012),
        VIDEO_ERROR (1013),

        VIDEO_PLAY_25 ( 1014),
        VIDEO_PLAY_50 ( 1015),
        VIDEO_PLAY_75 ( 1016),
        VIDEO_PLAY_100 ( 1017),
        VIDEO_PLAY_3S ( 1018);


        /**
         * Every id listed is distinct, so a logged id maps back to a single constant. Ids do not
         * follow declaration order: OPEN_APP_FIRST is 18 while CLOSE_APP, declared after it, is
         * 10.
         */
        private int id;

        Event(int id) {
            this.id = id;
        }

        /**
         * This value, not the ordinal, is what event classes send, so constants can be reordered
         * or inserted without changing ids already in use.
         */
        public int getId() {
            return this.id;
        }
    }
}
