package listeners

/** Listener type that BannerView.setInternalEventListener takes (it keeps none). */
interface BannerViewInternalListener
