/*
 * Joins the VPN check of DeviceUtils and the proxy check of ProxyStatus; the proxy is read only
 * when no VPN shows.
 */
package ads;

/**
 * Decides whether a watched video may be paid out.
 */
final class RewardGuard {

    private RewardGuard() {
    }

    /** Rewards are blocked while the device hides behind a VPN or a proxy. */
    static boolean isRewardBlocked() {
        return DeviceUtils.isVpnActive() || ProxyStatus.isProxyEnabled();
    }
}
