package app.settings;

/**
 * The host's reward callback, handed in through YoumiOffersWallSdk.setOfferWallCallback.
 */
public interface OffersWallCallback {
}
