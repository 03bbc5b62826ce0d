package app.base.route.contract;

import e.a.a.a.f.g.e_2;

/**
 * Marker interface with no members of its own beyond those of e_2.
 */
public interface RouteContract extends e_2 {

}
