/*
 * Beans with private fields and getters only, so they are filled by reflection when the answer is
 * parsed; renaming a field changes which key it reads. Missing keys leave ints at 0 and strings
 * null.
 */
package com.tellerel.sdk2.beans;

/** The server's config for the game: the "data" of its answer to the config request. */
public class Config {

    public static class Data {
        /** debug switch: the log level */
        private int tiaoshi;
        /** the package name the SDK reports, when the server names one */
        private String android_build;
        /** the privacy agreement shown on the first show */
        private PactBean pactBean;
        /** the notice shown on the first show */
        private String tishi;
        /** the tips (guide) shown on the first show */
        private String zhiyin;
        /** 1: the app details may not be sent */
        private int yinsi;
        /** not 0: requests bypass the system proxy */
        private int setProxy;

        public int getTiaoshi() {
            return tiaoshi;
        }

        public String getAndroid_build() {
            return android_build;
        }

        public PactBean getPactBean() {
            return pactBean;
        }

        public String getTishi() {
            return tishi;
        }

        public String getZhiyin() {
            return zhiyin;
        }

        /**
         * Only 1 forbids; any other value, including 0 from a missing key, allows.
         */
        public int getYinsi() {
            return yinsi;
        }

        /**
         * 0, also when the key is missing, means the system proxy is used.
         */
        public int getSetProxy() {
            return setProxy;
        }
    }

    /**
     * The privacy agreement's title and text.
     */
    public static class PactBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            // Prints the full content, which can be long in a log.
            return "PactBean{title='" + title + "', content='" + content + "'}";
        }
    }
}
