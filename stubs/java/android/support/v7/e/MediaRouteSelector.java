// Stand-in for the mediarouter's MediaRouteSelector (the route filter the cast context hands to the cast button).
package android.support.v7.e;

public final class MediaRouteSelector {
}
