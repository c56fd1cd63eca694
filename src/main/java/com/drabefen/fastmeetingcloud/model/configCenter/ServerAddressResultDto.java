/*
 * Holds the config center's service-address answer: a list of typed results, each with its own
 * list of address URLs, read through plain getters.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.util.List;

public class ServerAddressResultDto {
    /**
     * Neither this list nor a Result's addresses gets a default, so the getters return null when
     * the answer lacked them.
     */
    private List<Result> result;

    public List<Result> getResult() { return result; }

    public static class Result {
        private String type;
        private List<Address> addresses;

        public String getType() { return type; }
        public List<Address> getAddresses() { return addresses; }

        public static class Address {
            private String url;

            public String getUrl() { return url; }
        }
    }
}
