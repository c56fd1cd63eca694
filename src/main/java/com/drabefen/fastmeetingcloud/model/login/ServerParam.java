/*
 * Holds one server's address and port as strings and compares instances by both fields.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.Objects;

public class ServerParam {
    public String serverAddress;
    public String serverPort;

    public ServerParam(String serverAddress, String serverPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServerParam)) {
            return false;
        }
        ServerParam other = (ServerParam) o;
        // Null fields compare equal to null, so two params with the same address and no port are
        // equal.
        return Objects.equals(serverAddress, other.serverAddress) && Objects.equals(serverPort, other.serverPort);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverAddress, serverPort);
    }
}
