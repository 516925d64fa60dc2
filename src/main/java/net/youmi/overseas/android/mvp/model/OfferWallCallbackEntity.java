/*
 * Immutable: both values are fixed at construction and can only be read, so no subscriber can
 * alter the event for the others.
 */
package net.youmi.overseas.android.mvp.model;

/**
 * EventBus payload of a reward: the host's user id and the points credited.
 */
public class OfferWallCallbackEntity {
    private final String userId;
    private final long points;

    public OfferWallCallbackEntity(String userId, long points) {
        this.userId = userId;
        this.points = points;
    }

    public String getUserId() {
        return userId;
    }

    public long getPoints() {
        return points;
    }
}
