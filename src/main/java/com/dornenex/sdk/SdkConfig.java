/*
 * Keeps the SDK's shared state in static fields that any class reads and writes directly, with no
 * locking or copying. The nested User and GameConfig are immutable, so a new login or a new server
 * config replaces the whole object rather than changing one field. KyzhService reads user and
 * gameConfig on every heartbeat, so a change takes effect at the next beat.
 */
package com.dornenex.sdk;

/**
 * The SDK's state: the author and channel found at init, and what the login screens set for the
 * logged-in player (session, user, profile) and the game's config from the server.
 */
public class SdkConfig {

    /** Promotion author (ad serial) and packing channel, set by LFSdk.init. */
    public static String author;
    public static String channel;

    public static boolean initialized;

    /** Set by the login screens; the float view shows only with a session and the logged-in flag. */
    public static String sessionKey;
    public static boolean loggedIn;
    /** Set when LoginResultFragment has completed the login. */
    public static boolean loginDone;

    public static String nickname;
    public static String headUrl;
    /**
     * KyzhService reads this on every beat and stops itself once it finds null.
     */
    public static User user;
    /**
     * Starts as a config with interval 0 and no notice, so getTiao_time can be called before the
     * server's config arrives without a null check.
     */
    public static GameConfig gameConfig = new GameConfig(0, null);

    /** The logged-in player. */
    public static class User {
        private final String token;
        private final String uid;

        public User(String token, String uid) {
            this.token = token;
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }
    }

    /** The game's config: heartbeat interval in seconds (0 turns it off) and the notice text. */
    public static class GameConfig {
        private final int tiao_time;
        private final String gonggao;

        public GameConfig(int tiao_time, String gonggao) {
            this.tiao_time = tiao_time;
            this.gonggao = gonggao;
        }

        public int getTiao_time() {
            return tiao_time;
        }

        public String getGonggao() {
            return gonggao;
        }
    }
}
