package com.pollfish.builder;

/**
 * Stand-in for Pollfish's init parameters (SDK not served). Only the request UUID (the user the
 * wall is opened for) matters here; the other settings steer the survey service and its
 * indicator, which are not here.
 */
public class Params {
    final String requestUUID;

    private Params(String requestUUID) {
        this.requestUUID = requestUUID;
    }

    public String getRequestUUID() {
        return requestUUID;
    }

    public static class Builder {
        private String requestUUID;

        public Builder(String apiKey) {
        }

        public Builder indicatorPadding(int padding) {
            return this;
        }

        public Builder indicatorPosition(Position position) {
            return this;
        }

        public Builder releaseMode(boolean releaseMode) {
            return this;
        }

        public Builder rewardMode(boolean rewardMode) {
            return this;
        }

        public Builder offerwallMode(boolean offerwallMode) {
            return this;
        }

        public Builder requestUUID(String requestUUID) {
            this.requestUUID = requestUUID;
            return this;
        }

        public Builder userProperties(UserProperties userProperties) {
            return this;
        }

        public Params build() {
            return new Params(requestUUID);
        }
    }
}
